/* Stand-in for the myTarget SDK class, written for this project: only the members the SDK calls. */
package ru.mail.android.mytarget.core.models.banners;

import ru.mail.android.mytarget.nativeads.banners.NativePromoBanner;

/** A promo banner together with its click URL, returned by {@link #d()}. Tests build it. */
public class f extends NativePromoBanner {
    private final String clickUrl;

    public f(String title, String description, String iconUrl, String imageUrl, String ctaText,
             String advertisingLabel, float rating, String domain, String clickUrl) {
        super(title, description, iconUrl, imageUrl, ctaText, advertisingLabel, rating, domain);
        this.clickUrl = clickUrl;
    }

    /** The click URL. */
    public String d() {
        return clickUrl;
    }
}
