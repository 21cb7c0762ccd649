package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.callevex.videopla.model.MyPlayListObject;
import com.callevex.videopla.model.VideoObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Formatting, theme, network and database helpers.
 */
public final class AppUtils2 {
    public static ThemeColors defaultThemeColors() {
        return ThemeColors.STYLES[0];
    }

    /** Gives protocol-relative image URLs ("//host/x.jpg") a scheme. */
    public static String fixUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /** 950 stays "950", 1500 reads "1.5K", 2300000 "2.3M", 4000000000 "4B". */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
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
        return formatTime(seconds * 1000);
    }

    /** The app's one database helper, made on first use (and again for a new application). */
    public static DatabaseHelper getHelper(Context context) {
        DatabaseHelper helper = DatabaseManager.databaseHelper;
        if (helper == null || helper.context != context.getApplicationContext()) {
            DatabaseManager.databaseHelper = helper = new DatabaseHelper(context);
        }
        return helper;
    }

    public static SQLiteDatabase getDatabase(Context context) {
        return getHelper(context).getWritableDatabase();
    }

    /** Opens a transaction on the app's database; end() commits it. */
    public static void begin() {
        DatabaseManager.databaseHelper.getWritableDatabase().beginTransaction();
    }

    public static void end() {
        SQLiteDatabase database = DatabaseManager.databaseHelper.getWritableDatabase();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Adds a video to a playlist the user picks, or to a new one named in the text field: an
     * empty or taken name is refused.
     */
    public static void showAddPlaylistDialog(final Context context, final VideoObject video) {
        final PlaylistFragment store = new PlaylistFragment(context);
        final ArrayList<MyPlayListObject> playlists = store.getPlaylists();
        String[] names = new String[playlists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = playlists.get(i).getName();
        }
        final EditText input = new EditText(context);
        input.setHint("New playlist name");
        AppUtils.createDialogBuilder(context).setTitle("Add to playlist").setView(input)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addToPlaylist(context, store, playlists.get(which), video);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        if (TextUtils.isEmpty(name.trim())) {
                            Toast.makeText(context, "Invalid playlist name", Toast.LENGTH_SHORT).show();
                        } else if (store.containsPlaylist(name)) {
                            Toast.makeText(context, "Playlist " + name + " already existed. Please try again", Toast.LENGTH_SHORT).show();
                        } else {
                            addToPlaylist(context, store, store.addPlaylist(name), video);
                        }
                    }
                })
                .show();
    }

    public static void addToPlaylist(Context context, PlaylistFragment store, MyPlayListObject playlist, VideoObject video) {
        store.addVideo(playlist, video);
        Toast.makeText(context, "Added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
        context.sendBroadcast(new Intent("action.playmp3.tubefree.ACTION_REFRESH_MYPLAYLIST"));
    }

    /**
     * Loads a list page (url plus pageSuffix) on the calling thread; the callback has run when this
     * returns, with an empty list and no next page on failure.
     */
    public static void loadVideos(String url, String pageSuffix, VideoListCallback callback) {
        HttpRequest request = new HttpRequest.Builder().url(url + pageSuffix).build();
        String body = null;
        Exception error = null;
        try {
            body = new ResponseParser(null).parse(ConnectionManager.open(request.url));
        } catch (IOException e) {
            error = e;
        }
        new VideoListResponseHandler(callback).onResponse(request, error, body);
    }

    /** Loads a list page on a worker thread; the callback runs on the UI thread. */
    private static void loadAsync(Context context, String url, VideoListCallback callback) {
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
        loadAsync(context, AppUtils.resolveUrl(artistName), callback);
    }

    public static void loadNextPage(Context context, String nextPageUrl, VideoListCallback callback) {
        loadAsync(context, nextPageUrl, callback);
    }

    /** Takes the query as AppUtils.buildSearchQuery encodes it. */
    public static void searchVideos(Context context, String encodedQuery, VideoListCallback callback) {
        loadAsync(context, "https://www.youtube.com/results?search_query=" + encodedQuery, callback);
    }

    /** The videos of a playlist page URL (PlaylistObject.getUrl()). */
    public static void loadPlaylist(Context context, String playlistUrl, VideoListCallback callback) {
        loadAsync(context, playlistUrl, callback);
    }
}
