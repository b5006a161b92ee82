package com.garberia.medix.sdk.api;

import static org.junit.Assert.*;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyCompositionReport;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.util.DesUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BodyCompositionAPITest {
	/** One call for a man of 175 cm born 1990-05-01, waist 85, hips 95. */
	private static BodyCompositionReport once(float weight, String resistance) {
		Family family = new Family();
		family.setHeight(175);
		family.setGender(1);
		family.setBirthday("1990-05-01");
		family.setWaistline(85);
		family.setHipline(95);
		BodyComposition body = new BodyComposition();
		body.setWeight(weight);
		body.setResistance(resistance);
		return new BodyCompositionAPI(RuntimeEnvironment.getApplication()).getBodyCompositionReport(family, body);
	}

	/** The report, retried past the random licence refusal of an unactivated scale. */
	private static BodyCompositionReport report(float weight, String resistance) {
		for (int i = 0; i < 50; i++) {
			BodyCompositionReport r = once(weight, resistance);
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
		BodyCompositionReport r = report(70f, DesUtil.encryptInt(500));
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
		BodyCompositionReport r = report(70f, "");
		assertEquals(70f, r.getWeight(), 0.01);
		assertEquals(22.9f, r.getBMI(), 0.01);
		assertEquals(2, r.getBMIAssess());
		assertEquals(0f, r.getFat(), 0);
		assertEquals(0f, r.getMuscle(), 0);
	}

	@Test
	public void unactivatedScaleIsRefusedAtRandom() throws Exception {
		String resistance = DesUtil.encryptInt(500);
		int refused = 0;
		for (int i = 0; i < 300; i++) {
			if (once(70f, resistance) == null) {
				refused++;
			}
		}
		assertTrue(refused > 0 && refused < 100);
	}
}
