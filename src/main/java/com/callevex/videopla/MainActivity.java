/*
 * Main screen that hosts four tab fragments in a ViewPager under a custom bottom menu, whose label
 * selection and icon tints follow the current tab and the theme colors. onCreate wires the menu
 * and pager and builds a non-cancellable loading dialog. It then requests a startup interstitial
 * and a banner of the stored ad types, paints the colors, registers the broadcast receiver, and
 * starts the floating and player services once overlay permission is granted. The receiver lets
 * other components recolor the screen, trigger a back-player interstitial, hide banners, open the
 * add-playlist dialog or close the activity. The ThemeHelper foreground flag is set true in
 * onCreate and onResume and false on pause, destroy, home, recents and exit.
 */
package com.callevex.videopla;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.callevex.videopla.player.PlayerServiceOnline;
import com.callevex.videopla.player.ServiceFloating;
import com.callevex.videopla.ui.BaseAppCompatActivity2;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.FacebookInterstitialListener;
import unnamed.AdmobInterstitialListener;
import unnamed.FacebookInterstitialActivityListener;
import unnamed.AdmobInterstitialActivityListener;
import unnamed.InitTask;
import unnamed.TabPagerAdapter;
import unnamed.ActivityLoader;
import unnamed.PageChangeListener;
import unnamed.ThemeHelper;
import unnamed.MainActivityAdListener;
import unnamed.SearchFragment;
import unnamed.AppUtils;
import unnamed.AdmobBannerListener;
import unnamed.MoreFragment;
import unnamed.ThemeColors;
import unnamed.HistoryFragment;
import unnamed.HomeFragment;

public class MainActivity extends BaseAppCompatActivity2 implements View.OnClickListener {
    /**
     * Container for the AdMob banner, visible only when the stored banner type is 2. It is found
     * in loadBannerAds, so it is non-null from then on.
     */
    public View admobAdsLayout;
    public com.google.android.gms.ads.AdView admobBannerAd;
    public View bottomMenuView;
    public ThemeColors colorTheme;
    /**
     * Loading dialog built in onCreate. Both showLoading and dismissLoading check it for null, so
     * ad code that runs before it exists simply skips it.
     */
    public AlertDialog dialog;
    /**
     * Container for the Facebook banner, visible only when the stored banner type is 1.
     */
    public View facebookAdsLayout;
    public AdView facebookBannerAd;

    public HistoryFragment historyFragment;
    /**
     * Only one instance is kept. Each load, from startup or from the back-player broadcast,
     * destroys the previous ad and replaces the reference.
     */
    public InterstitialAd facebookInterstitialAd;

    public MoreFragment moreFragment;

    /**
     * Recreated on every AdMob load. requestAdmobInterstitial dereferences it, so it must be
     * assigned before that call.
     */
    public com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    /**
     * Source of theme colors, the ad-free flag, the ad type choices and the foreground flag. It is
     * created first in onCreate because almost everything after reads it.
     */
    public ThemeHelper preferences;
    public SearchFragment searchFragment;

    public HomeFragment topMusicFragment;

    public ImageView iconTop;
    public ImageView iconSearch;
    public ImageView iconHistory;
    public ImageView iconYouMore;

    public TextView textTop;
    public TextView textSearch;
    public TextView textHistory;
    public TextView textYouMore;

    public LinearLayout menuTop;
    public LinearLayout menuSearch;
    public LinearLayout menuHistory;
    public LinearLayout menuYouMore;

    /**
     * These indices must match the order in which onCreate adds fragments to the adapter, the case
     * numbers in showTab and the comparisons in applyTheme. Changing one means changing all three.
     */
    public int tabTop = 0;
    public int tabSearch = 1;
    public int tabHistory = 2;
    public int tabYouMore = 3;
    /**
     * Read by applyTheme to choose which icon gets the accent color. It is assigned only in
     * showTab.
     */
    public int currentTab = tabTop;

    public ViewPager viewPager;

    /**
     * Filled from the launching intent's "strVersionApp" extra. It stays empty when there are no
     * extras, and becomes null when extras exist without that key.
     */
    public String versionName = "";
    /**
     * Set true on the first registration so that later calls return early.
     */
    public boolean receiverRegistered = false;

