package com.meldabex.adv.component;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class PackageReceiver extends BaseBroadcastReceiver {

	public interface PackageListener {
		void notifyAdded(String pkg);
		void notifyRemoved(String pkg);
		void notifyReplacedAdded(String pkg);
		void notifyReplacedRemoved(String pkg);
	}
	
	private PackageListener listener;
	
	public PackageReceiver() {
		super();
	}
	
	public PackageReceiver(PackageListener listener) {
		this.listener = listener;
	}
	
	private void notifyAdded(String pkg) {
		if (listener != null) listener.notifyAdded(pkg);
		sendAppBroadcast(this.context, ConfigReceiver.ACTION_PACKAGE, pkg);
	}
	
	private void notifyRemoved(String pkg) {
		if (listener != null) listener.notifyRemoved(pkg);
	}
	
	private void notifyReplacedAdded(String pkg) {
		if (listener != null) listener.notifyReplacedAdded(pkg);
		sendAppBroadcast(this.context, ConfigReceiver.ACTION_PACKAGE, pkg);
	}
	
	private void notifyReplacedRemoved(String pkg) {
		if (listener != null) listener.notifyReplacedRemoved(pkg);
	}
	
	public void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.setPriority(999);
			filter.addDataScheme("package");
			context.registerReceiver(this, filter);
		} catch (Exception e) {}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		Uri uri = intent.getData();
		String pkg = uri.getEncodedSchemeSpecificPart();
		String action = intent.getAction();
		boolean dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false);
		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (!dataRemoved && !replacing) {
				notifyAdded(pkg);
			}
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			if (listener != null) {
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (dataRemoved && !replacing) {
				notifyRemoved(pkg);
			}
			if (dataRemoved && replacing) {
				notifyReplacedRemoved(pkg);
			}
			if (!dataRemoved && replacing) {
				notifyReplacedAdded(pkg);
			}
		}
	}
	
	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {}
	}
}
