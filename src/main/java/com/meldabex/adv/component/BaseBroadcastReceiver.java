package com.meldabex.adv.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the SDK's receivers: keeps the context and action of the broadcast being handled, and
 * sends the SDK's own broadcasts inside the app.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    protected Context context;
    protected String action;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.action = intent.getAction();
        try {
            handleReceive(context, intent);
        } catch (Throwable t) {
        }
    }

    protected abstract void handleReceive(Context context, Intent intent);

    /**
     * A broadcast for this app only, with data under ConfigReceiver.EXTRA_DATA when given.
     */
    protected static void sendAppBroadcast(Context context, String action, String data) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (data != null) {
            intent.putExtra(ConfigReceiver.EXTRA_DATA, data);
        }
        context.sendBroadcast(intent);
    }

    protected static Object getService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Throwable t) {
            return null;
        }
    }
}
