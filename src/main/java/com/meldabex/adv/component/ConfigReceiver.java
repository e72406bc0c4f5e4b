package com.meldabex.adv.component;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.meldabex.adv.config.manager.AdvConfigHelper;
import com.meldabex.adv.help.GetTopPackageUtil;
import com.meldabex.adv.net.TimeSync;
import com.meldabex.adv.report.AdvReportDb;
import com.meldabex.adv.report.AdvStatReporter;

public class ConfigReceiver extends BaseBroadcastReceiver {
	
	public static final String EXTRA_DATA = "com.meldabex.adv.DATA";
	
	public static final String ACTION_CONFIG_RESET = "com.meldabex.adv.config.ACTION_CONFIG_RESET";
	public static final String ACTION_TIME_VERIFY  = "com.meldabex.adv.config.ACTION_TIME_VERIFY";
	public static final String ACTION_PACKAGE = "com.meldabex.adv.ACTION_PACKAGE";
	public static final String ACTION_SCREEN = "com.meldabex.adv.ACTION_SCREEN";
	public static final String ACTION_DATE_TIME = "com.meldabex.adv.ACTION_DATE_TIME";
	
	public void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_CONFIG_RESET);
			filter.addAction(ACTION_TIME_VERIFY);
			filter.addAction(ACTION_PACKAGE);
			filter.addAction(ACTION_SCREEN);
			filter.addAction(ACTION_DATE_TIME);
			// the SDK's own broadcasts: from this app only
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, filter);
			}
		} catch (Exception e) {}
	}
	
	@Override
	protected void handleReceive(Context context, Intent intent) {
		if (ACTION_CONFIG_RESET.equals(action)) {
			AdvConfigHelper.getInstance().loadConfig();
		} else if (ACTION_TIME_VERIFY.equals(action)) {
			long timeOffset = intent.getLongExtra(EXTRA_DATA, 0);
			TimeSync.setTimeOffset(timeOffset);
		} else if (ACTION_PACKAGE.equals(action)) {
			AdvReportDb.onPackageInstalled(context, intent.getStringExtra(EXTRA_DATA));
		} else if (ACTION_SCREEN.equals(action)) {
			AdvStatReporter.reportInstallIfDue(context);
			// the user is back at the device: the app in front may be one that an ad installed
			AdvReportDb.onAppLaunched(context, new GetTopPackageUtil(context).getTopPackageName());
		} else if (ACTION_DATE_TIME.equals(action)) {
			TimeSync.syncTime(context);
		}
	}
	
	public void unregister(Context context) {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {}
	}
}
