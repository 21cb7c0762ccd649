/*
 * Shows the videos of a playlist passed in the launching intent, and fetches further pages when
 * the list nears its end. onCreate wires the toolbar, RecyclerView, adapter and theme colors, then
 * calls loadVideos for the first page. The scroll listener asks for each later page. The listener,
 * the load tasks, the page callbacks and the footer runnables all receive this activity and share
 * its public fields videos, isLoading and nextPageToken. A broadcast receiver is registered in
 * onCreate and released in onDestroy, together with cancelling any running task.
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
import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.model.VideoObject;

import java.util.ArrayList;

import unnamed.ActivityLoader;
import unnamed.AddFooterRunnable;
import unnamed.AddFooterForPlaylistRunnable;
import unnamed.AppUtils;
import unnamed.CallbackAdapter;
import unnamed.ConnectionManager;
import unnamed.ErrorNotifier;
import unnamed.HttpRequest;
import unnamed.PlaylistNextPageLoadTask;
import unnamed.PlaylistPageCallback;
import unnamed.PlaylistVideoLoadTask;
import unnamed.RequestExecutor;
import unnamed.ResponseParser;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;
import unnamed.VideoAdapter;
import unnamed.VideoListCallback;

/**
 * Lists the videos of one playlist and pages in more as the user scrolls.
 * preferences.getLoadMode() picks the loader: 1 uses ActivityLoader tasks, 2 uses AppUtils
 * callbacks, and any other value loads nothing.
 */
public class VideoByPlaylistIdActivity extends BaseAppCompatActivity {

    public RecyclerView recyclerView;

    public VideoAdapter adapter;
    public View emptyView;
    public TextView emptyText;
    /**
     * Mode 2 points adapter.videos at this list. A null entry is appended before each next-page
     * request, alongside the footer runnable.
     */
    public ArrayList<VideoObject> videos;
    public ProgressBar progressBar;
    /**
     * The running task in mode 1, cancelled before a new one starts and in onDestroy. Mode 2 never
     * assigns it.
     */
    public ActivityLoader loadTask;

    public ThemeHelper preferences;

    /**
     * Refreshed from the layout manager on every onScrolled call. findLastVisibleItemPosition
     * gives -1 when no row is visible.
     */
    public int lastVisiblePosition, totalItemCount;
    /**
     * Rows from the end that trigger the next page. With 20 items the request fires once the last
     * visible position reaches 15, since 20 <= 15 + 5.
     */
    public int loadMoreThreshold = 5;
    /**
     * Keeps page requests from overlapping. It is set before a request starts and cleared only in
     * loadVideos (mode 1) or onVideoListLoaded (mode 2). When no next page exists it stays true,
     * which ends paging.
     */
    public boolean isLoading;
    /**
     * Null or empty means there is no further page. Mode 2 takes it from the first page's callback
     * and uses it as the request URL.
     */
    public String nextPageToken;
    public PlaylistObject playlist;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_recycleview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Replaces the default exit transition with a slide, so it must follow finish().
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        // A missing extra leaves an empty PlaylistObject, so later calls need no null check.
        // loadVideos returns early whenever playlist.getId() is empty.
        if (getIntent().hasExtra("playlistObject")) {
            playlist = getIntent().getParcelableExtra("playlistObject");
        } else {
            playlist = new PlaylistObject();
        }
        // Falls back to a fixed title when the playlist has no name.
        setTitle(!TextUtils.isEmpty(playlist.getName()) ? playlist.getName() : "PlayLists");

        // The load mode, theme colors and floating-player setting are all read from this helper.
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

