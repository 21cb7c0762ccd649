/*
 * Shows the videos of a playlist from the launching intent, loaded in one pass by
 * DatabaseVideoLoadTask with no paging. onCreate sets up the toolbar, list, theme colors and a
 * DatabaseHelper, then calls loadVideos. The task receives this activity, whose state lives in
 * public fields. onDestroy unregisters the broadcast receiver registered in onCreate and cancels
 * the task.
 */
package com.callevex.videopla.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityLoader;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DatabaseVideoLoadTask;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;
import unnamed.VideoAdapter;

public class VideoByPlaylistIdFromDataBaseActivity extends BaseAppCompatActivity {

    public RecyclerView recyclerView;

    public VideoAdapter adapter;
    public View emptyView;
    public TextView emptyText;
    public ArrayList<VideoObject> videos;
    public ProgressBar progressBar;
    /**
     * The single running DatabaseVideoLoadTask. It is cancelled before a reload and in onDestroy.
     */
    public ActivityLoader loadTask;
    /**
     * Created in onCreate before the first load.
     */
    public DatabaseHelper databaseHelper;

    public ThemeHelper preferences;

    public PlaylistObject playlist;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        databaseHelper = new DatabaseHelper(activity);
        // Logs getCountDatabase() at error level on every create.
        Log.e("VideoByDataBaseActivity", "onCreate()--->getCountDatabase() : " + databaseHelper.database.getCountDatabase());

        // A missing extra leaves an empty PlaylistObject. Unlike the playlist activity, loadVideos
        // here does not check the id and starts the task anyway.
        if (getIntent().hasExtra("playlistObject")) {
            playlist = getIntent().getParcelableExtra("playlistObject");
        } else {
            playlist = new PlaylistObject();
        }
        // Fixed title when the playlist has no name.
        setTitle(!TextUtils.isEmpty(playlist.getName()) ? playlist.getName() : "PlayLists");

        preferences = new ThemeHelper(activity);

        adapter = new VideoAdapter(this);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        // No scroll listener is added, because the whole list comes from one load.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter.listener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Plays the tapped row from the adapter's full list.
                AppUtils.playVideo(activity, adapter.videos, position);
            }
        };
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progressbar);
        // Hidden until loadVideos shows it.
        progressBar.setVisibility(View.GONE);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");
        ThemeColors themeColors = preferences.getThemeColors();
        toolbar.setBackgroundColor(themeColors.backgroundColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(themeColors.statusBarColor);
        }

        // Must follow the view lookups, because loadVideos shows progressBar.
        loadVideos();

        // Receiver Ads
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        // Released in onDestroy.
        this.registerReceiver(adsReceiver, filter);
    }

    /**
     * Cancels any earlier task, resets videos to a new empty list and shows the progress bar, then
     * starts a new DatabaseVideoLoadTask. The task is given this activity, so it can reach videos,
     * adapter and progressBar.
     */
    public void loadVideos() {

        if (loadTask != null) {
            loadTask.cancel();
        }
        videos = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);

        loadTask = new DatabaseVideoLoadTask(this, VideoByPlaylistIdFromDataBaseActivity.this);
        loadTask.start();
    }

    @Override
    public void onBackPressed() {
        // A positive floating-player setting makes back broadcast that setting instead of
        // finishing.
        if(preferences.getShowFloat()>0){

            Intent intent = new Intent("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", preferences.getShowFloat());
            sendBroadcast(intent);
        }else {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate.
        unregisterReceiver(adsReceiver);
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    public BroadcastReceiver adsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(intent.getAction())) {
            }
        }
    };
}
