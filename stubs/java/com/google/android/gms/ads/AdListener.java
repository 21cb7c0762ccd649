// Stand-in for the Google Mobile Ads SDK (its obfuscated method names kept as the app calls them): it delivers no ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
