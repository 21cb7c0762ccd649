// Stand-in for the StartApp SDK: it delivers no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    /** Nothing to set up when no ad is served. */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
