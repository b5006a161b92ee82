/*
 * Holds one eagerly created instance that configures Universal Image Loader and displays images
 * through it. initImageLoader must run once, before any display call, because ImageLoader has to
 * be initialised first.
 */
package net.quabeno.bigcare.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载, 交给Universal Image Loader
 */
public class ImageLoaderUtils {

	private static final ImageLoaderUtils instance = new ImageLoaderUtils();

	/**
	 * Memory and disk caching, used both as the loader's default and for each display call.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private ImageLoaderUtils() {
	}

	public static ImageLoaderUtils getSharedInstance() {
		return instance;
	}

	public void initImageLoader(Context context) {
		// Uses the application context, so the loader does not hold on to an activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext()).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public void displayUserHeadPic(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
