/*
 * Shows the videos of one user playlist, chosen by the playlistId extra, in a RecyclerView and
 * lets the user clear the whole playlist. onCreate builds the views and helpers, registers
 * refreshReceiver for the refresh-playlist action and starts loadVideosAsync. That load fetches
 * the list off the UI thread, then swaps it into the adapter and toggles the empty view and the
 * clear menu item. Clearing goes through a confirmation dialog; clearAllAsync deletes the
 * join-table rows and resets the playlist record in the background, then broadcasts the refresh
 * action, which makes a registered refreshReceiver reload. The videos field is shared by the
 * loader callbacks, the adapter and onCreateOptionsMenu.
 */
package com.callevex.videopla.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.MyPlayListObject;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ActivityLoader;
import unnamed.ClearPlaylistListener;
import unnamed.DatabaseAccess;
import unnamed.PlaylistDbHelper;
import unnamed.PlaylistFragment;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;
import unnamed.VideoAdapter;
import unnamed.VideoPlayerController;

public class VideoDetailsOfMyPlaylistIdActivity extends BaseAppCompatActivity {
	public TextView emptyText;
	public ThemeHelper settings;
	public ProgressBar progressBar;
	public RecyclerView recyclerView;
	public VideoAdapter adapter;
	public View emptyView;
	public ArrayList<VideoObject> videos;
	public MenuItem actionClearMenuItem;
	public PlaylistDbHelper dbHelper;
	public PlaylistFragment playlistStore;
	public VideoPlayerController playlistDao;
	public Toolbar toolbar;

	/**
	 * Stays 0 when the starting intent has no playlistId extra; the load query and the delete both
	 * filter on it.
	 */
	public int playlistId = 0;
	/**
	 * Holds the current load so that a new load can cancel the previous one before it starts.
	 */
	public ActivityLoader loadTask;