    /**
     * Static wrapper: showTabOf(a, 2) behaves exactly like a.showTab(2).
     */
    public static void showTabOf(MainActivity mainActivity, int i) {
        mainActivity.showTab(i);
    }

    /**
     * This is called from both onCreate and onResume but registers once, or every action would
     * arrive twice. RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
     */
    private void registerMainActionReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_SHOW_ADS_BACK_PLAYER");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        intentFilter.addAction("action.playmp3.tubefree.item.INTENT_ITEM_VIDEO_CLICKED_PLAY");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_SHOW_DIALOG_ADD_PLAYLIST");
        intentFilter.addAction("action.playmp3.tubefree.ACTION_FORCE");
        intentFilter.addAction("action.playmp3.tubefree.ACTION_REFRESH_FAVORITE");
        intentFilter.addAction("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE");
        intentFilter.addAction("action.playmp3.tubefree.INTENT_CURRENT_VIDEO_PLAYING");
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public String getStringRes(int i) {
        return getResources().getString(i);
    }

    /**
     * Rereads the colors from preferences so a style change applies without a restart, then
     * repaints the labels, the icons, the menu background and both ad containers. It needs the
     * menu views found in onCreate and both layouts looked up in loadBannerAds. That is why
     * onCreate calls it after loadBannerAds.
     */
    public void refreshColors() {
        this.colorTheme = preferences.getThemeColors();
        // The first matching state set wins. Selected labels get the accent color, and the empty
        // set matches every other state and gives the normal menu color. The selected entry must
        // stay first, or the empty set would match everything.
        ColorStateList colorStates = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[0]}, new int[]{this.colorTheme.accentColor, ContextCompat.getColor(this, R.color.menu_bottom_content_normal)});

        this.textTop.setTextColor(colorStates);
        this.textSearch.setTextColor(colorStates);
        this.textHistory.setTextColor(colorStates);
        this.textYouMore.setTextColor(colorStates);

        // The icons are not driven by the state list, so their tints are reapplied for the current
        // tab.
        applyTheme(this.colorTheme);

        this.bottomMenuView.setBackgroundColor(this.colorTheme.backgroundColor);

        this.admobAdsLayout.setBackgroundColor(this.colorTheme.dividerColor);
        this.facebookAdsLayout.setBackgroundColor(this.colorTheme.dividerColor);
    }

    /**
     * Starts PlayerServiceOnline after a fixed 1.5 s pause. It relies on activity having been set
     * in onCreate.
     */
    public final void startOverlayServices() {
        new ActivityLoader(this) {

            @Override
            public void doInBackground() {
                try {
                    Thread.sleep(1500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                MainActivity.this.startService(new Intent(MainActivity.this.activity, PlayerServiceOnline.class));
            }
        }.start();
    }

    /**
     * Initializes the StartApp SDK on each call and disables its automatic interstitial and
     * splash, so its ads appear only through this explicit load and show. The ad is shown as soon
     * as it loads. A failed load, a displayed ad and a not-displayed ad all call dismissLoading,
     * so the dialog the caller showed closes whether or not an ad appears. Hide and click do
     * nothing.
     */
    public final void loadStartAppAd() {
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                MainActivity.dismissLoading(MainActivity.this);
            }

            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {

                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        MainActivity.dismissLoading(MainActivity.this);
                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        MainActivity.dismissLoading(MainActivity.this);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when the dialog is null or already hidden, so repeated ad callbacks never
     * dismiss it twice.
     */
    public static void dismissLoading(MainActivity mainActivity) {
        if (mainActivity.dialog != null && mainActivity.dialog.isShowing()) {
            mainActivity.dialog.dismiss();
        }
    }

    /**
     * Nothing loads when the app is ad-free. Otherwise the startup type picks the network: 0 is
     * StartApp, 1 is Facebook and 2 is AdMob. Any other value requests nothing and leaves the
     * dialog hidden. Each branch shows the loading dialog before requesting, and closing it is
     * left to the listener passed in that branch.
     */
    public void loadInterstitialAds() {
        if (!preferences.isAdFree()) {
            if (preferences.getStartupAdsType() == 0) {
                showLoading();
                loadStartAppAd();
            } else if (preferences.getStartupAdsType() == 1) {
                showLoading();
                Log.e("MainActivity", "loadFacebookInterstitialAds()---> : ");
                // The old ad is destroyed before the reference is replaced, so its resources are
                // released rather than left alive.
                if (this.facebookInterstitialAd != null) {
                    this.facebookInterstitialAd.destroy();
                    this.facebookInterstitialAd = null;
                }
                this.facebookInterstitialAd = new InterstitialAd(this, this.preferences.getFacebookInterstitialId());
                this.facebookInterstitialAd.setAdListener(new FacebookInterstitialListener(this));
                this.facebookInterstitialAd.loadAd();
            } else if (preferences.getStartupAdsType() == 2) {
                showLoading();
                showLoading();
                MobileAds.a(this.activity, getString(R.string.admob_app_id));
                this.admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this.activity);
                this.admobInterstitialAd.a(getString(R.string.admob_unitid_intertistial));
                this.admobInterstitialAd.a(new AdmobInterstitialListener(this));
                requestAdmobInterstitial();
            }
        }
    }

    /**
     * Ad-free hides both containers. Otherwise the stored banner type, which defaults to 3,
     * decides: 1 shows a Facebook banner, 2 shows the AdMob banner, and anything else, including
     * the default, hides both. The layouts are looked up before any check, so refreshColors can
     * always paint them.
     */
    public void loadBannerAds() {
        this.facebookAdsLayout = findViewById(R.id.layout_ads_facebook);
        this.admobAdsLayout = findViewById(R.id.layout_ads_admob);
        if (!this.preferences.isAdFree()) {
            if (this.preferences.preferences.getInt(this.preferences.keyBannerType, 3) == 1) {
                this.admobAdsLayout.setVisibility(View.GONE);
                this.facebookAdsLayout.setVisibility(View.VISIBLE);
                Log.e("MainActivity", "showFacebookBanner()---> : ");
                // The Facebook AdView is built in code and added to banner_container. The AdMob
                // view instead comes from the layout, found by ad_view.
                this.facebookBannerAd = new AdView(this, this.preferences.preferences.getString(this.preferences.keyFacebookBannerId, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"), AdSize.BANNER_HEIGHT_50);
                ((LinearLayout) findViewById(R.id.banner_container)).addView(facebookBannerAd);
                this.facebookBannerAd.setAdListener(new MainActivityAdListener(this));
                this.facebookBannerAd.loadAd();
                return;
            } else if (this.preferences.preferences.getInt(this.preferences.keyBannerType, 3) == 2) {
                this.admobAdsLayout.setVisibility(View.VISIBLE);
                this.facebookAdsLayout.setVisibility(View.GONE);
                MobileAds.a(this, getStringRes(R.string.admob_app_id));
                this.admobBannerAd = findViewById(R.id.ad_view);
                AdRequest build = new AdRequest.Builder().b("YOUR_TEST_DEVICE_ID_1").b("YOUR_TEST_DEVICE_ID_2").b("YOUR_TEST_DEVICE_ID_3").b("YOUR_TEST_DEVICE_ID_4").b("YOUR_TEST_DEVICE_ID_5").a();
                this.admobBannerAd.a(build);
                this.admobBannerAd.setAdListener(new AdmobBannerListener(this));
                return;
            } else {
                this.admobAdsLayout.setVisibility(View.GONE);
                this.facebookAdsLayout.setVisibility(View.GONE);
                return;
            }
        }
        this.admobAdsLayout.setVisibility(View.GONE);
        this.facebookAdsLayout.setVisibility(View.GONE);
    }

    /**
     * "Exit" clears the foreground flag and finishes the activity. "Ok" cancels the dialog and
     * opens the app's store page, built from the package name, through AppUtils.openUrl. The
     * button tints are set after show() because AlertDialog.getButton returns null until the
     * dialog has been shown.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = AppUtils.createDialogBuilder(this.activity);
        builder.setTitle("Rate for us").setMessage(this.activity.getResources().getString(R.string.exit_app_messager)).setCancelable(true).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.this.preferences.setInForeground(false);
                MainActivity.this.finish();
            }
        }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AppUtils.openUrl(MainActivity.this.activity, "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.colorTheme.accentColor);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.colorTheme.accentColor);
    }

    /**
     * Does nothing if the dialog has not been built yet. Calling it while the dialog is already
     * showing leaves it showing.
     */
    public final void showLoading() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * Requires admobInterstitialAd to be assigned. Both callers set it immediately before calling.
     */
    public final void requestAdmobInterstitial() {
        if (!this.admobInterstitialAd.c()) {
            if (!this.admobInterstitialAd.b()) {
                this.admobInterstitialAd.a(new AdRequest.Builder().b("YOUR_TEST_DEVICE_ID_1").b("YOUR_TEST_DEVICE_ID_2").b("YOUR_TEST_DEVICE_ID_4").b("YOUR_TEST_DEVICE_ID_3").b("YOUR_TEST_DEVICE_ID_5").a());
            }
        }
    }

    /**
     * Request 1234 is the overlay-permission settings screen launched from onCreate. If permission
     * is still missing, the screen opens again with the same code, so the user is prompted until
     * they grant it. Once it is granted, the floating and player services start as they would in
     * onCreate. Below API 23 the result is ignored, since onCreate never launches the screen
     * there.
     */
    @Override
    @SuppressLint({"LongLogTag"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1234);
                return;
            } else {
                startService(new Intent(this, ServiceFloating.class));
                startOverlayServices();
                return;
            }
        }
    }

    /**
     * Checks run in order. A positive showFloat value wins: it only broadcasts INTENT_FLOAT_SHOW
     * with that value and leaves the activity open. Otherwise, ad-free users go to the launcher
     * when the home-shown count is above zero, or else send ACTION_NOTIFICATION_CLOSE, which this
     * activity's own receiver answers by finishing. Everyone else sees the exit dialog.
     * super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if (preferences.getShowFloat() > 0) {
            Intent intent = new Intent("action.playmp3.tubefree.INTENT_FLOAT_SHOW");
            intent.putExtra("showFloat", preferences.getShowFloat());
            MainActivity.this.sendBroadcast(intent);
            return;
        }
        searchFragment.isSearchSupported();
        if (preferences.isAdFree()) {
            if (preferences.getHomeShownCount() > 0) {
                Intent startMain = new Intent("android.intent.action.MAIN");
                startMain.addCategory("android.intent.category.HOME");
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                return;
            }
            sendBroadcast(new Intent("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE"));
            return;
        }
        showExitDialog();
    }

    /**
     * Maps each bottom-menu container id to its tab index. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom_history:
                showTab(tabHistory);
                return;
            case R.id.ll_bottom_search:
                showTab(tabSearch);
                return;
            case R.id.ll_bottom_top:
                showTab(tabTop);
                return;
            case R.id.ll_bottom_you_more:
                showTab(tabYouMore);
                return;
            default:
                return;
        }
    }

    /**
     * Reaches the activity through MainActivity.this. Only actions listed in the filter built by
     * registerMainActionReceiver are delivered here.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.playmp3.tubefree.INTENT_CHANGE_COLOR_STYLE")) {
                MainActivity.this.refreshColors();
            } else if (action.equals("action.playmp3.tubefree.INTENT_SHOW_ADS_BACK_PLAYER")) {
                // The back-player ad runs only while the stored keyAdsBackPlayer value is 0, which
                // is also its default. The type then chooses StartApp, Facebook or AdMob as at
                // startup, but with the activity-specific listeners.
                if (MainActivity.this.preferences.preferences.getInt(MainActivity.this.preferences.keyAdsBackPlayer, 0) == 0) {
                    if (MainActivity.this.preferences.getBackPlayerAdsType() == 0) {
                        MainActivity.this.showLoading();
                        MainActivity.this.loadStartAppAd();
                    } else if (MainActivity.this.preferences.getBackPlayerAdsType() == 1) {
                        MainActivity.this.showLoading();
                        if (MainActivity.this.facebookInterstitialAd != null) {
                            MainActivity.this.facebookInterstitialAd.destroy();
                            MainActivity.this.facebookInterstitialAd = null;
                        }
                        MainActivity.this.facebookInterstitialAd = new InterstitialAd(MainActivity.this, MainActivity.this.preferences.getFacebookInterstitialId());
                        MainActivity.this.facebookInterstitialAd.setAdListener(new FacebookInterstitialActivityListener(MainActivity.this));
                        MainActivity.this.facebookInterstitialAd.loadAd();
                    } else if (MainActivity.this.preferences.getBackPlayerAdsType() == 2) {
                        MainActivity.this.showLoading();
                        MainActivity.this.showLoading();
                        MobileAds.a(MainActivity.this.activity, MainActivity.this.getString(R.string.admob_app_id));
                        MainActivity.this.admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(MainActivity.this.activity);
                        MainActivity.this.admobInterstitialAd.a(MainActivity.this.getString(R.string.admob_unitid_intertistial));
                        MainActivity.this.admobInterstitialAd.a(new AdmobInterstitialActivityListener(MainActivity.this));
                        MainActivity.this.requestAdmobInterstitial();
                    }
                    // Recorded even when the type matches none of the three branches and no ad was
                    // requested.
                    MainActivity.this.preferences.setBackPlayerAdsCount(1);
                }
            } else if ("action.playmp3.tubefree.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(action)) {
                if (MainActivity.this.facebookAdsLayout != null && MainActivity.this.facebookAdsLayout.getVisibility() == View.VISIBLE) {
                    MainActivity.this.facebookAdsLayout.setVisibility(View.GONE);
                }
                if (MainActivity.this.admobAdsLayout != null && MainActivity.this.admobAdsLayout.getVisibility() == View.VISIBLE) {
                    MainActivity.this.admobAdsLayout.setVisibility(View.GONE);
                }
                if (MainActivity.this.facebookBannerAd != null) {
                    MainActivity.this.facebookBannerAd.destroy();
                }
            } else if ("action.playmp3.tubefree.INTENT_SHOW_DIALOG_ADD_PLAYLIST".equals(action)) {
                // Passes the Parcelable stored under "videoObject". The value is null when the
                // sender did not include it.
                AppUtils.showAddPlaylistDialog(context, intent.getParcelableExtra("videoObject"));
            } else if (action.equals("action.playmp3.tubefree.ACTION_FORCE")) {
                // finish() closes this screen, then System.exit(0) ends the whole app process, not
                // only this activity.
                MainActivity.this.finish();
                System.exit(0);
            } else if (intent.getAction().equals("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE")) {
                MainActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must come before everything below that reads colors or ad settings.
        this.preferences = new ThemeHelper(this);
        this.colorTheme = this.preferences.getThemeColors();
        this.preferences.setInForeground(true);
        AppUtils.init(this);
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.app_no_network_please_check), Toast.LENGTH_SHORT).show();
        }
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_HASH");

        this.bottomMenuView = findViewById(R.id.main_menu_bottom);

        this.menuTop = findViewById(R.id.ll_bottom_top);
        this.menuTop.setOnClickListener(this);
        this.menuSearch = findViewById(R.id.ll_bottom_search);
        this.menuSearch.setOnClickListener(this);
        this.menuHistory = findViewById(R.id.ll_bottom_history);
        this.menuHistory.setOnClickListener(this);
        this.menuYouMore = findViewById(R.id.ll_bottom_you_more);
        this.menuYouMore.setOnClickListener(this);

        this.iconTop = findViewById(R.id.ic_bottom_top);
        this.iconSearch = findViewById(R.id.ic_bottom_search);
        this.iconHistory = findViewById(R.id.ic_bottom_history);
        this.iconYouMore = findViewById(R.id.ic_bottom_you_more);

        this.textTop = findViewById(R.id.txt_bottom_top);
        this.textSearch = findViewById(R.id.txt_bottom_search);
        this.textHistory = findViewById(R.id.txt_bottom_history);
        this.textYouMore = findViewById(R.id.txt_bottom_you_more);
        this.viewPager = findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        List<Fragment> fragments = new ArrayList<>();
        topMusicFragment = new HomeFragment();
        searchFragment = new SearchFragment();
        historyFragment = new HistoryFragment();
        moreFragment = new MoreFragment();
        fragments.add(topMusicFragment);
        fragments.add(searchFragment);
        fragments.add(historyFragment);
        fragments.add(moreFragment);
        List<String> titles = new ArrayList<>();
        titles.add("Top Music");
        titles.add("Search");
        titles.add("History");
        titles.add("You More");
        adapter.fragments = fragments;
        adapter.titles = titles;
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so all four fragments stay alive while
        // switching tabs. showTab(0) sets the initial selection before the page listener is
        // attached.
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        showTab(0);
        viewPager.addOnPageChangeListener(new PageChangeListener(this, adapter));
        // A non-cancellable dialog with a transparent window background, so only the inflated
        // loading view shows. It must exist before loadInterstitialAds, whose branches call
        // showLoading.
        View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(v);
        this.dialog = builder.create();
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Ads come before refreshColors because loadBannerAds looks up the ad containers that
        // refreshColors paints.
        loadInterstitialAds();
        loadBannerAds();
        refreshColors();
        registerMainActionReceiver();
        // From API 23 the overlay permission is granted at runtime. Without it, the settings
        // screen opens and the services start from onActivityResult instead.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 1234);
            } else {
                startService(new Intent(this, ServiceFloating.class));
                startOverlayServices();
            }
        } else {
            startService(new Intent(this, ServiceFloating.class));
            startOverlayServices();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            versionName = extras.getString("strVersionApp");
        }
        // InitTask runs on a plain new thread that is not tied to the activity lifecycle.
        new Thread(new InitTask(this)).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.preferences.setInForeground(false);
        // Undoes the single registration made by registerMainActionReceiver.
        unregisterReceiver(this.actionReceiver);
        if (this.facebookBannerAd != null) {
            this.facebookBannerAd.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.preferences.setInForeground(false);
    }

    /**
     * While ads are enabled, the player service is started on every resume, and from API 23 only
     * once overlay permission is granted. The receiver call returns early after its first
     * registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.preferences.setInForeground(true);
        if (!this.preferences.isAdFree()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    startService(new Intent(this.activity, PlayerServiceOnline.class));
                }
            } else {
                startService(new Intent(this.activity, PlayerServiceOnline.class));
            }
        }
        registerMainActionReceiver();
    }

    /**
     * Moves the pager, records the tab, retints the icons and marks exactly one label selected, so
     * the label's state list shows the accent. For example, showTab(2) selects only textHistory
     * and gives iconHistory the accent color. Indices outside 0–3 still move the pager and set
     * currentTab but change no label, and applyTheme then matches no branch.
     */
    public final void showTab(int tabIndex) {
        this.viewPager.setCurrentItem(tabIndex);
        this.currentTab = tabIndex;
        applyTheme(this.colorTheme);
        switch (tabIndex) {
            case 0:
                this.textTop.setSelected(true);
                this.textSearch.setSelected(false);
                this.textHistory.setSelected(false);
                this.textYouMore.setSelected(false);
                return;
            case 1:
                this.textTop.setSelected(false);
                this.textSearch.setSelected(true);
                this.textHistory.setSelected(false);
                this.textYouMore.setSelected(false);
                return;
            case 2:
                this.textTop.setSelected(false);
                this.textSearch.setSelected(false);
                this.textHistory.setSelected(true);
                this.textYouMore.setSelected(false);
                return;
            case 3:
                this.textTop.setSelected(false);
                this.textSearch.setSelected(false);
                this.textHistory.setSelected(false);
                this.textYouMore.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Leaving through home or recents clears the foreground flag, as onPause does.
     */
    @Override
    public void onHomePressed() {
        this.preferences.setInForeground(false);
    }

    @Override
    public void onRecentAppsPressed() {
        this.preferences.setInForeground(false);
    }

    /**
     * Gives the current tab's icon the accent color and the other three the normal menu color. It
     * compares currentTab against the tab fields, so those fields and showTab's case numbers must
     * agree.
     */
    public final void applyTheme(ThemeColors colorTheme) {
        if (currentTab == tabTop) {
            this.iconTop.setColorFilter(colorTheme.accentColor);
            this.iconSearch.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconHistory.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconYouMore.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabSearch) {
            this.iconTop.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconSearch.setColorFilter(colorTheme.accentColor);
            this.iconHistory.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconYouMore.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabHistory) {
            this.iconTop.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconSearch.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconHistory.setColorFilter(colorTheme.accentColor);
            this.iconYouMore.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (currentTab == tabYouMore) {
            this.iconTop.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconSearch.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconHistory.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            this.iconYouMore.setColorFilter(colorTheme.accentColor);
        }
    }
}
