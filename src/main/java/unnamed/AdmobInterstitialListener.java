/*
 * Serves either an activity or a fragment. Exactly one of the two fields is set, depending on
 * which constructor was used, and each callback branches on whether activity is null.
 */
package unnamed;

import com.callevex.videopla.MainActivity;
import com.google.android.gms.ads.AdListener;

/**
 * AdMob interstitial of the start-up ad (MainActivity) or of the every-Nth search
 * (SearchFragment): a loaded ad is shown; loaded or failed, the loading dialog is dismissed.
 */
public class AdmobInterstitialListener extends AdListener {
    public final MainActivity activity;
    public final SearchFragment fragment;

    public AdmobInterstitialListener(MainActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public AdmobInterstitialListener(SearchFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded() {
        // A null activity means the fragment constructor ran, so fragment is non-null in the else
        // branch.
        if (activity != null) {
            MainActivity.dismissLoading(activity);
            activity.admobInterstitialAd.show();
        } else {
            SearchFragment.dismissLoadingDialog(fragment);
            fragment.admobInterstitial.show();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load still dismisses the loading dialog. Nothing is shown and no retry is made
        // here.
        if (activity != null) {
            MainActivity.dismissLoading(activity);
        } else {
            SearchFragment.dismissLoadingDialog(fragment);
        }
    }
}
