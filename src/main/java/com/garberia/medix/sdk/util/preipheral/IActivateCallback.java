package com.garberia.medix.sdk.util.preipheral;

/**
 * 激活接口
 */
public interface IActivateCallback {

	/**
	 * 激活成功
	 */
	public void activateSucceed();
	
	/**
	 * 激活失败
	 * @param errorCode 错误信息码
	 */
	public void activateFail(int errorCode);
}
