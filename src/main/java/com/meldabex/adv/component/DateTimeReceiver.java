package com.meldabex.adv.component;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DateTimeReceiver extends BaseBroadcastReceiver {

	public void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			context.registerReceiver(this, filter);
		} catch (Exception e) {}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (!Intent.ACTION_TIME_TICK.equals(action)) {
			if (Intent.ACTION_TIME_CHANGED.equals(action)) {
				sendAppBroadcast(this.context, ConfigReceiver.ACTION_DATE_TIME, null);
			} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				sendAppBroadcast(this.context, ConfigReceiver.ACTION_DATE_TIME, null);
			} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			}
		}
	}
	
	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {}
	}
}
