/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads;

/** Receives load failures of an {@link AdLoader}; subclasses override what they need. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
