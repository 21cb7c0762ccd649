// Stand-in for the Google Mobile Ads SDK (its obfuscated method names kept as the app calls them): it delivers no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialise with the app id; nothing to set up when no ad is served. */
    public static void a(Context context, String appId) {
    }
}
