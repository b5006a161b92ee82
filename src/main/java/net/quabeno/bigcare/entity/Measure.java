package net.quabeno.bigcare.entity;

import java.util.ArrayList;
import java.util.Date;

import com.garberia.medix.sdk.api.PreipheralAPI;

import net.quabeno.bigcare.utils.DateFormatUtil;
import net.quabeno.bigcare.utils.LogUtil;

/**
 * 测量结果
 */

public class Measure {
    /**
     * Order matters: parseToDBEntity reads items by fixed position, so items must be added in the
     * layout it expects.
     */
    private ArrayList<MeasureItem> items;

    private int recordId;
    private int status;

    public Measure() {

        items = new ArrayList<MeasureItem>();
    }

    public void addItem(MeasureItem item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public MeasureItem get(int position) {
        if (position > items.size()) {
            throw new RuntimeException("数组下标越界！！！");
        }
        return items.get(position);
    }

    /* 测量数据的唯一标识 */
    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /* 测量模式 */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void clear() {
        items.clear();
    }

    /*将体测结果返回数据库字段*/
    public BodyRecordEntity parseToDBEntity() {
        LogUtil.i("itms", items.toString());
        BodyRecordEntity bodyBDEntity = new BodyRecordEntity();

        bodyBDEntity.setPreipheralStatus(status);
        // The record time is when this conversion runs, not when the items were added.
        bodyBDEntity.setTime(DateFormatUtil.parseString("yyyy-MM-dd HH:mm:ss", new Date()));

        // Positions 0 and 3 must exist in every mode; an empty list throws
        // IndexOutOfBoundsException here.
        MeasureItem weightItem = items.get(0);
        // The result must be a Float or null; any other type throws ClassCastException.
        bodyBDEntity.setWeight((Float) weightItem.getResult());
        bodyBDEntity.setWeightAssess(weightItem.getAssessment());

        MeasureItem bmiItem = items.get(3);
        bodyBDEntity.setBmi((Float) bmiItem.getResult());
        bodyBDEntity.setBmiAssess(bmiItem.getAssessment());
        // For 0xEE, and for any status other than 0xCE, only weight and BMI are filled.
        if (status == PreipheralAPI.MXDATA_BODY_EE) {

        } else if (status == PreipheralAPI.MXDATA_BODY_CE) {
            // Mode 0xCE needs at least 43 items. Values sit at every third position from 6 to 42,
            // and the body type assessment is at 34.
            MeasureItem fat = items.get(6);
            bodyBDEntity.setFat((Float) fat.getResult());
            bodyBDEntity.setFatAssess(fat.getAssessment());

            MeasureItem fatPercentage = items.get(9);
            LogUtil.i("itmsBody", "" + fatPercentage.getResult());
            bodyBDEntity.setFatPercentage((Float) fatPercentage.getResult());
            bodyBDEntity.setFatPercentageAssess(fatPercentage.getAssessment());

            MeasureItem water = items.get(12);
            bodyBDEntity.setWater((Float) water.getResult());
            bodyBDEntity.setWaterAssess(water.getAssessment());

            MeasureItem waterPercentage = items.get(15);
            bodyBDEntity.setWaterPercentage((Float) waterPercentage.getResult());
            bodyBDEntity.setWaterPercentageAssess(waterPercentage.getAssessment());

            MeasureItem muscle = items.get(18);
            bodyBDEntity.setMuscle((Float) muscle.getResult());
            bodyBDEntity.setMuscleAssess(muscle.getAssessment());

            MeasureItem musclePercentage = items.get(21);
            bodyBDEntity.setMusclePercentage((Float) musclePercentage.getResult());
            bodyBDEntity.setMusclePercentageAssess(musclePercentage.getAssessment());

            MeasureItem protein = items.get(24);
            bodyBDEntity.setProtein((Float) protein.getResult());
            bodyBDEntity.setProteinAssess(protein.getAssessment());

            MeasureItem mineral = items.get(27);
            bodyBDEntity.setMineral((Float) mineral.getResult());
            bodyBDEntity.setMineralAssess(mineral.getAssessment());

            MeasureItem bodyTypeAssess = items.get(34);
            bodyBDEntity.setBodyTypeAssess(bodyTypeAssess.getAssessment());

            MeasureItem bone = items.get(30);
            bodyBDEntity.setBone((Float) bone.getResult());
            bodyBDEntity.setBoneAssess(bone.getAssessment());

            MeasureItem FFM = items.get(33);
            bodyBDEntity.setFFM((Float) FFM.getResult());
            bodyBDEntity.setFFMAssess(FFM.getAssessment());

            MeasureItem VFA = items.get(36);
            bodyBDEntity.setVFA((Float) VFA.getResult());
            bodyBDEntity.setVFAAssess(VFA.getAssessment());

            MeasureItem BMR = items.get(39);
            // Casting an Object with (int) needs an Integer result. Null throws
            // NullPointerException, and a Float throws ClassCastException.
            bodyBDEntity.setBMR((int) BMR.getResult());
            bodyBDEntity.setBMRAssess(BMR.getAssessment());

            MeasureItem bodyAge = items.get(42);
            bodyBDEntity.setBodyAge((int) bodyAge.getResult());
            bodyBDEntity.setBodyAgeAssess(bodyAge.getAssessment());
        }
        return bodyBDEntity;
    }
}
