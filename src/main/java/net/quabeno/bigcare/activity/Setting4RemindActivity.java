/*
 * Lists the health reminders read from RemindDao and reloads them on each resume through a Handler
 * message; a null result switches to the empty view. Tapping a row opens the add screen with that
 * reminder, and the add button opens it with none. A long press saves the row's position and asks
 * for confirmation before deleting it from both RemindDao and AlarmDBHelper. Each row's toggle
 * writes the new active state to both stores. Every change cancels all alarms first and sets them
 * again afterwards. The reminds list is shared by the handler, the adapter, the click listeners
 * and deleteRemind, and onResume must run before the list is read.
 */
package net.quabeno.bigcare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Date;
import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.alarm_page.AlarmDBHelper;
import net.quabeno.bigcare.alarm_page.AlarmManagerHelper;
import net.quabeno.bigcare.alarm_page.AlarmModel;
import net.quabeno.bigcare.alarm_page.AlarmScreen;
import net.quabeno.bigcare.dal.RemindDao;
import net.quabeno.bigcare.entity.RemindEntity;
import net.quabeno.bigcare.utils.DateFormatUtil;
import net.quabeno.bigcare.utils.LogUtil;

/**
 * 个人中心——健康提醒
 * 
 * @FileName Setting4RemindActivity.java
 */
