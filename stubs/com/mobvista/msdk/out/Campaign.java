/* Stand-in for the Mobvista SDK class, written for this project: only the members the SDK calls. */
package com.mobvista.msdk.out;

/** One native ad. Tests build it with the public constructor. */
public class Campaign {
    private final String appName;
    private final String appDesc;
    private final double rating;
    private final String iconUrl;
    private final String imageUrl;
    private final String adCall;
    private final String packageName;

    public Campaign(String appName, String appDesc, double rating, String iconUrl, String imageUrl,
                    String adCall, String packageName) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.rating = rating;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adCall = adCall;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public double getRating() {
        return rating;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getPackageName() {
        return packageName;
    }
}
