package com.garberia.medix.sdk.util.preipheral;

import com.garberia.medix.sdk.entity.Preipheral;

/**
 * 外设连接状态和进度
 */
public interface IPreipheralListener {

	/**
	 * 外设连接接口
	 * 
	 * @param state
	 *            连接状态
	 * @param per
	 *            与外设相关的信息
	 */
	public void onConnStatus(int state, Preipheral per);

}
