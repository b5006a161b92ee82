/*
 * Holds one body-composition reading for a user: numeric results per metric, each with an
 * assessment string, plus a status and a timestamp string. It converts that reading two ways.
 * parseToMeasure builds a display-oriented Measure of MeasureItem rows, and the value of
 * preipheralStatus decides how many rows it gets. parseDBEntity flattens every field into
 * ContentValues for an Android database write. Fields are filled through the setters before either
 * conversion is called, and both conversions read the current field values without changing them.
 */
package net.quabeno.bigcare.entity;

import android.content.ContentValues;

import java.io.Serializable;

import com.garberia.medix.sdk.api.PreipheralAPI;

import net.quabeno.bigcare.utils.LogUtil;

public class BodyRecordEntity implements Serializable{
	/**
	 * Fixed so serialized instances stay readable; changing it makes previously serialized objects
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -40454704717125102L;
	
	/**
	 * Compared against PreipheralAPI.MXDATA_BODY_CE and MXDATA_BODY_EE in parseToMeasure. Any
	 * other value takes neither branch, so no status is set on the Measure and only the six weight
	 * and BMI rows are produced.
	 */
	private int preipheralStatus;
	private int recordId;
	/**
	 * Persisted under the lowercase key "uid", not "uId".
	 */
	private long uId;
	private float weight;
	private float fat;
	private float fatPercentage;
	private float water;
	private float waterPercentage;
	private float muscle;
	private float musclePercentage;
	private float protein;
	private float mineral;
	private float bone;
	/**
	 * These three fields are capitalized, so their setters below assign them directly from
	 * parameters named fFM, vFA and bMR, without using this.
	 */
	private float FFM;
	private float VFA;
	private float BMR;
	private int bodyAge;
	private float bmi;
	/**
	 * Kept as a free-form string; nothing here enforces a format before it is stored under "time".
	 */
	private String time;
	/**
	 * Every assessment string starts as "2". A record whose setters are never called carries "2"
	 * into both the Measure items and the database row.
	 */
	private String weightAssess="2";
	private String bmiAssess="2";
	private String fatAssess="2";
	private String fatPercentageAssess="2";
	private String waterAssess="2";
	private String waterPercentageAssess="2";
	private String muscleAssess="2";
	private String musclePercentageAssess="2";
	private String proteinAssess="2";
	private String mineralAssess="2";
	private String bodyTypeAssess="2";
	private String boneAssess="2";
	private String FFMAssess="2";
	private String VFAAssess="2";
	private String BMRAssess="2";
	private String bodyAgeAssess="2";
	
