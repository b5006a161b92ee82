/*
 * A row view that shows ten body measurements from one BodyRecordEntity and colours each value red
 * or black from that record's assessment strings. Values are filled in from outside through
 * setResult, while the colours are fixed once in init from the record given at construction.
 * Tapping the row converts the record to a Measure and shows it in a lazily created
 * ShowMeasureResultWindow, which is reused on later taps.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.Measure;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.LogUtil;

/**
 *测量结果下面的scrollview里的item
 */
public class ResultScrollViewItem extends RelativeLayout{
    private TextView tvWeight;
    private TextView tvBmi;
    private TextView tvFat;
    private TextView tvVfa;
    private TextView tvWater;
    private TextView tvMuscle;
    private TextView tvBone;
    private TextView tvFfm;
    private TextView tvBmr;
    private TextView tvBodyAge;

    private Context mContext;

    private ShowMeasureResultWindow measureResultWindow;

    private String LOG_TAG = "ResultScrollViewItem";
    /**
     * A placeholder that is overwritten from getPreipheralStatus() on every tap, before it is
     * passed to the result window.
     */
    private int currentStatus = -100000;

    /**
     * Null for rows inflated from a layout; only the three-argument constructor sets it.
     */
    private YESFamily family;
    private BodyRecordEntity bodyRecordEntity = new BodyRecordEntity();

    private Measure mMeasure = new Measure();


    public enum ResultType{
        WEIGHT,BMI,FAT,VFA,WATER,MUSCLE,BONE,FFM,BMR,BODYAGE
    }

    /**
     * A null result is ignored, and the TextView keeps its previous text. An Integer is shown as
     * is, and a Float is rounded to one decimal in the device's default locale: 21.37f shows
     * "21.4", or "21,4" where the locale uses a comma. A String is shown verbatim, and any other
     * type, such as Double, falls back to the default_result string.
     */
    public void setResult(ResultType type, Object result){
        if (result != null) {
            TextView tvResult = null;
            // type must be non-null, because switching on null throws NullPointerException once
            // result has passed the null check.
            switch (type){
                case WEIGHT:
                    tvResult = tvWeight;
                    break;
                case BMI:
                    tvResult = tvBmi;
                    break;
                case FAT:
                    tvResult = tvFat;
                    break;
                case VFA:
                    tvResult = tvVfa;
                    break;
                case WATER:
                    tvResult = tvWater;
                    break;
                case MUSCLE:
                    tvResult = tvMuscle;
                    break;
                case BONE:
                    tvResult = tvBone;
                    break;
                case FFM:
                    tvResult = tvFfm;
                    break;
                case BMR:
                    tvResult = tvBmr;
                    break;
                case BODYAGE:
                    tvResult = tvBodyAge;
                    break;
                default:
                    break;
            }
            if (tvResult != null) {
                if (result instanceof Integer) {
                    tvResult.setText(String.valueOf(result));
                    LogUtil.i(LOG_TAG, "result是int");
                } else if(result instanceof Float){
                    tvResult.setText(String.format("%.1f",result));
                    LogUtil.i(LOG_TAG, "result是float");
                } else if(result instanceof String){
                    tvResult.setText(result.toString());
                    LogUtil.i(LOG_TAG, "result是string");
                } else {
                    tvResult.setText(mContext.getString(R.string.default_result));
                }
            }
        }
    }

    public ResultScrollViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultScrollViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ResultScrollViewItem(Context context, YESFamily family, BodyRecordEntity bodyRecordEntity) {
        super(context);
        this.family = family;
        this.bodyRecordEntity = bodyRecordEntity;
        init(context);
    }

