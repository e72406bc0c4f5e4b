package com.meldabex.adv.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.report.AdvStatReporter;

/**
 * Follows an ad's click URL through its redirects in a WebView until AdvUrlChecker finds the ad's
 * target, then opens the target. A page error or no target in time opens the ad's own link.
 */
public class AdvSerialActivity extends Activity {
    public static final String EXTRA_ADV_DATA = "com.meldabex.adv.ADV_DATA";
    /**
     * How long the redirects may take before the pending message (what 0) falls back.
     */
    private static final long PENDING_TIMEOUT = 15 * 1000;

    /**
     * what 0: the redirects took too long; what 1: a page failed (arg1 the error code, obj its
     * description).
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AdvStatReporter.getInstance().reportErrorLog(data.mid, String.valueOf(msg.obj), data, 1);
            }
            open(!TextUtils.isEmpty(data.market_url) ? data.market_url : data.openUrl);
        }
    };

    private AdvData data;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (AdvData) getIntent().getSerializableExtra(EXTRA_ADV_DATA);
        if (data == null || TextUtils.isEmpty(data.openUrl)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AdvSerialWebViewClient(this));
        setContentView(webView);
        webView.loadUrl(data.openUrl);
        handler.sendEmptyMessageDelayed(0, PENDING_TIMEOUT);
    }

    static void handleAdUrl(AdvSerialActivity activity, String url) {
        activity.handler.removeMessages(0);
        activity.open(url);
    }

    private void open(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
