/*
 * Lets the user pick one profile value (gender, height, birthday, weight, waist or hips) from
 * scroll wheels in a bottom popup and returns it as text through AddUserCallBack. showPopupWindow
 * builds the wheel layout for the requested type on first use and caches it in that type's root
 * view field. When the type changes, it swaps that layout into the inherited childView container,
 * then records currentType. When the base class's confirm hook runs, handleCallBack reads the
 * current items of that type's wheels and joins them into one string. Scroll listeners on the
 * birthday wheels keep the day wheel's length in step with the chosen month and year.
 */
package net.quabeno.bigcare.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Calendar;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.wheel_view.ArrayWheelAdapter;
import net.quabeno.bigcare.widget.wheel_view.OnWheelScrollListener;
import net.quabeno.bigcare.widget.wheel_view.WheelView;

public class AddUserPopupWindow extends SettingBasePopupWindow implements
		OnWheelScrollListener {

	private static final String LOG_TAG = "AddUserPopupWindow";

	public enum WheelViewType {
		GENDER, HEIGHT, BIRTHDAY, WEIGHT, WAIST, HIPS
	}

	public interface AddUserCallBack {
		public void setGender(String gender);

		public void setHeight(String height);

		public void setBirthday(String birthday);

		public void setWeight(String weight);

		public void setWaist(String waist);

		public void setHips(String hips);

		public void hideKeyBoard();
	}

	private AddUserCallBack callBack;

	private View genderRootView;

	private View heightRootView;

	private View birthdayRootView;

	private View weightRootView;

	private View waistRootView;

	private View hipsRootView;

	/**
	 * Holds the type shown last and stays null until the first showPopupWindow call. The
	 * handleShow methods compare against it before it is updated, to decide whether childView
	 * needs new content.
	 */
	private WheelViewType currentType;

	private WheelView genderWheelView;

	private WheelView heightWheelView1;

	private WheelView heightWheelView2;

	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private WheelView dayWheelView;

	private WheelView weightWheelView1;
	private WheelView weightWheelView2;

	private WheelView waistWheelView1;
	private WheelView waistWheelView2;

	private WheelView hipsWheelView1;
	private WheelView hipsWheelView2;

	/**
	 * Holds the days "1" to "31"; onScrollingFinished gives the day wheel a copy cut to the
	 * selected month's length.
	 */
	private String[] daySrc;

	public AddUserPopupWindow(Activity context, AddUserCallBack callBack) {
		super(context);
		this.callBack = callBack;
		daySrc = new String[31];
		for (int i = 0; i < 31; i++) {
			daySrc[i] = String.valueOf(i + 1);
		}
	}

	/**
	 * Each handleShow method runs before currentType is set, so it still sees the previous type.
	 * The popup is then shown at the bottom of view's window, and the callback is asked to hide
	 * the keyboard.
	 */
	public void showPopupWindow(View view, WheelViewType type) {
		switch (type) {
		case GENDER:
			LogUtil.i(LOG_TAG, "GENDER");
			handleShowGender();
			break;
		case HEIGHT:
			LogUtil.i(LOG_TAG, "HEIGHT");
			handleShowHeight();
			break;
		case BIRTHDAY:
			LogUtil.i(LOG_TAG, "BIRTHDAY");
			handleShowBirthday();
			break;
		case WEIGHT:
			LogUtil.i(LOG_TAG, "WEIGHT");
			handleShowWeight();
			break;
		case WAIST:
			LogUtil.i(LOG_TAG, "WAIST");
			handleShowWaist();
			break;
		case HIPS:
			LogUtil.i(LOG_TAG, "HIPS");
			handleShowHips();
			break;
		}
		currentType = type;
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		callBack.hideKeyBoard();
	}

	@Override
	protected void btnEnsureCallBack() {
		handleCallBack();
	}

	/**
	 * Must follow showPopupWindow, because a switch on a null currentType throws
	 * NullPointerException. Two-wheel types join the integer item and the ".d" item with no
	 * separator, so 170 and ".5" give "170.5". Birthday joins year, month and day with dashes and
	 * no zero padding, so month 3 and day 7 stay "3" and "7".
	 */
	private void handleCallBack() {
		switch (currentType) {
		case GENDER:
			callBack.setGender(getWheelViewCurrentItemString(genderWheelView));
			break;
		case HEIGHT:
			String h1 = getWheelViewCurrentItemString(heightWheelView1);
			String h2 = getWheelViewCurrentItemString(heightWheelView2);
			callBack.setHeight(h1 + h2);
			break;
		case BIRTHDAY:
			String year = getWheelViewCurrentItemString(yearWheelView);
			String month = getWheelViewCurrentItemString(monthWheelView);
			String day = getWheelViewCurrentItemString(dayWheelView);
			callBack.setBirthday(year + "-" + month + "-" + day);
			break;
		case WEIGHT:
			String w1 = getWheelViewCurrentItemString(weightWheelView1);
			String w2 = getWheelViewCurrentItemString(weightWheelView2);
			callBack.setWeight(w1 + w2);
			break;
		case WAIST:
			String waist1 = getWheelViewCurrentItemString(waistWheelView1);
			String waist2 = getWheelViewCurrentItemString(waistWheelView2);
			callBack.setWaist(waist1 + waist2);
			break;
		case HIPS:
			String hips1 = getWheelViewCurrentItemString(hipsWheelView1);
			String hips2 = getWheelViewCurrentItemString(hipsWheelView2);
			callBack.setHips(hips1 + hips2);
			break;
		}
	}

	/**
	 * Looks up the adapter's item at the wheel's current index, so the result is the text of the
	 * selected entry.
	 */
	private String getWheelViewCurrentItemString(WheelView wheelView) {
		int index = wheelView.getCurrentItem();
		return wheelView.getAdapter().getItem(index);
	}

	private void handleShowGender() {
		LogUtil.i(LOG_TAG, "handleShowGender:" + (genderWheelView == null));
		// The layout is built on first use only. Later calls reuse it and keep the item the user
		// last picked; index 1 preselects the second entry.
		if (genderRootView == null) {
			genderRootView = LayoutInflater.from(mContext).inflate(
					R.layout.add_user_popupwindow_one_wheel_view, null);
			genderWheelView = (WheelView) genderRootView
					.findViewById(R.id.height_wheelview);
			String[] gender = { "男", "女" };
			genderWheelView.setAdapter(new ArrayWheelAdapter<String>(gender));
			genderWheelView.setCurrentItem(1);
		}
		// Skips the remove and add when the gender layout is already in childView, so the view is
		// not added twice.
		if (currentType != WheelViewType.GENDER) {
			childView.removeAllViews();
			childView.addView(genderRootView);
		}
	}

	private void handleShowBirthday() {
		if (birthdayRootView == null) {
			birthdayRootView = LayoutInflater.from(mContext).inflate(
					R.layout.add_user_popupwindow_three_wheel_view, null);
			yearWheelView = (WheelView) birthdayRootView
					.findViewById(R.id.wheelview_one);
			monthWheelView = (WheelView) birthdayRootView
					.findViewById(R.id.wheelview_two);
			dayWheelView = (WheelView) birthdayRootView
					.findViewById(R.id.wheelview_three);

			// Only year and month get listeners, because only they change how many days are valid;
			// the day wheel needs none.
			yearWheelView.addScrollingListener(this);
			monthWheelView.addScrollingListener(this);

			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			// Years run from the current year down to 1900, giving len + 1 entries with the newest
			// first. Index 18 preselects the year 18 before the current one.
			int len = currentYear - 1900;
			String[] yearSrc = new String[len + 1];

			for (int i = 0; i <= len; i++) {
				yearSrc[i] = String.valueOf(currentYear - i);
			}
			yearWheelView.setAdapter(new ArrayWheelAdapter<String>(yearSrc));
			yearWheelView.setCurrentItem(18);
			yearWheelView.setLabel("年");

			String[] monthSrc = new String[12];
			for (int i = 0; i < 12; i++) {
				monthSrc[i] = String.valueOf(i + 1);
			}
			monthWheelView.setAdapter(new ArrayWheelAdapter<String>(monthSrc));
			monthWheelView.setLabel("月");

			String[] daySrc = new String[31];
			for (int i = 0; i < 31; i++) {
				daySrc[i] = String.valueOf(i + 1);
			}
			dayWheelView.setAdapter(new ArrayWheelAdapter<String>(daySrc));
			dayWheelView.setLabel("日");
		}

		if (currentType != WheelViewType.BIRTHDAY) {
			childView.removeAllViews();
			childView.addView(birthdayRootView);
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Month index 0 is January, so adding 1 gives the calendar month. Leap years follow the
		// Gregorian rule: 2000 is leap because it divides by 400, 1900 is not because it divides
		// by 100 but not 400, and other years that divide by 4 are leap. February gets the first
		// 29 or 28 days of daySrc, and 31-day and 30-day months get prefixes of that length.
		if (wheel.equals(monthWheelView)) {
			int currentMonth = wheel.getCurrentItem() + 1;
			int currentYear = Integer
					.parseInt(getWheelViewCurrentItemString(yearWheelView));

			if ((currentMonth == 2)
					&& ((currentYear % 400 == 0) || ((currentYear % 4 == 0) && (currentYear % 100 != 0)))) {

				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						Arrays.copyOf(daySrc, 29));
				dayWheelView.setAdapter(adapter);
				dayWheelView.setCurrentItem(0);
			} else if ((currentMonth == 2)) {
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						Arrays.copyOf(daySrc, 28));
				dayWheelView.setAdapter(adapter);

			} else if ((currentMonth == 1) || (currentMonth == 3)
					|| (currentMonth == 5) || (currentMonth == 7)
					|| (currentMonth == 8) || (currentMonth == 10)
					|| (currentMonth == 12)) {
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						Arrays.copyOf(daySrc, 31));
				dayWheelView.setAdapter(adapter);
				dayWheelView.setCurrentItem(0);
			} else if ((currentMonth == 4) || (currentMonth == 6)
					|| (currentMonth == 9) || (currentMonth == 11)) {

				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						Arrays.copyOf(daySrc, 30));
				dayWheelView.setAdapter(adapter);
				dayWheelView.setCurrentItem(0);
			}

		} else if (wheel.equals(yearWheelView)) {
			// Both wheels hold plain number strings, so parseInt succeeds, and the month item is
			// already 1-based text.
			int year = Integer.parseInt(getWheelViewCurrentItemString(yearWheelView));
			int month = Integer.parseInt(getWheelViewCurrentItemString(monthWheelView));
			if (((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0)))
					&& month == 2) {

				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						Arrays.copyOf(daySrc, 29));
				dayWheelView.setAdapter(adapter);
				dayWheelView.setCurrentItem(0);
			} else if (month == 2) {
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
						Arrays.copyOf(daySrc, 28));
				dayWheelView.setAdapter(adapter);
				dayWheelView.setCurrentItem(0);
			}
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/**
	 * Weight, height, waist and hips share one two-wheel layout, but each type inflates its own
	 * copy, so their wheels keep separate selections.
	 */
	private void handleShowWeight() {
		if (weightRootView == null) {
			weightRootView = LayoutInflater.from(mContext).inflate(
					R.layout.add_user_popupwindow_two_wheel_view,
					new RelativeLayout(mContext));
			weightWheelView1 = (WheelView) weightRootView
					.findViewById(R.id.wheelview1);
			weightWheelView2 = (WheelView) weightRootView
					.findViewById(R.id.wheelview2);

		}
		// The weight range of 15 to 200 gives 200 + 1 - 15 = 186 integer entries.
		handleShowPopupWindow(WheelViewType.WEIGHT, weightRootView,
				weightWheelView1, weightWheelView2, 200, 15, "公斤");

	}

	private void handleShowHeight() {
		if (heightRootView == null) {
			heightRootView = LayoutInflater.from(mContext).inflate(
					R.layout.add_user_popupwindow_two_wheel_view,
					new RelativeLayout(mContext));
			heightWheelView1 = (WheelView) heightRootView
					.findViewById(R.id.wheelview1);
			heightWheelView2 = (WheelView) heightRootView
					.findViewById(R.id.wheelview2);
		}
		// The height range of 140 to 210 gives 71 integer entries.
		handleShowPopupWindow(WheelViewType.HEIGHT, heightRootView,
				heightWheelView1, heightWheelView2, 210, 140, "厘米");
	}

	private void handleShowWaist() {
		if (waistRootView == null) {
			waistRootView = LayoutInflater.from(mContext).inflate(
					R.layout.add_user_popupwindow_two_wheel_view,
					new RelativeLayout(mContext));
			waistWheelView1 = (WheelView) waistRootView
					.findViewById(R.id.wheelview1);
			waistWheelView2 = (WheelView) waistRootView
					.findViewById(R.id.wheelview2);
		}
		// Waist and hips both use 40 to 200, which gives 161 integer entries.
		handleShowPopupWindow(WheelViewType.WAIST, waistRootView,
				waistWheelView1, waistWheelView2, 200, 40, "厘米");
	}

	private void handleShowHips() {
		if (hipsRootView == null) {
			hipsRootView = LayoutInflater.from(mContext).inflate(
					R.layout.add_user_popupwindow_two_wheel_view,
					new RelativeLayout(mContext));
			hipsWheelView1 = (WheelView) hipsRootView
					.findViewById(R.id.wheelview1);
			hipsWheelView2 = (WheelView) hipsRootView
					.findViewById(R.id.wheelview2);
		}
		handleShowPopupWindow(WheelViewType.HIPS, hipsRootView, hipsWheelView1,
				hipsWheelView2, 200, 40, "厘米");
	}

	/**
	 * Fills the wheels only once, while wheelView1 has no adapter yet; later calls just swap the
	 * layout in. The wheels are looked up again from rootView by the same ids the callers used, so
	 * they are the same views as wheelView1 and wheelView2.
	 */
	private void handleShowPopupWindow(WheelViewType type, View rootView,
			WheelView wheelView1, WheelView wheelView2, int max, int min,
			String units) {

		LogUtil.i(LOG_TAG,
				"wheelView1.getAdapter()==null:"
						+ (wheelView1.getAdapter() == null));

		if (wheelView1 == null || wheelView1.getAdapter() == null) {
			// max + 1 - min makes the range include both ends, so max must not be below min.
			String[] wheelView1Data = new String[max + 1 - min];
			for (int i = 0; i < wheelView1Data.length; i++) {
				wheelView1Data[i] = String.valueOf(min + i);
			}
			WheelView integerWheel = (WheelView) rootView.findViewById(R.id.wheelview1);
			integerWheel.setAdapter(new ArrayWheelAdapter<String>(wheelView1Data));

			// The decimal wheel holds ".0" to ".9" and carries the unit label, so the joined value
			// has exactly one decimal digit.
			String[] wheelView2Data = new String[10];
			for (int i = 0; i < wheelView2Data.length; i++) {
				wheelView2Data[i] = String.valueOf("." + i);
			}
			WheelView decimalWheel = (WheelView) rootView.findViewById(R.id.wheelview2);
			decimalWheel.setAdapter(new ArrayWheelAdapter<String>(wheelView2Data));
			decimalWheel.setLabel(units);
		}
		if (currentType != type) {
			childView.removeAllViews();
			childView.addView(rootView);
		}
	}
}
