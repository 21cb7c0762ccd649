/*
 * Runs a search screen that finds videos or playlists for a query and shows them in one of two
 * lists, with a suggestion list under the search box. onCreateView wires views, adapters and
 * listener helpers, sets isReady, registers a receiver for colour-style broadcasts and applies the
 * colours; onDestroy unregisters it and cancels started loaders. runSearch picks its path from
 * isVideoMode and the stored search source, and results come back through helper callbacks that
 * hold this fragment. onSearchSubmitted runs the search and, on every N-th non-empty query counted
 * in shared preferences, loads an interstitial behind a loading dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.callevex.videopla.R;
import com.callevex.videopla.model.PlaylistObject;
import com.callevex.videopla.model.VideoObject;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.URLEncoder;
import java.util.ArrayList;

    public class SearchFragment extends Fragment {
    
        /**
         * Becomes true only at the end of onCreateView; until then onSearchSubmitted does nothing
         * and runSearch's source-1 branches show the empty view in place of starting a loader.
         */
        public boolean isReady = false;
        /**
         * Query that the sort menu reruns when the mode changes; while it is still empty, source 1
         * shows the empty view and starts no loader.
         */
        public String searchQuery = "";
        public int loadThresholdDefault = 5;
        public int pageSize = 5;
        public int videoPage;
        public int playlistPage;
        public boolean hasMorePlaylists;
        public Activity activity;
        public View rootView;
        public View progressBar;
        public EditText searchEditText;
        public View emptyView;
        public TextView emptyText;
        public SuggestionAdapter suggestionAdapter;
        public ImageView clearButton;
        public ImageView sortButton;
        public RecyclerView suggestionRecycler;
        public InputMethodManager inputMethodManager;
        public RecyclerView videoRecycler;
        public PlaylistAdapter playlistAdapter;
        public RecyclerView playlistRecycler;
        public ArrayList<VideoObject> videoList;
        public ArrayList<PlaylistObject> playlistList;
        public VideoAdapter videoAdapter;
        /**
         * Decides which recycler runSearch shows and which loader it starts; the sort menu flips
         * it and mirrors it in the checked item.
         */
        public boolean isVideoMode = true;
        /**
         * Cancelled in onDestroy when it has been set.
         */
        public ActivityLoader pendingVideoTask;
        public AlertDialog loadingDialog;
        /**
         * Holds the running source-1 video loader (a PlaylistLoadTask) so the next video search
         * and onDestroy can cancel it.
         */
        public ActivityLoader videoSearchTask;
        /**
         * Holds the running source-1 playlist loader so the next playlist search and onDestroy can
         * cancel it.
         */
        public ActivityLoader playlistSearchTask;
        public String videoNextPageUrl;
        public boolean isLoading;
        public String playlistNextPageUrl;
        public ThemeHelper preferences;
        /**
         * Registered on the host activity in onCreateView and unregistered in onDestroy; it
         * reapplies theme colours whenever the colour-style broadcast arrives.
         */
        public BroadcastReceiver colorStyleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The literal is on the left, so an intent with a null action simply fails the
                // test.
                if ("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE".equals(action)) {
                    applyColorStyle();
                }
            }
        };
        public com.google.android.gms.ads.InterstitialAd admobInterstitial;
        public int currentPage;
        public int totalPages;
        /**
         * Kept between searches so the previous Facebook interstitial can be destroyed before a
         * new one replaces it, and again in onDestroy.
         */
        public InterstitialAd facebookInterstitial;
    
        /**
         * Returns a fixed false.
         */
        public boolean isSearchSupported() {
            return false;
        }
    
        /**
         * Static setter for helper classes that hold only the fragment; it returns the same
         * reference it stored so callers can use it inline.
         */
        public static ArrayList setPlaylistList(SearchFragment fragment, ArrayList playlistList) {
            fragment.playlistList = playlistList;
            return playlistList;
        }
    
        public static SuggestionAdapter getSuggestionAdapter(SearchFragment fragment) {
            return fragment.suggestionAdapter;
        }
    
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.search_fragment, container, false);
    
            // The host activity is cached once and used as the context for every adapter, layout
            // manager, dialog and receiver below.
            activity = getActivity();
            preferences = new ThemeHelper(activity);
    
            preferences = new ThemeHelper(activity);
            rootView = view.findViewById(R.id.view_root);
            progressBar = view.findViewById(R.id.viewProgressBar);
            // Progress and empty views start hidden; runSearch later decides which of them to
            // show.
            progressBar.setVisibility(View.GONE);
            emptyText = view.findViewById(R.id.txt_empty);
            emptyView = view.findViewById(R.id.view_empty);
            emptyView.setVisibility(View.GONE);
    
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            searchEditText = view.findViewById(R.id.edit_text);
            // Each helper listener receives this fragment so it can reach its public fields and
            // methods.
            searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
            sortButton = view.findViewById(R.id.btn_sort);
            sortButton.setOnClickListener(new SortButtonClickListener(this));
            clearButton = view.findViewById(R.id.btn_clear_text_search);
            clearButton.setVisibility(View.GONE);
            clearButton.setOnClickListener(new ClearButtonClickListener(this));
            suggestionAdapter = new SuggestionAdapter(activity);
            suggestionRecycler = view.findViewById(R.id.recycler_view_suggestion);
            suggestionRecycler.setHasFixedSize(true);
            LinearLayoutManager suggestionLayoutManager = new LinearLayoutManager(activity);
            suggestionRecycler.setLayoutManager(suggestionLayoutManager);
            suggestionRecycler.setAdapter(suggestionAdapter);
            // The click listener is a plain field on the adapter, so attaching it after setAdapter
            // still applies to every later click.
            suggestionAdapter.listener = new SuggestionClickListener(this);
    
            // Starts with the search box unfocused; the focus listener is already attached, so it
            // is notified if the box did hold focus.
            searchEditText.clearFocus();
    
            videoAdapter = new VideoAdapter(activity);
            videoList = new ArrayList<VideoObject>();
            videoRecycler = view.findViewById(R.id.recycler_view_video);
            videoRecycler.setHasFixedSize(true);
            LinearLayoutManager videoLayoutManager = new LinearLayoutManager(activity);
            videoRecycler.setLayoutManager(videoLayoutManager);
            // The scroll listener gets the same layout manager the recycler uses, so it can read
            // the positions of the visible rows.
            videoRecycler.addOnScrollListener(new VideoScrollListener(this, videoLayoutManager));
            videoAdapter.listener = new VideoItemListener(this);
            videoRecycler.setAdapter(videoAdapter);
    
            playlistAdapter = new PlaylistAdapter(activity);
            playlistList = new ArrayList<PlaylistObject>();
            playlistRecycler = view.findViewById(R.id.recycler_view_playlist);
            playlistRecycler.setHasFixedSize(true);
            LinearLayoutManager playlistLayoutManager = new LinearLayoutManager(activity);
            playlistRecycler.setLayoutManager(playlistLayoutManager);
            playlistRecycler.addOnScrollListener(new PlaylistScrollListener(this, playlistLayoutManager));
            playlistAdapter.listener = new PlaylistItemListener(this);
            playlistRecycler.setAdapter(playlistAdapter);
    
            // The loading dialog is built once and reused; setCancelable(false) keeps back presses
            // and outside taps from closing it, so it stays up until dismissLoadingDialog is
            // called.
            View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.view_dialog_loading, null);
            AlertDialog.Builder dialogBuilder = AppUtils.createDialogBuilder(activity);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogLayout);
            loadingDialog = dialogBuilder.create();
            // A transparent window background leaves only the inflated layout visible, without the
            // default dialog frame.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    
            // isReady is set only after every view and adapter exists, since runSearch touches
            // them all.
            isReady = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");
            // Registered on the activity rather than the fragment, which is why onDestroy
            // unregisters through the same activity.
            activity.registerReceiver(colorStyleReceiver, filter);
            // Colours are applied once now, because the receiver only reacts to later broadcasts.
            applyColorStyle();
    
            return view;
        }
    
    
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with registerReceiver in onCreateView; without it the activity would keep
            // delivering broadcasts to a destroyed fragment.
            activity.unregisterReceiver(colorStyleReceiver);
            // Cancels each loader that was started and destroys the interstitial; ones never
            // started are null and skipped.
            if (pendingVideoTask != null) pendingVideoTask.cancel();
            if (videoSearchTask != null) videoSearchTask.cancel();
            if (playlistSearchTask != null) playlistSearchTask.cancel();
            if (facebookInterstitial != null) facebookInterstitial.destroy();
        }
    
        /**
         * Static entry for helper classes that hold only the fragment.
         */
        public static void refreshColorStyle(SearchFragment fragment) {
            fragment.applyColorStyle();
        }
    
        /**
         * Reads the theme colours on every call instead of caching them, so a style broadcast
         * takes effect at once; refreshing both adapters makes every row bind again. The null
         * checks let it run even before the adapters are created.
         */
        public final void applyColorStyle() {
            ThemeColors themeColors = preferences.getThemeColors();
            rootView.setBackgroundColor(themeColors.backgroundColor);
            progressBar.setBackgroundColor(themeColors.backgroundColor);
            emptyView.setBackgroundColor(themeColors.backgroundColor);
            emptyText.setTextColor(themeColors.textColor);
            if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
            if (playlistAdapter != null) playlistAdapter.notifyDataSetChanged();
        }
    
        /**
         * loadingDialog is null until onCreateView builds it, so earlier calls are ignored.
         */
        public final void showLoadingDialog() {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    
        public static void openSortMenu(SearchFragment fragment, View v) {
            fragment.showSortMenu(v);
        }
    
        public final void showSortMenu(View v) {
            // ContextThemeWrapper applies the dark popup style to this menu only. A new popup is
            // built on each call, so its checks always start from isVideoMode.
            PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppCompatPopupThemeDark), v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_search_sort, popupMenu.getMenu());
            final MenuItem videoItem = popupMenu.getMenu().findItem(R.id.menu_search_video);
            final MenuItem playlistItem = popupMenu.getMenu().findItem(R.id.menu_search_playlist);
            if (isVideoMode) {
                videoItem.setChecked(true);
                playlistItem.setChecked(false);
            } else {
                videoItem.setChecked(false);
                playlistItem.setChecked(true);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_search_video: {
                            // The mode must be set before runSearch, which reads isVideoMode to
                            // choose the recycler and loader.
                            isVideoMode = true;
                            runSearch(searchQuery);
                            videoItem.setChecked(true);
                            playlistItem.setChecked(false);
                            return true;
                        }
                        case R.id.menu_search_playlist: {
                            isVideoMode = false;
                            runSearch(searchQuery);
                            videoItem.setChecked(false);
                            playlistItem.setChecked(true);
                            return true;
                        }
                        default:
                            // Unknown item ids return false so the click is reported as not
                            // handled.
                            return false;
                    }
                }
            });
            popupMenu.show();
        }
    
        /**
         * Shows the recycler for the current mode, then searches by source: 1 starts a cancellable
         * loader task, 2 issues a callback-based request, and any other value only switches the
         * visible recycler. Example: video mode, source 1, query "cats" cancels any earlier video
         * loader, resets videoList, shows progress and starts a new PlaylistLoadTask; an empty
         * query shows the empty view instead.
         */
        public final void runSearch(String query) {
            if (isVideoMode) {
                videoRecycler.setVisibility(View.VISIBLE);
                playlistRecycler.setVisibility(View.GONE);
                if (preferences.getSearchSource() == 1) {
                    if (!isReady || TextUtils.isEmpty(query)) {
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Cancels the previous video loader first, so an earlier search is not
                        // left running next to the new one.
                        if (videoSearchTask != null) videoSearchTask.cancel();
                        // A new list replaces the old one instead of clearing it, so anything
                        // still holding the old list is not changed under it.
                        videoList = new ArrayList<VideoObject>();
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        videoSearchTask = new PlaylistLoadTask(SearchFragment.this, activity, query);
                        videoSearchTask.start();
                    }
                } else {
                    // Source 2 skips the isReady and empty-query checks and always sends the
                    // request.
                    if (preferences.getSearchSource() == 2) {
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Results come back later through VideoSearchCallback, which holds this
                        // fragment; the progress bar stays visible until then.
                        AppUtils.searchVideos(activity, AppUtils.buildSearchQuery(query), new VideoSearchCallback(this));
                    }
                }

            } else {
                videoRecycler.setVisibility(View.GONE);
                playlistRecycler.setVisibility(View.VISIBLE);
                if (preferences.getSearchSource() == 1) {
                    if (!isReady || TextUtils.isEmpty(query)) {
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // Same pattern as the video branch: cancel the previous playlist loader,
                        // start from a new list, then show progress.
                        if (playlistSearchTask != null) playlistSearchTask.cancel();
                        playlistList = new ArrayList<PlaylistObject>();
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        playlistSearchTask = new PlaylistSearchTask(SearchFragment.this, activity, query);
                        playlistSearchTask.start();
                    }
                } else {
                    if (preferences.getSearchSource() == 2) {
                        emptyView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        PlaylistSearchCallback callback = new PlaylistSearchCallback(this);
                        // Every handler in this chain shares one HttpRequest and one
                        // CallbackWrapper around the playlist callback.
                        HttpRequest httpRequest = new HttpRequest(activity);
                        SearchPageAssistant pageAssistant = new SearchPageAssistant(activity, 1);
                        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
                        SearchVideoPageHandlerTask searchVideoPageHandlerTask = new SearchVideoPageHandlerTask(httpRequest, callbackWrapper);
                        PlaylistIdHandlerTask playlistIdHandlerTask = new PlaylistIdHandlerTask(httpRequest, callbackWrapper, pageAssistant, searchVideoPageHandlerTask);
                        // A failure while building the URL is not thrown; it reaches handle
                        // together with a null request.
                        Exception exception = null;
                        HttpRequest request = null;
                        try {
                            HttpRequest.Builder builder = new HttpRequest.Builder();
    
                            // Example: for query "lo fi" the encoder gives "lo+fi", so the URL
                            // ends with search_query=lo+fi%2C+playlist, the query followed by an
                            // encoded ", playlist".
                            String url = "https://www.youtube.com/results";
                            url += "?search_query=";
                            // The charset-name overload of encode can throw
                            // UnsupportedEncodingException, which the catch below captures.
                            url += URLEncoder.encode(query, "UTF-8");
                            url += "%2C+playlist";
                            builder.url(url);
                            request = builder.build();
                        } catch (Exception ex) {
                            exception = ex;
                        }
                        playlistIdHandlerTask.handle(exception, request);
                    }
                }

            }
        }
    
        /**
         * Checks isShowing as well as null, so it can be called whether or not the dialog was ever
         * shown.
         */
        public static void dismissLoadingDialog(SearchFragment fragment) {
            if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
        }

    
        /**
         * Hides the keyboard, clears suggestions and runs the search; for a non-empty query it
         * also may load an interstitial and then counts the search.
         */
        public void onSearchSubmitted(String query) {
            if (isReady) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                // Suggestions are replaced with a new empty list so the list under the box
                // disappears once a search starts.
                suggestionAdapter.suggestions = new ArrayList<String>();
                suggestionAdapter.notifyDataSetChanged();

                runSearch(query);
                if (!TextUtils.isEmpty(query)) {
                    // An interstitial is loaded every N-th search
                    if ((preferences.preferences.getInt(preferences.searchCountKey, 0) % preferences.preferences.getInt(preferences.adFrequencyKey, 5) == 0)) {
                        // Ad type picks the network: 0 StartApp, 1 Facebook Audience Network, 2
                        // AdMob; any other value loads no ad, but the search is still counted.
                        if (preferences.getAdType() == 0) {

                            // The dialog is shown before the ad request starts, and nothing in
                            // this method dismisses it, so closing it is left to
                            // dismissLoadingDialog.
                            showLoadingDialog();
                            StartAppSDK.init(activity, getString(R.string.startapp_app_id), false);
                            // StartApp's automatic interstitial and splash are turned off, so the
                            // SDK does not show its own ads on top of the one loaded here.
                            StartAppAd.disableAutoInterstitial();
                            StartAppAd.disableSplash();
                            final StartAppAd startAppAd = new StartAppAd(activity);
                            startAppAd.loadAd(new StartAppInterstitialListener(this, startAppAd));

                        }
                        else if (preferences.getAdType() == 1) {
                            showLoadingDialog();
                            // The earlier Facebook interstitial is destroyed and cleared before a
                            // new one is made, so only one instance is held at a time.
                            if (facebookInterstitial != null) {
                                facebookInterstitial.destroy();
                                facebookInterstitial = null;
                            }
                            facebookInterstitial = new InterstitialAd(activity, preferences.getFacebookInterstitialId());
                            facebookInterstitial.setAdListener(new FacebookInterstitialListener(this));
                            facebookInterstitial.loadAd();
                        }
                        else if (preferences.getAdType() == 2) {
                            showLoadingDialog();
                            showLoadingDialog();
    
                            MobileAds.a(activity, getString(R.string.admob_app_id));
                            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                            admobInterstitial.a(getString(R.string.admob_unitid_intertistial));
                            admobInterstitial.a(new AdmobInterstitialListener(this));
    
                            if (!admobInterstitial.c() && !admobInterstitial.b()) {
                                AdRequest adRequest = new AdRequest.Builder().b("B3EEABB8EE11C2BE770B684D95219ECB").b("553A06EA84864BFC8E0B191DA3684E77").b("EDBF7AF5758D8CAB8AD3E044790C3355").b("2F6D35C9683E3291402D3F8E0354C3A2").b("5ACE33BD178E0571BEB58C7661D98A20").a();
                                admobInterstitial.a(adRequest);
                            }
                        }
                    }
                    // apply updates the stored count in memory at once and writes it to disk in
                    // the background; the count grows for every non-empty query, whether or not an
                    // ad loaded.
                    int searchCount = preferences.preferences.getInt(preferences.searchCountKey, 0);
                    searchCount++;
                    preferences.preferences.edit().putInt(preferences.searchCountKey, searchCount).apply();
                }
            }
        }
    
    }
