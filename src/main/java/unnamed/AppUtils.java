package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.callevex.videopla.R;
import com.callevex.videopla.model.VideoObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * App-wide helpers.
 */
public final class AppUtils {
    /** The channel that the player's notification posts to. */
    public static final String CHANNEL_ID = "player";

    /**
     * Prepares what the app needs before its screens show: the player notification channel.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogDark);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Whether a screen of the app has started (BaseAppCompatActivity sets the flag). */
    public static boolean isRunning(Context context) {
        return new ThemeHelper(context).preferences.getBoolean("KEY_APP_RUNNING", false);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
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
        ArrayList<VideoObject> queue = new ArrayList<>(videos);
        queue.remove(null);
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
        send.putExtra(Intent.EXTRA_TEXT, video.getTitle() + " https://www.youtube.com/watch?v=" + video.getId());
        Intent chooser = Intent.createChooser(send, "Share");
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
}
