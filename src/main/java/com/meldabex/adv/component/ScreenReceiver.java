package com.meldabex.adv.component;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenReceiver extends BaseBroadcastReceiver {

	public static final boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager)getService(context, Context.KEYGUARD_SERVICE);
		return (km != null && km.inKeyguardRestrictedInputMode());
	}
	
	public interface ScreenListener {
		void notifyScreenOn();
		void notifyScreenOff();
		void notifyUserPresent();
	}
	
	private ScreenListener listener;
	
	public ScreenReceiver() {
		super();
	}
	
	public ScreenReceiver(ScreenListener listener) {
		this.listener = listener;
	}
	
	private void notifyScreenOn() {
		if (listener != null) listener.notifyScreenOn();
		sendAppBroadcast(this.context, ConfigReceiver.ACTION_SCREEN, null);
	}
	
	private void notifyScreenOff() {
		if (listener != null) listener.notifyScreenOff();
		sendAppBroadcast(this.context, ConfigReceiver.ACTION_SCREEN, null);
	}
	
	private void notifyUserPresent() {
		if (listener != null) listener.notifyUserPresent();
	}
	
	public void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			context.registerReceiver(this, filter);
		} catch (Exception e) {}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			notifyScreenOn();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			notifyScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			notifyUserPresent();
		}
	}
	
	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {}
	}
}
