/*
 * Abstract popup base that inflates a shared root layout with an ensure and a cancel button. It
 * exposes the child container and the button row to subclasses through protected fields, and calls
 * btnEnsureCallBack only for the ensure button.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.quabeno.bigcare.R;

public abstract class SettingBasePopupWindow extends BasePopupWindow implements View.OnClickListener {
	
	protected RelativeLayout childView;
	protected LinearLayout llBtnView;
	

	public SettingBasePopupWindow(Context context) {
		super(context);
		final View rootView = LayoutInflater.from(context).inflate(R.layout.add_user_popupwindow_root, null);
	
		childView = (RelativeLayout) rootView.findViewById(R.id.ll_add_user_child_view);

		llBtnView = (LinearLayout) rootView.findViewById(R.id.ll_add_user_top);

		setContentView(rootView);

		rootView.findViewById(R.id.btn_ensure_add_user_popupwindow_root).setOnClickListener(this);
		rootView.findViewById(R.id.btn_cancel_add_user_popupwindow_root).setOnClickListener(this);

		setOutsideTouchable(true);

		setAnimationStyle(R.style.setting_popupwindow_anim);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure_add_user_popupwindow_root:
			btnEnsureCallBack();
			break;

		default:
			break;
		}

		// This runs after the switch for every click. Cancel falls into default and only closes
		// the window, while ensure runs its callback before closing.
		dismiss();
	}

	protected abstract void btnEnsureCallBack();

}
