/*
 * Sets up a popup that spans the full width, wraps its content's height, takes focus and touches,
 * and has a transparent background drawable, keeping the context for subclasses.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 
 * 描述：这个是弹出框的基类，作用是初始化弹出窗体的基本信息。
 */

public class BasePopupWindow extends PopupWindow {
	protected Context mContext;

	public BasePopupWindow(Context context) {
		super(context);
		this.mContext = context;
		//设置弹窗的宽度和高度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹窗可以获取焦点
		setFocusable(true);
		//得到触摸焦点
		setTouchable(true);
		//设置透明背景
		this.setBackgroundDrawable(new ColorDrawable());
	}
}