    /**
     * This reads bodyRecordEntity, so that field must be assigned before init runs. The
     * three-argument constructor assigns it first; an item inflated from a layout keeps the empty
     * record the field starts with.
     */
    private void init(Context context){
        mContext = context;
        // inflate with a non-null root attaches the layout to that new RelativeLayout and returns
        // it. So rootView is the wrapper that gets added to this item, that the lookups below
        // search and that receives clicks.
        View rootView = LayoutInflater.from(context).inflate(R.layout.result_scrollview_item, new RelativeLayout(context));

        tvWeight = (TextView) rootView.findViewById(R.id.tv_weight_result_item);
        tvBmi = (TextView) rootView.findViewById(R.id.tv_bmi_result_item);
        tvFat = (TextView) rootView.findViewById(R.id.tv_fat_result_item);
        tvVfa = (TextView) rootView.findViewById(R.id.tv_vfa_result_item);
        tvWater = (TextView) rootView.findViewById(R.id.tv_water_result_item);
        tvMuscle = (TextView) rootView.findViewById(R.id.tv_muscle_result_item);
        tvBone = (TextView) rootView.findViewById(R.id.tv_bone_result_item);
        tvFfm = (TextView) rootView.findViewById(R.id.tv_ffm_result_item);
        tvBmr = (TextView) rootView.findViewById(R.id.tv_bmr_result_item);
        tvBodyAge = (TextView) rootView.findViewById(R.id.tv_body_age_result_item);



        // A value is black when its assessment equals the normal label or the code "2", and red
        // otherwise. equals is called on each getter's result, so every assessment must be
        // non-null.
        if (!bodyRecordEntity.getWeightAssess().equals("正常") && !bodyRecordEntity.getWeightAssess().equals("2")) {
            tvWeight.setTextColor(Color.RED);
        } else {
            tvWeight.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getBmiAssess().equals("正常") && !bodyRecordEntity.getBmiAssess().equals("2")) {
            tvBmi.setTextColor(Color.RED);
        } else {
            tvBmi.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getFatAssess().equals("正常") && !bodyRecordEntity.getFatAssess().equals("2")) {
            tvFat.setTextColor(Color.RED);
        } else {
            tvFat.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getVFAAssess().equals("正常") && !bodyRecordEntity.getVFAAssess().equals("2")) {
            tvVfa.setTextColor(Color.RED);
        } else {
            tvVfa.setTextColor(Color.BLACK);
        }


        if (!bodyRecordEntity.getWaterAssess().equals("正常") && !bodyRecordEntity.getWaterAssess().equals("2")) {
            tvWater.setTextColor(Color.RED);
        } else {
            tvWater.setTextColor(Color.BLACK);
        }

        // Muscle is compared against a different label from the other nine measurements, so only
        // that label or "2" keeps it black.
        if (!bodyRecordEntity.getMuscleAssess().equals("标准") && !bodyRecordEntity.getMuscleAssess().equals("2")) {
            tvMuscle.setTextColor(Color.RED);
        } else {
            tvMuscle.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getBoneAssess().equals("正常") && !bodyRecordEntity.getBoneAssess().equals("2")) {
            tvBone.setTextColor(Color.RED);
        } else {
            tvBone.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getFFMAssess().equals("正常") && !bodyRecordEntity.getFFMAssess().equals("2")) {
            tvFfm.setTextColor(Color.RED);
        } else {
            tvFfm.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getBMRAssess().equals("正常") && !bodyRecordEntity.getBMRAssess().equals("2")) {
            tvBmr.setTextColor(Color.RED);
        } else {
            tvBmr.setTextColor(Color.BLACK);
        }

        if (!bodyRecordEntity.getBodyAgeAssess().equals("正常") && !bodyRecordEntity.getBodyAgeAssess().equals("2")) {
            tvBodyAge.setTextColor(Color.RED);
        } else {
            tvBodyAge.setTextColor(Color.BLACK);
        }


        addView(rootView);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status and Measure are rebuilt from the record on every tap. The record is set
                // only by the constructor, so each tap shows the same data.
                currentStatus = bodyRecordEntity.getPreipheralStatus();
                mMeasure = bodyRecordEntity.parseToMeasure();
                // Created on the first tap only and reused afterwards. The callback's three
                // methods do nothing, so submission events from the window are ignored here.
                if (measureResultWindow == null) {
                    measureResultWindow = new ShowMeasureResultWindow(mContext, null, new ShowMeasureResultWindow.SubmitBodyRecordCallBack() {
                        @Override
                        public void submitStart() {

                        }

                        @Override
                        public void submitFinish() {

                        }

                        @Override
                        public void submitSuccess() {

                        }
                    });
                }

                measureResultWindow.changeData(mMeasure, family, currentStatus, false);
                // Shown centred, anchored to this row's wrapper view.
                measureResultWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        });

    }

}
