/*
 * Turns one stored body measurement into a body-composition record through the native library,
 * then works out a report array, per-item rating flags with a score, and display labels on demand.
 * The constructor decrypts the resistance, packs the measurement into `jniInput` and keeps the
 * native result in `jniOutput`. `getReport` passes both arrays back to native code and caches the
 * result. `getFlags` reads that cached report, so `getReport` must run first. `getFlags` also
 * writes the score and a risk value into the report, converts its masses to pounds when that
 * setting is on, and can clamp the composition's bone value. Report, flags and labels are each
 * built once per instance and then returned unchanged.
 */
package com.garberia.util.calculate;

import android.content.Context;
import android.util.Log;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.AppConstants;
import com.garberia.medix.sdk.util.DesUtil;
import com.garberia.medix.sdk.util.UnitConverter;

public class BodyCalcResult {

	/**
	 * Built once by `getLabels`. Its length is 2, 17 or 23, chosen by `valid` and the `ifWest`
	 * argument of the first call.
	 */
	private String[] labels;
	/** Rating level for each report item */
	private int[] flags;
	/**
	 * Native report from `getReport`, cached. `getFlags` reads and writes indices up to 22, so it
	 * must hold at least 23 entries.
	 */
	private float[] report;

	/**
	 * Set to false only when the native status is 0. Then the composition holds just weight and
	 * BMI, and `getLabels` returns two labels.
	 */
	private boolean valid = true;
	private BodyComposition composition;
	private BodyDB bodyData;
	/**
	 * Running health score. `getFlags` starts it at 88, moves it up or down with each rating, then
	 * stores it in `report[17]`.
	 */
	private int score;

	private float spareValue;
	static {
		// Runs once when the class is initialised, so the native methods below can be bound before
		// any instance calls them.
		System.loadLibrary("jni_medix_body");
	}

	public static boolean loaded = false;
	
	/**
	 * Seven packed measurement values, kept so `getReport` can hand the same input to the second
	 * native call.
	 */
	private int[] jniInput;
	/**
	 * Native result. Index 0 is a status, and indices 1 to 10 are read as composition values when
	 * the status is 1.
	 */
	private float[] jniOutput;

