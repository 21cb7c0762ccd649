// Stand-in for the Facebook Audience Network SDK: it delivers no ad.
package com.facebook.ads;

/** What the SDK's callbacks report on. */
public interface Ad {
}
