package com.meldabex.adv.component;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldabex.adv.common.AdvUrlChecker;

final class AdvSerialWebViewClient extends WebViewClient
{

    final AdvSerialActivity activity;

    AdvSerialWebViewClient(AdvSerialActivity advserialactivity)
    {
        super();
        activity = advserialactivity;
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
        Message message = activity.handler.obtainMessage();
        message.what = 1;
        message.arg1 = i;
        message.obj = s;
        activity.handler.removeMessages(0);
        activity.handler.sendMessage(message);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        if(!TextUtils.isEmpty(s))
        {
            if(AdvUrlChecker.isAdUrl(s))
                AdvSerialActivity.handleAdUrl(activity, s);
            else
                webview.loadUrl(s);
        }
        return true;
    }
}
