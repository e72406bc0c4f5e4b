/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads.formats;

import java.util.List;

/** An app-install ad. Tests build it with the public constructor. */
public class NativeAppInstallAd extends NativeAd {
    /** Receives a loaded app-install ad. */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(CharSequence headline, List<NativeAd.Image> images) {
        super(headline, images);
    }
}
