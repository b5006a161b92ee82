package com.garberia.medix.sdk.api;

import static org.junit.Assert.*;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyCompositionReport;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.DesUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BodyCompositionAPITest {
	/** A member of 175 cm. */
	private static Family family(int gender, String birthday, int waist, int hips) {
		Family family = new Family();
		family.setHeight(175);
		family.setGender(gender);
		family.setBirthday(birthday);
		family.setWaistline(waist);
		family.setHipline(hips);
		return family;
	}

	/** A man born 1990-05-01, waist 85, hips 95. */
	private static Family man() {
		return family(1, "1990-05-01", 85, 95);
	}

	/** One API object for the whole test, as the app keeps one while it runs. */
	private final BodyCompositionAPI api = new BodyCompositionAPI(RuntimeEnvironment.getApplication());

	private BodyCompositionReport once(Family family, float weight, String resistance) {
		BodyComposition body = new BodyComposition();
		body.setWeight(weight);
		body.setResistance(resistance);
		return api.getBodyCompositionReport(family, body);
	}

	/** The report, retried past the random licence refusal of an unactivated scale. */
	private BodyCompositionReport report(Family family, float weight, String resistance) {
		for (int i = 0; i < 50; i++) {
			BodyCompositionReport r = once(family, weight, resistance);
			if (r != null) {
				return r;
			}
		}
		throw new AssertionError("no report in 50 tries");
	}

	private static float get(Object o, String getter) throws Exception {
		return ((Number) o.getClass().getMethod(getter).invoke(o)).floatValue();
	}

	@Test
	public void fullReportWithResistance() throws Exception {
		BodyCompositionReport r = report(man(), 70f, DesUtil.encryptInt(500));
		assertEquals(70f, r.getWeight(), 0.01);
		assertEquals(22.9f, r.getBMI(), 0.01);
		assertEquals(70f, r.getFat() + r.getFFM(), 0.2);
		assertTrue(r.getMuscle() > 0 && r.getMuscle() < r.getFFM());
		List<String> mayBeZero = Arrays.asList("getFamilyID", "getWeightTarget", "getFatTarget", "getMusclTarget",
				"getChronicDiseaseRisk", "getMinNormalWHR", "getMinNormalVFA");
		for (Method m : BodyCompositionReport.class.getMethods()) {
			String n = m.getName();
			if (n.startsWith("get") && (m.getReturnType() == float.class || m.getReturnType() == int.class)
					&& !mayBeZero.contains(n)) {
				assertTrue(n + " is empty", get(r, n) != 0);
			}
			if (n.startsWith("getMinNormal")) {
				// -1: no upper limit (protein, salts)
				float max = get(r, "getMaxNormal" + n.substring(12));
				assertTrue(n, max == -1 || max > get(r, n));
			}
		}
	}

	@Test
	public void weightAndBmiWithoutResistance() {
		BodyCompositionReport r = report(man(), 70f, "");
		assertEquals(70f, r.getWeight(), 0.01);
		assertEquals(22.9f, r.getBMI(), 0.01);
		assertEquals(2, r.getBMIAssess());
		assertEquals(0f, r.getFat(), 0);
		assertEquals(0f, r.getMuscle(), 0);
	}

	private static String bornYearsAgo(int years) {
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -years);
		born.add(Calendar.MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born.getTime());
	}

	@Test
	public void ratingsAgreeWithTheReportsRanges() throws Exception {
		String resistance = DesUtil.encryptInt(500);
		// a man of 36 with waist 83: visceral fat level 9, inside its normal range
		BodyCompositionReport man = report(family(1, bornYearsAgo(36), 83, 95), 70f, resistance);
		assertEquals(9f, man.getVFA(), 0);
		assertTrue(man.getMaxNormalVFA() >= 9);
		assertEquals(1, man.getVFAAssess());
		// a woman with waist 72 and hips 90: ratio 0.80, the second band
		BodyCompositionReport woman = report(family(0, bornYearsAgo(36), 72, 90), 60f, resistance);
		assertEquals(0.8f, woman.getWHRF(), 0.001);
		assertEquals(2, woman.getWHRFAssess());
		// a boy of 10 is rated against the BMI range his report shows
		BodyCompositionReport boy = report(family(1, bornYearsAgo(10), 60, 70), 30f, resistance);
		assertEquals(14.2f, boy.getMinNormalBMI(), 0.01);
		assertEquals(19.4f, boy.getMaxNormalBMI(), 0.01);
	}

	@Test
	public void unactivatedScaleIsRefusedAtRandom() throws Exception {
		String resistance = DesUtil.encryptInt(500);
		int refused = 0;
		for (int i = 0; i < 300; i++) {
			if (once(man(), 70f, resistance) == null) {
				refused++;
			}
		}
		assertTrue(refused > 0 && refused < 100);
	}

	@Test
	public void agesPastTheEndBands() throws Exception {
		String resistance = DesUtil.encryptInt(500);
		// a man of 85 has the oldest ranges
		BodyCompositionReport old = report(family(1, bornYearsAgo(85), 85, 95), 70f, resistance);
		assertEquals(13f, old.getMinNormalFatRate(), 0.01);
		assertEquals(25f, old.getMaxNormalFatRate(), 0.01);
		assertEquals(50f, old.getMinNormalWaterRate(), 0.01);
		assertEquals(65f, old.getMaxNormalWaterRate(), 0.01);
		assertEquals(2.1f, old.getMinNormalBone(), 0.01);
		// a girl of 8, an age without a bone band, keeps her bone mass
		BodyCompositionReport girl = report(family(0, bornYearsAgo(8), 55, 65), 30f, resistance);
		assertTrue(girl.getBone() > 0);
		assertEquals(girl.getBone(), api.result.getComposition().getBone(), 0.001);
		// a woman of 85 with 32 % fat and 50 % water is rated in the oldest bands (24-36 %, 45-65 %)
		old = report(family(0, bornYearsAgo(85), 80, 95), 60f, resistance);
		assertEquals(32f, old.getFatPercentage(), 0.5);
		assertEquals(2, old.getFatPercentageAssess());
		assertEquals(2, old.getWaterPercentageAssess());
	}
}
