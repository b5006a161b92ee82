package com.garberia.medix.sdk.util.preipheral;

import com.garberia.medix.sdk.entity.BodyComposition;

/**
 * 体脂肪接口类
 */
public interface IBodyCompositionListener {

	/**
	 * 接受体脂肪数据
	 * @param familyId 家庭成员ID
	 * @param bc 体脂肪数据
	 */
	public void onReceiveBodyCompositionValues(int familyId, BodyComposition bc);
}
