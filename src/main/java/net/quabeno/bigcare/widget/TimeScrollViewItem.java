/*
 * Wraps one inflated item layout that holds a single time label. Every constructor runs init to
 * build the label, and setTime updates its text.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quabeno.bigcare.R;

/**
 * 
 * 横向滑动列表项
 *
 */
public class TimeScrollViewItem  extends RelativeLayout {

	private TextView tvTime;
	
	public TimeScrollViewItem(Context context) {
		super(context);
		init(context);
	}
	
	public TimeScrollViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TimeScrollViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater inflater =LayoutInflater.from(context);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Inflating into a new wrapper returns that wrapper, which is then added as this view's
		// only child.
		View contentView = inflater.inflate(R.layout.time_scrollview_item, relativeLayout);
		tvTime = (TextView) contentView.findViewById(R.id.tv_time);
		addView(contentView);
	}
	
	/** 设置时间值
	 *  <br>{@link TimeScrollViewItem#setTime(String)}*/
	public void setTime(String time) {
		// Null leaves the previous text in place rather than clearing it.
		if (time != null) {
			tvTime.setText(time);
		}
	}
}
