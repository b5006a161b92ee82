package com.garberia.medix.sdk.util.ifc;

/**
 * 同步接口。
 */
public interface ISycnListener {

	/**
	 * 
	 * 开始同步。
	 */
	public void startSycn();

	/**
	 * 同步成功。
	 */
	public void endSycn();

	/**
	 * 同步失败。<br>
	 * 
	 * @param errorCode
	 *            失败错误码
	 */
	public void sycnFail(int errorCode);
	
	public void serverConnetionException();

}
