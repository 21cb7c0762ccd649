// Stand-in for the Facebook Audience Network SDK: it delivers no ad.
package com.facebook.ads;

/** Why no ad came. */
public class AdError {
    public final String message;

    /**
     * Takes only a message; the SDK's AdError also carries an error code.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
