/*
 * Reads and writes a few strings in one private SharedPreferences file: three unit settings and
 * the account name, password and uid. Each setter commits at once, and each getter falls back to
 * an empty string, so an unset key and a saved empty value look the same.
 */
package net.quabeno.bigcare.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenUtil {

	private final String		NAME		= "KK22_COM_BIG_CARE";
	private final String		WEIGHT_NUITS		= "WEIGHT_NUITS";
	private final String		HEIGHT_NUITS		= "HEIGHT_NUITS";
	private final String		HEAT_NUITS		= "HEAT_NUITS";
	private final String		USER_NAME	= "user_name";
	private final String		USER_PWD 	= "user_pwd";
	private final String     	UID			= "uid";
	/**
	 * Opened in the constructor; every instance opens the same named file, so writes made through
	 * one instance are seen by the others.
	 */
	private final SharedPreferences	preferences;

	public PreferenUtil(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	
	public void saveWeightNuits(String weightNuits){
		// commit writes to disk synchronously on the calling thread and its success flag is
		// dropped; every setter here does the same.
		preferences.edit().putString(WEIGHT_NUITS, weightNuits).commit();
	}
	
	public String getWeightNuits(){
		return preferences.getString(WEIGHT_NUITS, "");
	}
	
	public void saveHeightNuits(String heightNuits){
		preferences.edit().putString(HEIGHT_NUITS, heightNuits).commit();
	}
	
	public String getHeightNuits(){
		return preferences.getString(HEIGHT_NUITS, "");
	}
	
	public void saveHeatNuits(String heatNuits){
		preferences.edit().putString(HEAT_NUITS, heatNuits).commit();
	}
	
	public String getHeatNuits(){
		return preferences.getString(HEAT_NUITS, "");
	}
	
	
	public void setUserNmae(String userName) {
		preferences.edit().putString(USER_NAME,userName).commit();
	}
	
	public String getUserName() {
		return preferences.getString(USER_NAME, "");
	}
	
	public void setUserPwd(String userPwd) {
		preferences.edit().putString(USER_PWD,userPwd).commit();
	}
	
	public String getUserPwd() {
		return preferences.getString(USER_PWD, "");
	}
	public String getUID() {
		return preferences.getString(UID, "");
	}
	
	public void setUid(String uid) {
		preferences.edit().putString(UID,uid).commit();
	}

}
