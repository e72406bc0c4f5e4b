/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.List;

/** Base of the native ad formats: the headline and images both formats have. */
public abstract class NativeAd {
    private final CharSequence headline;
    private final List<Image> images;

    NativeAd(CharSequence headline, List<Image> images) {
        this.headline = headline;
        this.images = images;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public List<Image> getImages() {
        return images;
    }

    /** One image of an ad. */
    public static class Image {
        private final Uri uri;

        /** For tests: an image at the given URI. */
        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