	/**
	 * Runs the native calculation at once, so each instance is tied to a single measurement. Data
	 * and timestamp fields are copied whatever status the native side returns.
	 */
	public BodyCalcResult(BodyDB _bodyData) {

		this.bodyData = _bodyData;

		int resistance = 0;
		// If decryption throws, resistance stays 0 and the native call still runs with that value.
		try {
			resistance = DesUtil.decryptToInt(bodyData.getResistance());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Order is fixed: resistance, weight in tenths as a truncated int (65.47 kg gives 654),
		// height, age, gender, waistline, hipline.
		jniInput = new int[] { resistance,
				(int) (_bodyData.getWeight() * 10), _bodyData.getHeight(),
				_bodyData.getAge(), _bodyData.getGender(),
				_bodyData.getWaistline(), _bodyData.getHipline() };
		
		Log.d("test", "getBodyFromJni::1-------------------------");
		
		jniOutput = this.getBodyFromJni(jniInput);

		Log.d("test", "getBodyFromJni::2-------------------------");
		
		BodyComposition comp = new BodyComposition();
		// Status 1 fills every measured field. Status 0 fills only weight and BMI. Any other
		// status sets no measured field and leaves `valid` true.
		if ((int) jniOutput[0] == 1) {

			comp.setWeight(jniOutput[1]);
			comp.setBMI(jniOutput[2]);
			comp.setBMR((int) jniOutput[3]);
			comp.setBone(jniOutput[4]);
			comp.setFat(jniOutput[5]);
			comp.setLBM(jniOutput[6]);
			comp.setMuscle(jniOutput[7]);
			comp.setPhysicalAge((int) jniOutput[8]);
			comp.setVisceralFat(jniOutput[9]);
			comp.setWater(jniOutput[10]);

		} else if ((int) jniOutput[0] == 0) {
			
			// Without a resistance-based result, only weight and BMI can be shown, which matches
			// the two labels `getLabels` builds in this case.
			valid = false;
			comp.setWeight(jniOutput[1]);
			comp.setBMI(jniOutput[2]);
		}

		// Record identity and dates come from the source row, not from native output, so they are
		// set in every status case.
		comp.setBodyCompositionID(_bodyData.getBodyID());
		comp.setRecordDate(_bodyData.getRecordDate());
		comp.setCreatedDate(_bodyData.getCreatedDate());
		comp.setUpdatedDate(_bodyData.getUpdatedDate());
		comp.setIsDeleted(_bodyData.getIsDeleted());
		comp.setTimestamp(_bodyData.getTimestamp());

		this.composition = comp;
	}

	public BodyComposition getComposition() {

		return composition;
	}

	/**
	 * Only the first call reaches native code. Later calls return the same array, including any
	 * changes `getFlags` has made to it in place. The gender comes from `family`, not from
	 * `bodyData`.
	 */
	public float[] getReport(Context context, Family family) {
		if(report == null){
			
			report = this.getReport2FromJni(
					family.getGender(),
					jniInput,
					jniOutput);
			
			return report;
			
		}else {
			return report;
		}
	}

	/**
	 * Computed once and cached. It needs `report` to be set already, since it reads `report[8]`,
	 * `report[9]`, `report[13]` and `report[19]`. As side effects it writes `report[17]`,
	 * `report[18]` and, in pound mode, the converted masses. Any slot that no branch sets stays 0.
	 */
	public int[] getFlags(Context context) {

		if (flags != null) {
			
			return flags;
			
		} else {

			// 23 slots, one for each report item. Several slots copy a neighbour: 0 from 1, 2 and
			// 11 from 3, 4 from 5, 6 from 7.
			flags = new int[23];

			// Each rating below adjusts this score from its starting value.
			score = 88;

			// 判断BMI
			int age = bodyData.getAge();
			// Indexed by gender (0 or 1), then by age row (0 to 20), then by low, mid and high
			// bounds. Row 20 holds the same values for both genders.
			double bmiStandard[][][] = {
					{
							{ 12.2, 14.7, 16.1 },
							{ 15.1, 17.9, 19.7 },
							{ 14.5, 18.0, 19.0 },
							{ 14.0, 17.3, 18.3 },
							{ 13.7, 16.8, 18.0 },
							{ 13.5, 16.8, 18.3 },
							{ 13.4, 17.2, 18.8 },

							{ 13.4, 17.7, 19.6 },
							{ 13.5, 18.4, 20.7 },
							{ 13.7, 19.1, 21.8 },

							{ 14.0, 20.0, 23.0 },
							{ 14.4, 20.8, 24.1 },
							{ 14.7, 21.7, 25.3 },
							{ 15.3, 22.5, 26.3 },
							{ 15.8, 23.3, 27.3 },
							{ 16.3, 24.0, 28.0 },
							{ 16.7, 24.7, 28.9 },
							{ 17.2, 25.3, 29.7 },
							{ 17.5, 25.7, 30.3 },
							{ 17.7, 26.2, 31.0 }, { 18.5, 25.0, 30.0 } },
					{
							{ 12.3, 14.8, 16.4 },
							{ 15.6, 18.3, 19.9 },
							{ 14.7, 18.2, 19.4 },
							{ 14.3, 17.4, 18.3 },
							{ 14.1, 16.9, 17.9 },
							{ 13.8, 16.9, 17.9 },
							{ 13.7, 17.0, 18.5 },

							{ 13.7, 17.4, 19.2 },
							{ 13.8, 18.0, 20.0 },
							{ 13.9, 18.6, 21.0 },

							{ 14.2, 19.4, 22.1 },
							{ 14.5, 20.2, 23.7 },
							{ 14.9, 21.0, 24.3 },
							{ 15.5, 21.8, 25.3 },
							{ 15.9, 22.7, 26.0 },
							{ 16.5, 23.5, 26.9 },
							{ 17.1, 24.3, 27.6 },
							{ 17.7, 25.0, 28.3 },
							{ 18.2, 25.6, 29.0 },
							{ 18.7, 26.4, 29.7 }, { 18.5, 25.0, 30.0 } } };

			// row of the BMI table; ages of 20 and over share the last row
			int bmiIndex;
			if (age < 20) {
				bmiIndex = age;
			} else {
				bmiIndex = 20;
			}

			int gender = bodyData.getGender();

			// For gender 1 at age 25 the row is {18.5, 25.0, 30.0}. A BMI of 27 falls in [mid,
			// high), giving flags[1]=3, bmiLevel 3 and score -4.
			float bmiLow = (float) bmiStandard[gender][bmiIndex][0];
			float bmiMid = (float) bmiStandard[gender][bmiIndex][1];
			float bmiHigh = (float) bmiStandard[gender][bmiIndex][2];

			// bmiLevel only has three levels, so the two top BMI bands both give 3 while flags[1]
			// still tells them apart with 3 and 4.
			int bmiLevel = 0; // 标记bmi的级别
			if (composition.getBMI() < bmiLow) {
				score -= 2;
				bmiLevel = 1;
				flags[1] = 1;
			} else if (composition.getBMI() >= bmiLow && composition.getBMI() < bmiMid) {
				bmiLevel = 2;
				flags[1] = 2;
			} else if (composition.getBMI() >= bmiMid && composition.getBMI() < bmiHigh) {
				score -= 4;
				bmiLevel = 3;
				flags[1] = 3;
			} else if (composition.getBMI() >= bmiHigh) {
				score -= 5;
				bmiLevel = 3;
				flags[1] = 4;
			}

			// Slot 0 repeats the BMI rating, so both positions show the same level.
			flags[0] = flags[1];

			// 判断脂肪率
			double fatStandard[][][] = {
					{
							{ 15.0, 24.3, 28.0 },
							{ 15.3, 26.0, 29.9 },
							{ 15.4, 27.3, 31.3 },

							{ 16.1, 28.3, 32.3 },
							{ 16.1, 29.0, 33.0 },
							{ 16.1, 29.0, 34.0 },
							{ 16.1, 29.0, 34.3 },

							{ 16.1, 29.6, 34.0 },
							{ 15.8, 30.0, 34.1 },
							{ 15.8, 30.0, 34.1 },
							{ 15.8, 30.0, 34.1 },
							{ 15.8, 31.0, 34.0 },

							{ 19.0, 32.0, 36.0 },
							{ 21.0, 33.0, 39.0 },
							{ 23.0, 34.0, 40.0 },
							{ 24.0, 36.0, 42.0 } },
					{
							{ 12.3, 20.5, 24.5 },
							{ 12.8, 21.3, 24.5 },
							{ 12.8, 22.3, 25.8 },
							{ 12.5, 22.8, 27.0 },

							{ 12.5, 23.0, 28.0 },
							{ 12.0, 22.4, 28.6 },
							{ 11.8, 22.0, 28.0 },
							{ 11.0, 21.3, 27.0 },

							{ 10.6, 20.9, 27.0 },
							{ 10.0, 20.3, 25.0 },
							{ 9.8, 20.3, 24.3 },
							{ 9.8, 20.3, 24.0 },
							{ 9.0, 20.2, 24.5 },

							{ 8.0, 20.0, 25.0 },
							{ 11.0, 22.0, 28.0 },
							{ 13.0, 25.0, 30.0 } } };
			// Ages up to 7 use row 0, ages 8 to 19 use rows 1 to 12 (age 10 gives row 3), and ages
			// 20-39, 40-59 and 60+ use rows 13, 14 and 15.
			int fatIndex = 0;

			if (age <= 7) {
				fatIndex = 0;
			} else if (age > 7 && age < 20) {
				fatIndex = age - 7;
			} else if (age >= 20 && age < 40) {
				fatIndex = 13;
			} else if (age >= 40 && age < 60) {
				fatIndex = 14;
			} else if (age >= 60) {
				fatIndex = 15;
			}

			float fatLow = (float) fatStandard[gender][fatIndex][0];
			float fatMid = (float) fatStandard[gender][fatIndex][1];
			float fatHigh = (float) fatStandard[gender][fatIndex][2];

			// As with BMI, fatLevel merges the two lower bands into 1 and the two upper bands into 2
			// for the combined rating below.
			int fatLevel = 0; // 标记脂肪的级别
			if (composition.getFat() < fatLow) {
				fatLevel = 1; // 不足
				score -= 2;
				flags[3] = 1;
				flags[11] = 1;
			} else if (composition.getFat() >= fatLow && composition.getFat() < fatMid) {
				fatLevel = 1;
				flags[3] = 2;
				flags[11] = 2;
			} else if (composition.getFat() >= fatMid && composition.getFat() < fatHigh) {
				fatLevel = 2;
				score -= 4;
				flags[3] = 3;
				flags[11] = 3;
			} else if (composition.getFat() >= fatHigh) {
				fatLevel = 2;
				score -= 5;
				flags[3] = 4;
				flags[11] = 4;
			}

			// Slots 2, 3 and 11 all carry the same fat rating.
			flags[2] = flags[3];

			// 判断水含量和肌肉量
			if (gender == 1) {

				// Water bands depend on age and gender. Ages under 7 match no branch, so flags[5]
				// stays 0 for them.
				if (age >= 7 && age < 20) {

					if (composition.getWater() < 65.0f) {

						flags[5] = 1;
					} else if (composition.getWater() > 75.0f) {

						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				} else if (age >= 20 && age < 40) {

					if (composition.getWater() < 55.0) {
						flags[5] = 1;
					} else if (composition.getWater() > 70.0) {
						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				} else if (age >= 40 && age < 60) {

					if (composition.getWater() < 50.0) {
						flags[5] = 1;
					} else if (composition.getWater() > 68.0) {
						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				} else if (age >= 60) {

					if (composition.getWater() < 50.0) {
						flags[5] = 1;
					} else if (composition.getWater() > 65.0) {
						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				}

				// Muscle values below 5 or above 60 match no band, and flags[7] stays 0.
				if (composition.getMuscle() >= 5 && composition.getMuscle() < 33.2) {
					score -= 2;
					flags[7] = 1;
				} else if (composition.getMuscle() >= 33.2 && composition.getMuscle() < 39.2) {
					flags[7] = 2;
				} else if (composition.getMuscle() >= 39.2 && composition.getMuscle() < 43.9) {
					score += 1;
					flags[7] = 3;
				} else if (composition.getMuscle() >= 43.9 && composition.getMuscle() <= 60) {
					score += 1;
					flags[7] = 4;
				}

			} else {
				if (age >= 7 && age < 20) {

					if (composition.getWater() < 65.0f) {

						flags[5] = 1;
					} else if (composition.getWater() > 75.0f) {

						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				} else if (age >= 20 && age < 40) {

					if (composition.getWater() < 48.0) {
						flags[5] = 1;
					} else if (composition.getWater() > 65.0) {
						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				} else if (age >= 40 && age < 60) {

					if (composition.getWater() < 45.0) {
						flags[5] = 1;
					} else if (composition.getWater() > 65.0) {
						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				} else if (age >= 60) {

					if (composition.getWater() < 45.0) {
						flags[5] = 1;
					} else if (composition.getWater() > 65.0) {
						score -= 1;
						flags[5] = 3;
					} else {
						flags[5] = 2;
					}
				}

				if (composition.getMuscle() >= 5 && composition.getMuscle() < 24.2) {
					score -= 2;
					flags[7] = 1;
				} else if (composition.getMuscle() >= 24.2 && composition.getMuscle() < 30.2) {
					flags[7] = 2;
				} else if (composition.getMuscle() >= 30.2 && composition.getMuscle() < 35.2) {
					score += 1;
					flags[7] = 3;
				} else if (composition.getMuscle() >= 35.2 && composition.getMuscle() <= 60) {
					score += 1;
					flags[7] = 4;
				}
			}
			// Copies the water and muscle ratings into their paired slots after both gender
			// branches have set them.
			flags[4] = flags[5];
			flags[6] = flags[7];

			// 判断内脏脂肪率
			if (report[8] < 16.0f * report[19] / 100f) {
				// Fires when report[8] is under 16% of report[19] (with report[19] at 70, under
				// 11.2). Both values are still in their native units here, because pound
				// conversion comes later.
				score -= 2;
				flags[8] = 1; // 不理想
			} else {
				flags[8] = 2; // 理想
			}

			// 判断体液
			if (report[9] < 4.0f * report[19] / 100f) {
				// Fires when report[9] is under 4% of report[19] (with report[19] at 70, under
				// 2.8).
				score -= 2;
				flags[9] = 1;
			} else {
				flags[9] = 2;
			}

			// 判断骨量
			float boneMin = 0.0f; // 标准下限骨量
			float boneMax = 0.0f; // 标准上限骨量

			if (gender == 1) { // 男人
				if (age >= 10 && age < 20) {
					boneMin = 1.5f;
					boneMax = 2.9f;
				} else if (age >= 20 && age < 30) {
					boneMin = 2.5f;
					boneMax = 3.1f;
				} else if (age >= 30 && age < 40) {
					boneMin = 2.5f;
					boneMax = 3.4f;
				} else if (age >= 40 && age < 50) {
					boneMin = 2.5f;
					boneMax = 3.1f;
				} else if (age >= 50 && age < 60) {
					boneMin = 2.4f;
					boneMax = 3.1f;
				} else if (age >= 60 && age < 70) {
					boneMin = 2.1f;
					boneMax = 2.8f;
				} else if (age >= 70) {
					boneMin = 2.1f;
					boneMax = 3.0f;
				}
			} else { // 女人
				if (age >= 10 && age < 20) {
					boneMin = 1.5f;
					boneMax = 2.5f;
				} else if (age >= 20 && age < 30) {
					boneMin = 1.9f;
					boneMax = 2.5f;
				} else if (age >= 30 && age < 40) {
					boneMin = 2.0f;
					boneMax = 2.8f;
				} else if (age >= 40 && age < 50) {
					boneMin = 2.0f;
					boneMax = 2.7f;
				} else if (age >= 50 && age < 60) {
					boneMin = 1.8f;
					boneMax = 2.6f;
				} else if (age >= 60 && age < 70) {
					boneMin = 1.6f;
					boneMax = 2.2f;
				} else if (age >= 70) {
					boneMin = 1.3f;
					boneMax = 2.0f;
				}
			}
			// Low bone is flag 2. Normal and high bone both use flag 1.
			if (composition.getBone() < boneMin) {
				score -= 2;
				flags[10] = 2; // 骨量过少
			} else if (boneMax > 0 && composition.getBone() > boneMax) {
				// Above the upper bound, the stored bone value is clamped to that bound, and
				// getComposition then returns the clamped value. The flag is the same as in the
				// normal case. Ages under 10 have no band and no upper bound.
				composition.setBone(boneMax);
				score += 1;
				flags[10] = 1; // 骨量过多
			} else {
				flags[10] = 1; // 骨量正常
			}

			// 按照判断bmi和脂肪率的级别计算flags[12]
			if (fatLevel == 1) {
				// Combines the two ratings. Fat below mid gives 1, 2 or 5 depending on BMI. Any
				// other fatLevel, including 0 when no fat band matched, gives 4 for the top BMI
				// level and 3 otherwise.
				if (bmiLevel == 1) {
					score -= 1;
					flags[12] = 1;
				} else if (bmiLevel == 2) {
					flags[12] = 2;
				} else {
					score -= 1;
					flags[12] = 5;
				}
			} else {
				if (bmiLevel == 3) {
					score -= 3;
					flags[12] = 4;
				} else {
					score -= 2;
					flags[12] = 3;
				}
			}

			// 检测腰臀比、内脏脂肪
			if (gender == 1) { // 男

				// Gender 1 uses bands at 0.85 and 0.9. Otherwise the bands are 0.8 and 0.85.
				// Values at or above the upper band fall to rating 3.
				if (report[13] < 0.85) {
					flags[13] = 1;// 理想
				} else if (report[13] >= 0.85
						&& report[13] < 0.9) {
					score -= 3;
					flags[13] = 2;// 现在风险较小，需注意以后变化
				} else {
					score -= 4;
					flags[13] = 3;// 中高风险，需调整
				}
			} else { // 女
				if (report[13] < 0.8) {
					flags[13] = 1;// 理想
				} else if (report[13] >= 0.8 && report[13] < 0.85) {
					score -= 3;
					flags[13] = 2;// 现在风险较小，需注意以后变化
				} else {
					score -= 4;
					flags[13] = 3;// 中高风险，需调整
				}
			}

			// Negative values fail both tests and land in the highest-risk rating.
			if (composition.getVisceralFat() >= 0.0 && composition.getVisceralFat() < 10.0) { // 理想
				flags[14] = 1;
			} else if (composition.getVisceralFat() >= 10.0 && composition.getVisceralFat() < 15.0) {
				score -= 3;
				flags[14] = 2; // 现在风险较小，需注意以后变化
			} else {
				score -= 4;
				flags[14] = 3; // 中高风险，需调整
			}

			// Expected BMR from the stored weight, height and age. For gender 1 at 70 kg, 175 cm
			// and age 30, it is 66.5+962.5+875.525-203.25 = 1701.275.
			float bmrWest = 0.0f;
			if (gender == 1) { // 男
				bmrWest = (66.5f + 13.75f * bodyData.getWeight()+ 5.003f * bodyData.getHeight() - 6.775f * age);
			} else {
				bmrWest = (655.1f + 9.563f * bodyData.getWeight()+ 1.850f * bodyData.getHeight() - 4.676f * age);
			}

			// A ±15% band around the expected value. In the example above, 1446.08 to 1956.47.
			float bmrMinWest = 0.85f * bmrWest;
			float bmrMaxWest = 1.15f * bmrWest;

			// Native BMR above the band raises the score. Below the band, the flag changes but the
			// score does not.
			if (composition.getBMR() < bmrMinWest) {
				flags[15] = 1;
			} else if (composition.getBMR() > bmrMaxWest) {
				score += 4;
				flags[15] = 3;
			} else {
				flags[15] = 2;
			}

			// 机体年龄
			float phyAgeMin = (float) (Math.round((age * (1 - 0.1 * (80.0f / (80.0f + age)))) * 10) / 10.0);// 四舍五入
			// Both bounds are the age scaled by ±0.1·80/(80+age), rounded to one decimal. Age 40
			// gives 37.3 and 42.7. The physical age from native code is an integer compared
			// against them.
			float phyAgeMax = (float) (Math.round((age * (1 + 0.1 * (80.0f / (80.0f + age)))) * 10) / 10.0);
			if (composition.getPhysicalAge() < phyAgeMin) {
				score += 4;
				flags[16] = 1;
			} else if (composition.getPhysicalAge() > phyAgeMax) {
				flags[16] = 3;
			} else {
				flags[16] = 2;
			}
			// Stored before unit conversion. Index 17 is not in the converted list, so the score
			// is unchanged by it.
			report[17] = score;

			// Converts the mass indices in place. They match the indices that `getLabels` tags
			// with a weight unit. This runs once per instance because flags are cached.
			if (AppConstants.getUserSettingInt(context, AppConstants.DATA_FIELDS[0]) == 1) {

				report[0] = UnitConverter.kgToLb(report[0]);
				report[2] = UnitConverter.kgToLb(report[2]);
				report[4] = UnitConverter.kgToLb(report[4]);
				report[6] = UnitConverter.kgToLb(report[6]);
				report[8] = UnitConverter.kgToLb(report[8]);
				report[9] = UnitConverter.kgToLb(report[9]);
				report[10] = UnitConverter.kgToLb(report[10]);
				report[11] = UnitConverter.kgToLb(report[11]);
				report[19] = UnitConverter.kgToLb(report[19]);
				report[20] = UnitConverter.kgToLb(report[20]);
				report[21] = UnitConverter.kgToLb(report[21]);
				report[22] = UnitConverter.kgToLb(report[22]);
			}

			AppConstants.getUserSettingInt(context, AppConstants.DATA_FIELDS[2]);

			// BMIRatio
			float BMIRatio = this.composition.getBMI() - bmiMid;
			// Only BMI above the table's mid value adds to the risk value. For BMI 27 against mid
			// 25, this gives 2·0.268 = 0.536.
			BMIRatio = BMIRatio * 0.268f;
			if (BMIRatio < 0) {
				BMIRatio = 0;
			}

			// waistWeightRatio
			float standard = (bodyData.getGender() == 0) ? 0.85f : 0.9f;
			// Gender 0 uses 0.85 and other genders use 0.9. For gender 1 with report[13] at 0.95,
			// this gives 0.05·40.2 = 2.01.
			float waistWeightRatio = ((report[13] - standard) * 40.2f);
			if (waistWeightRatio < 0) {
				waistWeightRatio = 0;
			}

			// Both parts are floored at 0, so the sum is 0 only when both are 0. In the examples
			// above, report[18] is 2.546.
			if (waistWeightRatio + BMIRatio <= 0) {
				report[18] = 0;
			} else {
				report[18] = BMIRatio + waistWeightRatio;
			}

			return flags;
		}
	}

	/**
	 * Labels come from string resources by fixed id, with unit suffixes chosen from the user
	 * settings at the time of the first call. Later calls return the cached array even if `ifWest`
	 * or those settings change.
	 */
	public String[] getLabels(Context context, boolean ifWest) {

		if (labels != null) {
			
			return labels;
			
		} else {
			
			// A valid result gets the full label set. An invalid one gets only the weight and BMI
			// labels.
			if(valid){

			if (ifWest) {

				this.labels = new String[17];

				this.labels[0] = context.getString(2131034125);
				this.labels[1] = context.getString(2131034126);
				this.labels[2] = context.getString(2131034127);
				this.labels[3] = context.getString(2131034128);
				this.labels[4] = context.getString(2131034129);
				this.labels[5] = context.getString(2131034130);
				this.labels[6] = context.getString(2131034131);
				this.labels[7] = context.getString(2131034132);
				this.labels[8] = context.getString(2131034133);
				this.labels[9] = context.getString(2131034134);
				this.labels[10] = context.getString(2131034135);
				this.labels[11] = context.getString(2131034136);
				this.labels[12] = context.getString(2131034137);
				this.labels[13] = context.getString(2131034138);
				this.labels[14] = context.getString(2131034139);
				this.labels[15] = context.getString(2131034140);
				this.labels[16] = context.getString(2131034141);

				// Setting 0 means kilograms. Any other value gets pounds.
				if (AppConstants.getUserSettingInt(context,
						AppConstants.DATA_FIELDS[0]) == 0) {

					this.labels[0] += "(kg)";
					this.labels[2] += "(kg)";
					this.labels[4] += "(kg)";
					this.labels[6] += "(kg)";
					this.labels[8] += "(kg)";
					this.labels[9] += "(kg)";
					this.labels[10] += "(kg)";
					this.labels[11] += "(kg)";

				} else {

					this.labels[0] += "(Lb)";
					this.labels[2] += "(Lb)";
					this.labels[4] += "(Lb)";
					this.labels[6] += "(Lb)";
					this.labels[8] += "(Lb)";
					this.labels[9] += "(Lb)";
					this.labels[10] += "(Lb)";
					this.labels[11] += "(Lb)";

				}

			} else {

				// The long form adds labels 17 to 22, with mass suffixes on 19 to 22.
				this.labels = new String[23];
				this.labels[0] = context.getString(2131034125);
				this.labels[1] = context.getString(2131034126);
				this.labels[2] = context.getString(2131034127);
				this.labels[3] = context.getString(2131034128);
				this.labels[4] = context.getString(2131034129);
				this.labels[5] = context.getString(2131034130);
				this.labels[6] = context.getString(2131034131);
				this.labels[7] = context.getString(2131034132);
				this.labels[8] = context.getString(2131034133);
				this.labels[9] = context.getString(2131034134);
				this.labels[10] = context.getString(2131034135);
				this.labels[11] = context.getString(2131034136);
				this.labels[12] = context.getString(2131034137);
				this.labels[13] = context.getString(2131034138);
				this.labels[14] = context.getString(2131034139);
				this.labels[15] = context.getString(2131034140);
				this.labels[16] = context.getString(2131034141);
				this.labels[17] = context.getString(2131034142);
				this.labels[18] = context.getString(2131034143);
				this.labels[19] = context.getString(2131034144);
				this.labels[20] = context.getString(2131034145);
				this.labels[21] = context.getString(2131034146);
				this.labels[22] = context.getString(2131034147);

				if (AppConstants.getUserSettingInt(context,
						AppConstants.DATA_FIELDS[0]) == 0) {

					this.labels[0] += "(kg)";
					this.labels[2] += "(kg)";
					this.labels[4] += "(kg)";
					this.labels[6] += "(kg)";
					this.labels[8] += "(kg)";
					this.labels[9] += "(kg)";
					this.labels[10] += "(kg)";
					this.labels[11] += "(kg)";
					this.labels[19] += "(kg)";
					this.labels[20] += "(kg)";
					this.labels[21] += "(kg)";
					this.labels[22] += "(kg)";
				} else {
					this.labels[0] += "(Lb)";
					this.labels[2] += "(Lb)";
					this.labels[4] += "(Lb)";
					this.labels[6] += "(Lb)";
					this.labels[8] += "(Lb)";
					this.labels[9] += "(Lb)";
					this.labels[10] += "(Lb)";
					this.labels[11] += "(Lb)";
					this.labels[19] += "(Lb)";
					this.labels[20] += "(Lb)";
					this.labels[21] += "(Lb)";
					this.labels[22] += "(Lb)";
				}
			}

			// Index 15 is the energy item. It gets Kcal for setting 0 and KJ otherwise.
			if (AppConstants.getUserSettingInt(context,
					AppConstants.DATA_FIELDS[2]) == 0) {

				this.labels[15] += "(Kcal)";

			} else {

				this.labels[15] += "(KJ)";

			}

			// Indices 3, 5 and 7 receive percent suffixes in both the 17- and 23-label forms.
			this.labels[3] += "(%)";
			this.labels[5] += "(%)";
			this.labels[7] += "(%)";
		}else {
			// Index 0 is weight, so it takes the same mass suffix as in the full forms.
			this.labels = new String[2];

			this.labels[0] = context.getString(2131034125);
			this.labels[1] = context.getString(2131034126);

			if(AppConstants.getUserSettingInt(context,AppConstants.DATA_FIELDS[0]) == 0){
				
				this.labels[0] += "(kg)"; 
			}
			else{
				this.labels[0] += "(Lb)"; 	
			}
		}
			return labels;
		}
	}
	
	/**
	 * Takes the seven-value input built in the constructor. The returned array must have at least
	 * 11 entries for the status-1 branch.
	 */
	public native float[] getBodyFromJni(int[] compat);

	/**
	 * Receives the original input and the first native output, so the report is derived from the
	 * same measurement as the composition.
	 */
	public native float[] getReport2FromJni(int gender, int[] compat,
			float[] jniOutput);
}
