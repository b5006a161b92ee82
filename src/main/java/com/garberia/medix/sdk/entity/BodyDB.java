/*
 * Holds the person and reading details for one body measurement as a mutable bean with unchecked
 * getters and setters, plus a toString. weight starts at -1, while height, age, gender, waistline
 * and hipline start at 0. A fresh object therefore shows an unset weight as -1 and the other
 * numbers as 0.
 */
package com.garberia.medix.sdk.entity;

/**
 * 体测的用户信息
 */
public class BodyDB {

    /**
     * A String stored as given, null included.
     */
    private String  bodyID;
    /**
     * A String rather than a number, so any text passes through unchanged.
     */
    private String  resistance;
    private float   weight = -1;
    private int     height = 0;
    private int     age    = 0;
    /**
     * A plain int; this class defines no gender values and checks none.
     */
    private int     gender = 0;
    private int     waistline=0;
    private int     hipline=0;
    private String  recordDate;
    private String  createdDate;
    private String  updatedDate;
    /**
     * An int flag that starts at Java's default of 0, and any value is stored as given.
     */
    private int     isDeleted;
    private String  timestamp;

    public int getAge() {
        return age;
    }

    public String getBodyID() {
        return bodyID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }

    public int getHipline() {
        return hipline;
    }

    public int getIsDeleted() {
        return isDeleted;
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

    public int getWaistline() {
        return waistline;
    }

    public float getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBodyID(String bodyID) {
        this.bodyID = bodyID;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHipline(int hipline) {
        this.hipline = hipline;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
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

    public void setWaistline(int waistline) {
        this.waistline = waistline;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order. An unset weight shows as -1.0, and unset strings
        // show as null.
        return "BodyDB [BodyID=" + bodyID + ", Resistance=" + resistance + ", Weight=" + weight + ", Height=" + height
               + ", Age=" + age + ", Gender=" + gender + ", Waistline=" + waistline + ", Hipline=" + hipline
               + ", RecordDate=" + recordDate + ", CreatedDate=" + createdDate + ", UpdatedDate=" + updatedDate
               + ", IsDeleted=" + isDeleted + ", Timestamp=" + timestamp + "]";
    }

}
