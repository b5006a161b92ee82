/*
 * A ProgressDialog that touches outside it do not dismiss; setContent passes the text straight to
 * setMessage.
 */
package net.quabeno.bigcare.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求时显示的进度框
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置提示文字, null时不显示
	 */
	public void setContent(String content) {
		setMessage(content);
	}
}
