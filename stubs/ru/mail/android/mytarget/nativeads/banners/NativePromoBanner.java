/* Stand-in for the myTarget SDK class, written for this project: only the members the SDK calls. */
package ru.mail.android.mytarget.nativeads.banners;

/**
 * The content of a loaded promo ad. The banners handed out are always
 * {@link ru.mail.android.mytarget.core.models.banners.f}, which tests build.
 */
public abstract class NativePromoBanner {
    /** An image of the banner (icon or main image). */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String title;
    private final String description;
    private final Image icon;
    private final Image image;
    private final String ctaText;
    private final String advertisingLabel;
    private final float rating;
    private final String domain;

    /** A null iconUrl or imageUrl makes getIcon or getImage return null. */
    protected NativePromoBanner(String title, String description, String iconUrl, String imageUrl,
                                String ctaText, String advertisingLabel, float rating, String domain) {
        this.title = title;
        this.description = description;
        this.icon = iconUrl == null ? null : new Image(iconUrl);
        this.image = imageUrl == null ? null : new Image(imageUrl);
        this.ctaText = ctaText;
        this.advertisingLabel = advertisingLabel;
        this.rating = rating;
        this.domain = domain;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    public float getRating() {
        return rating;
    }

    public String getDomain() {
        return domain;
    }
}
