/*
 * Holds a body-composition report as a mutable bean. It carries the measured values, each paired
 * with an int assessment, along with targets and the min and max bounds of a normal range for most
 * measures. Every field goes through a plain getter and setter with no checks or computation, so
 * whoever fills the object decides how an assessment relates to its value and bounds. Numeric
 * fields start at 0 and strings at null until set, and toString is the one member that reads the
 * whole object at once.
 */
package com.garberia.medix.sdk.entity;

/**
 * 体成分检测报告
 */
public class BodyCompositionReport {
    /**
     * The report ID is a String while familyID is an int, and both are stored as given.
     */
    private String bodyCompositionID;
    private int    familyID;
    /**
     * Stays null until setName runs, and toString then prints it as null.
     */
    private String name;
    private int    age;
    /**
     * height, waistline and hipline are ints, so they hold whole numbers only, unlike weight,
     * which is a float.
     */
    private int    height;
    private int    waistline;                  // 腰围
    private int    hipline;                    // 臀围
    private float  weight;
    /**
     * Each measure is followed by an int assessment field. Nothing in this class maps these ints
     * to meanings or computes them from the value beside them.
     */
    private int    weightAssess;
    private float  BMI;
    private int    BMIAssess;
    private float  fat;
    private int    fatAssess;
    /**
     * fat and fatPercentage are separate fields with separate assessments, and neither is derived
     * from the other or from weight here. For example, setFat(20) on a report with weight 80
     * leaves fatPercentage at whatever it held before.
     */
    private float  fatPercentage;
    private int    fatPercentageAssess;
    private float  water;
    private int    waterAssess;
    private float  waterPercentage;
    private int    waterPercentageAssess;
    private float  muscle;
    private int    muscleAssess;
    private float  musclePercentage;
    private int    musclePercentageAssess;
    private float  protein;                    // 蛋白质
    private int    proteinAssess;
    private float  inorganicSalts;             // 无机盐
    private int    inorganicSaltsAssess;
    private float  bone;

    private int    boneAssess;
    private float  FFM;
    private int    FFMAssess;
    private float  bodyType;
    private int    bodyTypeAssess;
    private float  WHRF;
    private int    WHRFAssess;
    private float  VFA;
    private int    VFAAssess;
    /**
     * BMR and bodyAge are ints, unlike the float measures above. Their bounds differ in type: the
     * BMR bounds are ints while the body-age bounds are floats.
     */
    private int    BMR;
    private int    BMRAssess;
    private int    bodyAge;
    private int    bodyAgeAssess;
    /**
     * A single int kept alongside the per-measure assessments; nothing here computes it from them.
     */
    private int    comprehensiveAssess;
    /**
     * chronicDiseaseRisk and the target fields after it have no matching assessment field.
     */
    private float  chronicDiseaseRisk;
    /**
     * idealWeight and weightTarget are separate fields, and neither is computed from weight or
     * from the weight bounds in this class.
     */
    private float  idealWeight;
    private float  weightTarget;
    private float  fatTarget;
    /**
     * The getter and setter keep this spelling, so callers use getMusclTarget and setMusclTarget.
     */
    private float  musclTarget;
    /******* 正常值范围 ***********/

