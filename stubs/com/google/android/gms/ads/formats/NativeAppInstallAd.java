/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads.formats;

import java.util.List;

/** An app-install ad. Tests build it with the public constructor. */
public class NativeAppInstallAd extends NativeAd {
    /** Receives a loaded app-install ad. */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final CharSequence headline;
    private final List<NativeAd.Image> images;

    public NativeAppInstallAd(CharSequence headline, List<NativeAd.Image> images) {
        this.headline = headline;
        this.images = images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }
}
