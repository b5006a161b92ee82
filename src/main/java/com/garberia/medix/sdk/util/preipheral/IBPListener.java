package com.garberia.medix.sdk.util.preipheral;

/**
 * 血压计接口类
 */
public interface IBPListener {
	/**
	 * 接受血压计汞柱压力
	 * @param pressure 汞柱压力
	 */
	public void onReceiveBpPressure(int pressure);
	
	/**
	 * 接受血压计数据
	 * @param sinpressure 收缩压
	 * @param diapressure 舒张压
	 * @param pulse 脉率
	 */
	public void onReceiveBpValues(int sinpressure, int diapressure, int pulse);
	
	/** 错误信息。 */
	public void onReceiveBpErr(int err);
	
}