    float minNormalWeight;
    /**
     * The range bounds have no access modifier, so any class in com.garberia.medix.sdk.entity can
     * read and write them directly and skip the setters. Each min and max pair is stored as given,
     * and nothing checks that min is not above max.
     */
    float maxNormalWeight;
    /**
     * No field ties a bound pair to its assessment. For example, a BMI of 24.0 with bounds of 18.5
     * and 23.9 lies above the range, yet BMIAssess keeps whatever value was last set.
     */
    float minNormalBMI;
    float maxNormalBMI;
    float minNormalFat;
    float maxNormalFat;
    /**
     * There are Rate bound pairs for fat, water and muscle, while the values beside them are named
     * fatPercentage, waterPercentage and musclePercentage. Only the names suggest the pairing; no
     * code links them.
     */
    float minNormalFatRate;
    float maxNormalFatRate;
    float minNormalWater;
    float maxNormalWater;
    float minNormalWaterRate;
    float maxNormalWaterRate;
    float minNormalMuscle;
    float maxNormalMuscle;
    float minNormalMuscleRate;
    float maxNormalMuscleRate;
    float minNormalProtein;
    float maxNormalProtein;
    /**
     * The Salt bounds sit beside the value inorganicSalts, and nothing here links the two.
     */
    float minNormalSalt;
    float maxNormalSalt;
    float minNormalBone;
    float maxNormalBone;
    /**
     * There is an LBM bound pair but no LBM value field in this class. The measured values include
     * FFM, which has no bound pair.
     */
    float minNormalLBM;
    float maxNormalLBM;
    /**
     * The WHR bounds sit beside the value field WHRF, and no code links them.
     */
    float minNormalWHR;
    float maxNormalWHR;
    float minNormalVFA;
    float maxNormalVFA;
    /**
     * The BMR bounds are ints, matching the int BMR field.
     */
    int   minNormalBMR;
    int   maxNormalBMR;
    /**
     * The body-age bounds are floats while bodyAge is an int, so a comparison between them widens
     * bodyAge to float.
     */
    float minNormalBodyAge;
    float maxNormalBodyAge;


    /**
     * Returns the same field as getBodyCompositionID. Its name lacks the get prefix, so bean tools
     * that discover properties through getters see only getBodyCompositionID.
     */
    public String BodyCompositionID(){
        return bodyCompositionID;
    }

    public int getAge() {
        return age;
    }

    public float getBMI() {
        return BMI;
    }

    public int getBMIAssess() {
        return BMIAssess;
    }

    public int getBMR() {
        return BMR;
    }

