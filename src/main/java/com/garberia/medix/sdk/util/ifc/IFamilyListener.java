package com.garberia.medix.sdk.util.ifc;

/**
 * 获取家庭列表接口。
 */
public interface IFamilyListener {
	
	/**
	 * 获取家庭列表成功
	 */
	public void familySucceed(int flag);
	
	/**
	 * 获取家庭列表失败
	 * @param errorCode	错误码
	 */
	public void familyFail(int errorCode);
	

}
