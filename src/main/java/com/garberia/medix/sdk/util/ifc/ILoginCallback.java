package com.garberia.medix.sdk.util.ifc;

/**
 * 登陆接口。
 * 
 */
public interface ILoginCallback {
	
	/**
	 * 登陆成功
	 */
	public void loginSucceed(int uid,String userInfo);
	
	/**
	 * 登陆失败
	 * @param errorCode	错误码
	 */
	public void loginFail(int errorCode);
	

}
