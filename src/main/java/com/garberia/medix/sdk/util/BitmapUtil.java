package com.garberia.medix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class BitmapUtil {

	/** Folder of the members' pictures, one sub-folder per family ID. */
	public static final String USER_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/medix/user";

	/** The largest power of two that keeps the decoded picture at least width x height. */
	public static int computeSampleSize(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static Bitmap decodeFile(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
