/*
 * Shows a time axis of four "month-day" date labels that ends at today. The constructor inflates
 * the label layout and defaults to the one-month span. setType then picks how far back the labels
 * reach. The one-month span hides the two middle labels and sets the first and last. Every other
 * span shows all four labels, each a fixed number of months before the next.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.quabeno.bigcare.R;

/**
 * 图表时间尺度条
 *  type类型
 *  {@link TableScaleplate#setType(TableScaleplate.TYPE)} 
 *
 */
public class TableScaleplate extends RelativeLayout {

	public enum TYPE {
		ONE_MONTH,
		THREE_MONTH,
		HALF_YEAR,
		ONE_YEAR,
	}
	
	TextView tvOneMonth;
	TextView tvThreeMonth; 
	TextView tvHalfYear;   
	TextView tvOneYear;    
	
	public TableScaleplate(Context context) {
		this(context, null);
	}
	public TableScaleplate(Context context,AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =LayoutInflater.from(context);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// With a non-null root, inflate attaches the layout to that throwaway wrapper and returns
		// the wrapper, so the wrapper is what gets added as this view's child.
		View contentView = inflater.inflate(R.layout.table_line, relativeLayout);
		tvOneMonth = (TextView) contentView.findViewById(R.id.tv_month_one);
		tvThreeMonth = (TextView) contentView.findViewById(R.id.tv_month_two);
		tvHalfYear = (TextView) contentView.findViewById(R.id.tv_month_three);
		tvOneYear = (TextView) contentView.findViewById(R.id.tv_month_four);
		addView(contentView);
		setType(TYPE.ONE_MONTH);
	}
	
	/** 
	 * 设置显示时间类型及图表时间尺度
	 *  <br>{@link TableScaleplate#setType(TableScaleplate.TYPE)}
	 */
	public void setType(TYPE type) {
		// Switching on a null enum throws NullPointerException.
		switch (type) {
		case ONE_MONTH:
			oneMonth();
			oneMonthType();
			break;
		case THREE_MONTH:
			fourMonth();
			// Steps are cumulative: THREE_MONTH labels today, -1, -2 and -3 months; HALF_YEAR (-2)
			// reaches -6; ONE_YEAR (-4) reaches -12.
			threeMonthType(-1);
			break;
		case HALF_YEAR:
			fourMonth();
			threeMonthType(-2);
			break;
		case ONE_YEAR:
			fourMonth();
			threeMonthType(-4);
			break;

		default:
			break;
		}
	}
	
	private void oneMonthType() {	
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1 for display.
		int month_1 =calendar.get(Calendar.MONTH)+1;
		int day_1 = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.add clamps the day, so March 31 becomes Feb 28 or 29.
		calendar.add(Calendar.MONTH, -1);
		int month_2 =calendar.get(Calendar.MONTH)+1;
		int day_2 = calendar.get(Calendar.DAY_OF_MONTH);
		
		tvOneMonth.setText(month_2+"-"+day_2);
		tvOneYear.setText(month_1+"-"+day_1);
	}
	
	private void threeMonthType(int month) {		
		Calendar calendar = Calendar.getInstance();
		int month_1 =calendar.get(Calendar.MONTH)+1;
		int day_1 = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Each add starts from the already clamped date: from May 31 with -1 this yields Apr 30,
		// Mar 30, Feb 28 or 29.
		calendar.add(Calendar.MONTH, month);
		int month_2 =calendar.get(Calendar.MONTH)+1;
		int day_2 = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.add(Calendar.MONTH, month);
		int month_3 = calendar.get(Calendar.MONTH)+1;
		int day_3 = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.add(Calendar.MONTH, month);
		int month_4 = calendar.get(Calendar.MONTH)+1;
		int day_4 = calendar.get(Calendar.DAY_OF_MONTH);
		
		// tvOneMonth receives the oldest date and tvOneYear today.
		tvOneMonth.setText(month_4+"-"+day_4);
		tvThreeMonth.setText(month_3+"-"+day_3);
		tvHalfYear.setText(month_2+"-"+day_2);
		tvOneYear.setText(month_1+"-"+day_1);
	}
	
	private void oneMonth() {
		// INVISIBLE keeps the labels' layout space, unlike GONE.
		tvThreeMonth.setVisibility(View.INVISIBLE);
		tvHalfYear.setVisibility(View.INVISIBLE);
	}
	
	private void fourMonth() {
		tvThreeMonth.setVisibility(View.VISIBLE);
		tvHalfYear.setVisibility(View.VISIBLE);
	}
}