public class Setting4RemindActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String LOG_TAG = "Setting4RemindActivity";

	private AlarmDBHelper alarmDBHelper;

	private ListView lvRemind;
	private RemindListAdapter adapter;
	private View noRemindView;
	private AlertDialog deleteRemindDialog;

	/**
	 * This is the message code the handler answers by reloading the list.
	 */
	private final int READ_REMIND = 0;
	/**
	 * Set on a long press, and read by deleteRemind only after the dialog is confirmed.
	 */
	private int willDeleteRemind;
	private RemindDao remindDao;
	private List<RemindEntity> reminds;
	private Handler handler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_remind);

		remindDao = new RemindDao(this);
		alarmDBHelper = new AlarmDBHelper(this);
		initViews();

		addListener();

		LogUtil.i(LOG_TAG, "startAlarmKlaxon");
		// The Handler is created in onCreate on the main thread, so handleMessage runs on the UI
		// thread. It is also ready before onResume posts to it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case READ_REMIND:

					// The list is replaced with a new one on every load, so any row index saved
					// earlier refers to the old list.
					reminds = remindDao.getReminds();

					// Only null switches to the empty view; an empty non-null list keeps the list
					// visible with no rows.
					if (reminds == null)
						noRemindView();
					else
						hasRemindView();

					LogUtil.i(LOG_TAG,
							"getReminds->size:"
									+ (reminds == null ? "null" : reminds
											.size()));
					// The adapter reads the reminds field directly, so this is enough to redraw
					// the rows with the new list.
					adapter.notifyDataSetInvalidated();

					break;
				default:
					break;
				}
			}
		};
	}

	private void initViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.more_remind_activity_title));

		// Tapping the title opens AlarmScreen.
		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting4RemindActivity.this,
						AlarmScreen.class));
			}
		});
		Button btnBack = (Button) findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		ImageButton btnAdd = (ImageButton) findViewById(R.id.ib_title_right);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setImageResource(R.drawable.btn_add_title_sl);
		btnAdd.setOnClickListener(this);

		lvRemind = (ListView) findViewById(R.id.lv_more_remind);
		noRemindView = findViewById(R.id.alarm_null);

		// The list is shown at first, and the first load then decides between the list and the
		// empty view.
		hasRemindView();

		adapter = new RemindListAdapter();
		lvRemind.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// A zero delay still posts to the queue, so the load runs after onResume returns. It
		// repeats on every return, for example coming back from the add screen.
		handler.sendEmptyMessageDelayed(READ_REMIND, 0);
		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void noRemindView() {
		lvRemind.setVisibility(View.GONE);
		noRemindView.setVisibility(View.VISIBLE);
	}

	private void hasRemindView() {
		lvRemind.setVisibility(View.VISIBLE);
		noRemindView.setVisibility(View.GONE);
	}

	private void addListener() {

		lvRemind.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				willDeleteRemind = position;
				showDeleteRemindDialog();
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		lvRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(Setting4RemindActivity.this,
						Setting4RemindAddActivity.class);
				// The add screen gets the tapped reminder under its class's simple name; the add
				// button sends no extra.
				intent.putExtra(RemindEntity.class.getSimpleName(),
						reminds.get(position));
				startActivity(intent);
			}
		});
	}

	private void showDeleteRemindDialog() {

		// The dialog is built once and reused; its listener calls deleteRemind, which reads
		// willDeleteRemind at that moment.
		if (deleteRemindDialog == null) {

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.positiveButton:
						deleteRemind();
						break;
					default:
						break;
					}

					// Either button closes the dialog; only the positive one deletes.
					deleteRemindDialog.dismiss();
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View rootView = LayoutInflater.from(this).inflate(
					R.layout.mydialog, null);

			TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
			tvTitle.setText(getString(R.string.more_remind_activity_delete_alarm));

			// The content area is hidden, so the dialog shows only its title and two buttons.
			rootView.findViewById(R.id.content).setVisibility(View.GONE);

			Button negativeButton = (Button) rootView
					.findViewById(R.id.negativeButton);
			Button positiveButton = (Button) rootView
					.findViewById(R.id.positiveButton);

			negativeButton.setText(getString(R.string.tv_button_cancel));
			positiveButton.setText(getString(R.string.tv_button_ensure));

			negativeButton.setOnClickListener(listener);
			positiveButton.setOnClickListener(listener);

			builder.setView(rootView);
			builder.setInverseBackgroundForced(true);
			deleteRemindDialog = builder.create();
		}

		deleteRemindDialog.show();
	}

	public void deleteRemind() {
		RemindEntity entity = reminds.get(willDeleteRemind);

		// All alarms are cancelled first and set again from the alarm table after the deletes,
		// whatever rows they report.
		AlarmManagerHelper.cancelAlarms(this);
		// 从两个数据库表中分别删除
		int count = remindDao.deleteRemind(entity.getId());

		// The same reminder id is used as the key in the alarm table.
		int alarmCount = alarmDBHelper.deleteAlarm(entity.getId());

		// Success needs exactly one row removed from each table; any other count shows the failure
		// toast.
		if (count == 1 && alarmCount == 1) {
			showToastShort("删除成功");
		} else {
			showToastShort("删除失败");
		}
		AlarmManagerHelper.setAlarms(this);

		// The reminder leaves the on-screen list whatever the delete counts were.
		reminds.remove(entity);
		// Removing the last reminder switches to the empty view instead of redrawing an empty
		// list.
		if (reminds.size() > 0)
			adapter.notifyDataSetChanged();
		else
			noRemindView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		case R.id.ib_title_right:
			startActivity(new Intent(Setting4RemindActivity.this,
					Setting4RemindAddActivity.class));
			break;
		// This opens the same add screen as the title's add button, with no reminder passed.
		case R.id.alarm_null_btn:
			startActivity(new Intent(Setting4RemindActivity.this,
					Setting4RemindAddActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 转发给onClick处理
	 * 
	 * @param v 被点击的View对象
	 */
	public void doClick(View v) {
		// This lets a caller pass a view straight to onClick.
		onClick(v);
	}

	private class RemindListAdapter extends BaseAdapter implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public int getCount() {
			// Returns zero before the first load, when reminds is still null.
			return reminds == null ? 0 : reminds.size();
		}

		@Override
		public Object getItem(int position) {
			return reminds == null ? null : reminds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows keep their ViewHolder as the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(Setting4RemindActivity.this)
						.inflate(R.layout.remind_alarm_list_item2, null);
				holder = new ViewHolder();
				holder.tvAlarmType = (TextView) convertView
						.findViewById(R.id.alarm_type);
				holder.tvReplay = (TextView) convertView
						.findViewById(R.id.tv_replay);
				holder.tvTime = (TextView) convertView.findViewById(R.id.time);
				holder.btnToggle = (ToggleButton) convertView
						.findViewById(R.id.toggle_alarmon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RemindEntity entity = reminds.get(position);
			// The stored time is in milliseconds and is shown as hours and minutes, so 8:05 shows
			// as "08:05".
			holder.tvTime.setText(DateFormatUtil.parseString("HH:mm",
					new Date(entity.getTime())));
			holder.tvReplay.setText(entity.getReplay());

			holder.tvAlarmType.setText(entity.getName());

			// The toggle carries its row position, which onCheckedChanged uses to find the
			// reminder.
			holder.btnToggle.setTag(position);
			holder.btnToggle.setOnCheckedChangeListener(this);
			// getActivate() == 0 means on (checked); any other value shows off.
			holder.btnToggle.setChecked(entity.getActivate() == 0 ? true : false);

			return convertView;
		}

		private class ViewHolder {
			TextView tvTime;
			TextView tvAlarmType;
			TextView tvReplay;
			ToggleButton btnToggle;

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// All alarms are cancelled before the change and set again from the alarm table once
			// both stores are updated.
			AlarmManagerHelper.cancelAlarms(Setting4RemindActivity.this);

			// The position comes from the tag set in getView.
			int position = (Integer) buttonView.getTag();

			// 获取改变的entity对象
			RemindEntity entity = reminds.get(position);
			// 设置 激活变量
			entity.setActivate(isChecked ? 0 : 1);
			// 持久化到数据库
			remindDao.updateRemind(entity);
			// set to alarmModel
			AlarmModel alarmModel = entity.parseAlarmModel();
			// The alarm row is updated from a model built from the reminder, so both tables hold
			// the same active state.
			alarmDBHelper.updateAlarm(alarmModel);
			// set alarm
			AlarmManagerHelper.setAlarms(Setting4RemindActivity.this);
		}
	}
}
