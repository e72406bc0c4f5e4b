/* Stand-in for the Flurry SDK class, written for this project: only the members the SDK calls. */
package com.flurry.android.ads;

/** Kind of failure handed to {@link FlurryAdNativeListener#onError}. */
public enum FlurryAdErrorType {
    FETCH
}
