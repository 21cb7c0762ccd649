/*
 * Builds and posts one player notification under the fixed id 101, so each call to show replaces
 * the previous one. Its play/pause and close actions are immutable broadcast PendingIntents made
 * by broadcast.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.callevex.videopla.R;
import com.callevex.videopla.model.VideoObject;

/**
 * The player's notification (id 101): the video's title and author, a play/pause and a close
 * action, which send the broadcasts that PlayerServiceOnline handles.
 */
public class NotificationHelper {
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows or updates the notification; playing offers Pause, else Play. alert makes it sound and
     * peek again (when the screen went off); otherwise only the first showing alerts.
     */
    public void show(VideoObject video, boolean playing, boolean alert) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppUtils.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(video.getTitle())
                .setContentText(video.getAuthor())
                .setOnlyAlertOnce(!alert)
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play, playing ? "Pause" : "Play",
                        broadcast("action.playmp3.tubefree.notification.play.pause"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close",
                        broadcast("action.playmp3.tubefree.ACTION_NOTIFICATION_CLOSE"));
        notificationManager.notify(101, builder.build());
    }

    public PendingIntent broadcast(String action) {
        // Request code 0 with an intent that carries only an action: the two actions differ by
        // action and so get separate PendingIntents, and repeated calls get back the existing one
        // for that action.
        return PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
    }
}
