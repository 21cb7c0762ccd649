// Stand-in for the StartApp SDK: it delivers no ad.
package com.startapp.android.publish.adsCommon;

/** What the SDK's callbacks report on. */
public class Ad {
}
