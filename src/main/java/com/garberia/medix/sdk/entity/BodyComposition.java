/*
 * Holds one body-composition measurement as a mutable bean in which every field has a plain getter
 * and setter with no checks. toString joins most fields into one line. The measurement fields
 * start at -1 and keep that value until their setter runs, while the identifiers, dates and flags
 * start at Java's defaults.
 */
package com.garberia.medix.sdk.entity;

/**
 * 体测数据
 */
public class BodyComposition {

    /**
     * A String that is stored as given, null included.
     */
    private String bodyCompositionID;
    private int    familyID;
    /**
     * LBM through bone read -1 until set, so code that must tell an unset value from a real one
     * can test for -1 rather than 0. A setter still accepts any float, including -1 itself.
     */
    private float  LBM        = -1;
    private float  weight     = -1;
    private float  BMI        = -1;
    private float  fat        = -1;
    private float  visceralFat= -1;
    private float  water      = -1;
    private float  muscle     = -1;
    private float  bone       = -1;
    /**
     * BMR and physicalAge are ints that also start at -1, unlike familyID and isDeleted, which
     * start at 0.
     */
    private int    BMR        = -1;
    private int    physicalAge= -1;
    /**
     * The dates and the timestamp are Strings with no parsing, so their format is whatever the
     * caller stores.
     */
    private String recordDate;
    private String createdDate;
    private String updatedDate;
    private int    isDeleted;
    private String timestamp;
    /**
     * resistance is a String even though the measurements beside it are numbers, and toString
     * leaves it out.
     */
    private String resistance;

    public float getBMI() {
        return BMI;
    }

    public int getBMR() {
        return BMR;
    }

    public String getBodyCompositionID() {
        return bodyCompositionID;
    }

    public float getBone() {
        return bone;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getFamilyID() {
        return familyID;
    }

    public float getFat() {
        return fat;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public float getLBM() {
        return LBM;
    }

    public float getMuscle() {
        return muscle;
    }

    public int getPhysicalAge() {
        return physicalAge;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getResistance() {
        return resistance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public float getVisceralFat() {
        return visceralFat;
    }

    public float getWater() {
        return water;
    }

    public float getWeight() {
        return weight;
    }

    public void setBMI(float BMI) {
        this.BMI = BMI;
    }

    public void setBMR(int BMR) {
        this.BMR = BMR;
    }

    public void setBodyCompositionID(String bodyCompositionID) {
        this.bodyCompositionID = bodyCompositionID;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setFamilyID(int familyID) {
        this.familyID = familyID;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * The parameter is named lBM, so the bare assignment reaches the field LBM. If the parameter
     * were renamed LBM, it would shadow the field and assign to itself.
     */
    public void setLBM(float lBM) {
        LBM = lBM;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public void setPhysicalAge(int physicalAge) {
        this.physicalAge = physicalAge;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setResistance(String resistance) {
        this.resistance = resistance;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setVisceralFat(float visceralFat) {
        this.visceralFat = visceralFat;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // LBM comes first here, ahead of the ID, and resistance is absent. Floats print with a
        // decimal point, so an unset measure shows as -1.0.
        return "Body [LBM=" + LBM + "," + "BodyCompositionID=" + bodyCompositionID + ", FamilyID=" + familyID + ", Weight="
               + weight + ", BMI=" + BMI + ", Fat=" + fat + ", VisceralFat=" + visceralFat + ", Water=" + water
               + ", Muscle=" + muscle + ", Bone=" + bone + ", BMR=" + BMR + ", PhysicalAge=" + physicalAge
               + ", RecordDate=" + recordDate + ", CreatedDate=" + createdDate + ", UpdatedDate=" + updatedDate
               + ", IsDeleted=" + isDeleted + ", Timestamp=" + timestamp + "]";
    }

}
