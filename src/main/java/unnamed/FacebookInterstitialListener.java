/*
 * One listener class serves two hosts. The constructor used decides which one: exactly one of
 * activity and fragment is non-null. dismissLoading calls the static dismiss method of whichever
 * host is set, and both ad outcomes call it first.
 */
package unnamed;

import com.callevex.videopla.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;

/**
 * Facebook interstitial of the start-up ad (MainActivity) or of the every-Nth search
 * (SearchFragment): a loaded ad is shown; loaded or not, the loading dialog is dismissed.
 */
public class FacebookInterstitialListener implements AdListener {
    public final MainActivity activity;
    public final SearchFragment fragment;

    public FacebookInterstitialListener(MainActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public FacebookInterstitialListener(SearchFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * Final, so subclasses such as the activity variant keep the same choice of host.
     */
    public final void dismissLoading() {
        if (activity != null) {
            MainActivity.dismissLoading(activity);
        } else {
            SearchFragment.dismissLoadingDialog(fragment);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        dismissLoading();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The loading dialog is dismissed before show, so it does not stay over the ad.
        dismissLoading();
        ((InterstitialAd) ad).show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
