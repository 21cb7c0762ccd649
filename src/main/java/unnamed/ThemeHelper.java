/*
 * Reads and writes the app's one private SharedPreferences file, which every instance shares
 * because Android caches a preferences object per file name within a process. Each getter returns
 * a fixed default when its key was never written, and each setter commits through apply(), which
 * updates memory at once and disk in the background. Keys exist both as public fields and as
 * literals inside methods, and anything reading the file directly must use the same strings. Theme
 * colours move as one group of twelve keys through getThemeColors and setThemeColors.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's one SharedPreferences: theme colours, player state, ad settings and counters.
 */
public class ThemeHelper {
    /**
     * Public, so other classes can read or edit keys directly, such as those named by the key
     * fields below.
     */
    public final SharedPreferences preferences;

    /**
     * The stored key names. Changing a value strands any data already saved under the old name.
     */
    public final String searchCountKey = "KEY_SEARCH_COUNT";
    public final String adFrequencyKey = "KEY_ADS_FREQUENCY";
    public final String keyAdsBackPlayer = "KEY_ADS_BACK_PLAYER";
    public final String keyBannerType = "KEY_BANNER_TYPE";
    public final String keyFacebookBannerId = "KEY_FACEBOOK_BANNER_ID";
    public final String keyAutoClose = "KEY_AUTO_CLOSE";
    public final String keyHideOopsDialog = "KEY_HIDE_OOPS_DIALOG";
    public final String keyPlayCount = "KEY_PLAY_COUNT";
    public final String keyScreenOffCount = "KEY_SCREEN_OFF_COUNT";
    public final String keyShuffle = "KEY_SHUFFLE";
    public final String keySleepTimer = "KEY_SLEEP_TIMER";
    public final String keyFloatingSize = "KEY_FLOATING_SIZE";
    public final String keyAutoPlay = "KEY_AUTO_PLAY";

    public ThemeHelper(Context context) {
        // The tests open this same file name, so values they put there before an activity starts
        // are what these getters return.
        preferences = context.getSharedPreferences("videopla_settings", Context.MODE_PRIVATE);
    }

    /**
     * Before any theme has been saved, every colour comes back as 0, a fully transparent colour
     * int, and the name as an empty string; the launch test expects HomeActivity to have stored a
     * non-zero main colour.
     */
    public ThemeColors getThemeColors() {
        ThemeColors colors = new ThemeColors();
        colors.name = preferences.getString("KEY_COLOR_NAME", "");
        colors.mainColor = preferences.getInt("KEY_COLOR_MAIN", 0);
        colors.primaryColor = preferences.getInt("KEY_COLOR_PRIMARY", 0);
        colors.primaryDarkColor = preferences.getInt("KEY_COLOR_PRIMARY_DARK", 0);
        colors.statusBarColor = preferences.getInt("KEY_COLOR_STATUS_BAR", 0);
        colors.accentColor = preferences.getInt("KEY_COLOR_ACCENT", 0);
        colors.backgroundColor = preferences.getInt("KEY_COLOR_BACKGROUND", 0);
        colors.cardBackground = preferences.getInt("KEY_COLOR_CARD", 0);
        colors.titleColor = preferences.getInt("KEY_COLOR_TITLE", 0);
        colors.countColor = preferences.getInt("KEY_COLOR_COUNT", 0);
        colors.textColor = preferences.getInt("KEY_COLOR_TEXT", 0);
        colors.dividerColor = preferences.getInt("KEY_COLOR_DIVIDER", 0);
        return colors;
    }

    public void setThemeColors(ThemeColors colors) {
        // All twelve keys go through one editor and one apply(), so they are committed together
        // and a reader never sees part of one theme mixed with part of another.
        preferences.edit().putString("KEY_COLOR_NAME", colors.name)
                .putInt("KEY_COLOR_MAIN", colors.mainColor)
                .putInt("KEY_COLOR_PRIMARY", colors.primaryColor)
                .putInt("KEY_COLOR_PRIMARY_DARK", colors.primaryDarkColor)
                .putInt("KEY_COLOR_STATUS_BAR", colors.statusBarColor)
                .putInt("KEY_COLOR_ACCENT", colors.accentColor)
                .putInt("KEY_COLOR_BACKGROUND", colors.backgroundColor)
                .putInt("KEY_COLOR_CARD", colors.cardBackground)
                .putInt("KEY_COLOR_TITLE", colors.titleColor)
                .putInt("KEY_COLOR_COUNT", colors.countColor)
                .putInt("KEY_COLOR_TEXT", colors.textColor)
                .putInt("KEY_COLOR_DIVIDER", colors.dividerColor).apply();
    }

