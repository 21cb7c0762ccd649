/*
 * Serves as both the load listener and, passed to showAd, the display listener of the same
 * StartAppAd, so loading flows straight into showing. The loading dialog closes once the ad is
 * displayed, or when it fails to load or to show.
 */
package unnamed;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * SearchFragment's every-Nth-search StartApp interstitial: a received ad is shown. As in
 * MainActivity, every outcome except a click or hide dismisses the loading dialog.
 */
public class StartAppInterstitialListener implements AdEventListener, AdDisplayListener {
    public final SearchFragment fragment;
    public final StartAppAd startAppAd;

    public StartAppInterstitialListener(SearchFragment fragment, StartAppAd startAppAd) {
        this.fragment = fragment;
        this.startAppAd = startAppAd;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Passing this makes the display callbacks below arrive on this same object.
        startAppAd.showAd(this);
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        SearchFragment.dismissLoadingDialog(fragment);
    }

    /**
     * Nothing to do here: adDisplayed has already dismissed the dialog.
     */
    @Override
    public void adHidden(Ad ad) {
    }

    @Override
    public void adDisplayed(Ad ad) {
        SearchFragment.dismissLoadingDialog(fragment);
    }

    @Override
    public void adClicked(Ad ad) {
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        SearchFragment.dismissLoadingDialog(fragment);
    }
}
