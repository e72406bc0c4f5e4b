/* Stand-in for the Facebook Audience Network SDK class, written for this project: only the members the SDK calls. */
package com.facebook.ads;

/**
 * One native ad. Tests build it with the public constructor and hand it to
 * {@link NativeAdsManager#queueAds(String, NativeAd...)}.
 */
public class NativeAd {
    /** An image of the ad (icon or cover). */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The star rating of the ad. */
    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    /** Holds the click URL; the project's loader reads field "d" of field "m" by reflection. */
    private static class LinkHolder {
        private final String d;

        LinkHolder(String d) {
            this.d = d;
        }
    }

    private final String title;
    private final String body;
    private final Image icon;
    private final Image coverImage;
    private final Rating starRating;
    private final String socialContext;
    private final String callToAction;
    private final LinkHolder m;

    /**
     * Builds an ad for tests. A null iconUrl, coverImageUrl or starRating makes the matching
     * getter return null.
     */
    public NativeAd(String title, String body, String iconUrl, String coverImageUrl,
                    Double starRating, String socialContext, String callToAction, String clickUrl) {
        this.title = title;
        this.body = body;
        this.icon = iconUrl == null ? null : new Image(iconUrl);
        this.coverImage = coverImageUrl == null ? null : new Image(coverImageUrl);
        this.starRating = starRating == null ? null : new Rating(starRating);
        this.socialContext = socialContext;
        this.callToAction = callToAction;
        this.m = new LinkHolder(clickUrl);
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public Rating getAdStarRating() {
        return starRating;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }
}
