/* Stand-in for the Google Mobile Ads SDK class, written for this project: only the members the SDK calls. */
package com.google.android.gms.ads;

/** A request for {@link AdLoader#loadAd(AdRequest)}; it carries nothing here. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
