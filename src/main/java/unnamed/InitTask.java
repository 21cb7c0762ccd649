/*
 * A Runnable meant for its own thread: it passes the activity and its admob_app_id string resource
 * to MobileAds.a and keeps no other state.
 */
package unnamed;

import com.callevex.videopla.MainActivity;
import com.callevex.videopla.R;
import com.google.android.gms.ads.MobileAds;

/**
 * MainActivity's start-up work for its own thread: initialises the AdMob SDK off the UI thread.
 */
public class InitTask implements Runnable {
    public final MainActivity activity;

    public InitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileAds.a(activity, activity.getString(R.string.admob_app_id));
    }
}
