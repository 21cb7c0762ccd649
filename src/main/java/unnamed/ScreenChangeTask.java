/*
 * Waits the given delay in doInBackground, then calls toggleOrientation on the screen from
 * onPostExecute.
 */
package unnamed;

import android.app.Activity;

import com.callevex.videopla.ui.BaseAppCompatActivity;

/**
 * The delayed screen change of BaseAppCompatActivity: after the delay (ms) off the UI thread,
 * the screen swaps orientation (or, while locked, shows the lock toast).
 */
public class ScreenChangeTask extends ActivityLoader {
    public final BaseAppCompatActivity screen;
    public final int delay;

    public ScreenChangeTask(BaseAppCompatActivity screen, Activity activity, int delay) {
        super(activity);
        this.screen = screen;
        this.delay = delay;
    }

    @Override
    public void doInBackground() {
        try {
            // An interrupt ends the wait early but does not cancel the change. With delay 500, for
            // example, the toggle can come sooner than 500 ms.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        screen.toggleOrientation();
    }
}
