/*
 * Shows the videos for an artist name passed as a string extra, and loads further pages as the
 * user nears the end of the list. onCreate builds the toolbar, RecyclerView, adapter and theme,
 * then calls loadVideos for the first page. The scroll listener asks for each later page. The load
 * tasks, ArtistPageCallback and the footer runnables all receive this activity, and with the inner
 * listeners they share its public fields videos, isLoading and nextPageToken. onDestroy releases
 * the broadcast receiver registered in onCreate and cancels any running task.
 */
package com.callevex.videopla.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityLoader;
import unnamed.AppUtils;
import unnamed.ArtistNextPageLoadTask;
import unnamed.ArtistPageCallback;
import unnamed.ArtistVideoLoadTask;
import unnamed.ShowArtistFooterRunnable;
import unnamed.ShowArtistNextFooterRunnable;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;
import unnamed.VideoAdapter;
import unnamed.VideoListCallback;

/**
 * Lists videos for one artist and pages in more as the user scrolls. getLoadMode() 1 uses
 * ActivityLoader tasks, 2 uses AppUtils callbacks, and other values load nothing.
 */
public class VideoDetailsOfArtistActivity extends BaseAppCompatActivity {

    public RecyclerView recyclerView;

    public VideoAdapter adapter;
    public View emptyView;
    public TextView emptyText;
    public ArrayList<VideoObject> videos;
    public ProgressBar progressBar;
    public ActivityLoader loadTask;

    public ThemeHelper preferences;

    /**
     * Refreshed from the layout manager on every onScrolled call.
     */
    public int lastVisiblePosition, totalItemCount;
    /**
     * Rows from the end that trigger paging. With 30 items a request fires once the last visible
     * position reaches 25, since 30 <= 25 + 5.
     */
    public int loadMoreThreshold = 5;
    /**
     * Blocks a second page request while one is in flight. It is cleared only by loadVideos in
     * mode 1 and by onVideoListLoaded in mode 2. It stays true when nextPageToken is empty, which
     * ends paging.
     */
    public boolean isLoading;
    /**
     * Null or empty means there is no later page. Mode 2 passes it to AppUtils.loadNextPage.
     */
    public String nextPageToken;
    /**
     * Stays empty when the extra is missing. That gives an empty title and makes loadVideos return
     * without loading.
     */
    public String artistName = "";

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

        if (getIntent().hasExtra("KEY_ARTIST_OBJECT")) {
            artistName = getIntent().getStringExtra("KEY_ARTIST_OBJECT");
        }
        // Set before the list is built, using the extra or the empty default.
        setTitle(artistName);

        preferences = new ThemeHelper(activity);

        adapter = new VideoAdapter(this);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager scrollManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(scrollManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // onScrolled also fires, with no scroll, after a layout that changes which rows are
                // laid out, such as the first page's; a layout with no rows does not fire it.
                totalItemCount = scrollManager.getItemCount();
                lastVisiblePosition = scrollManager.findLastVisibleItemPosition();
                // Testing isLoading first lets only one page load run at a time.
                if (!isLoading && (totalItemCount <= (lastVisiblePosition + loadMoreThreshold))) {
                    // End of the items
                    isLoading = true;
                    // isLoading is already set, so a mode other than 1 or 2 stops paging for this
                    // activity.
                    if (preferences.getLoadMode() == 1) {

                        // Cancels a previous task before it is replaced.
                        if (loadTask != null) {
                            loadTask.cancel();
                        }
                        if (!TextUtils.isEmpty(nextPageToken)) {

                            // The null row is added at once. The footer runnable is posted so it
                            // runs after this scroll callback returns.
                            videos.add(null);
                            recyclerView.post(new ShowArtistFooterRunnable(VideoDetailsOfArtistActivity.this));
                            loadTask = new ArtistNextPageLoadTask(VideoDetailsOfArtistActivity.this, activity);
                            loadTask.start();
                        } else {
                            isLoading = true;
                        }

                    }  else if (preferences.getLoadMode() == 2) {

                        if (!TextUtils.isEmpty(nextPageToken)) {

                            videos.add(null);
                            recyclerView.post(new ShowArtistNextFooterRunnable(VideoDetailsOfArtistActivity.this));
                            // ArtistPageCallback receives this activity to act on the next page.
                            // Mode 2 keeps no task object, so nothing is recorded for cancelling.
                            AppUtils.loadNextPage(activity, nextPageToken, new ArtistPageCallback(VideoDetailsOfArtistActivity.this));
                        } else {
                            isLoading = true;
                        }

                    }
                }
            }
        });
        // Plays the tapped row from the adapter's whole list.
        adapter.listener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppUtils.playVideo(activity, adapter.videos, position);
            }
        };
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progressbar);
        // Hidden until loadVideos runs. The empty view appears only after an empty first page in
        // mode 2.
        progressBar.setVisibility(View.GONE);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");
        ThemeColors themeColors = preferences.getThemeColors();
        toolbar.setBackgroundColor(themeColors.backgroundColor);

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(themeColors.statusBarColor);
        }
        // Placed after every view lookup, because loadVideos uses progressBar, emptyView and
        // recyclerView.
        loadVideos();
        // Receiver Ads
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        // Unregistered in onDestroy.
        this.registerReceiver(adsReceiver, filter);
    }

    /**
     * Loads the first page for artistName. An empty name returns at once and leaves the list,
     * progress bar and empty view as onCreate set them.
     */
    public void loadVideos() {
        if (TextUtils.isEmpty(artistName)) {
            return;
        }

        // Mode 1 starts from a new list and clears isLoading, then hands the work to
        // ArtistVideoLoadTask.
        if (preferences.getLoadMode() == 1) {

            if (loadTask != null) {
                loadTask.cancel();
            }
            videos = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
            isLoading = false;

            loadTask = new ArtistVideoLoadTask(this, VideoDetailsOfArtistActivity.this);
            loadTask.start();

        }  else if (preferences.getLoadMode() == 2) {

            // Hidden until onVideoListLoaded shows the list and, for an empty result, the "No result"
            // view.
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The callback replaces videos and stores the token the scroll listener pages with.
            // Clearing isLoading turns paging back on.
            AppUtils.loadArtistVideos(this.activity, artistName, new VideoListCallback() {
                @Override
                public void onVideoListLoaded(ArrayList<VideoObject> loadedVideos, String pageToken) {

                    videos = loadedVideos;
                    nextPageToken = pageToken;

                    isLoading = false;
                    adapter.videos = videos;
                    adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // An empty first result shows the "No result" view.
                    if (videos.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // With a positive floating-player setting, back broadcasts that setting and the activity
        // stays open. Otherwise it finishes with the slide animation.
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
        // Cancels any mode 1 task still running. Mode 2 keeps no task to cancel.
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
