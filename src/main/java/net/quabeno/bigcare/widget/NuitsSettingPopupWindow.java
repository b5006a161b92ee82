/*
 * A bottom popup that lets the user pick one of three unit settings (weight, height, heat), each
 * on its own single-wheel page. showNuitsPopupWindow inflates the requested page on first use,
 * swaps it into the shared childView and records it in currentType. The confirm button then goes
 * through btnEnsureCallBack to handleCallback, which sends the chosen wheel label to the matching
 * NuitsSettingCallBack method. Pages are cached, so a wheel keeps its last position between shows.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.widget.wheel_view.ArrayWheelAdapter;
import net.quabeno.bigcare.widget.wheel_view.WheelView;

public class NuitsSettingPopupWindow extends SettingBasePopupWindow {
    private WheelView weightWheelView;
    private WheelView heightWheelView;
    private WheelView heatWheelView;


    private NuitsSettingCallBack callBack;

    private NuitsSettingType currentType;

    private View weightRootView;
    private View heightRootView;
    private View heatRootView;

    private static final String LOG_TAG = "NuitsSettingPopupWindow";

    private int initWeight;
    private int initHeight;
    private int initHeat;

    /**
     * init must hold at least three values, read in order as the starting wheel index for weight,
     * height and heat; fewer than three throws ArrayIndexOutOfBoundsException. For example, init
     * (1, 0, 1) starts the weight wheel on its second label.
     */
    public NuitsSettingPopupWindow(Context context, NuitsSettingCallBack callBack, int... init) {
        super(context);

        this.callBack = callBack;

        this.initWeight = init[0];
        this.initHeight = init[1];
        this.initHeat = init[2];
    }


    public enum NuitsSettingType {
        WEIGHT, HEIGHT, HEAT
    }

    /**
     * currentType stays null until showNuitsPopupWindow has run, and switching on a null enum
     * throws NullPointerException, so the popup must be shown through that method before the
     * confirm button is pressed.
     */
    @Override
    protected void btnEnsureCallBack() {
        handleCallback(currentType);
    }

    public void showNuitsPopupWindow(NuitsSettingType type, View v) {
        switch (type) {
            case WEIGHT:
                handleShowWeight();
                break;
            case HEIGHT:
                handleShowHeight();
                break;
            case HEAT:
                handleShowHeat();
                break;
            default:
                break;
        }
        // Assigned only after the page handler runs, because each handler compares the old
        // currentType with its own type to decide whether childView needs swapping. Showing the
        // same type twice leaves the existing page in place.
        currentType = type;

        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    private void handleCallback(NuitsSettingType type) {
        switch (type) {
            case WEIGHT:
                // Each case reads a different wheel, which is non-null only once its page has been
                // inflated. currentType is set right after that inflation, so the matching wheel
                // exists here.
                callBack.setWeight(getWheelViewCurrentItemString(weightWheelView));
                break;
            case HEIGHT:
                callBack.setHeight(getWheelViewCurrentItemString(heightWheelView));
                break;
            case HEAT:
                callBack.setHeat(getWheelViewCurrentItemString(heatWheelView));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the adapter label at the wheel's current index; for example, index 1 gives the
     * second label.
     */
    private String getWheelViewCurrentItemString(WheelView wheelView) {
        int index = wheelView.getCurrentItem();
        wheelView.setCurrentItem(index);
        return wheelView.getAdapter().getItem(index);
    }

    private void handleShowWeight() {
        LogUtil.i(LOG_TAG, "handleShowGender:" + (weightRootView == null));
        if (weightRootView == null) {
            weightRootView = LayoutInflater.from(mContext).inflate(R.layout.add_user_popupwindow_one_wheel_view, null);
            weightWheelView = (WheelView) weightRootView.findViewById(R.id.height_wheelview);

            String[] units = new String[]{"公斤", "英镑"};
            weightWheelView.setAdapter(new ArrayWheelAdapter<>(units));
            // The init index is applied only at first inflation; later shows keep whatever
            // position the user scrolled to.
            weightWheelView.setCurrentItem(initWeight);
        }

        if (currentType != NuitsSettingType.WEIGHT) {
            childView.removeAllViews();
            childView.addView(weightRootView);
        }
    }

    private void handleShowHeight() {
        LogUtil.i(LOG_TAG, "handleShowGender:" + (weightRootView == null));
        if (heightRootView == null) {
            heightRootView = LayoutInflater.from(mContext).inflate(R.layout.add_user_popupwindow_one_wheel_view, null);
            heightWheelView = (WheelView) heightRootView.findViewById(R.id.height_wheelview);

            String[] units = new String[]{"厘米", "英寸"};
            heightWheelView.setAdapter(new ArrayWheelAdapter<>(units));
            heightWheelView.setCurrentItem(initHeight);
        }

        if (currentType != NuitsSettingType.HEIGHT) {
            childView.removeAllViews();
            childView.addView(heightRootView);
        }
    }

    private void handleShowHeat() {
        LogUtil.i(LOG_TAG, "handleShowGender:" + (weightRootView == null));
        if (heatRootView == null) {
            heatRootView = LayoutInflater.from(mContext).inflate(R.layout.add_user_popupwindow_one_wheel_view, null);
            heatWheelView = (WheelView) heatRootView.findViewById(R.id.height_wheelview);

            String[] units = new String[]{"卡路里", "千焦"};
            heatWheelView.setAdapter(new ArrayWheelAdapter<>(units));
            heatWheelView.setCurrentItem(initHeat);
        }

        if (currentType != NuitsSettingType.HEAT) {
            childView.removeAllViews();
            childView.addView(heatRootView);
        }
    }

    public interface NuitsSettingCallBack {
        void setWeight(String weight);

        void setHeight(String height);

        void setHeat(String heat);
    }

}
