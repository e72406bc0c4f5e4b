/* Stand-in for the Flurry SDK class, written for this project: only the members the SDK calls. */
package com.flurry.android.ads;

/** Callbacks of one {@link FlurryAdNative}. */
public interface FlurryAdNativeListener {
    void onAppExit(FlurryAdNative ad);

    void onClicked(FlurryAdNative ad);

    void onCloseFullscreen(FlurryAdNative ad);

    void onCollapsed(FlurryAdNative ad);

    void onError(FlurryAdNative ad, FlurryAdErrorType type, int errorCode);

    void onExpanded(FlurryAdNative ad);

    void onFetched(FlurryAdNative ad);

    void onImpressionLogged(FlurryAdNative ad);

    void onShowFullscreen(FlurryAdNative ad);
}
