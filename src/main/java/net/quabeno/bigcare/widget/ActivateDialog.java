/*
 * Shows a dialog that collects an account and a password and passes them to an ActivateCallBack
 * when both are non-empty. onCreate inflates the layout, links the close and activate views to
 * onClick, and keeps the two fields, so onClick can only run after onCreate.
 */
package net.quabeno.bigcare.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.quabeno.bigcare.R;

public class ActivateDialog extends Dialog implements View.OnClickListener {

	private android.content.Context mContext;

	private ActivateCallBack activateCallBack;

	private EditText etUsername;

	private EditText etPassword;

	/**
	 * Only this constructor stores a callback, and onClick calls that callback when the activate
	 * button is pressed.
	 */
	public ActivateDialog(Context context,
			ActivateCallBack activateCallBack) {
		super(context);
		this.mContext = context;
		this.activateCallBack = activateCallBack;
	}

	public ActivateDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_activate, null);
		setContentView(view);
		// Color 0 is fully transparent, so only the inflated layout's own background is visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		view.findViewById(R.id.first_activate_iv_close).setOnClickListener(this);
		view.findViewById(R.id.first_btn_activate).setOnClickListener(this);
		etUsername = (EditText) view.findViewById(R.id.first_activate_username);
		etPassword = (EditText) view.findViewById(R.id.first_activate_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_btn_activate:
			// Both inputs are trimmed first, so entries made only of spaces count as empty and
			// show the toast instead.
			String cardNum = etUsername.getText().toString().trim();
			String cardPwd = etPassword.getText().toString().trim();
			if(cardNum.length()>0&&cardPwd.length()>0){
				activateCallBack.activate(cardNum,cardPwd);
			}else{
				Toast.makeText(mContext, "帐号和密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.first_activate_iv_close:
			this.dismiss();
			break;
		}

	}

	public interface ActivateCallBack {
		public void activate(String cardNum,String cardPwd);
	}

}
