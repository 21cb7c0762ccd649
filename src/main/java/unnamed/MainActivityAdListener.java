/*
 * Reacts to Facebook Audience Network ad callbacks for MainActivity by toggling the activity's ad
 * container: a load error logs the message and hides it, a successful load shows it, and click and
 * impression events are ignored.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.callevex.videopla.MainActivity;

public class MainActivityAdListener implements AdListener {

    public final MainActivity activity;

    public MainActivityAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("MainActivity", "onError()---> adError: " + adError.getErrorMessage());
        // GONE rather than INVISIBLE, so the failed ad slot takes no layout space.
        activity.facebookAdsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.facebookAdsLayout.setVisibility(View.VISIBLE);
        Log.e("MainActivity", "onAdLoaded()---> : ");
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
