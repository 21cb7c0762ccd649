/*
 * A one-shot background task with no onPostExecute. The sleep makes the fixed one-second delay,
 * and the status message is sent from the same background step.
 */
package unnamed;

import android.app.Activity;

import com.callevex.videopla.ui.HomeActivity;

/**
 * The splash screen's loader: holds the splash for a moment off the UI thread, then sends status
 * message 1, on which HomeActivity opens MainActivity or shows its Start button.
 */
public class HomeLoader extends ActivityLoader {
    public final HomeActivity home;

    public HomeLoader(Activity activity, HomeActivity home) {
        super(activity);
        this.home = home;
    }

    @Override
    public void doInBackground() {
        try {
            // 1000 ms is the splash hold time.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            // An interrupt cuts the delay short, but the message is still sent.
            e.printStackTrace();
        }
        home.sendStatusMessage(1);
    }
}
