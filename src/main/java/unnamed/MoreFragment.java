/*
 * Builds a screen with two buttons that open other activities and a RecyclerView of playlists read
 * from the database through PlaylistFragment. loadPlaylists reads the playlists on a background
 * loader and swaps the list when it finishes, and the refresh broadcast, registered for the
 * lifetime of the view, runs it again. Each row opens its playlist's videos and offers rename and
 * delete dialogs whose listeners write through the same playlistStore. The view must exist before
 * the receiver or loadPlaylists run, because they use activity, playlistStore and adapter, which
 * are set in onCreateView.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.MyPlayListObject;
import com.callevex.videopla.ui.FavoriteActivity;
import com.callevex.videopla.ui.SettingActivity;
import com.callevex.videopla.ui.VideoDetailsOfMyPlaylistIdActivity;

import java.util.ArrayList;

/**
 * The You More tab: Favorites, Settings and the user's playlists, each of which opens, renames
 * or deletes. It reloads when a playlist changes.
 */
public class MoreFragment extends Fragment {
    /**
     * Captured in onCreateView and used by every listener, by the receiver and by the loader; null
     * before the view exists.
     */
    public Activity activity;
    /**
     * Created once per view and shared with the rename and delete listeners, so all writes go
     * through the same store.
     */
    public PlaylistFragment playlistStore;
    /**
     * Replaced as a whole by each finished load rather than changed in place; the adapter reads it
     * at bind time.
     */
    public ArrayList<MyPlayListObject> playlists = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * The load in flight, kept so that a newer load can cancel it.
     */
    public ActivityLoader loadTask;

    /**
     * Every ACTION_REFRESH_MYPLAYLIST broadcast triggers a full reload rather than an incremental
     * update.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPlaylists();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        activity = getActivity();
        playlistStore = new PlaylistFragment(activity);
        view.findViewById(R.id.btn_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, FavoriteActivity.class));
            }
        });
        view.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SettingActivity.class));
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return playlists.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous holder with no cached views; bindRow looks up the row's views on
                // every bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.row_my_playlist, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindRow(holder.itemView, playlists.get(position));
            }
        };
        recyclerView.setAdapter(adapter);
        // Registered as not exported, so broadcasts from other apps are not delivered;
        // onDestroyView unregisters it to pair with this call.
        ContextCompat.registerReceiver(activity, refreshReceiver,
                new IntentFilter("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // The first load; the list stays empty until it completes.
        loadPlaylists();
        return view;
    }

    /**
     * Runs on every bind, so the listeners are rebuilt each time and capture the current playlist;
     * a recycled row never acts on the playlist it showed before.
     */
    public void bindRow(View row, final MyPlayListObject playlist) {
        ((TextView) row.findViewById(R.id.txt_name)).setText(playlist.getName());
        ((TextView) row.findViewById(R.id.txt_count)).setText(playlist.getCountVideo() + " videos");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoDetailsOfMyPlaylistIdActivity.class);
                // The target screen receives the id and the name as extras.
                intent.putExtra("playlistId", playlist.getPlaylistId());
                intent.putExtra("playlistName", playlist.getName());
                startActivity(intent);
            }
        });
        row.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText starts with the current name; it is handed to PlaylistNameListener
                // together with the store and the input manager, which act only when Ok is
                // pressed.
                EditText input = new EditText(activity);
                input.setText(playlist.getName());
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Cancel has no listener, so dismissing the dialog changes nothing.
                AppUtils.createDialogBuilder(activity).setTitle("Rename playlist").setView(input)
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("Ok", new PlaylistNameListener(input, activity, playlistStore, playlist, inputManager))
                        .show();
            }
        });
        row.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist is deleted only on Ok, through DeletePlaylistListener.
                AppUtils.createDialogBuilder(activity).setTitle(R.string.confirm)
                        .setMessage("Delete playlist " + playlist.getName() + "?")
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("Ok", new DeletePlaylistListener(playlistStore, playlist, activity))
                        .show();
            }
        });
    }

    public void loadPlaylists() {
        // Only the newest load may show its result.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ActivityLoader(activity) {
            // Written on the background thread and read in onPostExecute.
            ArrayList<MyPlayListObject> result;

            @Override
            public void doInBackground() {
                // The database read happens off the UI thread.
                result = playlistStore.getPlaylists();
            }

            @Override
            public void onPostExecute() {
                // Swaps the list reference and refreshes every row, with no diffing.
                playlists = result;
                adapter.notifyDataSetChanged();
            }
        };
        loadTask.start();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; refresh broadcasts stop reaching this
        // fragment from here on.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }
}
