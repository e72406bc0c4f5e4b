/* Stand-in for the Facebook Audience Network SDK class, written for this project: only the members the SDK calls. */
package com.facebook.ads;

/**
 * A failed load, as handed to {@link NativeAdsManager.Listener#onAdError(AdError)}.
 */
public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
