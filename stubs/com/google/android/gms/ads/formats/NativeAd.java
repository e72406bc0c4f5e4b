/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads.formats;

import android.net.Uri;

/** Base of the native ad formats. */
public abstract class NativeAd {
    NativeAd() {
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
