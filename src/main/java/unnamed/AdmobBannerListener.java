/*
 * Toggles the activity's banner container from ad callbacks: it shows the container when an ad
 * loads and hides it when a load fails. The listener keeps no state of its own.
 */
package unnamed;

import android.view.View;

import com.callevex.videopla.MainActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Shows the AdMob banner layout once an ad loads and hides it when none comes.
 */
public class AdmobBannerListener extends AdListener {
    public final MainActivity activity;

    public AdmobBannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.admobAdsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.admobAdsLayout.setVisibility(View.GONE);
    }
}
