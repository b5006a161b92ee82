package com.garberia.medix.sdk.util;

public class UnitConverter {

	/** Kilograms to pounds, to one decimal. */
	public static float kgToLb(float kg) {
		return Math.round(kg * 2.2046226f * 10) / 10f;
	}
}
