/*
 * Drives AdvAdapter.openAdv for both open types and checks the activities it starts. Type 0 starts
 * a VIEW intent for openUrl directly. Type 1 starts AdvSerialActivity, which the test creates by
 * hand and whose WebViewClient it feeds URLs, because the WebView loads no pages under the test
 * runner. getNextStartedActivity pops intents in the order they were started, so each check
 * consumes the intent of the step before it.
 */
package com.meldabex.adv.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrira.adv.AdvAdapter;
import com.dalrira.adv.help.entity.AdvData;
import com.meldabex.adv.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * An ad opens its URL at once, or follows its click URL in AdvSerialActivity to the
 * market link it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAdTest {

    private static AdvData ad(int openType) {
        AdvData data = new AdvData();
        data.mid = 1001;
        // The test uses 0 for a direct open and 1 for the serial activity; market_url is the link
        // used when the redirect chain fails.
        data.openType = openType;
        data.openUrl = "http://ads.invalid/click?ad=a-102";
        data.market_url = "market://details?id=com.example.wordgarden";
        return data;
    }

    /**
     * The serial activity AdvAdapter.openAdv started, created as Android would.
     */
    private static AdvSerialActivity startSerial(ShadowApplication app) {
        AdvAdapter.getInstance().openAdv(ad(1));
        // Consumes the started intent, so the next call to getNextStartedActivity sees only later
        // activities.
        Intent started = app.getNextStartedActivity();
        assertEquals(AdvSerialActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the activity gets the ad's extras; only onCreate runs.
        ActivityController<AdvSerialActivity> controller = Robolectric.buildActivity(AdvSerialActivity.class, started);
        return controller.create().get();
    }

    private static WebView webView(AdvSerialActivity activity) {
        // The WebView is taken as the first child of the content view, which requires the activity
        // to set it as its whole content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensAtOnceOrThroughRedirects() throws Exception {
        TestHost host = TestHost.start(null);
        ShadowApplication app = shadowOf(host.context());

        AdvAdapter.getInstance().openAdv(ad(0));
        Intent view = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://ads.invalid/click?ad=a-102", view.getDataString());

        // two redirects, then the market link: the WebView loads no pages here, so the client is
        // handed each URL as a WebView would
        AdvSerialActivity activity = startSerial(app);
        WebView webView = webView(activity);
        // On create the activity loads the ad's openUrl.
        assertEquals("http://ads.invalid/click?ad=a-102", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // http URLs are loaded in the same WebView, so after two redirects the last loaded URL is
        // the second one.
        client.shouldOverrideUrlLoading(webView, "http://track.invalid/r1");
        client.shouldOverrideUrlLoading(webView, "http://track.invalid/r2");
        assertEquals("http://track.invalid/r2", shadowOf(webView).getLastLoadedUrl());
        // A market: URL leaves the WebView; it starts an activity for that URL and finishes the
        // serial activity.
        client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.target");
        assertEquals("market://details?id=com.example.target", app.getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // a page error falls back to the ad's own market link
        activity = startSerial(app);
        webView = webView(activity);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; settle then runs the main looper so anything the
        // error handler posted has run before the check.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://track.invalid/r1");
        TestHost.settle(100);
        assertEquals("market://details?id=com.example.wordgarden", app.getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
