/*
 * Describes one family member's profile and body measures, and converts it to display text and to
 * database ContentValues. Fields start with defaults: gender 男, zero measures, memberID -100, and
 * created and updated dates set to the moment of construction. birthday has no default, yet getAge
 * and parseContentValues both read it, so it must be set before either is called.
 */
package net.quabeno.bigcare.entity;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class YESFamily implements Serializable {


	private static final long serialVersionUID = -2224992910376088344L;

	 /**
     * 家庭成员
     */
	private String name;  //用户名
	private String gender = "男"; //性别
	private float height = 0.0f; //身高
	private float weight = 0.0f; //体重
	private float waist = 0.0f;
	private float hips = 0.0f;
	private Date birthday;//出生日期
	/**
	 * parseContentValues stores both dates as epoch milliseconds.
	 */
	private Date createdData = new Date();
	private Date updatedDate = new Date();
	private int familyID;
	private int memberID = -100;
	private String headPicUri;


	public String getHeadPicUri() {
		return headPicUri;
	}

	public void setHeadPicUri(String headPicUri) {
		this.headPicUri = headPicUri;
	}

	public String getName() {
		return name;
	}
	public void setName(String userName) {
		this.name = userName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public Date getBirthday() {
		return birthday;
	}
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getWaist() {
		return waist;
	}

	public void setWaist(float waist) {
		this.waist = waist;
	}

	public float getHips() {
		return hips;
	}

	public void setHips(float hips) {
		this.hips = hips;
	}

	/**
	 * Works from calendar years: subtract the birth year from the current year, then move the
	 * birthday into this year and take one off if it is still ahead. E.g. born in August and
	 * checked in March twenty-four years later gives 24 - 1 = 23. The age is returned as text.
	 */
	public String getAge() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		Calendar birthday = Calendar.getInstance();
		// Calendar.setTime throws NullPointerException when birthday is null.
		birthday.setTime(this.birthday);
		int age = currentYear - birthday.get(Calendar.YEAR);
		// One year less while this year's birthday is still to come.
		birthday.set(Calendar.YEAR, currentYear);
		if (birthday.after(Calendar.getInstance())) age--;
		return String.valueOf(age);

	}

	public int getFamilyID() {
		return familyID;
	}

	public void setFamilyID(int familyID) {
		this.familyID = familyID;
	}

	public Date getCreatedData() {
		return createdData;
	}

	public void setCreatedData(Date createdData) {
		this.createdData = createdData;
	}


	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public int getMemberID() {
		return memberID;
	}

	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}

	/**
	 * Produces a labelled summary with one field per line, giving centimetres for height, waist
	 * and hips and kilograms for weight.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("头像uri:").append(headPicUri).append('\n');
		sb.append("用户名:").append(name).append('\n');
		sb.append("性别").append(gender).append('\n');
		sb.append("生日").append(birthday).append('\n');
		sb.append("身高").append(height).append("厘米").append('\n');
		sb.append("体重").append(weight).append("公斤").append('\n');
		sb.append("腰围").append(waist).append("厘米").append('\n');
		sb.append("臀围").append(hips).append("厘米").append('\n');
		return sb.toString();
	}

	public String toString4Filter() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append('\n');
		sb.append(gender).append('\n');
		sb.append(birthday).append("岁").append('\n');
		sb.append(height).append("厘米").append('\n');
		return sb.toString();
	}

	/**
	 * 对象数据转化成数据库相应的value
	 */
	public ContentValues parseContentValues(){
		ContentValues values = new ContentValues();
		// The keys are the member table's column names; dates go in as epoch milliseconds, and a
		// null birthday, createdData or updatedDate throws NullPointerException here.
		values.put("FamilyID", familyID);
		values.put("MemberID", memberID);
		values.put("Name", name);
		values.put("Gender", gender);
		values.put("Birthday", birthday.getTime());
		values.put("Weight", weight);
		values.put("Height", height);
		values.put("Waistline", waist);
		values.put("Hipline", hips);
		values.put("Avatar", headPicUri);
		values.put("CreatedDate", createdData.getTime());
		values.put("UpdatedDate", updatedDate.getTime());

		return values;
	}
}
