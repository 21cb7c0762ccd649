/*
 * Shows the stored favourite videos in a list, loading them off the main thread and showing an
 * empty message when there are none. onCreate wires the list, its touch helper, the back button
 * and the views before calling applyColorStyle and loadFavorites, both of which use those views. A
 * private receiver reloads the list on a refresh broadcast and restyles it on a colour-style
 * broadcast. That receiver stays registered from onCreate to onDestroy, including while the screen
 * is paused.
 */
package com.callevex.videopla.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityLoader;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteBackListener;
import unnamed.FavoriteHost;
import unnamed.FavoriteItemListener;
import unnamed.FavoriteTouchCallback;
import unnamed.ThemeColors;
import unnamed.VideoPlayerController;

public class FavoriteActivity extends BaseAppCompatActivity implements FavoriteHost {
    public View rootView;
    /**
     * Replaced by a new list on each load; the adapter is handed the loaded list once loading
     * finishes.
     */
    public ArrayList<VideoObject> favorites;
    public FavoriteAdapter adapter;
    public VideoPlayerController favoriteStore;
    public TextView emptyText;
    public ProgressBar loadingBar;
    /**
     * The running load, kept so that a new load can cancel it.
     */
    public ActivityLoader loadTask;
    public ItemTouchHelper touchHelper;
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE".equals(action)) {
                loadFavorites();
            } else if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                applyColorStyle();
            }
        }
    };

    public final void applyColorStyle() {
        ThemeColors colorStyle = prefs.getThemeColors();
        rootView.setBackgroundColor(colorStyle.backgroundColor);
        emptyText.setTextColor(colorStyle.textColor);
        // Rebinds every row so the list is redrawn after the colour change.
        adapter.notifyDataSetChanged();
    }

    public final void loadFavorites() {
        // A refresh that arrives mid-load cancels the earlier task before starting over.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        favorites = new ArrayList<>();
        loadingBar.setVisibility(View.VISIBLE);
        loadTask = new ActivityLoader(activity) {
            @Override
            public void doInBackground() {
                // Runs in the loader's background step; the views are touched only in
                // onPostExecute.
                favorites = favoriteStore.player.getFavorites();
            }

            @Override
            public void onPostExecute() {
                loadingBar.setVisibility(View.GONE);
                adapter.items = favorites;
                adapter.notifyDataSetChanged();
                // An empty result, such as zero favourites, shows the "No result" text in place of
                // the list.
                if (favorites.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);
        // Must exist before loadFavorites, whose background step reads its player.
        favoriteStore = new VideoPlayerController(activity);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FavoriteAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.itemListener = new FavoriteItemListener(this);
        rootView = findViewById(R.id.view_root);
        loadingBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");

        FavoriteTouchCallback callback = new FavoriteTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        findViewById(R.id.btn_back).setOnClickListener(new FavoriteBackListener(this));

        // Called only after rootView, emptyText and adapter are assigned, since it uses all three.
        applyColorStyle();
        loadFavorites();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");
        // Registered as not exported, so other apps cannot deliver these actions to it.
        ContextCompat.registerReceiver(activity, refreshReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered. The catch keeps
            // onDestroy going, so super.onDestroy still runs and releases the base receivers.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
