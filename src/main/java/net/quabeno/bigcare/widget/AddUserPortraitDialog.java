/*
 * Offers a camera or gallery choice for a user portrait and starts the chosen activity for a
 * result through the host activity. It then starts a square crop that writes to a file URI fixed
 * in the constructor. onActivityResult takes the forwarded results: a CROP_PICTURE result starts
 * the crop, and a CROP_PICTURE_FINISH result posts imageUri to the given Handler as IMAGE_CHANGE.
 */
package net.quabeno.bigcare.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.UserManagementAddUserActivity;
import net.quabeno.bigcare.utils.Constants;
import net.quabeno.bigcare.utils.LogUtil;

public class AddUserPortraitDialog extends AlertDialog implements
		View.OnClickListener {

	private static final String LOG_TAG = "AddUserPortraitDialog";

	private final int TAKE_PICTURE = 0;

	private final int CHOOSE_PICTURE = 1;

	private final int CROP_PICTURE = 2;

	private final int CROP_PICTURE_FINISH = 3;

	private UserManagementAddUserActivity mContext;

	// 判断本地头像是否存在并获取当前时间
	private String fileName;

	private Uri imageUri;

	/**
	 * Set to true in the constructor, so both the camera and the gallery requests use CROP_PICTURE
	 * and lead straight to cropping.
	 */
	private boolean isCrops;

	public AddUserPortraitDialog(UserManagementAddUserActivity context) {
		super(context);
		this.mContext = context;
		isCrops = true;
		// The name includes the current time in milliseconds. If that file exists, the counter is
		// appended to the part before the first dot of the latest name, so suffixes build up:
		// tmp123.jpg, then tmp1231.jpg, then tmp12312.jpg.
		fileName = "net_quabeno_bigcare_head_pic_tmp"
				+ System.currentTimeMillis()
				+ ".jpg";
		File file = new File(Constants.USER_HEAD_PATH, fileName);
		for (int i = 1; file.exists(); i++) {
			String str = fileName.substring(0, fileName.indexOf("."));
			fileName = str + i + ".jpg";
			file = new File(Constants.USER_HEAD_PATH, fileName);
		}
		imageUri = Uri.fromFile(new File(Constants.USER_HEAD_PATH, fileName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.user_info_pic_add_style, null);
		view.findViewById(R.id.takePhoto).setOnClickListener(this);
		view.findViewById(R.id.album).setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhoto:
			startToTakePhoto();
			break;
		case R.id.album:
			startToGallery();
			break;
		}
		// Runs after any click, so the dialog closes right after it starts the camera or the
		// gallery.
		dismiss();
	}

	private void startToTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		int flag = TAKE_PICTURE;
		if (isCrops) {
			flag = CROP_PICTURE;
		}
		// Only the camera path creates the folder, because the camera writes straight to imageUri
		// in it.
		File file = new File(Constants.USER_HEAD_PATH);
		LogUtil.i(LOG_TAG, "head_path:" + Constants.USER_HEAD_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		mContext.startActivityForResult(intent, flag);
	}

	private void startToGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		int flag = CHOOSE_PICTURE;
		if (isCrops) {
			flag = CROP_PICTURE;
		}
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mContext.startActivityForResult(intent, flag);
	}

	/**
	 * Dialog has no onActivityResult, so this runs only when the activity forwards its results
	 * together with a Handler for the new image. Results other than RESULT_OK are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			Handler handler) {
		LogUtil.i(LOG_TAG, "requestCode:" + requestCode);
		LogUtil.i(LOG_TAG, "resultCode:" + resultCode);
		LogUtil.i(LOG_TAG, "data:" + data);

		if (resultCode == mContext.RESULT_OK) {
			if (data != null) {
				LogUtil.i(LOG_TAG, "intent data:" + data.getData());
			}
			switch (requestCode) {
			case CROP_PICTURE:
				// With EXTRA_OUTPUT, the camera result may carry no data, or an intent without a URI;
				// the photo is already at imageUri and is cropped in place. A gallery pick returns
				// the chosen image's URI in data instead.
				if (data == null || data.getData() == null) {
					startCropImage(imageUri, imageUri);
				} else {
					startCropImage(data.getData(), imageUri);
				}
				break;
			case CROP_PICTURE_FINISH:
				LogUtil.i(LOG_TAG, "resultCode:3");
				if (data != null) {
					LogUtil.i(LOG_TAG, "uri" + data.getData());
					Message msg = new Message();
					msg.what = UserManagementAddUserActivity.IMAGE_CHANGE;
					msg.obj = imageUri;
					// Posted with a delay of 500 ms; the message carries the crop's output file
					// URI, not the URI in data.
					handler.sendMessageDelayed(msg, 500);
				}

				break;
			}
		}
	}

	// 调用剪裁图片功能
	private void startCropImage(Uri data, Uri outUri) {
		if (data != null) {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 520);
			intent.putExtra("outputY", 520);
			intent.putExtra("scale", true);
			// With return-data false, the cropped 520 by 520 JPEG is written to outUri instead of
			// being returned as a bitmap in the result intent.
			intent.putExtra("return-data", false);
			intent.putExtra("output", outUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			mContext.startActivityForResult(intent, CROP_PICTURE_FINISH);
		}
	}
}
