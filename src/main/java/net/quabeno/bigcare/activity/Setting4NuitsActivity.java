/*
 * Shows the weight, height and heat units saved in PreferenUtil and lets the user change each one.
 * Tapping a row highlights it and opens a shared NuitsSettingPopupWindow for that unit type. The
 * window reports the choice back through the NuitsSettingCallBack setters, which update the label
 * and save the value only when it differs from what is shown.
 */
package net.quabeno.bigcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.widget.NuitsSettingPopupWindow;

/**
 * 个人中心——设置——单位设置
 * 
 * @FileName Setting4NuitsActivity.java
 */
public class Setting4NuitsActivity extends BaseActivity implements
		View.OnClickListener, NuitsSettingPopupWindow.NuitsSettingCallBack {

	private static final String LOG_TAG = "Setting4NuitsActivity";

	private TextView tvWeight;
	private TextView tvHeight;
	private TextView tvHeat;

	private NuitsSettingPopupWindow nuitsSettingWindow;

	/**
	 * Holds the weight, height and heat rows in that order; setCurrent compares their ids to pick
	 * the highlighted one.
	 */
	private LinearLayout[] llItems;

	private PreferenUtil pUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_nuits_setup);

		pUtil = new PreferenUtil(this);

		initViews();
	}

	private void initViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.more_units_setup));

		Button btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		llItems = new LinearLayout[3];
		llItems[0] = (LinearLayout) findViewById(R.id.ll_more_weight);
		llItems[1] = (LinearLayout) findViewById(R.id.ll_more_height);
		llItems[2] = (LinearLayout) findViewById(R.id.ll_more_heat);

		llItems[0].setOnClickListener(this);
		llItems[1].setOnClickListener(this);
		llItems[2].setOnClickListener(this);

		tvWeight = (TextView) findViewById(R.id.tv_more_weight);
		tvHeight = (TextView) findViewById(R.id.tv_more_height);
		tvHeat = (TextView) findViewById(R.id.tv_more_heat);

		String wn = pUtil.getWeightNuits();
		String hn = pUtil.getHeightNuits();
		String heatN = pUtil.getHeatNuits();

		// An empty stored value leaves the label with the text from the layout.
		if (!"".equals(wn))
			tvWeight.setText(wn);
		if (!"".equals(hn))
			tvHeight.setText(hn);
		if (!"".equals(heatN))
			tvHeat.setText(heatN);
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled in doClick, which is public and can be called directly with a view.
		doClick(v);
	}

	/**
	 * 处理点击事件
	 * 
	 * @param v 被点击的View对象
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.ll_more_weight:
			setCurrent(R.id.ll_more_weight);
			showNuitsSettingWindow(NuitsSettingPopupWindow.NuitsSettingType.WEIGHT, v);
			break;

		case R.id.ll_more_height:
			setCurrent(R.id.ll_more_height);
			showNuitsSettingWindow(NuitsSettingPopupWindow.NuitsSettingType.HEIGHT, v);
			break;

		case R.id.ll_more_heat:
			setCurrent(R.id.ll_more_heat);
			showNuitsSettingWindow(NuitsSettingPopupWindow.NuitsSettingType.HEAT, v);
			break;

		case R.id.btn_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验新值是否和原先的值一致
	 */
	private boolean chkTextView(TextView tv, String str) {

		// A null view or value counts as "unchanged", so the setters skip both the label update
		// and the save.
		if (tv == null || str == null)
			return true;

		String tvText = tv.getText().toString().trim();

		// Both sides are trimmed, so " 公斤" and "公斤" count as equal and nothing is saved.
		return tvText.equals(str.trim());
	}

	@Override
	public void setWeight(String str) {
		if (!chkTextView(tvWeight, str)) {
			tvWeight.setText(str);
			// The label shows the value as it was passed in, while the stored copy is trimmed.
			pUtil.saveWeightNuits(str.trim());
		}
	}

	@Override
	public void setHeight(String str) {
		if (!chkTextView(tvHeight, str)) {
			tvHeight.setText(str);
			pUtil.saveHeightNuits(str.trim());
		}
	}

	@Override
	public void setHeat(String str) {
		if (!chkTextView(tvHeat, str)) {
			tvHeat.setText(str);
			pUtil.saveHeatNuits(str.trim());
		}
	}

	private void showNuitsSettingWindow(NuitsSettingPopupWindow.NuitsSettingType type, View v) {

		LogUtil.i(LOG_TAG, "this.nuitsSettingWindow == null:"
				+ (this.nuitsSettingWindow == null));
		// The window is built only on the first tap, and its starting indices come from the
		// preferences at that moment. Every later tap reuses the same window.
		if (this.nuitsSettingWindow == null) {

			// The slots are weight, height and heat. A slot gets 0 when the stored value is empty
			// or equals the first listed unit, and 1 for any other stored string.
			int[] nuits = new int[3];

			String wn = pUtil.getWeightNuits();
			if ("".equals(wn) || "公斤".equals(wn))
				nuits[0] = 0;
			else
				nuits[0] = 1;

			String hn = pUtil.getHeightNuits();
			if ("".equals(hn) || "厘米".equals(hn))
				nuits[1] = 0;
			else
				nuits[1] = 1;

			String heat = pUtil.getHeatNuits();
			if ("".equals(heat) || "卡路里".equals(heat))
				nuits[2] = 0;
			else
				nuits[2] = 1;

			this.nuitsSettingWindow = new NuitsSettingPopupWindow(this, this,
					nuits);
		}

		this.nuitsSettingWindow.showNuitsPopupWindow(type, v);
	}

	private void setCurrent(int id) {

		// Only the row whose id matches is marked selected and every other row is cleared, so at
		// most one row is highlighted.
		for (int i = 0; i < llItems.length; i++) {
			if (llItems[i].getId() == id)
				llItems[i].setSelected(true);
			else
				llItems[i].setSelected(false);
		}
	}
}
