package com.meldabex.adv.component;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

public class PowerReceiver extends BaseBroadcastReceiver {

	public static final boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager)getService(context, Context.POWER_SERVICE);
		return (pm != null && pm.isScreenOn());
	}
	
	private int batteryLevel;
	private boolean charging;
	
	public int getBatteryLevel() {
		return batteryLevel;
	}
	
	public void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			context.registerReceiver(this, filter);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			this.batteryLevel = 100 * level / scale;
			this.batteryLevel = (this.batteryLevel <= 100 ? this.batteryLevel : 100);
			int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
			this.charging = (BatteryManager.BATTERY_STATUS_CHARGING == status);
		} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			this.charging = true;
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			this.charging = false;
		}
	}
	
	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {}
	}
}
