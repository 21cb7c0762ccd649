/*
 * Waits the given delay in doInBackground, then calls toggleOrientation on the
 * BaseAppCompatActivity2 screen from onPostExecute.
 */
package unnamed;

import android.app.Activity;

import com.callevex.videopla.ui.BaseAppCompatActivity2;

/**
 * The delayed screen change of BaseAppCompatActivity2: after the delay (ms) off the UI thread,
 * the screen swaps orientation (or, while locked, shows the lock toast).
 */
public class ScreenChangeTask2 extends ActivityLoader {
    public final BaseAppCompatActivity2 screen;
    public final int delay;

    public ScreenChangeTask2(BaseAppCompatActivity2 screen, Activity activity, int delay) {
        super(activity);
        this.screen = screen;
        this.delay = delay;
    }

    @Override
    public void doInBackground() {
        try {
            // An interrupt only shortens the wait. onPostExecute still toggles afterwards, so an
            // interrupted sleep never skips the change.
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
