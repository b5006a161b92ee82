/*
 * Popup numeric keypad that builds a value with up to three integer digits and one decimal digit.
 * After each change it reports the whole current text, such as "175.8", to
 * OnSoftKeyBoardClickListener.onKeyDown. State lives in inputNum, decimal and isDecimals, and the
 * point key only arms isDecimals so the next digit becomes the decimal. Each showAtLocation resets
 * this state and reports "0.0", and the save key calls onInputFinish and closes the window.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import net.quabeno.bigcare.R;

public class SoftkeyBoardInputPopupwindow extends BasePopupWindow implements View.OnClickListener {
	

	private OnSoftKeyBoardClickListener listener;
	/**
	 * Integer digits in entry order, capped at three by handlerInput(int). Leading zeros are kept,
	 * so 0 then 7 reads "07.0".
	 */
	private LinkedList<Integer> inputNum = new LinkedList<Integer>();
	/**
	 * The single decimal digit, where 0 stands both for none entered and for a typed zero.
	 */
	private int decimal = 0;
	
	/**
	 * Set by the point key and cleared by the next key of any other kind.
	 */
	private boolean isDecimals = false;
	
	public SoftkeyBoardInputPopupwindow(Context context, OnSoftKeyBoardClickListener listener) {
		super(context);
		
		this.listener = listener;
		// 加载布局
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_measure_softkeyboard_number, null);
		this.setContentView(view);
		addListener(view);
		
		this.setOutsideTouchable(true);

		this.setAnimationStyle(R.style.setting_popupwindow_anim);
	}

	private void addListener(View view) {
		view.findViewById(R.id.measure_keyboard_number_1).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_2).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_3).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_4).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_5).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_6).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_7).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_8).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_9).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_0).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_c).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_delete).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_point).setOnClickListener(this);
		view.findViewById(R.id.measure_keyboard_number_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.measure_keyboard_number_1:
			handlerInput(1);
			break;
		case R.id.measure_keyboard_number_2:
			handlerInput(2);
			break;
		case R.id.measure_keyboard_number_3:
			handlerInput(3);
			break;
		case R.id.measure_keyboard_number_4:
			handlerInput(4);
			break;
		case R.id.measure_keyboard_number_5:
			handlerInput(5);
			break;
		case R.id.measure_keyboard_number_6:
			handlerInput(6);
			break;
		case R.id.measure_keyboard_number_7:
			handlerInput(7);
			break;
		case R.id.measure_keyboard_number_8:
			handlerInput(8);
			break;
		case R.id.measure_keyboard_number_9:
			handlerInput(9);
			break;
		case R.id.measure_keyboard_number_0:
			handlerInput(0);
			break;
			
			
		case R.id.measure_keyboard_number_delete:
			handlerInput("delete");
			break;
		case R.id.measure_keyboard_number_point:
			handlerInput("point");
			break;
		case R.id.measure_keyboard_number_save:
			handlerInput("save");
			dismiss();
			break;
		case R.id.measure_keyboard_number_c:
			handlerInput("clear");
		break;


		default:
			break;
		}
	}

	/**
	 * Trace: 1, 7 and 5 fill the integer part ("175.0"), and a fourth digit 8 replaces the decimal
	 * ("175.8"). After point, a digit always goes to the decimal. The flag is then cleared, so a
	 * further digit goes back to the integer part while it has fewer than three digits.
	 */
	private void handlerInput(int num) {
		if (isDecimals) {
			decimal = num;
			listener.onKeyDown(getInputNum(inputNum, decimal));
		} else if (inputNum.size() < 3) {
			inputNum.addLast(num);
			listener.onKeyDown(getInputNum(inputNum, decimal));
		} else {
			decimal = num;
			listener.onKeyDown(getInputNum(inputNum, decimal));
		}
		
		isDecimals = false;
	}
	
	private void handlerInput(String input) {
		if ("delete".equals(input)) {
			// Delete removes the decimal first, then integer digits from the end. A decimal of 0
			// counts as absent, and with nothing entered no callback fires.
			if (decimal != 0) {
				decimal = 0;
				listener.onKeyDown(getInputNum(inputNum, decimal));
			} else if (inputNum.size() > 0) {
				inputNum.removeLast();
				listener.onKeyDown(getInputNum(inputNum, decimal));
			}	
			isDecimals = false;
		} else if ("point".equals(input)) {
			isDecimals = true;
		} else if ("save".equals(input)) {
			isDecimals = false;
			listener.onInputFinish();
			dismiss();
		}  else if ("clear".equals(input)) {
			// Does nothing when no digit has been entered.
			if (inputNum.size() > 0 || decimal != 0) { 
				clearInputNum();
				listener.onKeyDown("0.0");
			}
			isDecimals = false;
			
			
		}
	}
	
	/**
	 * 获取带小数点的数字
	 * 
	 * @param inputNum
	 * @param decimal
	 * @return
	 */
	private String getInputNum(List<Integer> inputNum, int decimal) {
		// An empty integer part is written as "0", so an empty inputNum with decimal 5 gives
		// "0.5". The decimal part is always present.
		StringBuilder sb = new StringBuilder();
		for (int num : inputNum) {
			sb.append(num);
		}

		if (sb.length() <= 0) {
			sb.append('0');
		}

		sb.append('.').append(decimal);

		return sb.toString();
	}

	/**
	 * 清除输入的数据
	 */
	private void clearInputNum() {
		inputNum.clear();
		decimal = 0;
		isDecimals = false;
		listener.onKeyDown("0.0");
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Every show starts from a cleared value and reports "0.0" at once, so the listener must
		// exist before the first show; the constructor sets it.
		clearInputNum();
	}

	
	
	/**
	 * onKeyDown receives the full current value text, not the key pressed. onInputFinish only
	 * signals the save key.
	 */
	public interface OnSoftKeyBoardClickListener {
		void onKeyDown(String num);

		void onInputFinish();
	}

}
