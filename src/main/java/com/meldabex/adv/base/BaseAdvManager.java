package com.meldabex.adv.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldabex.adv.help.init.MagicSdk;

/**
 * Base of the SDK's managers: the SDK context and a main-thread handler whose messages reach
 * handleMessage. The context is taken when the first manager class loads, so MagicSdk must be
 * initialised first.
 */
public abstract class BaseAdvManager {
    public static Context mContext = MagicSdk.getInstance().getContext();
    protected static MagicSdk magicSdk = MagicSdk.getInstance();

    protected final Handler mHandler = new AdvHandler(this, Looper.getMainLooper());

    protected abstract void handleMessage(Message msg);

    /**
     * Hands each message to its manager's handleMessage on the given looper.
     */
    public static class AdvHandler extends Handler {
        private final BaseAdvManager manager;

        public AdvHandler(BaseAdvManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            manager.handleMessage(msg);
        }
    }
}
