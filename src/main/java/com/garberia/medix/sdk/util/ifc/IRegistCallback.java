package com.garberia.medix.sdk.util.ifc;

/**
 * 注册接口。
 * 
 */
public interface IRegistCallback {
	
	/**
	 * 注册成功
	 */
	public void registSucceed();
	
	/**
	 * 注册失败
	 * @param errorCode	错误码
	 */
	public void registFail(int errorCode);
	

}