	public int getPreipheralStatus() {
		return preipheralStatus;
	}
	public void setPreipheralStatus(int preipheralStatus) {
		this.preipheralStatus = preipheralStatus;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public long getUId() {
		return uId;
	}
	public void setUId(long uId) {
		this.uId = uId;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public float getFat() {
		return fat;
	}
	public void setFat(float fat) {
		this.fat = fat;
	}
	public float getFatPercentage() {
		return fatPercentage;
	}
	public void setFatPercentage(float fatPercentage) {
		this.fatPercentage = fatPercentage;
	}
	public float getWater() {
		return water;
	}
	public void setWater(float water) {
		this.water = water;
	}
	public float getWaterPercentage() {
		return waterPercentage;
	}
	public void setWaterPercentage(float waterPercentage) {
		this.waterPercentage = waterPercentage;
	}
	public float getMuscle() {
		return muscle;
	}
	public void setMuscle(float muscle) {
		this.muscle = muscle;
	}
	public float getMusclePercentage() {
		return musclePercentage;
	}
	public void setMusclePercentage(float musclePercentage) {
		this.musclePercentage = musclePercentage;
	}
	public float getProtein() {
		return protein;
	}
	public void setProtein(float protein) {
		this.protein = protein;
	}
	public float getBone() {
		return bone;
	}
	public void setBone(float bone) {
		this.bone = bone;
	}
	public float getFFM() {
		return FFM;
	}
	public void setFFM(float fFM) {
		FFM = fFM;
	}
	public float getVFA() {
		return VFA;
	}
	public void setVFA(float vFA) {
		VFA = vFA;
	}
	public float getBMR() {
		return BMR;
	}
	public void setBMR(float bMR) {
		BMR = bMR;
	}
	public int getBodyAge() {
		return bodyAge;
	}
	public void setBodyAge(int bodyAge) {
		this.bodyAge = bodyAge;
	}
	public float getBmi() {
		return bmi;
	}
	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	
	
	public String getWeightAssess() {
		return weightAssess;
	}
	public void setWeightAssess(String weightAssess) {
		this.weightAssess = weightAssess;
	}
	public String getBmiAssess() {
		return bmiAssess;
	}
	public void setBmiAssess(String bmiAssess) {
		this.bmiAssess = bmiAssess;
	}
	public String getFatAssess() {
		return fatAssess;
	}
	public void setFatAssess(String fatAssess) {
		this.fatAssess = fatAssess;
	}
	public String getFatPercentageAssess() {
		return fatPercentageAssess;
	}
	public void setFatPercentageAssess(String fatPercentageAssess) {
		this.fatPercentageAssess = fatPercentageAssess;
	}
	public String getWaterAssess() {
		return waterAssess;
	}
	public void setWaterAssess(String waterAssess) {
		this.waterAssess = waterAssess;
	}
	public String getWaterPercentageAssess() {
		return waterPercentageAssess;
	}
	public void setWaterPercentageAssess(String waterPercentageAssess) {
		this.waterPercentageAssess = waterPercentageAssess;
	}
	public String getMuscleAssess() {
		return muscleAssess;
	}
	public void setMuscleAssess(String muscleAssess) {
		this.muscleAssess = muscleAssess;
	}
	public String getMusclePercentageAssess() {
		return musclePercentageAssess;
	}
	public void setMusclePercentageAssess(String musclePercentageAssess) {
		this.musclePercentageAssess = musclePercentageAssess;
	}
	public String getProteinAssess() {
		return proteinAssess;
	}
	public void setProteinAssess(String proteinAssess) {
		this.proteinAssess = proteinAssess;
	}
	public float getMineral() {
		return mineral;
	}
	public void setMineral(float mineral) {
		this.mineral = mineral;
	}
	public String getMineralAssess() {
		return mineralAssess;
	}
	public void setMineralAssess(String mineralAssess) {
		this.mineralAssess = mineralAssess;
	}
	public String getBodyTypeAssess() {
		return bodyTypeAssess;
	}
	public void setBodyTypeAssess(String bodyTypeAssess) {
		this.bodyTypeAssess = bodyTypeAssess;
	}
	public String getBoneAssess() {
		return boneAssess;
	}
	public void setBoneAssess(String boneAssess) {
		this.boneAssess = boneAssess;
	}
	public String getFFMAssess() {
		return FFMAssess;
	}
	public void setFFMAssess(String fFMAssess) {
		FFMAssess = fFMAssess;
	}
	public String getVFAAssess() {
		return VFAAssess;
	}
	public void setVFAAssess(String vFAAssess) {
		VFAAssess = vFAAssess;
	}
	public String getBMRAssess() {
		return BMRAssess;
	}
	public void setBMRAssess(String bMRAssess) {
		BMRAssess = bMRAssess;
	}
	public String getBodyAgeAssess() {
		return bodyAgeAssess;
	}
	public void setBodyAgeAssess(String bodyAgeAssess) {
		this.bodyAgeAssess = bodyAgeAssess;
	}
	/**
	 * Builds a new Measure on each call; the order of addItem calls is the order of rows in the
	 * result. Weight, BMI and their hidden standard-range rows are always added first, six rows in
	 * all. The CE branch appends 39 more, giving 45 rows, while the EE branch only sets the
	 * status. Chained MeasureItem setters are used, so each setter returns the same item.
	 */
	public	Measure parseToMeasure(){
		Measure mMeasure = new Measure();
		mMeasure.setRecordId(recordId);
		MeasureItem itemWeight = new MeasureItem();
		itemWeight.setName("体重(kg)").setResult(weight).setUnit("kg").setAssessment(weightAssess);
		mMeasure.addItem(itemWeight);
		
		// Hidden placeholder rows that are created with a name only and setShow(false). Unlike the
		// placeholders in the CE branch, they get no result of -1.
		MeasureItem itemIdealWeightMin = new MeasureItem("最小标准体重");
		itemIdealWeightMin.setShow(false);
		mMeasure.addItem(itemIdealWeightMin);
		MeasureItem itemIdealWeightMax = new MeasureItem("最大标准体重");
		itemIdealWeightMax.setShow(false);
		mMeasure.addItem(itemIdealWeightMax);
		
		MeasureItem itemBmi = new MeasureItem();
		itemBmi.setName("BMI").setResult(bmi).setAssessment(bmiAssess);
		mMeasure.addItem(itemBmi);
		
		MeasureItem itemBmiMin = new MeasureItem("最小标准BMI");
		itemBmiMin.setShow(false);
		mMeasure.addItem(itemBmiMin);
		
		MeasureItem itemBmiMax = new MeasureItem("最大标准BMI");
		itemBmiMax.setShow(false);
		mMeasure.addItem(itemBmiMax);
		// Only this status adds the composition rows. Each measured value is followed by hidden
		// minimum and maximum rows, except FFM, body type and the waist-to-hip ratio row.
		if(preipheralStatus == PreipheralAPI.MXDATA_BODY_CE)
		{
			mMeasure.setStatus(PreipheralAPI.MXDATA_BODY_CE);
			MeasureItem itemFat = new MeasureItem();
			itemFat.setName("脂肪").setResult(fat).setUnit("kg").setAssessment(fatAssess);
			mMeasure.addItem(itemFat);
			
			MeasureItem itemFatWeightMin = new MeasureItem("最小标准脂肪量");
			// Placeholder results are fixed at -1 and are not derived from any field here, so a
			// reader of these rows gets -1 rather than a real standard range.
			itemFatWeightMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemFatWeightMin);
			
			MeasureItem itemFatWeightMax = new MeasureItem("最大标准脂肪量");
			itemFatWeightMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemFatWeightMax);
			
			MeasureItem itemFatRate = new MeasureItem();
			itemFatRate.setName("脂肪率(%)").setResult(fatPercentage).setUnit("%").setAssessment(fatPercentageAssess);
			mMeasure.addItem(itemFatRate);
			
			MeasureItem itemFatRateMin = new MeasureItem("最小标准脂肪率");
			itemFatRateMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemFatRateMin);
			
			MeasureItem itemFatRateMax = new MeasureItem("最大标准脂肪率");
			itemFatRateMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemFatRateMax);
			
