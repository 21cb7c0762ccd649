// Stand-in for the Facebook Audience Network SDK: it delivers no ad.
package com.facebook.ads;

/**
 * Only BANNER_HEIGHT_50 here; the SDK also has BANNER_HEIGHT_90 and RECTANGLE_HEIGHT_250.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
