package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.callevex.videopla.R;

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
}
