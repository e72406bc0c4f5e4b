package com.meldabex.adv.common;

/**
 * Tells an ad's target (a market link) from the redirects that lead to it.
 */
public class AdvUrlChecker {

    public static boolean isAdUrl(String url) {
        return url != null && (url.startsWith("market://")
                || url.startsWith("https://play.google.com/store/apps/")
                || url.startsWith("http://play.google.com/store/apps/"));
    }
}
