/*
 * Lets a subclass run its work off the UI thread and have the result delivered on the main looper.
 * A volatile flag decides at delivery time whether onPostExecute runs.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread, then onPostExecute on the UI thread, unless cancelled
 * first.
 */
public abstract class ActivityLoader {
    public final Activity activity;
    /**
     * Cancelling only stops delivery; doInBackground runs to its end regardless.
     */
    public volatile boolean cancelled = false;

    public ActivityLoader(Activity activity) {
        this.activity = activity;
    }

    public void doInBackground() {
    }

    public void onPostExecute() {
    }

    public void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread just before delivery, so calling cancel() any
                        // time before this runnable runs suppresses the result.
                        if (!cancelled) {
                            onPostExecute();
                        }
                    }
                });
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
    }
}