			MeasureItem itemWater = new MeasureItem();
			// Concatenates a float with a String with no separator, so water 30.5f and assessment
			// "2" log as "30.52".
			LogUtil.i("itmsshow", water+waterAssess);
			itemWater.setName("水分(kg)").setResult(water).setUnit("kg").setAssessment(waterAssess);
			mMeasure.addItem(itemWater);
			
			MeasureItem itemWaterWeightMin = new MeasureItem("最小标准水分");
			itemWaterWeightMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemWaterWeightMin);
			
			MeasureItem itemWaterWeightMax = new MeasureItem("最大标准水分");
			itemWaterWeightMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemWaterWeightMax);
			
			MeasureItem itemWaterRate = new MeasureItem();
			// Same concatenation as the water log: 55.0f with "2" logs "55.02".
			LogUtil.i("itmsshow", waterPercentage+waterPercentageAssess);
			itemWaterRate.setName("水分率(%)").setResult(waterPercentage).setUnit("%").setAssessment(waterPercentageAssess);
			mMeasure.addItem(itemWaterRate);
			
			MeasureItem itemWaterRateMin = new MeasureItem("最小标准水分率");
			itemWaterRateMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemWaterRateMin);
			
			MeasureItem itemWaterRateMax = new MeasureItem("最大标准水分率");
			itemWaterRateMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemWaterRateMax);
			
			MeasureItem itemMuscle = new MeasureItem();
			itemMuscle.setName("骨骼肌").setResult(muscle).setUnit("kg").setAssessment(muscleAssess);
			mMeasure.addItem(itemMuscle);
			
			MeasureItem itemMuscleMin = new MeasureItem("最小标准骨骼肌量");
			itemMuscleMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemMuscleMin);
			
			MeasureItem itemMuscleMax = new MeasureItem("最大标准骨骼肌量");
			itemMuscleMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemMuscleMax);
			
			MeasureItem itemMuscleRate = new MeasureItem();
			// The unit is "%" like the other rate rows, but the label string carries no "(%)"
			// suffix.
			itemMuscleRate.setName("骨骼肌率").setResult(musclePercentage).setUnit("%").setAssessment(musclePercentageAssess);
			mMeasure.addItem(itemMuscleRate);
			
			MeasureItem itemMuscleRateMin = new MeasureItem("最小标准骨骼肌率");
			itemMuscleRateMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemMuscleRateMin);
			
			MeasureItem itemMuscleRateMax = new MeasureItem("最大标准骨骼肌率");
			itemMuscleRateMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemMuscleRateMax);
			
			
			MeasureItem itemProtein = new MeasureItem();
			itemProtein.setName("蛋白质").setResult(protein).setUnit("kg").setAssessment(proteinAssess);
			mMeasure.addItem(itemProtein);
			
			MeasureItem itemProteinMin = new MeasureItem("最小标准蛋白质量");
			itemProteinMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemProteinMin);
			
			MeasureItem itemProteinMax = new MeasureItem("最大标准蛋白质量");
			itemProteinMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemProteinMax);
			
			MeasureItem itemMineral = new MeasureItem();
			itemMineral.setName("无机盐").setResult(mineral).setUnit("kg").setAssessment(mineralAssess);
			mMeasure.addItem(itemMineral);
			
			MeasureItem itemMineralMin = new MeasureItem("最小标准无机盐量");
			itemMineralMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemMineralMin);
			
			MeasureItem itemMineralMax = new MeasureItem("最大标准无机盐量");
			itemMineralMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemMineralMax);
			
			MeasureItem itemBone = new MeasureItem();
			itemBone.setName("骨量").setResult(bone).setUnit("kg").setAssessment(boneAssess);
			mMeasure.addItem(itemBone);
			
			MeasureItem itemBoneMin = new MeasureItem("最小标准骨量");
			itemBoneMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemBoneMin);
			
			MeasureItem itemBoneMax = new MeasureItem("最大标准骨量");
			itemBoneMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemBoneMax);
			
			// Unlike the rows around it, FFM gets no hidden minimum and maximum rows.
			MeasureItem itemFFM = new MeasureItem();
			itemFFM.setName("去脂体重").setResult(FFM).setUnit("kg").setAssessment(FFMAssess);
			mMeasure.addItem(itemFFM);
			
			MeasureItem itemBodyType = new MeasureItem();
			// The Java literal "\\" is a single backslash, so this row carries a text result
			// rather than a numeric field; only its assessment comes from the entity.
			itemBodyType.setName("体型").setResult("\\").setAssessment(bodyTypeAssess);
			mMeasure.addItem(itemBodyType);
			
			MeasureItem itemWHR = new MeasureItem();
			// Every value in this row is fixed: result 0.1, assessment_int 1 and a constant
			// assessment text. It is hidden and does not depend on any field of this entity.
			itemWHR.setName("腰臀比值").setResult(0.1d).setAssessment_int(1).setAssessment("太高").setShow(false);
			mMeasure.addItem(itemWHR);
			
			MeasureItem itemVFA = new MeasureItem("内脏脂肪");
			// VFA, BMR and body age set assessment_int to 1 before their string assessment. The
			// earlier metric rows never set assessment_int.
			itemVFA.setResult(VFA).setAssessment_int(1).setAssessment(VFAAssess);
			mMeasure.addItem(itemVFA);
			
			MeasureItem itemVFAMin = new MeasureItem("最小标准内脏脂肪量");
			itemVFAMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemVFAMin);
			
			MeasureItem itemVFAMax = new MeasureItem("最大标准内脏脂肪量");
			itemVFAMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemVFAMax);
			
			MeasureItem itemBMR = new MeasureItem("基础代谢");
			// BMR is the only row with the unit "Kcal"; the result is the raw float field with no
			// conversion.
			itemBMR.setResult(BMR).setAssessment_int(1).setUnit("Kcal").setAssessment(BMRAssess);
			mMeasure.addItem(itemBMR);
			
			MeasureItem itemBMRMin = new MeasureItem("最小标准基础代谢");
			itemBMRMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemBMRMin);
			
			MeasureItem itemBMRMax = new MeasureItem("最大标准基础代谢");
			itemBMRMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemBMRMax);
			
			MeasureItem itemBodyAge = new MeasureItem("生理年龄");
			// bodyAge is an int field, passed to setResult as-is with the unit "yr".
			itemBodyAge.setResult(bodyAge).setAssessment_int(1).setUnit("yr").setAssessment(bodyAgeAssess);
			mMeasure.addItem(itemBodyAge);
			
			MeasureItem itemBodyAgeMin = new MeasureItem("最小标准生理年龄");
			itemBodyAgeMin.setResult(-1).setShow(false);
			mMeasure.addItem(itemBodyAgeMin);
			
			MeasureItem itemBodyAgeMax = new MeasureItem("最大标准生理年龄");
			itemBodyAgeMax.setResult(-1).setShow(false);
			mMeasure.addItem(itemBodyAgeMax);
		}else if(preipheralStatus == PreipheralAPI.MXDATA_BODY_EE)
		{
			// Only the status is recorded, so the Measure holds just the six weight and BMI rows
			// built above and none of the composition values.
			mMeasure.setStatus(PreipheralAPI.MXDATA_BODY_EE);
		}
		
		return mMeasure;
	}
	/**
	 * Puts every field of the entity, including all sixteen assessment strings, into a new
	 * ContentValues. The keys act as column names, so they must match the table the values are
	 * written to. The float and int fields are boxed by the typed put overloads, and each call
	 * returns a fresh object that later setter calls do not affect.
	 */
	public ContentValues parseDBEntity(){
		ContentValues cValues = new ContentValues();
		// The key "uid" differs in case from the field uId, so lookups by column must use "uid".
		cValues.put("uid", uId);
		cValues.put("recordId", recordId);
		// Persisting the status lets a reloaded record take the same parseToMeasure branch it had
		// when it was saved.
		cValues.put("preipheralStatus",preipheralStatus);
		cValues.put("weight", weight);
		cValues.put("weightAssess", weightAssess);
		cValues.put("bmi", bmi);
		cValues.put("bmiAssess", bmiAssess);
		cValues.put("fat", fat);
		cValues.put("fatAssess", fatAssess);
		cValues.put("fatPercentage", fatPercentage);
		cValues.put("fatPercentageAssess", fatPercentageAssess);
		cValues.put("water", water);
		cValues.put("waterAssess", waterAssess);
		cValues.put("waterPercentage", waterPercentage);
		cValues.put("waterPercentageAssess", waterPercentageAssess);
		cValues.put("muscle", muscle);
		cValues.put("muscleAssess", muscleAssess);
		cValues.put("musclePercentage", musclePercentage);
		cValues.put("musclePercentageAssess", musclePercentageAssess);
		cValues.put("protein", protein);
		cValues.put("proteinAssess", proteinAssess);
		cValues.put("mineral", mineral);
		cValues.put("mineralAssess", mineralAssess);
		cValues.put("bone", bone);
		cValues.put("boneAssess", boneAssess);
		cValues.put("FFM", FFM);
		cValues.put("FFMAssess", FFMAssess);
		cValues.put("VFA", VFA);
		cValues.put("VFAAssess", VFAAssess);
		cValues.put("BMR", BMR);
		cValues.put("BMRAssess", BMRAssess);
		// ContentValues accepts a null String, so a record whose time was never set is written
		// with a null time column.
		cValues.put("time", time);
		cValues.put("bodyAge", bodyAge);
		// Body type is stored only as its assessment string; there is no numeric body-type field
		// to persist.
		cValues.put("bodyTypeAssess", bodyTypeAssess);
		cValues.put("bodyAgeAssess", bodyAgeAssess);
		
		return cValues;
	}
	
}
