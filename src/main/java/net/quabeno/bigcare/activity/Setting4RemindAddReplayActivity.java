/*
 * Lets the user choose any subset of seven weekday items, with day values 0 to 6, and returns them
 * to the caller. alermItems holds the choice state, and all items start chosen. The adapter shows
 * each item as a row whose tap flips its choice and refreshes the list. Leaving by the title back
 * button or the system back key puts the chosen day values, in array order, into a RESULT_OK
 * intent under the Integer simple class name.
 */
package net.quabeno.bigcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.quabeno.bigcare.R;

/**
 * 提醒添加的重复频率选择页面（可选择多天）
 */
public class Setting4RemindAddReplayActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 周日到周六列表
	 */
	private AlermItem[] alermItems = {
			new AlermItem("\u5468\u65e5", true, 0), 
			new AlermItem("\u5468\u4e00", true, 1),
			new AlermItem("\u5468\u4e8c", true, 2), 
			new AlermItem("\u5468\u4e09", true, 3), 
			new AlermItem("\u5468\u56db", true, 4), 
			new AlermItem("\u5468\u4e94", true, 5), 
			new AlermItem("\u5468\u516d", true, 6)
	};
	/**
	 * ListView控件对象
	 */
	private ListView lvAlarmChoose;
	/**
	 * ListView适配器对象
	 */
	private AlarmChooseAdapter adapter;

	
	/**
	 * 闹钟任务表项类，代表周日到周六的其中一个
	 */
	private class AlermItem {
		/**
		 * 表项名称，例：周日
		 */
		private String name;
		/**
		 * 表项是否被选中，被选中的周天对应的日期都会添加到提醒任务中
		 */
		private boolean isChoose;
		/**
		 * 周日-周六分别对应0、1、2、3、4、5、6
		 */
		private int day;
		
		public AlermItem(String name, boolean isChoose, int day) {
			this.name = name;
			this.isChoose = isChoose;
			this.day = day;
		}
	}
	
	/**
	 * 与闹钟任务相关的ListView适配器
	 */
	private class AlarmChooseAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// Always seven, the length of alermItems.
			return alermItems.length;
		}

		@Override
		public Object getItem(int position) {
			return alermItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				// Each new row view keeps its holder as its tag, so the findViewById lookups run
				// once per view, not on every bind.
				convertView = LayoutInflater.from(Setting4RemindAddReplayActivity.this).inflate(R.layout.item_alarm_choose, null);
				holder = new ViewHolder();
				holder.tvName = (TextView)convertView.findViewById(R.id.alarm_item_tv_day);
				holder.rbIsChoose = (RadioButton)convertView.findViewById(R.id.alarm_item_iv_check);
				holder.root = (LinearLayout)convertView.findViewById(R.id.ll_item_alarm_root);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The position tag is reset on every bind because recycled views move between
			// positions; onClick reads it back.
			holder.root.setTag(position);
			holder.root.setOnClickListener(this);
			holder.tvName.setText(alermItems[position].name);
			holder.rbIsChoose.setChecked(alermItems[position].isChoose);
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// Flips the shared array entry that getChooseDay reads; notifyDataSetChanged redraws
			// the radio buttons.
			alermItems[position].isChoose = !alermItems[position].isChoose;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * ListView对应的ViewHolder
	 */
	private class ViewHolder {
		/**
		 * 文字区域
		 */
		TextView tvName;
		/**
		 * 右端选中状态用的RadioButton
		 */
		RadioButton rbIsChoose;
		/**
		 * 根布局
		 */
		LinearLayout root;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_add_days);
		
		initViews();
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.add_user_new_reminds));
		Button btnBack = (Button)findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		lvAlarmChoose = (ListView)findViewById(R.id.alarm_lv_choose);
		adapter = new AlarmChooseAdapter();
		lvAlarmChoose.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			returnChooseDay();
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		returnChooseDay();
		super.onBackPressed();
	}
	
	/**
	 * Always RESULT_OK, even with nothing chosen; the caller treats an empty list as every day.
	 */
	private void returnChooseDay() {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra(Integer.class.getSimpleName(), getChooseDay());
		setResult(android.app.Activity.RESULT_OK, intent);
	}

	/**
	 * 获取选中的闹钟任务
	 */
	private ArrayList<Integer> getChooseDay() {
		// Day values in array order, e.g. only the second and fourth items chosen gives [1, 3].
		ArrayList<Integer> chooseDay = new ArrayList<Integer>();
		for(int i = 0; i < alermItems.length; i++) {
			AlermItem item = alermItems[i];
			if(item.isChoose) {
				chooseDay.add(item.day);
			}
		}
		return chooseDay;
	}
}