                // RecyclerView also calls onScrolled, with dx and dy of 0, after a layout that
                // changes which rows are laid out, such as the first page's. A layout with no rows
                // does not, so this never runs while the first page loads.
                totalItemCount = scrollManager.getItemCount();
                lastVisiblePosition = scrollManager.findLastVisibleItemPosition();
                // Fires when the item count is at most loadMoreThreshold past the last visible
                // row. Testing isLoading first lets only one page request run at a time.
                if (!isLoading && (totalItemCount <= (lastVisiblePosition + loadMoreThreshold))) {
                    // End of the items
                    isLoading = true;
                    // isLoading is already true here, so a load mode other than 1 or 2 stops
                    // paging for good.
                    if(preferences.getLoadMode() == 1) {

                        // Cancels any earlier task before it is replaced.
                        if (loadTask != null) {
                            loadTask.cancel();
                        }
                        if (!TextUtils.isEmpty(nextPageToken)) {

                            // The null row is added at once. The footer runnable is posted so it
                            // runs after this scroll callback returns, because RecyclerView
                            // rejects adapter changes made inside one.
                            videos.add(null);
                            recyclerView.post(new AddFooterRunnable(VideoByPlaylistIdActivity.this));
                            loadTask = new PlaylistNextPageLoadTask(VideoByPlaylistIdActivity.this, activity);
                            loadTask.start();
                        } else {
                            // Leaves isLoading true, so the listener stops asking for pages once
                            // the token runs out.
                            isLoading = true;
                        }
                    }else if(preferences.getLoadMode() == 2){

                        if (!TextUtils.isEmpty(nextPageToken)) {

                            videos.add(null);
                            recyclerView.post(new AddFooterForPlaylistRunnable(VideoByPlaylistIdActivity.this));

                            // Request the next page and deliver it to the page callback
                            // Copied so a callback that changes nextPageToken cannot alter this
                            // request. In mode 2 the token is used directly as the next page URL.
                            String pageToken = nextPageToken;
                            // PlaylistPageCallback receives results through CallbackAdapter. The
                            // executor and its error notifier share that adapter and the one
                            // ConnectionManager.
                            PlaylistPageCallback pageCallback = new PlaylistPageCallback(VideoByPlaylistIdActivity.this);
                            ConnectionManager connectionManager = new ConnectionManager(activity);
                            ResponseParser responseParser = new ResponseParser(activity);
                            CallbackAdapter callbackAdapter = new CallbackAdapter(pageCallback);
                            ErrorNotifier errorNotifier = new ErrorNotifier(connectionManager, callbackAdapter);
                            RequestExecutor executor = new RequestExecutor(connectionManager, callbackAdapter,
                                    responseParser, errorNotifier);
                            // A failure while building the request is kept here rather than
                            // thrown. It is passed to execute together with a null request.
                            Exception requestError = null;
                            HttpRequest request;
                            try {
                                if (pageToken != null) {
                                    HttpRequest.Builder builder = new HttpRequest.Builder();
                                    builder.url(pageToken);
                                    request = builder.build();
                                } else {
                                    HttpRequest.Builder builder = new HttpRequest.Builder();
                                    builder.url("https://www.youtube.com/playlist?list=" + null);
                                    request = builder.build();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                requestError = e;
                                request = null;
                            }
                            executor.execute(requestError, request);
                        } else {
                            isLoading = true;
                        }
                    }

                }
            }
        });

        adapter.listener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Plays the tapped row, passing the adapter's whole list so playback can start at
                // that position.
                AppUtils.playVideo(activity, adapter.videos, position);
            }
        };
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progressbar);
        // Hidden until loadVideos shows it. The empty view likewise stays hidden until a mode 2
        // load finds nothing.
        progressBar.setVisibility(View.GONE);
        emptyView = findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        emptyText = findViewById(R.id.txt_empty);
        emptyText.setText("No result");
        ThemeColors themeColors = preferences.getThemeColors();
        toolbar.setBackgroundColor(themeColors.backgroundColor);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
            window.setStatusBarColor(themeColors.statusBarColor);
        }
        // Must come after every view lookup and the preferences helper, because loadVideos reads
        // progressBar, emptyView, recyclerView and the load mode.
        loadVideos();


        // Receiver Ads
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(adsReceiver, filter);
    }

    /**
     * Loads the first page. When the playlist id is empty it returns at once, leaving the progress
     * bar and empty view hidden as onCreate set them.
     */
    public void loadVideos() {
        if (TextUtils.isEmpty(playlist.getId())) {
            return;
        }

        // Mode 1 resets the list and the paging flag, then hands the work to a new
        // PlaylistVideoLoadTask that receives this activity.
        if(preferences.getLoadMode() == 1) {
            if (loadTask != null) {
                loadTask.cancel();
            }
            // A fresh list on each call, so a reload does not append to earlier results.
            videos = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
            isLoading = false;

            loadTask = new PlaylistVideoLoadTask(this, VideoByPlaylistIdActivity.this);
            loadTask.start();
        }else if(preferences.getLoadMode() == 2){

            emptyView.setVisibility(View.GONE);
            // The list and the empty view stay hidden until the first page arrives; onVideoListLoaded
            // restores them.
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The callback replaces videos wholesale and stores the page token for the scroll
            // listener. Clearing isLoading there lets scrolling request the second page.
            AppUtils.loadPlaylistVideos(this.activity, playlist.getId(), new VideoListCallback() {
                @Override
                public void onVideoListLoaded(ArrayList<VideoObject> loadedVideos, String pageToken) {

                    videos = loadedVideos;
                    nextPageToken = pageToken;
                    isLoading = false;
                    adapter.videos = videos;
                    adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // An empty first page shows the "No result" view.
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
        // With a positive floating-player setting, back broadcasts that setting instead of
        // finishing, so the activity stays open.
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

        // The receiver was registered in onCreate, so this unregister call has a matching
        // registration.
        unregisterReceiver(adsReceiver);
        // Cancels any mode 1 task still running. Mode 2 keeps no task here.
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