    /** The player's screen mode: 0 floating, above 0 full screen. */
    public int getShowFloat() {
        // Shares its key with setScreenMode, despite the different method names.
        return preferences.getInt("KEY_SCREEN_MODE", 0);
    }

    public void setScreenMode(int mode) {
        preferences.edit().putInt("KEY_SCREEN_MODE", mode).apply();
    }

    public int getFloatingSize() {
        // Defaults to 1, not 0 like most of the integer settings here.
        return preferences.getInt(keyFloatingSize, 1);
    }

    public int getRepeatMode() {
        return preferences.getInt("KEY_REPEAT_MODE", 0);
    }

    public void setRepeatMode(int mode) {
        // Read back with getRepeatMode under the same key; the meaning of each mode value is left
        // to the callers.
        preferences.edit().putInt("KEY_REPEAT_MODE", mode).apply();
    }

    public boolean isShuffle() {
        return preferences.getBoolean(keyShuffle, false);
    }

    public boolean isAutoPlayEnabled() {
        // The only boolean here that defaults to true.
        return preferences.getBoolean(keyAutoPlay, true);
    }

    public int getSleepTimerMillis() {
        // Returns 0 when no timer value has been stored.
        return preferences.getInt(keySleepTimer, 0);
    }

    public boolean shouldCloseApp() {
        return preferences.getBoolean(keyAutoClose, false);
    }

    public boolean isBackgroundPlay() {
        return preferences.getBoolean("KEY_BACKGROUND_PLAY", false);
    }

    public void setBackgroundPlay(boolean on) {
        // Read back by isBackgroundPlay.
        preferences.edit().putBoolean("KEY_BACKGROUND_PLAY", on).apply();
    }

    public void setPlayerActive(boolean active) {
        // This setter and the next two only write; this class has no getter for their keys.
        preferences.edit().putBoolean("KEY_PLAYER_ACTIVE", active).apply();
    }

    public void setAppRunning(boolean running) {
        preferences.edit().putBoolean("KEY_APP_RUNNING", running).apply();
    }

    public void setInForeground(boolean foreground) {
        preferences.edit().putBoolean("KEY_IN_FOREGROUND", foreground).apply();
    }

    public int getHomeBehavior() {
        return preferences.getInt("KEY_HOME_BEHAVIOR", 0);
    }

    public int getViewMode() {
        return preferences.getInt("KEY_VIEW_MODE", 0);
    }

    public int getLoadMode() {
        // Defaults to 1.
        return preferences.getInt("KEY_LOAD_MODE", 1);
    }

    public int getSearchSource() {
        // Defaults to 1; VideoScrollListener pages with a loader task for 1 and with a callback
        // for any other value.
        return preferences.getInt("KEY_SEARCH_SOURCE", 1);
    }

    public int getThemeType() {
        // Defaults to 1, which picks the TopItunesLoader path rather than the TopItunesListener
        // path.
        return preferences.getInt("KEY_THEME_TYPE", 1);
    }

    /** A purchase flag that nothing in the app sets. */
    public boolean isAdFree() {
        return preferences.getBoolean("KEY_AD_FREE", false);
    }

    public int getAdType() {
        // This and the next two ad-type settings default to 0; the launch test runs the values 0,
        // 1 and 2.
        return preferences.getInt("KEY_ADS_TYPE", 0);
    }

    public int getStartupAdsType() {
        return preferences.getInt("KEY_STARTUP_ADS_TYPE", 0);
    }

    public int getBackPlayerAdsType() {
        return preferences.getInt("KEY_BACK_PLAYER_ADS_TYPE", 0);
    }

    public void setBackPlayerAdsCount(int count) {
        // The launch test expects 1 under this key after the back-player ads broadcast.
        preferences.edit().putInt(keyAdsBackPlayer, count).apply();
    }

    public String getFacebookInterstitialId() {
        // When unset, the literal default text is returned as the id, so callers always get a
        // non-null string from this getter.
        return preferences.getString("KEY_FACEBOOK_INTERSTITIAL_ID", "YOUR_FACEBOOK_INTERSTITIAL_ID");
    }

    public int getHomeShownCount() {
        return preferences.getInt("KEY_HOME_SHOWN_COUNT", 0);
    }
}
