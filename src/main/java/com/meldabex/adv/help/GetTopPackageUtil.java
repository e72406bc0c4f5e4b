package com.meldabex.adv.help;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Finds the package of the app in the foreground.
 */
public class GetTopPackageUtil {
    private final Context context;

    public GetTopPackageUtil(Context context) {
        this.context = context;
    }

    /**
     * The foreground process's package, or "" when none can be seen.
     */
    public String getTopPackageName() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.pkgList != null && process.pkgList.length > 0) {
                        return process.pkgList[0];
                    }
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }
}
