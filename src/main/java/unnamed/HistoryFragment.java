/*
 * The History list fragment. onCreateView builds the list and its click handling, registers a
 * receiver for the refresh action, then runs the first load. Every load, the first or one set off
 * by a broadcast, goes through loadHistory. loadHistory runs the history query in the task's
 * background step and then swaps the adapter's list. The receiver lives from onCreateView to
 * onDestroyView, so refreshes arrive only while the view exists.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

/**
 * The History tab: the played videos, the last played first. It reloads when the player saves one.
 */
public class HistoryFragment extends Fragment {
    public Activity activity;
    public VideoAdapter adapter;
    public TextView emptyText;
    public VideoPlayerController history;
    public ActivityLoader loadTask;

    /**
     * Created with the fragment, and only registered once onCreateView runs.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHistory();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_fragment, container, false);
        activity = getActivity();
        // Made per view; its player field answers the history query.
        history = new VideoPlayerController(activity);
        RecyclerView recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VideoAdapter(activity);
        adapter.listener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Plays from the adapter's current list, so the queue is the order the user sees.
                AppUtils.playVideo(activity, adapter.videos, position);
            }
        };
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.txt_empty);
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
        ContextCompat.registerReceiver(activity, refreshReceiver,
                new IntentFilter("action.playmp3.tubefree.ACTION_REFRESH_HISTORY"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Called after the adapter and emptyText exist, since onPostExecute uses both.
        loadHistory();
        return view;
    }

    public void loadHistory() {
        // Only the newest load may show its result.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ActivityLoader(activity) {
            // A field of the anonymous task: written in the background step and read in
            // onPostExecute.
            ArrayList<VideoObject> videos;

            @Override
            public void doInBackground() {
                videos = history.player.getHistory();
            }

            @Override
            public void onPostExecute() {
                adapter.videos = videos;
                adapter.notifyDataSetChanged();
                // An empty history shows the empty text in place of rows.
                emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        loadTask.start();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the same activity it registered with in onCreateView, keeping the pair
        // balanced.
        activity.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }
}
