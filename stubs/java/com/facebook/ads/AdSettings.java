// Stand-in for the Facebook Audience Network SDK: it delivers no ad.
package com.facebook.ads;

/**
 * Unlike the SDK, addTestDevice records no hash here.
 */
public class AdSettings {
    /** Test devices change nothing when no ad is served. */
    public static void addTestDevice(String deviceHash) {
    }
}