	/**
	 * Reloads whenever the refresh-playlist action arrives, including the one that deleteAllFromDb
	 * sends after clearing.
	 */
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST")) {
				reloadVideos(VideoDetailsOfMyPlaylistIdActivity.this);
			}
		}
	};

	public static void reloadVideos(VideoDetailsOfMyPlaylistIdActivity activity) {
		activity.loadVideosAsync();
	}

	public static void clearAll(final VideoDetailsOfMyPlaylistIdActivity activity) {
		activity.clearAllAsync();
	}

	public final void clearAllAsync() {
		new ActivityLoader(this) {
			@Override
			public void doInBackground() {
				deleteAllFromDb();
			}

			@Override
			public void onPostExecute() {
				// The rows were just deleted, so the list is replaced with an empty one instead of
				// being reloaded; the empty view therefore always ends up visible here.
				videos = new ArrayList<>();
				adapter.videos = videos;
				adapter.notifyDataSetChanged();

				if (videos.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}

			}
		}.start();
	}

	/**
	 * Each call cancels the previous loadTask, so when refreshes overlap only the latest result
	 * reaches the screen.
	 */
	public final void loadVideosAsync() {
		if (loadTask != null)
			loadTask.cancel();
		progressBar.setVisibility(View.VISIBLE);
		// Until onPostExecute swaps in the loaded list, videos is empty, so an options menu built
		// in the meantime hides the clear item.
		videos = new ArrayList<>();

		loadTask = new ActivityLoader(this) {
			ArrayList<VideoObject> loaded;

			@Override
			public void doInBackground() {
				// Runs in the background. The result reaches videos and the adapter only in
				// onPostExecute, which a cancelled load skips.
				loaded = playlistDao.player.getMyPlaylistVideos(playlistId);
			}

			@Override
			public void onPostExecute() {
				videos = loaded;
				progressBar.setVisibility(View.GONE);
				adapter.videos = videos;
				adapter.notifyDataSetChanged();
				if (videos.size() > 0) {
					emptyView.setVisibility(View.GONE);
					// The menu may not be inflated yet when the load finishes; in that case
					// onCreateOptionsMenu sets the visibility from videos itself.
					if (actionClearMenuItem != null) {
						actionClearMenuItem.setVisible(true);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
					if (actionClearMenuItem != null) {
						actionClearMenuItem.setVisible(false);
					}
				}
			}
		};
		loadTask.start();
	}

	public void deleteAllFromDb() {
		// Remove every video of this playlist from the join table
		SQLiteDatabase database = DatabaseAccess.getDatabase(dbHelper.openHelper);
		try {
			// The where clause is built from the int id, e.g. playlistId 7 gives "playlistId = 7";
			// a failed delete is only logged, and the record reset and broadcast below still run.
			database.delete("joinTable", "playlistId = " + playlistId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The playlist record keeps its id and name; its image becomes empty and its count 0.
		playlistStore.updatePlaylist(new MyPlayListObject(playlistId, "", "", 0));
		// Reaches every receiver registered for this action, this activity's refreshReceiver among
		// them, so the list is read again from the database.
		Intent intentMyPlaylist = new Intent("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
		activity.sendBroadcast(intentMyPlaylist);
	}

	@Override
	public void onBackPressed() {
		// A showFloat value of 0 or less closes the screen; a positive value, e.g. 2, is broadcast
		// as the showFloat extra and the activity stays open.
		if (settings.getShowFloat() <= 0) {
			finish();
		} else {
			Intent i = new Intent("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
			i.putExtra("showFloat", settings.getShowFloat());
			sendBroadcast(i);

		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbar_recycleview);
		toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoDetailsOfMyPlaylistIdActivity.this.finish();
				// Plays the slide-out animation in place of the default exit transition when the
				// toolbar's up arrow is used.
				VideoDetailsOfMyPlaylistIdActivity.this.overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);
			}
		});
		settings = new ThemeHelper(activity);
		playlistDao = new VideoPlayerController(activity);
		playlistStore = new PlaylistFragment(activity);
		dbHelper = new PlaylistDbHelper(activity);

		// playlistName is read only when playlistId is present; without that key the title stays
		// unchanged and the id stays 0.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("playlistId")) {
				playlistId = bundle.getInt("playlistId");
				String namePlaylist = bundle.getString("playlistName");
				setTitle(namePlaylist);
			}
		}
		adapter = new VideoAdapter(this);
		videos = new ArrayList<>();
		recyclerView = findViewById(R.id.recycle_view);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);

		adapter.listener = new VideoAdapter.Listener() {
		};
		recyclerView.setAdapter(adapter);

		progressBar = findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		findViewById(R.id.view_root);
		emptyView = findViewById(R.id.view_empty);
		emptyView.setVisibility(View.GONE);
		emptyText = findViewById(R.id.txt_empty);
		emptyText.setText("No result");

		ThemeColors themeColor = settings.getThemeColors();
		toolbar.setBackgroundColor(themeColor.primaryColor);

		// setStatusBarColor exists from API 21 on, and the colour is drawn only with the
		// system-bar flag set and translucency cleared.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(themeColor.primaryDarkColor);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
		this.registerReceiver(refreshReceiver, filter);

		// Runs last because the loader uses progressBar, adapter, playlistDao and playlistId,
		// which are all set above.
		loadVideosAsync();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_action_clear, menu);

		actionClearMenuItem = menu.findItem(R.id.action_menu);
		if (videos.size() > 0) {
			if (actionClearMenuItem != null) {
				actionClearMenuItem.setVisible(true);
			}
		} else {
			if (actionClearMenuItem != null) {
				actionClearMenuItem.setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// The inherited hardwareReceiver is set to null after unregistering so that it is not
		// unregistered a second time.
		unregisterReceiver(refreshReceiver);
		if (this.hardwareReceiver != null) {
			this.hardwareReceiver.unregister();
			this.hardwareReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_menu) {
			AlertDialog.Builder alertDialogBuilder = AppUtils.createDialogBuilder(activity);
			alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
			alertDialogBuilder.setMessage(getResources().getString(R.string.message_confirm_delete_all_item_of_playlist));
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setNegativeButton("Cancel", null);
			// Ok hands this activity to ClearPlaylistListener; Cancel only dismisses the dialog.
			alertDialogBuilder.setPositiveButton("Ok", new ClearPlaylistListener(this));

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			// getButton returns the buttons only after show() has created them, so the accent
			// colour is applied afterwards.
			alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(settings.getThemeColors().accentColor);
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(settings.getThemeColors().accentColor);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST");
		this.registerReceiver(refreshReceiver, filter);
	}

}
