package com.garberia.medix.sdk.util.ifc;

/**
 * 注销接口。
 * 
 */
public interface ILogoutCallback {
	
	/**
	 * 注销成功
	 */
	public void logoutSucceed();
	
	/**
	 * 注销失败
	 * @param errorCode	错误码
	 */
	public void logoutFail(int errorCode);
	

}
