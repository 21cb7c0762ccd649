/*
 * Adds no behaviour of its own. It uses the MainActivity constructor, so its ad callbacks dismiss
 * MainActivity's loading dialog.
 */
package unnamed;

import com.callevex.videopla.MainActivity;

/**
 * The back-from-player Facebook interstitial of MainActivity; handled as the start-up one.
 */
public class FacebookInterstitialActivityListener extends FacebookInterstitialListener {
    public FacebookInterstitialActivityListener(MainActivity activity) {
        super(activity);
    }
}
