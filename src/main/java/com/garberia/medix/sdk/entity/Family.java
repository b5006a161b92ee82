/*
 * Holds one person's profile: avatar, gender, birthday, body sizes, dates and a raw List named
 * bodys. The getters and setters store values unchecked, and toString prints them all, passing the
 * list through its own toString.
 */
package com.garberia.medix.sdk.entity;

import java.util.List;

/**
 * 用户信息
 */
public class Family {

    private String  avatar;
    private int     gender;
    /**
     * A String, so no date parsing or age calculation happens in this class.
     */
    private String  birthday;
    private float   weight;
    private int     height;
    private int     waistline;
    private int     hipline;
    private String  createdDate;
    private String  updatedDate;
    /**
     * A raw List, so its elements come back as Object and callers must cast them.
     */
    private List    bodys;

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this object and in toString.
     */
    public List getBodys() {
        return bodys;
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

    public String getUpdatedDate() {
        return updatedDate;
    }

    public int getWaistline() {
        return waistline;
    }

    public float getWeight() {
        return weight;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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
        // The label reads MXFamily rather than the class name. A null bodys prints as null.
        return "MXFamily [avatar=" + avatar + ", gender=" + gender + ", birthday=" + birthday + ", weight=" + weight
               + ", height=" + height + ", waistline=" + waistline + ", hipline=" + hipline + ", createdDate="
               + createdDate + ", updatedDate=" + updatedDate + ", bodys=" + bodys + "]";
    }

}
