/*
 * Base class for the app's screens. Each instance registers with AppManager on create and is
 * removed on destroy, and onBackPressed reads that stack. It also provides a lazily built progress
 * dialog, toasts, keyboard hiding, blank-field checks, manifest meta-data lookup and gallery URI
 * resolution. Across lifecycle callbacks it keeps the logged-in uid in NiceUserInfo in step with
 * the copy in preferences: it saves the uid in onSaveInstanceState and reloads it whenever the
 * in-memory value is null.
 */
package net.quabeno.bigcare.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.utils.AppManager;
import net.quabeno.bigcare.utils.Constants;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.widget.MyProgressDialog;

public class BaseActivity extends FragmentActivity {
	/**
	 * Created on the first showProgress call and reused afterwards; hideProgress only dismisses
	 * it.
	 */
	MyProgressDialog progressDialog;

	/**
	 * count and lastTime drive the press-back-twice-to-exit check; count is 0 until the first
	 * press on the last screen.
	 */
	int count = 0;
	long lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().killActivity(this);
		LogUtil.i("displayBriefMemory", "onDestroy()");
	}

	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 短时间显示Toast
	 */
	protected void showToastShort(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 */
	protected void showToastLong(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示进度框
	 * */
	public void showProgress() {
		try {
			if (progressDialog == null) {
				progressDialog = new MyProgressDialog(this);
			}
			// A dialog that is already visible is left alone, and none is shown on an activity
			// that is already finishing.
			if (!progressDialog.isShowing() && !isFinishing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示进度框
	 * */
	public void showProgress(String content) {
		try {
			if (progressDialog == null) {
				progressDialog = new MyProgressDialog(this);
			}
			if (!progressDialog.isShowing() && !isFinishing()) {
				progressDialog.show();
				// The content is set only when the dialog is newly shown; if it is already
				// visible, the new text is not applied.
				progressDialog.setContent(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭进度框
	 * */
	public void hideProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.setContent(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		final AppManager am = AppManager.getInstance();
		// Back behaves normally only when this activity is on top and at least one other is below
		// it. Otherwise the app is on its last screen, and a second press within 2500 ms is needed
		// to exit.
		if (am.getTopActivity().equals(this) && am.getActivities().size() > 1) {
			super.onBackPressed();
		} else if (0 == count) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			count++;
			lastTime = System.currentTimeMillis();
		} else {
			long nowTime = System.currentTimeMillis();
			// Example: the first press at t=10000 sets lastTime. A second press at 12000 (2000 ms
			// later) exits. A press at 13000 (3000 ms later) only resets count to 0, so the next
			// press shows the toast again.
			if (nowTime - lastTime <= 2500) {
				AppManager.getInstance().exit(this);
				Constants.needRefreshUserList = true;
			} else {
				count = 0;
			}
		}
	}

	/**
	 * 获取ApplicationMetaData中的数据
	 * 
	 * @param key
	 *            MetaData的Key
	 * @return 值
	 */
	public String getMetaData(String key) {
		String metaData = null;
		try {
			// 从AndroidManifest中读取MetaData
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Bundle bd = ai.metaData;
			// ai.metaData is null when the manifest declares no meta-data; the resulting exception
			// is caught below and null is returned.
			metaData = bd.getString(key);
		} catch (NameNotFoundException e) {
			LogUtil.exception(e);
		} catch (Exception e) {
			LogUtil.exception(e);
		}

		return metaData;
	}

	public String getETText(TextView et) {
		String str = et.getText().toString();
		return str == null || "".equals(str.trim()) ? "" : str.trim();
	}

	/**
	 * Checks the fields in order and stops at the first blank one, toasting its hint followed by
	 * the cannot-be-empty text; with no arguments it returns true.
	 */
	public boolean chkEditText(TextView... ets) {
		for (TextView et : ets) {
			String str = et.getText().toString();
			if (str == null || "".equals(str.trim())) {
				Toast.makeText(this, et.getHint() + "不能为空",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 从图库接受的URI 获取真实地址
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		// A content URI is resolved through MediaStore's DATA column; any other scheme, such as
		// file, is treated as a direct path.
		if (contentUri.getScheme().equals("content")) {
			String[] proj = { MediaStore.Images.Media.DATA };
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(contentUri, proj, null, null, null);
			// 按我个人理解 这个是获得用户选择的图片的索引值
			if (cursor != null) {
				try {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					res = cursor.getString(column_index);
				} finally {
					cursor.close();
				}
			}
		} else
			res = contentUri.getPath();
		return res;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		NiceUserInfo userInfo = NiceUserInfo.getInstance();
		String uid = userInfo.getUId();
		// Only a non-null uid is written, so an existing saved uid is never replaced with nothing.
		if (uid != null) {
			PreferenUtil preferenUtil = new PreferenUtil(this);
			preferenUtil.setUid(uid);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		NiceUserInfo userInfo = NiceUserInfo.getInstance();
		String uid = userInfo.getUId();
		if (uid == null) {
			PreferenUtil preferenUtil = new PreferenUtil(this);
			String oldUid = preferenUtil.getUID();
			// An empty stored value is taken as no saved uid, and the in-memory uid stays null.
			if (!"".equals(oldUid)) {
				userInfo.setUId(oldUid);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		NiceUserInfo userInfo = NiceUserInfo.getInstance();
		String uid = userInfo.getUId();
		// The same recovery is repeated on every resume, because onRestoreInstanceState is not
		// called each time a screen returns to the foreground.
		if (uid == null) {
			PreferenUtil preferenUtil = new PreferenUtil(this);
			String oldUid = preferenUtil.getUID();
			if (!"".equals(oldUid)) {
				userInfo.setUId(oldUid);
			}
		}
	}
}
