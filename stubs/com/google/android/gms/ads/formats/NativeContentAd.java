/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads.formats;

import java.util.List;

/** A content ad. Tests build it with the public constructor. */
public class NativeContentAd extends NativeAd {
    /** Receives a loaded content ad. */
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(CharSequence headline, List<NativeAd.Image> images) {
        super(headline, images);
    }
}
