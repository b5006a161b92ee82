/*
 * Lets the user create or edit one reminder made of three editable rows: event name, repeat
 * frequency and first reminder time. onCreate fills the rows from a RemindEntity passed in the
 * intent extras (edit mode) or from defaults plus the current time (add mode). Rows 1 and 3 open a
 * RemindAddPopupWindow that writes back through the RemindAddCallBack methods. Row 2 opens that
 * popup or Setting4RemindAddReplayActivity, whose day list onActivityResult turns into the repeat
 * text. Saving reads the shown texts back, writes the entity through RemindDao and a matching
 * AlarmModel through AlarmDBHelper, then on success cancels and re-registers all alarms via
 * AlarmManagerHelper.
 */
package net.quabeno.bigcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.alarm_page.AlarmDBHelper;
import net.quabeno.bigcare.alarm_page.AlarmManagerHelper;
import net.quabeno.bigcare.alarm_page.AlarmModel;
import net.quabeno.bigcare.dal.RemindDao;
import net.quabeno.bigcare.entity.RemindEntity;
import net.quabeno.bigcare.utils.DateFormatUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.RemindAddPopupWindow;

public class Setting4RemindAddActivity extends BaseActivity implements View.OnClickListener, RemindAddPopupWindow.RemindAddCallBack {
	private static final String LOG_TAG = "Setting4RemindAddActivity";
	/**
	 * onActivityResult acts only when this code and RESULT_OK both match.
	 */
	public static final int REPLAY_TIME_REQUEST_CODE = 10101;//重复频率选择
	private TextView tvEventName;
	private TextView tvReplay;
	/**
	 * The three clickable rows in layout order; setCurrentSelect marks the one whose id matches as
	 * selected.
	 */
	private LinearLayout[] llItems;
	/**
	 * Its visibility is state, not just looks: saveRemind appends the unit suffix only while it is
	 * visible, so every setter that changes tvReplay also sets this label's visibility.
	 */
	private TextView tvReplayUnit;
	private TextView tvTime;
	/**
	 * Created lazily by showRemindAddWindow and reused; it stays null until row 1 or 3 is tapped,
	 * which the row 2 branch in onClick depends on.
	 */
	private RemindAddPopupWindow remindAddWindow;
	private RemindDao remindDao;
	/**
	 * Null in add mode until saveRemind creates one; in edit mode it is the entity taken from the
	 * intent and is updated in place.
	 */
	private RemindEntity entity;
	private boolean isAdd = true;//true表示添加新提醒，false表示编辑已有提醒
	/**
	 * 闹铃数据库帮助类
	 */
	private AlarmDBHelper alarmDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_remind_add);
		remindDao = new RemindDao(this);
		alarmDBHelper = new AlarmDBHelper(Setting4RemindAddActivity.this);
		// Must run before the setRemind calls below, which write into the TextViews that initViews
		// looks up.
		initViews();
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey(RemindEntity.class.getSimpleName())) {
			// Edit mode: the stored time is epoch millis and only its hour and minute are shown,
			// as HH:mm.
			entity = (RemindEntity) data.get(RemindEntity.class.getSimpleName());
			//item1
			setRemindEvent(entity.getName());
			//item2
			// The unit label stays hidden here because the stored replay text already ends with
			// the unit suffix appended in saveRemind.
			setRemindReplay(entity.getReplay(), false);
			//item3
			setRemindTime(DateFormatUtil.parseString("HH:mm", new Date(entity.getTime())));
			
			// Sends saveRemind down the update branch instead of inserting a new row.
			isAdd = false;
		} else {
			// Add-mode defaults: a preset event name, and the same repeat text onActivityResult
			// uses for all seven days, with the unit label shown.
			setRemindEvent("\u8fd0\u52a8");
			setRemindReplay("\u6bcf", true);
			
			// Current local time zero-padded to HH:mm, e.g. 9:05 becomes "09:05", so that
			// setRemindHour and setRemindMinute can later split the text at the colon.
			Calendar c = Calendar.getInstance();
			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String minute = String.valueOf(c.get(Calendar.MINUTE));
			if(hour.length() <= 1) {
				hour = "0" + hour;//小时个位数的填充0
			}
			if(minute.length() <= 1) {
				minute = "0" + minute;//分钟个位数的填充0
			}

			setRemindTime(hour+":"+minute);//默认时间是当前系统时间
		}
	}
	
	/**
	 * Every listener here is this activity, so onClick dispatches on the view id.
	 */
	private void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.add_user_new_reminds));
		Button btnBack = (Button)findViewById(R.id.btn_title_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);//返回功能
		
		Button btnSave = (Button)findViewById(R.id.btn_title_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);
		btnSave.setText(getString(R.string.more_user_management_add_user_save));//保存
		btnSave.setOnClickListener(this);//保存功能
		
		llItems = new LinearLayout[3];
		llItems[0] = (LinearLayout)findViewById(R.id.ll_add_remind_list1);
		llItems[1] = (LinearLayout)findViewById(R.id.ll_add_remind_list2);
		llItems[2] = (LinearLayout)findViewById(R.id.ll_add_remind_list3);
		for(int i = 0; i < llItems.length; i++) {
			llItems[i].setOnClickListener(this);//item1、item2、item3点击事件
		}
		
		tvEventName = (TextView)findViewById(R.id.tv_add_remind_list1);//提醒事项
		tvReplay = (TextView)findViewById(R.id.tv_add_remind_list2);//重复显示时间
		tvReplayUnit = (TextView)findViewById(R.id.tv_add_remind_list2_unit);//重复单位(天)
		tvTime = (TextView)findViewById(R.id.tv_add_remind_list3);//时间
	}
	
	@Override
	public void onClick(View v) {
		// Row taps mark their row selected before opening an editor; Save saves and then always
		// finishes, and the toast shows whether the save worked.
		switch (v.getId()) {
		case R.id.ll_add_remind_list1://设置提醒事项窗口
			setCurrentSelect(R.id.ll_add_remind_list1);
			showRemindAddWindow(RemindAddPopupWindow.RemindAddType.EVENT, v);
			break;
		case R.id.ll_add_remind_list2://设置重复频率
			setCurrentSelect(R.id.ll_add_remind_list2);
			// The popup's REPLAY mode is used only if the popup exists and its
			// isMeasureWaistOrHips flag is set; if no popup was made yet, a tap here always opens
			// the weekday page.
			if(remindAddWindow != null && remindAddWindow.isMeasureWaistOrHips) {//如果是测量腰围和臀围，只设置天数就可以
				remindAddWindow.showRemindAddPopupWindow(RemindAddPopupWindow.RemindAddType.REPLAY, v);
			} else {
				setCurrentSelect(R.id.ll_add_remind_list2);
				// The chosen days come back through onActivityResult under
				// REPLAY_TIME_REQUEST_CODE.
				Intent intent = new Intent(this, Setting4RemindAddReplayActivity.class);
				startActivityForResult(intent, REPLAY_TIME_REQUEST_CODE);
			}
			break;
		case R.id.ll_add_remind_list3://设置时间窗口
			setCurrentSelect(R.id.ll_add_remind_list3);
			showRemindAddWindow(RemindAddPopupWindow.RemindAddType.TIME, v);
			break;
		case R.id.btn_title_left://返回
			finish();
			break;
		case R.id.btn_title_right://保存
			saveRemind();
			finish();
			break;
		}
	}
	
	/**
	 * 把当前的提醒数据保存到本地数据库，并重新设置所有闹钟
	 */
	private void saveRemind() {
		//收集输入的数据
		String rType = tvEventName.getText().toString();//提醒事项
		// Must be in HH:mm form, which the time setters keep, for parseDate below.
		String rTime = tvTime.getText().toString();//第一次提醒
		String rDay = tvReplay.getText().toString();//重复频率（星期）
		if(tvReplayUnit.getVisibility() == View.VISIBLE) {//如果“重复”项目中的“天”显示，就要在后面拼一个量词“天”
			rDay += "\u5929";
		}

		if(entity == null) {
			entity = new RemindEntity();
		}
		entity.setName(rType);//提醒事项
		entity.setReplay(rDay);//重复频率
		// calendar only supplies the parsed hour and minute; firstRemind keeps today's date and
		// the current seconds, e.g. saving "08:15" at 14:30:20 gives today 08:15:20.
		Calendar calendar = Calendar.getInstance();//日期对象，其实只要时分时有用
		Calendar firstRemind = Calendar.getInstance();
		calendar.setTime(DateFormatUtil.parseDate("HH:mm", rTime));//格式化时分，获取日历对象
		firstRemind.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));//小时
		firstRemind.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));//分钟
		entity.setTime(firstRemind.getTimeInMillis());//设置第一次提醒时间
		entity.setActivate(0);
		
		//把数据保存到数据库
		if(isAdd) {
			// Both the remind row and the alarm row are inserted; a -1 from either one counts as
			// failure.
			long remindId = remindDao.addRemind(entity);//添加提醒
			AlarmModel model = entity.parseAlarmModel();//这个就是添加闹钟用
			long alarmId = alarmDBHelper.createAlarm(model);
			// All alarms are cancelled and set again, so the schedule is rebuilt after the
			// database change.
			if(-1 != remindId && -1 !=alarmId) {
				//取消所有定时操作
				AlarmManagerHelper.cancelAlarms(this);
				// Keeps the new id on the entity and switches to update mode, so a later save
				// updates this row.
				entity.setId(remindId);
				isAdd = false;
				showToastShort("\u4fdd\u5b58\u6210\u529f");
				AlarmManagerHelper.setAlarms(this);//重新启动所有定时操作
			} else {
				showToastShort("\u4fdd\u5b58\u5931\u8d25");
			}
		} else {
			// Success needs both updates to touch at least one row.
			int count = remindDao.updateRemind(entity);//更新提醒
			AlarmModel model = entity.parseAlarmModel();//这个就是添加闹钟用
			int alarmCount = alarmDBHelper.updateAlarm(model);
			if(count > 0 && alarmCount > 0) {
				//取消所有定时操作
				AlarmManagerHelper.cancelAlarms(this);
				isAdd = false;
				showToastShort("\u66f4\u6539\u6210\u529f");
				AlarmManagerHelper.setAlarms(this);//重新启动所有定时操作
				
			} else {
				showToastShort("\u66f4\u6539\u5931\u8d25");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(android.app.Activity.RESULT_OK == resultCode 
				&& REPLAY_TIME_REQUEST_CODE == requestCode) {
			// Day values 0 to 6 from Setting4RemindAddReplayActivity, stored under the Integer
			// simple class name.
			ArrayList<Integer> chooseDays = data.getIntegerArrayListExtra(Integer.class.getSimpleName());
			LogUtil.i(LOG_TAG, "onActivityResult->chooseDay:"+chooseDays);
			// An empty list is treated as all seven days.
			if(chooseDays.size() <= 0) {//默认是每天都选中
				chooseDays = new ArrayList<Integer>(7);
				for(int i = 0; i < 7; i++) {
					chooseDays.add(i);
				}
			}
			// Fewer than seven days become comma-joined labels in the order received, with the
			// unit label hidden, e.g. [1, 3] gives two labels and one comma; seven days give the
			// add-mode default with the unit shown.
			if(chooseDays.size() != 7) {
				StringBuilder sb = new StringBuilder();
				for(int item : chooseDays) {
					switch (item) {
					case 0:
						sb.append("\u65e5,");
						break;
					case 1:
						sb.append("\u4e00,");
						break;
					case 2:
						sb.append("\u4e8c,");
						break;
					case 3:
						sb.append("\u4e09,");
						break;
					case 4:
						sb.append("\u56db,");
						break;
					case 5:
						sb.append("\u4e94,");
						break;
					case 6:
						sb.append("\u516d,");
						break;
					}
				}
				// deleteCharAt drops the trailing comma left by the loop.
				setRemindReplay(sb.deleteCharAt(sb.length() -1).toString(), false);
			} else {
				setRemindReplay("\u6bcf", true);
			}
		}
	}
	
	@Override
	public void setRemindEvent(String content) {
		tvEventName.setText(content);
	}

	@Override
	public void setRemindReplay(String content, boolean isReplayUnit) {
		tvReplay.setText(content);
		if(!isReplayUnit) {
			if(tvReplayUnit.getVisibility() == View.VISIBLE) {
				tvReplayUnit.setVisibility(View.GONE);
			}
		} else {
			if(tvReplayUnit.getVisibility() == View.GONE) {
				tvReplayUnit.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void setRemindHour(String content) {
		if(content.length() <= 1) {
			content = "0" + content;//小时个位数的填充0
		}
		String minute = tvTime.getText().toString();
		minute = minute.substring(minute.indexOf(":"));
		tvTime.setText(content+minute);
	}
	
	@Override
	public void setRemindMinute(String content) {
		if(content.length() <= 1) {
			content = "0" + content;//分钟个位数的填充0
		}
		String hour = tvTime.getText().toString();
		hour = hour.substring(0, hour.indexOf(":")+1);
		tvTime.setText(hour+content);
	}
	
	@Override
	public void setRemindMeasureWaistOrHipsTime(String content) {
		tvReplay.setText(content);
		if(tvReplayUnit.getVisibility() == View.GONE) {
			tvReplayUnit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置默认提醒时间
	 * @param time
	 */
	private void setRemindTime(String time) {
		tvTime.setText(time);
	}
	
	/**
	 * 设置当前点击的Item
	 * @param id
	 */
	private void setCurrentSelect(int id) {
		for(int i = 0; i < llItems.length; i++) {
			if(llItems[i].getId() == id) {
				llItems[i].setSelected(true);
			} else {
				llItems[i].setSelected(false);
			}
		}
	}
	
	/**
	 * The popup gets this activity as both its context and its callback.
	 */
	private void showRemindAddWindow(RemindAddPopupWindow.RemindAddType from, View parent) {
		if(remindAddWindow == null) {
			remindAddWindow = new RemindAddPopupWindow(this, this);
		}
		remindAddWindow.showRemindAddPopupWindow(from, parent);
	}
}
