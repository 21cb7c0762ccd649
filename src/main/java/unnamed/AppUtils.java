/*
 * Gathers static helpers that the screens share: number, time and URL formatting, screen-size
 * checks, intents for opening, sharing and playing videos, the single database helper with a
 * manual transaction pair, the add-to-playlist dialog, and video list loading. Lists load in two
 * ways: loadVideos fetches and parses on the calling thread, while loadAsync and its wrappers send
 * through HttpRequest and deliver on the UI thread. begin and end assume getHelper or getDatabase
 * has already created the shared helper.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.callevex.videopla.R;
import com.callevex.videopla.model.MyPlayListObject;
import com.callevex.videopla.model.VideoObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * App-wide helpers: formatting, theme, network and database.
 */
public final class AppUtils {
    /** The channel that the player's notification posts to. */
    public static final String CHANNEL_ID = "player";

    /**
     * Prepares what the app needs before its screens show: the player notification channel.
     */
    public static void init(Context context) {
        // Notification channels exist only from API 26, so the call is skipped on earlier
        // versions.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Low importance makes the player's notification arrive without sound. Creating a
            // channel whose id already exists does not make a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogDark);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a service or the
        // application, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether a screen of the app has started (BaseAppCompatActivity sets the flag). */
    public static boolean isRunning(Context context) {
        return new ThemeHelper(context).preferences.getBoolean("KEY_APP_RUNNING", false);
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp ignores orientation, so a tablet stays a tablet when rotated.
        // isWideScreen reads the current width instead and can change on rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A resource id of 0 means the platform has no status_bar_height dimen, so the height is
        // reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A date text as shown in a row; a missing date shows as empty. */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /** The search page URL for a query. */
    public static String resolveUrl(String query) {
        return "https://www.youtube.com/results?search_query=" + buildSearchQuery(query);
    }

    /** The query encoded for a search_query parameter: "lo fi" gives "lo+fi". */
    public static String buildSearchQuery(String query) {
        try {
            // Form encoding turns spaces into plus signs and escapes characters such as &, = and
            // non-ASCII bytes as %XX. Every Java runtime must support UTF-8, so the checked
            // exception is wrapped rather than declared.
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Also makes the context known to the HTTP layer, which reads the server origin through it. */
    public static boolean isNetworkAvailable(Context context) {
        return new ConnectionManager(context).isConnected();
    }

    /**
     * Plays videos[position] in the floating player (PlayerServiceOnline), the list as its queue.
     * The queue is a copy without the list's loading footer (a null row).
     */
    public static void playVideo(Context context, ArrayList<VideoObject> videos, int position) {
        // Copies the list so that removing the footer does not touch the adapter's own list.
        ArrayList<VideoObject> queue = new ArrayList<>(videos);
        // remove(Object) drops only the first null. Position is not shifted, so it still indexes
        // the same video as long as the footer comes after it, as a trailing footer does.
        queue.remove(null);
        // The queue goes out as a broadcast; whatever receiver handles this action reads the list
        // from videoLists and the index from videoPosition.
        Intent intent = new Intent("action.playmp3.tubefree.item.INTENT_ITEM_VIDEO_CLICKED_PLAY");
        intent.putParcelableArrayListExtra("videoLists", queue);
        intent.putExtra("videoPosition", position);
        context.sendBroadcast(intent);
    }

    /** Opens the share sheet with the video's title and page link. */
    public static void shareVideo(Context context, VideoObject video) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
        // The shared text is the title, a space, and the watch link built from the video's id.
        send.putExtra(Intent.EXTRA_TEXT, video.getTitle() + " https://www.youtube.com/watch?v=" + video.getId());
        Intent chooser = Intent.createChooser(send, "Share");
        // FLAG_ACTIVITY_NEW_TASK again, because the context may not be an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** The text of a bundled asset; an unreadable asset reads as empty. */
    public static String readFile(Context context, String name) {
        try {
            return new ResponseParser(context).parse(context.getAssets().open(name));
        } catch (IOException e) {
            return "";
        }
    }

    public static ThemeColors defaultThemeColors() {
        return ThemeColors.STYLES[0];
    }

    /** Gives protocol-relative image URLs ("//host/x.jpg") a scheme. */
    public static String fixUrl(String url) {
        // Only a leading double slash counts: such a value just gets https: in front. Null and
        // absolute URLs pass through unchanged.
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /** 950 stays "950", 1500 reads "1.5K", 2300000 "2.3M", 4000000000 "4B". */
    public static String formatCount(long count) {
        // Below 1000 the plain number is returned, so 999 prints as 999 and negative counts print
        // as they are.
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Divides by 1000 once per unit but stops at B. For example, 4000000000000 divides three
        // times to 4000 and reads 4000B; a single division leaves unit at 0, which is K.
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // One decimal in the US locale keeps a dot separator whatever the device language. For
        // example, 2300000 divides twice to 2.3 and gets the unit M.
        String text = String.format(Locale.US, "%.1f", value);
        // Whole values lose their decimal: 2000 gives 2.0, trimmed to 2, then 2K.
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        // Integer division drops leftover milliseconds. For example, 3723500 ms is 3723 s, which
        // is 1 h, 2 min and 3 s, printed 1:02:03; 65000 ms gives 1:05.
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static String formatDuration(int seconds) {
        // Converts to milliseconds for formatTime; inputs above 2147483 seconds overflow the int
        // product.
        return formatTime(seconds * 1000);
    }

    /** The app's one database helper, made on first use (and again for a new application). */
    public static DatabaseHelper getHelper(Context context) {
        DatabaseHelper helper = DatabaseManager.databaseHelper;
        // Reuses the shared helper only if it was made for this same application context. On first
        // use, or for a different application context, a new helper replaces it in
        // DatabaseManager.
        if (helper == null || helper.context != context.getApplicationContext()) {
            DatabaseManager.databaseHelper = helper = new DatabaseHelper(context);
        }
        return helper;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // Returns the writable handle, so callers can both query and change tables through it.
        return getHelper(context).getWritableDatabase();
    }

    /** Opens a transaction on the app's database; end() commits it. */
    public static void begin() {
        // Assumes DatabaseManager.databaseHelper is already set by getHelper or getDatabase. begin
        // and end must pair on the same thread, because SQLite transactions belong to the thread
        // that began them.
        DatabaseManager.databaseHelper.getWritableDatabase().beginTransaction();
    }

    public static void end() {
        SQLiteDatabase database = DatabaseManager.databaseHelper.getWritableDatabase();
        // end always commits: it marks the transaction successful right before closing it.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Adds a video to a playlist the user picks, or to a new one named in the text field: an
     * empty or taken name is refused.
     */
    public static void showAddPlaylistDialog(final Context context, final VideoObject video) {
        // PlaylistFragment, built from a context, serves here as the playlist store. The list read
        // now fixes both the dialog's items and the meaning of which.
        final PlaylistFragment store = new PlaylistFragment(context);
        final ArrayList<MyPlayListObject> playlists = store.getPlaylists();
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            // Names follow list order, so which in the item click indexes the same playlists
            // entry.
            names[i] = playlists.get(i).getName();
        }
        final EditText input = new EditText(context);
        input.setHint("New playlist name");
        createDialogBuilder(context).setTitle("Add to playlist").setView(input)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an existing playlist adds the video at once and ignores any
                        // typed name.
                        addToPlaylist(context, store, playlists.get(which), video);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        // Names made only of spaces are refused, but an accepted name keeps its
                        // surrounding spaces, because the untrimmed text is what gets checked and
                        // stored.
                        if (TextUtils.isEmpty(name.trim())) {
                            Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                        } else if (store.containsPlaylist(name)) {
                            Toast.makeText(context, "Playlist " + name + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            // addPlaylist returns the new playlist, which then receives the video
                            // just like a picked one.
                            addToPlaylist(context, store, store.addPlaylist(name), video);
                        }
                    }
                })
                .show();
    }

    public static void addToPlaylist(Context context, PlaylistFragment store, MyPlayListObject playlist, VideoObject video) {
        store.addVideo(playlist, video);
        Toast.makeText(context, "Added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
        // This broadcast lets screens that show the user's playlists reload; it carries no extras.
        context.sendBroadcast(new Intent("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST"));
    }

    /**
     * Loads a list page (url plus pageSuffix) on the calling thread; the callback has run when this
     * returns, with an empty list and no next page on failure.
     */
    public static void loadVideos(String url, String pageSuffix, VideoListCallback callback) {
        // pageSuffix is appended as given; the callers shown pass an empty suffix.
        HttpRequest request = new HttpRequest.Builder().url(url + pageSuffix).build();
        String body = null;
        Exception error = null;
        try {
            // Blocks on the calling thread. Only an IOException is caught and kept as error; any
            // other exception propagates to the caller.
            body = new ResponseParser(null).parse(ConnectionManager.open(request.url));
        } catch (IOException e) {
            error = e;
        }
        // After an IOException, body stays null and error is set; otherwise error stays null. The
        // handler decides between the parsed list and the empty fallback.
        new VideoListResponseHandler(callback).onResponse(request, error, body);
    }

    /** Loads a list page on a worker thread; the callback runs on the UI thread. */
    private static void loadAsync(Context context, String url, VideoListCallback callback) {
        // HttpRequest and CallbackAdapter do the threading and the hop back to the UI thread.
        new HttpRequest(context).send(new HttpRequest.Builder().url(url).build(), new CallbackAdapter(callback));
    }

    /** First page of a playlist's videos, on the calling thread. */
    public static void loadPlaylistVideos(String playlistId, VideoListCallback callback) {
        loadVideos("https://www.youtube.com/playlist?list=" + playlistId, "", callback);
    }

    public static void loadPlaylistVideos(Context context, String playlistId, VideoListCallback callback) {
        loadAsync(context, "https://www.youtube.com/playlist?list=" + playlistId, callback);
    }

    /** An artist's videos are those that a search for the name finds. */
    public static void loadArtistVideos(Context context, String artistName, VideoListCallback callback) {
        // Goes through resolveUrl, so the artist name is encoded here and callers pass it raw.
        loadAsync(context, resolveUrl(artistName), callback);
    }

    public static void loadNextPage(Context context, String nextPageUrl, VideoListCallback callback) {
        loadAsync(context, nextPageUrl, callback);
    }

    /** Takes the query as buildSearchQuery encodes it. */
    public static void searchVideos(Context context, String encodedQuery, VideoListCallback callback) {
        // Unlike loadArtistVideos, this does not encode the query, so a raw query would put
        // unencoded characters into the URL.
        loadAsync(context, "https://www.youtube.com/results?search_query=" + encodedQuery, callback);
    }

    /** The videos of a playlist page URL (PlaylistObject.getUrl()). */
    public static void loadPlaylist(Context context, String playlistUrl, VideoListCallback callback) {
        loadAsync(context, playlistUrl, callback);
    }
}
