/*
 * Adds nothing to AdmobInterstitialListener. It only fixes the activity constructor, so both
 * callbacks take the activity branch.
 */
package unnamed;

import com.callevex.videopla.MainActivity;

/**
 * The back-from-player AdMob interstitial of MainActivity; handled as the start-up one.
 */
public class AdmobInterstitialActivityListener extends AdmobInterstitialListener {
    public AdmobInterstitialActivityListener(MainActivity activity) {
        super(activity);
    }
}
