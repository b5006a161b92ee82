/*
 * A bottom popup for composing a reminder: one page picks the event, one picks hour and minute,
 * and one picks a day interval shown for the REPLAY type. Its button row is hidden, and results
 * are pushed to RemindAddCallBack through onScrollingFinished each time a wheel stops scrolling.
 * Pages are inflated lazily and swapped into the shared childView, with currentType recording
 * which page is on screen.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Calendar;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.wheel_view.ArrayWheelAdapter;
import net.quabeno.bigcare.widget.wheel_view.OnWheelScrollListener;
import net.quabeno.bigcare.widget.wheel_view.WheelView;

public class RemindAddPopupWindow extends SettingBasePopupWindow implements OnWheelScrollListener {
    private WheelView eventWheelView;
    private WheelView measureWaistOrHipsWheelView;
    private WheelView hourWheelView;
    private WheelView minuteWheelView;

    private RemindAddCallBack callBack;

    private RemindAddType currentType;

    private View eventRootView;
    private View measureWaistOrHipsRootView;
    private View timeRootView;

    private static final String LOG_TAG = "RemindAddPopupWindow";

    /**
     * Set in onScrollingFinished; it is true only while the event wheel rests on its third entry.
     */
    public boolean isMeasureWaistOrHips = false;

    public RemindAddPopupWindow(Context context, RemindAddCallBack callBack) {
        super(context);

        this.callBack = callBack;

        // Hides the confirm button row; selections reach the callback through onScrollingFinished
        // instead.
        llBtnView.setVisibility(View.GONE);
    }

    public enum RemindAddType {
        EVENT, TIME, REPLAY
    }

    @Override
    protected void btnEnsureCallBack() {

    }

    public void showRemindAddPopupWindow(RemindAddType type, View v) {
        switch (type) {
            case EVENT:
                handleEvent();
                break;
            case TIME:
                handleShowTime();
                break;
            case REPLAY:
                handleMeasureWaistOrHipsTime();
                break;
            default:
                break;
        }
        // Set after the handler so the handler can still see the previous page and skip the swap
        // when the same type is shown again.
        currentType = type;

        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void handleEvent() {
        LogUtil.i(LOG_TAG, "handleShowGender:" + (eventRootView == null));
        if (eventRootView == null) {
            eventRootView = LayoutInflater.from(mContext).inflate(R.layout.add_user_popupwindow_one_wheel_view, null);
            eventWheelView = (WheelView) eventRootView.findViewById(R.id.height_wheelview);
            eventWheelView.addScrollingListener(this);

            String[] events = new String[]{"运动", "测试人体成份", "测量腰臀围"};
            eventWheelView.setAdapter(new ArrayWheelAdapter<>(events));
        }

        if (currentType != RemindAddType.EVENT) {
            childView.removeAllViews();
            childView.addView(eventRootView);
        }
    }


    /**
     * Backs the REPLAY type with a wheel of three day intervals. Its first entry matches the "10"
     * that onScrollingFinished sends when the third event is picked.
     */
    private void handleMeasureWaistOrHipsTime() {
        if (measureWaistOrHipsRootView == null) {
            measureWaistOrHipsRootView = LayoutInflater.from(mContext).inflate(R.layout.add_user_popupwindow_one_wheel_view, null);
            measureWaistOrHipsWheelView = (WheelView) measureWaistOrHipsRootView.findViewById(R.id.height_wheelview);
            measureWaistOrHipsWheelView.addScrollingListener(this);

            String[] days = new String[]{"10", "30", "60"};
            measureWaistOrHipsWheelView.setAdapter(new ArrayWheelAdapter<>(days));
        }

        if (currentType != RemindAddType.REPLAY) {
            childView.removeAllViews();
            childView.addView(measureWaistOrHipsRootView);
        }
    }

    private void handleShowTime() {
        if (timeRootView == null) {
            timeRootView = LayoutInflater.from(mContext).inflate(R.layout.add_user_popupwindow_two_wheel_view, null);
            hourWheelView = (WheelView) timeRootView.findViewById(R.id.wheelview1);
            minuteWheelView = (WheelView) timeRootView.findViewById(R.id.wheelview2);
            hourWheelView.addScrollingListener(this);
            minuteWheelView.addScrollingListener(this);

            // Cyclic wheels wrap around, so scrolling past 23 lands on 0 for hours, and past 59
            // lands on 0 for minutes.
            hourWheelView.setCyclic(true);
            minuteWheelView.setCyclic(true);

            String[] hours = new String[24];
            for (int i = 0; i < hours.length; i++) {
                // Labels are padded with spaces for display, for example " 7 ".
                // getWheelViewCurrentItemString trims them, so the callback receives "7".
                hours[i] = " " + i + " ";
            }
            hourWheelView.setAdapter(new ArrayWheelAdapter<>(hours));
            hourWheelView.setLabel("  时");

            String[] minute = new String[60];
            for (int i = 0; i < minute.length; i++) {
                minute[i] = " " + i + " ";
            }
            minuteWheelView.setAdapter(new ArrayWheelAdapter<>(minute));
            minuteWheelView.setLabel("  分");
        }

        if (currentType != RemindAddType.TIME) {
            childView.removeAllViews();
            childView.addView(timeRootView);

            // Resets both wheels to the current clock each time the page is switched in from
            // another type, but not when TIME is shown twice in a row. Because the callback fires
            // only after a scroll, this preset time is not reported until the user moves a wheel.
            Calendar c = Calendar.getInstance();
            hourWheelView.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
            minuteWheelView.setCurrentItem(c.get(Calendar.MINUTE));
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Identifies the wheel by calling equals against each field. Wheels whose page was never
        // inflated are still null and simply do not match.
        if (wheel.equals(eventWheelView)) {
            callBack.setRemindEvent(getWheelViewCurrentItemString(eventWheelView).trim());
            //当用户选择在测量腰臀围事件时
            int currentEventType = eventWheelView.getCurrentItem();
            if (currentEventType == 2) {
                isMeasureWaistOrHips = true;
            } else {
                isMeasureWaistOrHips = false;
            }

            // The third event sends "10" as the interval; the other events send a fixed label.
            // Both branches pass true as the second argument.
            if (eventWheelView.getCurrentItem() == 2) {
                callBack.setRemindReplay("10", true);
            } else {
                callBack.setRemindReplay("每", true);
            }

            LogUtil.i(LOG_TAG, "currentEventType:" + currentEventType);
        } else if (wheel.equals(hourWheelView)) {
            callBack.setRemindHour(getWheelViewCurrentItemString(hourWheelView));
        } else if (wheel.equals(minuteWheelView)) {
            callBack.setRemindMinute(getWheelViewCurrentItemString(minuteWheelView));
        } else if (wheel.equals(measureWaistOrHipsWheelView)) {
            callBack.setRemindMeasureWaistOrHipsTime(getWheelViewCurrentItemString(measureWaistOrHipsWheelView).trim());
        }
    }

    private String getWheelViewCurrentItemString(WheelView wheelView) {
        int index = wheelView.getCurrentItem();
        return wheelView.getAdapter().getItem(index).trim();
    }

    public interface RemindAddCallBack {
        void setRemindEvent(String event);

        void setRemindHour(String hour);

        void setRemindMinute(String minute);

        void setRemindMeasureWaistOrHipsTime(String time);

        void setRemindReplay(String replay, boolean setWaistOrHips);
    }
}
