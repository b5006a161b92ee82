/*
 * Turns a family member's profile and one body-composition measurement into a filled
 * BodyCompositionReport through getBodyCompositionReport, the only public method. That method
 * clears the shared result field, then asks getBodyCompositionValues for the computed figures and
 * getBodyCompositionAssessments for their ratings. Both helpers go through getBodyCalcResult,
 * which builds one BodyCalcResult and caches it in result, so the second helper reuses it. Each of
 * the four methods first runs, on a random fraction of calls, a key check against values in the
 * "medix_key" preferences and returns null on mismatch; any null along the way makes the whole
 * report null.
 */
package com.garberia.medix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyCompositionReport;
import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.AgeUtil;
import com.garberia.medix.sdk.util.CryptoHelper;
import com.garberia.medix.sdk.util.ReferenceRangeCalculator;
import com.garberia.util.calculate.BodyCalcResult;

import java.util.Random;

public class BodyCompositionAPI {
	public Context mContext;
	public BodyCompositionAPI(Context context){
		mContext=context;
	}
	/**
	 * Cache shared by the private helpers: getBodyCalcResult sets it and each report clears it
	 * first, so within one report the values and the assessments come from the same BodyCalcResult
	 * instance.
	 */
	public BodyCalcResult result;
	/**
	 * Returns the cached result when present. Otherwise it fills a BodyDB from the measurement
	 * (resistance, weight) and the profile (height, gender, waist, hip, and age from birthday) and
	 * wraps it in a new BodyCalcResult. Returns null when the key check fails or when waistline or
	 * hipline is 0, and then leaves result unchanged.
	 */
	private BodyCalcResult getBodyCalcResult(Family family, BodyComposition bodyComposition) {
		
		Log.d("test", "getBodyCalcResult::1-------------------------");
		Random r = new Random();
		// nextInt(40) yields 0 to 39, so the check runs only when it draws 1, about one call in
		// 40. The other helpers use the same steps with 100, and the public method uses 50.
		if (r.nextInt(40) == 1) {
			SharedPreferences pref = mContext.getSharedPreferences("medix_key", mContext.MODE_PRIVATE);
			String key = pref.getString("key", null);
			String cardNumber = pref.getString("cardNumber", null);
			String pinNumber = pref.getString("pinNumber", null);
			String memberId = pref.getString("memberId", null);
			String IMEI = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			String token = new CryptoHelper().encode("FB_" + IMEI + "_ZXX");
			String key1 = new CryptoHelper().encode("OME_" + token + "_SOFT");
			String key2 = new CryptoHelper().encode("ME_" + cardNumber + "_" + memberId);
			String key3 = new CryptoHelper().encode("DIX_" + pinNumber + "_" + memberId);
			String expectKey = key1 + key2 + key3;
			expectKey = new CryptoHelper().encode(expectKey);
			// Both sides pass through CryptoHelper.encode before the comparison. The stored key is
			// encoded once, while the expected side is the encoding of the three concatenated
			// encoded parts, one of which is built from the device's Android secure ID.
			String realKey = new CryptoHelper().encode(key);
			if (!expectKey.equals(realKey)) {
				return null;
			}
		}
		// The cache check comes after the key check, so a failed check returns null even when a
		// result is cached.
		if (result != null) {
			return result;
		}
		BodyDB bodyDB = new BodyDB();
		bodyDB.setResistance(bodyComposition.getResistance());
		bodyDB.setWeight(bodyComposition.getWeight());
		bodyDB.setHeight(family.getHeight());
		bodyDB.setGender(family.getGender());
		bodyDB.setWaistline(family.getWaistline());
		bodyDB.setHipline(family.getHipline());
		bodyDB.setAge(AgeUtil.getAgeInYears(family.getBirthday()));
		Log.d("test", "getBodyCalcResult::2-------------------------");
		// A zero waist or hip value ends with null before any BodyCalcResult is built, and that
		// makes the report null.
		if (family.getWaistline() == 0 || family.getHipline() == 0) {
			return null;
		}
		Log.d("test", "getBodyCalcResult::3-------------------------");
		result = new BodyCalcResult(bodyDB);
		Log.d("test", "getBodyCalcResult::4-------------------------");
		return result;
	}
	/**
	 * Returns the numeric array from result.getReport, or null if the key check or
	 * getBodyCalcResult fails. The report reads indices 0 to 22 of it.
	 */
	private float[] getBodyCompositionValues(Family family ,BodyComposition bodyComposition) {
		Random r = new Random();
		if (r.nextInt(100) == 1) {
			SharedPreferences pref = mContext.getSharedPreferences("medix_key", mContext.MODE_PRIVATE);
			String key = pref.getString("key", null);
			String cardNumber = pref.getString("cardNumber", null);
			String pinNumber = pref.getString("pinNumber", null);
			String memberId = pref.getString("memberId", null);
			String IMEI = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			String token = new CryptoHelper().encode("FB_" + IMEI + "_ZXX");
			String key1 = new CryptoHelper().encode("OME_" + token + "_SOFT");
			String key2 = new CryptoHelper().encode("ME_" + cardNumber + "_" + memberId);
			String key3 = new CryptoHelper().encode("DIX_" + pinNumber + "_" + memberId);
			String expectKey = key1 + key2 + key3;
			expectKey = new CryptoHelper().encode(expectKey);
			String realKey = new CryptoHelper().encode(key);
			if (!expectKey.equals(realKey)) {
				return null;
			}
		}
		BodyCalcResult result = getBodyCalcResult(family, bodyComposition);
		if (result != null) {
			return result.getReport(mContext, family);
		}
		return null;
	}
	/**
	 * Returns the flags from result.getFlags, or null on the same failures. The report reads
	 * indices 0 to 16 and pairs index i with values[i].
	 */
	private int[] getBodyCompositionAssessments(Family family, BodyComposition bodyComposition) {
		Random r = new Random();
		if (r.nextInt(100) == 1) {
			SharedPreferences pref = mContext.getSharedPreferences("medix_key", mContext.MODE_PRIVATE);
			String key = pref.getString("key", null);
			String cardNumber = pref.getString("cardNumber", null);
			String pinNumber = pref.getString("pinNumber", null);
			String memberId = pref.getString("memberId", null);
			String IMEI = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			String token = new CryptoHelper().encode("FB_" + IMEI + "_ZXX");
			String key1 = new CryptoHelper().encode("OME_" + token + "_SOFT");
			String key2 = new CryptoHelper().encode("ME_" + cardNumber + "_" + memberId);
			String key3 = new CryptoHelper().encode("DIX_" + pinNumber + "_" + memberId);
			String expectKey = key1 + key2 + key3;
			expectKey = new CryptoHelper().encode(expectKey);
			String realKey = new CryptoHelper().encode(key);
			if (!expectKey.equals(realKey)) {
				return null;
			}
		}
		BodyCalcResult result = getBodyCalcResult(family, bodyComposition);
		if (result != null) {
			return result.getFlags(mContext);
		}
		return null;
	}
	/**
	 * Returns null if its own key check fails, if either array is null, or when waistline or
	 * hipline is 0. Otherwise it returns profile fields, 23 computed values, 17 assessments and
	 * the normal ranges.
	 */
	public BodyCompositionReport getBodyCompositionReport(Family family, BodyComposition bodyComposition) {
		Random r = new Random();
		if (r.nextInt(50) == 1) {
			SharedPreferences pref = mContext.getSharedPreferences("medix_key", mContext.MODE_PRIVATE);
			String key = pref.getString("key", null);
			String cardNumber = pref.getString("cardNumber", null);
			String pinNumber = pref.getString("pinNumber", null);
			String memberId = pref.getString("memberId", null);
			String IMEI = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			String token = new CryptoHelper().encode("FB_" + IMEI + "_ZXX");
			String key1 = new CryptoHelper().encode("OME_" + token + "_SOFT");
			String key2 = new CryptoHelper().encode("ME_" + cardNumber + "_" + memberId);
			String key3 = new CryptoHelper().encode("DIX_" + pinNumber + "_" + memberId);
			String expectKey = key1 + key2 + key3;
			expectKey = new CryptoHelper().encode(expectKey);
			String realKey = new CryptoHelper().encode(key);
			if (!expectKey.equals(realKey)) {
				return null;
			}
		}
		// Clearing the cache forces a fresh BodyCalcResult for these arguments; without it, a
		// report would reuse the figures of an earlier member or measurement.
		result = null;
		float[] values = getBodyCompositionValues(family, bodyComposition);
		// Assessments are requested only after values succeed, so a failed values step skips a
		// second key check and calculation.
		int[] assessments = values == null ? null : getBodyCompositionAssessments(family, bodyComposition);
		BodyCompositionReport compReport = null;
		if (values != null && assessments != null) {
			compReport = new BodyCompositionReport();
			compReport.setAge(AgeUtil.getAgeInYears(family.getBirthday()));
			compReport.setHipline(family.getHipline());
			compReport.setWaistline(family.getWaistline());
			compReport.setBodyCompositionID(bodyComposition.getBodyCompositionID());
			compReport.setHeight(family.getHeight());
			// values and assessments share one layout, from 0 for weight and 1 for BMI through 16
			// for body age. Values 17 to 22 hold the comprehensive assessment, the risk, the ideal
			// weight and three targets, none of which has an assessment.
			compReport.setWeight(values[0]);			//体重
			compReport.setWeighAssess(assessments[0]);
			compReport.setBMI(values[1]);				//BMI指数
			compReport.setBMIAssess(assessments[1]);
			compReport.setFat(values[2]);				//脂肪量
			compReport.setFatAssess(assessments[2]);
			compReport.setFatPercentage(values[3]);		//脂肪率
			compReport.setFatPercentageAssess(assessments[3]);
			compReport.setWater(values[4]);
			compReport.setWaterAssess(assessments[4]);
			compReport.setWaterPercentage(values[5]);
			compReport.setWaterPercentageAssess(assessments[5]);
			compReport.setMuscle(values[6]);
			compReport.setMuscleAssess(assessments[6]);
			compReport.setMusclePercentage(values[7]);
			compReport.setMusclePercentageAssess(assessments[7]);
			compReport.setProtein(values[8]);
			compReport.setProteinAssess(assessments[8]);
			compReport.setInorganicSalts(values[9]);
			compReport.setInorganicSaltsAssess(assessments[9]);
			compReport.setBone(values[10]);
			compReport.setBoneAssess(assessments[10]);
			compReport.setFFM(values[11]); //瘦体重
			compReport.setFFMAssess(assessments[11]);
			compReport.setBodyType(values[12]);
			compReport.setBodyTypeAssess(assessments[12]);
			compReport.setWHRF(values[13]);
			compReport.setWHRFAssess(assessments[13]);
			compReport.setVFA(values[14]);
			compReport.setVFAAssess(assessments[14]);
			// BMR, body age and the comprehensive assessment are stored as int, so the cast
			// truncates toward zero; for example, 1523.8 becomes 1523.
			compReport.setBMR((int)values[15]);
			compReport.setBMRAssess(assessments[15]);
			compReport.setBodyAge((int)values[16]);
			compReport.setBodyAgeAssess(assessments[16]);
			compReport.setComprehensiveAssess((int)values[17]);
			compReport.setChronicDiseaseRisk(values[18]);
			compReport.setIdealWeight(values[19]);
			compReport.setWeightTarget(values[20]);//健康管理的目标参数
			compReport.setFatTarget(values[21]);
			compReport.setMusclTarget(values[22]);
			
			// Separate input for the range calculator, filled like the one in getBodyCalcResult
			// but without the resistance value.
			BodyDB bodyDB = new BodyDB();
			bodyDB.setWeight(bodyComposition.getWeight());
			bodyDB.setHeight(family.getHeight());
			bodyDB.setGender(family.getGender());
			bodyDB.setWaistline(family.getWaistline());
			bodyDB.setHipline(family.getHipline());
			bodyDB.setAge(AgeUtil.getAgeInYears(family.getBirthday()));
			
			// Gives one [min, max] row per index, in the same layout as values.
			float[][] ranges = new ReferenceRangeCalculator().computeRangesForBody(bodyDB);
			
			compReport.setMinNormalWeight(ranges[0][0]);
			compReport.setMaxNormalWeight(ranges[0][1]);
			compReport.setMinNormalBMI(ranges[1][0]);
			compReport.setMaxNormalBMI(ranges[1][1]);
			compReport.setMinNormalFat(ranges[2][0]);
			compReport.setMaxNormalFat(ranges[2][1]);
			compReport.setMinNormalFatRate(ranges[3][0]);
			compReport.setMaxNormalFatRate(ranges[3][1]);
			compReport.setMinNormalWater(ranges[4][0]);
			compReport.setMaxNormalWater(ranges[4][1]);
			compReport.setMinNormalWaterRate(ranges[5][0]);
			compReport.setMaxNormalWaterRate(ranges[5][1]);
			compReport.setMinNormalMuscle(ranges[6][0]);
			compReport.setMaxNormalMuscle(ranges[6][1]);
			compReport.setMinNormalMuscleRate(ranges[7][0]);
			compReport.setMaxNormalMuscleRate(ranges[7][1]);
			compReport.setMinNormalProtein(ranges[8][0]);
			compReport.setMaxNormalProtein(ranges[8][1]);
			compReport.setMinNormalSalt(ranges[9][0]);
			compReport.setMaxNormalSalt(ranges[9][1]);
			compReport.setMinNormalBone(ranges[10][0]);
			compReport.setMaxNormalBone(ranges[10][1]);
			compReport.setMinNormalLBM(ranges[11][0]);
			compReport.setMaxNormalLBM(ranges[11][1]);
			// Row 12 (body type) is skipped, so the report stores no normal range for it.
			compReport.setMinNormalWHR(ranges[13][0]);
			compReport.setMaxNormalWHR(ranges[13][1]);
			compReport.setMinNormalVFA(ranges[14][0]);
			compReport.setMaxNormalVFA(ranges[14][1]);
			compReport.setMinNormalBMR((int)ranges[15][0]);
			compReport.setMaxNormalBMR((int)ranges[15][1]);
			compReport.setMinNormalBodyAge(ranges[16][0]);
			compReport.setMaxNormalBodyAge(ranges[16][1]);
		}
		return compReport;
		
	}
}