    public int getBMRAssess() {
        return BMRAssess;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public int getBodyAgeAssess() {
        return bodyAgeAssess;
    }

    public String getBodyCompositionID() {
        return bodyCompositionID;
    }

    public float getBodyType() {
        return bodyType;
    }

    public int getBodyTypeAssess() {
        return bodyTypeAssess;
    }

    public float getBone() {
        return bone;
    }

    public int getBoneAssess() {
        return boneAssess;
    }

    public float getChronicDiseaseRisk() {
        return chronicDiseaseRisk;
    }

    public int getComprehensiveAssess() {
        return comprehensiveAssess;
    }

    public float getFFM() {
        return FFM;
    }

    public int getFFMAssess() {
        return FFMAssess;
    }

    public int getFamilyID() {
        return familyID;
    }

    public float getFat() {
        return fat;
    }

    public int getFatAssess() {
        return fatAssess;
    }

    public float getFatPercentage() {
        return fatPercentage;
    }

    public int getFatPercentageAssess() {
        return fatPercentageAssess;
    }

    public float getFatTarget() {
        return fatTarget;
    }

    public int getHeight() {
        return height;
    }

    public int getHipline() {
        return hipline;
    }

    public float getIdealWeight() {
        return idealWeight;
    }

    public float getInorganicSalts() {
        return inorganicSalts;
    }

    public int getInorganicSaltsAssess() {
        return inorganicSaltsAssess;
    }

    public float getMaxNormalBMI() {
        return maxNormalBMI;
    }

    public int getMaxNormalBMR() {
        return maxNormalBMR;
    }

    public float getMaxNormalBodyAge() {
        return maxNormalBodyAge;
    }

    public float getMaxNormalBone() {
        return maxNormalBone;
    }

    public float getMaxNormalFat() {
        return maxNormalFat;
    }

    public float getMaxNormalFatRate() {
        return maxNormalFatRate;
    }

    public float getMaxNormalLBM() {
        return maxNormalLBM;
    }

    public float getMaxNormalMuscle() {
        return maxNormalMuscle;
    }

    public float getMaxNormalMuscleRate() {
        return maxNormalMuscleRate;
    }

    public float getMaxNormalProtein() {
        return maxNormalProtein;
    }

    public float getMaxNormalSalt() {
        return maxNormalSalt;
    }

    public float getMaxNormalVFA() {
        return maxNormalVFA;
    }

    public float getMaxNormalWHR() {
        return maxNormalWHR;
    }

    public float getMaxNormalWater() {
        return maxNormalWater;
    }

    public float getMaxNormalWaterRate() {
        return maxNormalWaterRate;
    }

    public float getMaxNormalWeight() {
        return maxNormalWeight;
    }

    public float getMinNormalBMI() {
        return minNormalBMI;
    }

    public int getMinNormalBMR() {
        return minNormalBMR;
    }

    public float getMinNormalBodyAge() {
        return minNormalBodyAge;
    }

    public float getMinNormalBone() {
        return minNormalBone;
    }

    public float getMinNormalFat() {
        return minNormalFat;
    }

    public float getMinNormalFatRate() {
        return minNormalFatRate;
    }

    public float getMinNormalLBM() {
        return minNormalLBM;
    }

    public float getMinNormalMuscle() {
        return minNormalMuscle;
    }

    public float getMinNormalMuscleRate() {
        return minNormalMuscleRate;
    }

    public float getMinNormalProtein() {
        return minNormalProtein;
    }

    public float getMinNormalSalt() {
        return minNormalSalt;
    }

    public float getMinNormalVFA() {
        return minNormalVFA;
    }

    public float getMinNormalWHR() {
        return minNormalWHR;
    }

    public float getMinNormalWater() {
        return minNormalWater;
    }

    public float getMinNormalWaterRate() {
        return minNormalWaterRate;
    }

    public float getMinNormalWeight() {
        return minNormalWeight;
    }

    public float getMusclTarget() {
        return musclTarget;
    }

    public float getMuscle() {
        return muscle;
    }

    public int getMuscleAssess() {
        return muscleAssess;
    }

    public float getMusclePercentage() {
        return musclePercentage;
    }

    public int getMusclePercentageAssess() {
        return musclePercentageAssess;
    }

    public String getName() {
        return name;
    }

    public float getProtein() {
        return protein;
    }

    public int getProteinAssess() {
        return proteinAssess;
    }

    public float getVFA() {
        return VFA;
    }

    public int getVFAAssess() {
        return VFAAssess;
    }

    public float getWHRF() {
        return WHRF;
    }

    public int getWHRFAssess() {
        return WHRFAssess;
    }

    public int getWaistline() {
        return waistline;
    }

    public float getWater() {
        return water;
    }

    public int getWaterAssess() {
        return waterAssess;
    }

    public float getWaterPercentage() {
        return waterPercentage;
    }

    public int getWaterPercentageAssess() {
        return waterPercentageAssess;
    }

    public float getWeight() {
        return weight;
    }

    public int getWeightAssess() {
        return weightAssess;
    }

    public float getWeightTarget() {
        return weightTarget;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The parameter shares the field's name, so the this prefix is what makes the assignment reach
     * the field; without it, the parameter would be written back to itself.
     */
    public void setBMI(float BMI) {
        this.BMI = BMI;
    }

    /**
     * The parameter is named bMIAssess, so the bare assignment reaches the field BMIAssess.
     * setBMRAssess, setFFM, setFFMAssess, setVFA, setVFAAssess, setWHRF and setWHRFAssess follow
     * the same pattern.
     */
    public void setBMIAssess(int bMIAssess) {
        BMIAssess = bMIAssess;
    }

    public void setBMR(int BMR) {
        this.BMR = BMR;
    }

    public void setBMRAssess(int bMRAssess) {
        BMRAssess = bMRAssess;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public void setBodyAgeAssess(int bodyAgeAssess) {
        this.bodyAgeAssess = bodyAgeAssess;
    }

    public void setBodyCompositionID(String bodyCompositionID) {
        this.bodyCompositionID = bodyCompositionID;
    }

    public void setBodyType(float bodyType) {
        this.bodyType = bodyType;
    }

    public void setBodyTypeAssess(int bodyTypeAssess) {
        this.bodyTypeAssess = bodyTypeAssess;
    }

    public void setBone(float bone) {
        this.bone = bone;
    }

    public void setBoneAssess(int boneAssess) {
        this.boneAssess = boneAssess;
    }

    public void setChronicDiseaseRisk(float chronicDiseaseRisk) {
        this.chronicDiseaseRisk = chronicDiseaseRisk;
    }

    public void setComprehensiveAssess(int comprehensiveAssess) {
        this.comprehensiveAssess = comprehensiveAssess;
    }

    public void setFFM(float fFM) {
        FFM = fFM;
    }

    public void setFFMAssess(int fFMAssess) {
        FFMAssess = fFMAssess;
    }

    public void setFamilyID(int familyID) {
        this.familyID = familyID;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public void setFatAssess(int fatAssess) {
        this.fatAssess = fatAssess;
    }

    public void setFatPercentage(float fatPercentage) {
        this.fatPercentage = fatPercentage;
    }

    public void setFatPercentageAssess(int fatPercentageAssess) {
        this.fatPercentageAssess = fatPercentageAssess;
    }

    public void setFatTarget(float fatTarget) {
        this.fatTarget = fatTarget;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHipline(int hipline) {
        this.hipline = hipline;
    }

    public void setIdealWeight(float idealWeight) {
        this.idealWeight = idealWeight;
    }

    public void setInorganicSalts(float inorganicSalts) {
        this.inorganicSalts = inorganicSalts;
    }

    public void setInorganicSaltsAssess(int inorganicSaltsAssess) {
        this.inorganicSaltsAssess = inorganicSaltsAssess;
    }

    public void setMaxNormalBMI(float maxNormalBMI) {
        this.maxNormalBMI = maxNormalBMI;
    }

    /**
     * Takes an int, as does setMinNormalBMR, while every other bound setter takes a float.
     */
    public void setMaxNormalBMR(int maxNormalBMR) {
        this.maxNormalBMR = maxNormalBMR;
    }

    public void setMaxNormalBodyAge(float maxNormalBodyAge) {
        this.maxNormalBodyAge = maxNormalBodyAge;
    }

    public void setMaxNormalBone(float maxNormalBone) {
        this.maxNormalBone = maxNormalBone;
    }

    public void setMaxNormalFat(float maxNormalFat) {
        this.maxNormalFat = maxNormalFat;
    }

    public void setMaxNormalFatRate(float maxNormalFatRate) {
        this.maxNormalFatRate = maxNormalFatRate;
    }

    public void setMaxNormalLBM(float maxNormalLBM) {
        this.maxNormalLBM = maxNormalLBM;
    }

    public void setMaxNormalMuscle(float maxNormalMuscle) {
        this.maxNormalMuscle = maxNormalMuscle;
    }

    public void setMaxNormalMuscleRate(float maxNormalMuscleRate) {
        this.maxNormalMuscleRate = maxNormalMuscleRate;
    }

    public void setMaxNormalProtein(float maxNormalProtein) {
        this.maxNormalProtein = maxNormalProtein;
    }

    public void setMaxNormalSalt(float maxNormalSalt) {
        this.maxNormalSalt = maxNormalSalt;
    }

    public void setMaxNormalVFA(float maxNormalVFA) {
        this.maxNormalVFA = maxNormalVFA;
    }

    public void setMaxNormalWHR(float maxNormalWHR) {
        this.maxNormalWHR = maxNormalWHR;
    }

    public void setMaxNormalWater(float maxNormalWater) {
        this.maxNormalWater = maxNormalWater;
    }

    public void setMaxNormalWaterRate(float maxNormalWaterRate) {
        this.maxNormalWaterRate = maxNormalWaterRate;
    }

    public void setMaxNormalWeight(float maxNormalWeight) {
        this.maxNormalWeight = maxNormalWeight;
    }

    public void setMinNormalBMI(float minNormalBMI) {
        this.minNormalBMI = minNormalBMI;
    }

    public void setMinNormalBMR(int minNormalBMR) {
        this.minNormalBMR = minNormalBMR;
    }

    public void setMinNormalBodyAge(float minNormalBodyAge) {
        this.minNormalBodyAge = minNormalBodyAge;
    }

    public void setMinNormalBone(float minNormalBone) {
        this.minNormalBone = minNormalBone;
    }

    public void setMinNormalFat(float minNormalFat) {
        this.minNormalFat = minNormalFat;
    }

    public void setMinNormalFatRate(float minNormalFatRate) {
        this.minNormalFatRate = minNormalFatRate;
    }

    public void setMinNormalLBM(float minNormalLBM) {
        this.minNormalLBM = minNormalLBM;
    }

    public void setMinNormalMuscle(float minNormalMuscle) {
        this.minNormalMuscle = minNormalMuscle;
    }

    public void setMinNormalMuscleRate(float minNormalMuscleRate) {
        this.minNormalMuscleRate = minNormalMuscleRate;
    }

    public void setMinNormalProtein(float minNormalProtein) {
        this.minNormalProtein = minNormalProtein;
    }

    public void setMinNormalSalt(float minNormalSalt) {
        this.minNormalSalt = minNormalSalt;
    }

    public void setMinNormalVFA(float minNormalVFA) {
        this.minNormalVFA = minNormalVFA;
    }

    public void setMinNormalWHR(float minNormalWHR) {
        this.minNormalWHR = minNormalWHR;
    }

    public void setMinNormalWater(float minNormalWater) {
        this.minNormalWater = minNormalWater;
    }

    public void setMinNormalWaterRate(float minNormalWaterRate) {
        this.minNormalWaterRate = minNormalWaterRate;
    }

    public void setMinNormalWeight(float minNormalWeight) {
        this.minNormalWeight = minNormalWeight;
    }

    /**
     * Stores the target as given; none of the target setters checks the value against the
     * normal-range bounds.
     */
    public void setMusclTarget(float musclTarget) {
        this.musclTarget = musclTarget;
    }

    public void setMuscle(float muscle) {
        this.muscle = muscle;
    }

    public void setMuscleAssess(int muscleAssess) {
        this.muscleAssess = muscleAssess;
    }

    public void setMusclePercentage(float musclePercentage) {
        this.musclePercentage = musclePercentage;
    }

    public void setMusclePercentageAssess(int musclePercentageAssess) {
        this.musclePercentageAssess = musclePercentageAssess;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public void setProteinAssess(int proteinAssess) {
        this.proteinAssess = proteinAssess;
    }

    public void setVFA(float vFA) {
        VFA = vFA;
    }

    public void setVFAAssess(int vFAAssess) {
        VFAAssess = vFAAssess;
    }

    public void setWHRF(float wHRF) {
        WHRF = wHRF;
    }

    public void setWHRFAssess(int wHRFAssess) {
        WHRFAssess = wHRFAssess;
    }

    public void setWaistline(int waistline) {
        this.waistline = waistline;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public void setWaterAssess(int waterAssess) {
        this.waterAssess = waterAssess;
    }

    public void setWaterPercentage(float waterPercentage) {
        this.waterPercentage = waterPercentage;
    }

    public void setWaterPercentageAssess(int waterPercentageAssess) {
        this.waterPercentageAssess = waterPercentageAssess;
    }

    /**
     * Writes the same weightAssess field as setWeightAssess, so whichever of the two runs last
     * decides the stored value.
     */
    public void setWeighAssess(int weightAssess) {
        this.weightAssess = weightAssess;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWeightAssess(int weightAssess) {
        this.weightAssess = weightAssess;
    }

    public void setWeightTarget(float weightTarget) {
        this.weightTarget = weightTarget;
    }

    @Override
    public String toString() {
        // Prints values and assessments in declaration order, then the bound pairs in a different
        // order that starts with water, so output should be read by its labels. An unset float
        // prints as 0.0 and an unset int as 0.
        return "BodyCompositionReport [bodyCompositionID=" + bodyCompositionID + ", familyID=" + familyID + ", name="
               + name + ", age=" + age + ", height=" + height + ", waistline=" + waistline + ", hipline=" + hipline
               + ", weight=" + weight + ", weightAssess=" + weightAssess + ", BMI=" + BMI + ", BMIAssess=" + BMIAssess
               + ", fat=" + fat + ", fatAssess=" + fatAssess + ", fatPercentage=" + fatPercentage
               + ", fatPercentageAssess=" + fatPercentageAssess + ", water=" + water + ", waterAssess=" + waterAssess
               + ", waterPercentage=" + waterPercentage + ", waterPercentageAssess=" + waterPercentageAssess
               + ", muscle=" + muscle + ", muscleAssess=" + muscleAssess + ", musclePercentage=" + musclePercentage
               + ", musclePercentageAssess=" + musclePercentageAssess + ", protein=" + protein + ", proteinAssess="
               + proteinAssess + ", inorganicSalts=" + inorganicSalts + ", inorganicSaltsAssess="
               + inorganicSaltsAssess + ", bone=" + bone + ", boneAssess=" + boneAssess + ", FFM=" + FFM
               + ", FFMAssess=" + FFMAssess + ", bodyType=" + bodyType + ", bodyTypeAssess=" + bodyTypeAssess
               + ", WHRF=" + WHRF + ", WHRFAssess=" + WHRFAssess + ", VFA=" + VFA + ", VFAAssess=" + VFAAssess
               + ", BMR=" + BMR + ", BMRAssess=" + BMRAssess + ", bodyAge=" + bodyAge + ", bodyAgeAssess="
               + bodyAgeAssess + ", comprehensiveAssess=" + comprehensiveAssess + ", chronicDiseaseRisk="
               + chronicDiseaseRisk + ", idealWeight=" + idealWeight + ", weightTarget=" + weightTarget
               + ", fatTarget=" + fatTarget + ", musclTarget=" + musclTarget + ", minNormalWater=" + minNormalWater
               + ", maxNormalWater=" + maxNormalWater + ", minNormalWaterRate=" + minNormalWaterRate
               + ", maxNormalWaterRate=" + maxNormalWaterRate + ", minNormalProtein=" + minNormalProtein
               + ", maxNormalProtein=" + maxNormalProtein + ", minNormalSalt=" + minNormalSalt + ", maxNormalSalt="
               + maxNormalSalt + ", minNormalFat=" + minNormalFat + ", maxNormalFat=" + maxNormalFat
               + ", minNormalLBM=" + minNormalLBM + ", maxNormalLBM=" + maxNormalLBM + ", minNormalWeight="
               + minNormalWeight + ", maxNormalWeight=" + maxNormalWeight + ", minNormalMuscle=" + minNormalMuscle
               + ", maxNormalMuscle=" + maxNormalMuscle + ", minNormalBone=" + minNormalBone + ", maxNormalBone="
               + maxNormalBone + ", minNormalBMI=" + minNormalBMI + ", maxNormalBMI=" + maxNormalBMI
               + ", minNormalFatRate=" + minNormalFatRate + ", maxNormalFatRate=" + maxNormalFatRate
               + ", minNormalWHR=" + minNormalWHR + ", maxNormalWHR=" + maxNormalWHR + ", minNormalVFA="
               + minNormalVFA + ", maxNormalVFA=" + maxNormalVFA + ", minNormalBMR=" + minNormalBMR + ", maxNormalBMR="
               + maxNormalBMR + ", minNormalMuscleRate=" + minNormalMuscleRate + ", maxNormalMuscleRate="
               + maxNormalMuscleRate + ", minNormalBodyAge=" + minNormalBodyAge + ", maxNormalBodyAge="
               + maxNormalBodyAge + "]";
    }

}
