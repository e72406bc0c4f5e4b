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

    AdvSerialWebViewClient(AdvSerialActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Message message = activity.handler.obtainMessage();
        message.what = 1;
        message.arg1 = errorCode;
        message.obj = description;
        activity.handler.removeMessages(0);
        activity.handler.sendMessage(message);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if(!TextUtils.isEmpty(url))
        {
            if(AdvUrlChecker.isAdUrl(url))
                AdvSerialActivity.handleAdUrl(activity, url);
            else
                view.loadUrl(url);
        }
        return true;
    }
}
