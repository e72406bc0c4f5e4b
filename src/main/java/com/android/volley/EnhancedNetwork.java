package com.android.volley;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.meldabex.adv.help.init.MagicSdk;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/**
 * Network that sends HTTP(S) requests through BasicNetwork and also answers two local URIs with
 * an app icon encoded as PNG, so ImageRequest decodes them like any downloaded image:
 * "Package://<package name>" gives the icon of that installed package, and
 * "ApkPath://<absolute .apk path>" gives the icon of that APK file.
 */
public class EnhancedNetwork implements Network {

	private static final String PACKAGE_PREFIX = "Package://";
	private static final String APK_PATH_PREFIX = "ApkPath://";

	private final Network mHttpNetwork;

	public EnhancedNetwork(HttpStack httpStack) {
		mHttpNetwork = new BasicNetwork(httpStack);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		String url = request.getUrl();
		if (url != null && url.startsWith(PACKAGE_PREFIX)) {
			return iconResponse(url.substring(PACKAGE_PREFIX.length()), false);
		}
		if (url != null && url.startsWith(APK_PATH_PREFIX)) {
			return iconResponse(url.substring(APK_PATH_PREFIX.length()), true);
		}
		return mHttpNetwork.performRequest(request);
	}

	/** Loads the icon of a package name (or of an APK path when isApk) as a 200 PNG response. */
	private static NetworkResponse iconResponse(String target, boolean isApk) throws VolleyError {
		Context context = MagicSdk.getInstance().getContext();
		if (context == null) {
			throw new VolleyError("no context to load the icon of " + target);
		}
		try {
			PackageManager pm = context.getPackageManager();
			Drawable icon = isApk ? loadApkIcon(pm, target) : pm.getApplicationIcon(target);
			if (icon == null) {
				throw new VolleyError("no icon for " + target);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (!toBitmap(icon).compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new VolleyError("cannot encode the icon of " + target);
			}
			return new NetworkResponse(200, out.toByteArray(),
					Collections.<String, String>emptyMap(), false);
		} catch (VolleyError e) {
			throw e;
		} catch (PackageManager.NameNotFoundException e) {
			throw new VolleyError("package not found: " + target, e);
		} catch (Exception e) {
			throw new VolleyError("cannot load the icon of " + target, e);
		}
	}

	private static Drawable loadApkIcon(PackageManager pm, String apkPath) throws VolleyError {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			throw new VolleyError("cannot read apk " + apkPath);
		}
		// Without the source paths the resources of an uninstalled APK cannot be opened.
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo.loadIcon(pm);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				return bitmap;
			}
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
