package com.android.volley.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Lets a caller of ImageCacheManager show the result itself instead of the default handling.
 */
public interface ResultImageLoadListener {

	/** The image was loaded. */
	void loadFinish(ImageView imageView, Bitmap bitmap);

	/** The default (placeholder or error) drawable should be shown. */
	void loadDefeault(ImageView imageView, Drawable drawable);
}
