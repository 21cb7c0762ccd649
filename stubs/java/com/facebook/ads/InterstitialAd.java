// Stand-in for the Facebook Audience Network SDK: it delivers no ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load reports onError on the main thread; there is never an ad to show. */
public class InterstitialAd implements Ad {
    public AdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Never requests an ad: unlike the SDK, each load only posts onError "No fill" on the main
     * looper.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    /** Returns false: nothing was loaded. */
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
