/*
 * Collects the per-item results of one body measurement in an ordered list and turns them into a
 * BodyRecordEntity for storage. Callers append items with addItem in a fixed order, set status to
 * one of the PreipheralAPI body modes, and then call parseToDBEntity, which reads the items back
 * by fixed positions. The list is the shared state: clear empties it so the same instance can hold
 * the next measurement, while recordId and status keep whatever was last set.
 */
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
     * Order matters: parseToDBEntity reads values by index, so items must be added in exactly the
     * layout that method expects.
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

    /**
     * Removes the items only; recordId and status keep their values.
     */
    public void clear() {
        items.clear();
    }

    /*将体测结果返回数据库字段*/
    public BodyRecordEntity parseToDBEntity() {
        LogUtil.i("itms", items.toString());
        BodyRecordEntity bodyRecordEntity = new BodyRecordEntity();

        bodyRecordEntity.setPreipheralStatus(status);
        // The record time is the moment of conversion, formatted with the pattern yyyy-MM-dd
        // HH:mm:ss, not the time the items were added.
        bodyRecordEntity.setTime(DateFormatUtil.parseString("yyyy-MM-dd HH:mm:ss", new Date()));

        // Weight comes from index 0 and BMI from index 3 in every mode, so at least four items are
        // needed; with fewer, items.get throws IndexOutOfBoundsException.
        MeasureItem weightItem = items.get(0);
        // Each result read with a Float cast must hold a Float, or the cast throws
        // ClassCastException.
        bodyRecordEntity.setWeight((Float) weightItem.getResult());
        bodyRecordEntity.setWeightAssess(weightItem.getAssessment());

        MeasureItem bmiItem = items.get(3);
        bodyRecordEntity.setBmi((Float) bmiItem.getResult());
        bodyRecordEntity.setBmiAssess(bmiItem.getAssessment());
        // With MXDATA_BODY_EE, or with any status other than MXDATA_BODY_CE, only weight and BMI
        // are filled; with MXDATA_BODY_CE the full body-composition set below is read as well.
        if (status == PreipheralAPI.MXDATA_BODY_EE) {

        } else if (status == PreipheralAPI.MXDATA_BODY_CE) {
            // The composition values sit at every third index from 6 up to 42, so this branch
            // needs at least 43 items.
            MeasureItem fat = items.get(6);
            bodyRecordEntity.setFat((Float) fat.getResult());
            bodyRecordEntity.setFatAssess(fat.getAssessment());

            MeasureItem fatPercentage = items.get(9);
            LogUtil.i("itmsBody", "" + fatPercentage.getResult());
            bodyRecordEntity.setFatPercentage((Float) fatPercentage.getResult());
            bodyRecordEntity.setFatPercentageAssess(fatPercentage.getAssessment());

            MeasureItem water = items.get(12);
            bodyRecordEntity.setWater((Float) water.getResult());
            bodyRecordEntity.setWaterAssess(water.getAssessment());

            MeasureItem waterPercentage = items.get(15);
            bodyRecordEntity.setWaterPercentage((Float) waterPercentage.getResult());
            bodyRecordEntity.setWaterPercentageAssess(waterPercentage.getAssessment());

            MeasureItem muscle = items.get(18);
            bodyRecordEntity.setMuscle((Float) muscle.getResult());
            bodyRecordEntity.setMuscleAssess(muscle.getAssessment());

            MeasureItem musclePercentage = items.get(21);
            bodyRecordEntity.setMusclePercentage((Float) musclePercentage.getResult());
            bodyRecordEntity.setMusclePercentageAssess(musclePercentage.getAssessment());

            MeasureItem protein = items.get(24);
            bodyRecordEntity.setProtein((Float) protein.getResult());
            bodyRecordEntity.setProteinAssess(protein.getAssessment());

            MeasureItem mineral = items.get(27);
            bodyRecordEntity.setMineral((Float) mineral.getResult());
            bodyRecordEntity.setMineralAssess(mineral.getAssessment());

            // Body type takes only the assessment text, from index 34, which lies off the step of
            // three used for the other values; it is read here, before bone at 30.
            MeasureItem bodyTypeAssess = items.get(34);
            bodyRecordEntity.setBodyTypeAssess(bodyTypeAssess.getAssessment());

            MeasureItem bone = items.get(30);
            bodyRecordEntity.setBone((Float) bone.getResult());
            bodyRecordEntity.setBoneAssess(bone.getAssessment());

            MeasureItem FFM = items.get(33);
            bodyRecordEntity.setFFM((Float) FFM.getResult());
            bodyRecordEntity.setFFMAssess(FFM.getAssessment());

            MeasureItem VFA = items.get(36);
            bodyRecordEntity.setVFA((Float) VFA.getResult());
            bodyRecordEntity.setVFAAssess(VFA.getAssessment());

            MeasureItem BMR = items.get(39);
            // BMR and body age are unboxed as int, so their results must be Integer objects rather
            // than Float.
            bodyRecordEntity.setBMR((int) BMR.getResult());
            bodyRecordEntity.setBMRAssess(BMR.getAssessment());

            MeasureItem bodyAge = items.get(42);
            bodyRecordEntity.setBodyAge((int) bodyAge.getResult());
            bodyRecordEntity.setBodyAgeAssess(bodyAge.getAssessment());
        }
        return bodyRecordEntity;
    }
}
