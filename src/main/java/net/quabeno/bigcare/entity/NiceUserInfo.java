/*
 * Keeps the logged-in user's profile in one process-wide instance that getInstance creates on
 * first use. toString prints a labelled multi-line summary that leaves out the password. The class
 * only reads longitude and latitude; it offers no setters for them.
 */
package net.quabeno.bigcare.entity;

/**
 * 当前登录用户
 */
public class NiceUserInfo {

	private static NiceUserInfo instance;

	private String uid;
	private String name; //昵称
	private String pwd;
	private String head_pic; //头像
	private String declaration; //签名
	/**
	 * 注册请求带上的位置; 未知时为null, 请求里不带
	 */
	private String longitude;
	private String latitude;

	private NiceUserInfo() {
	}

	/**
	 * synchronized, so two threads calling it at the same time cannot create two instances.
	 */
	public static synchronized NiceUserInfo getInstance() {
		if (instance == null) {
			instance = new NiceUserInfo();
		}
		return instance;
	}

	public String getUId() {
		return uid;
	}

	public void setUId(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("uid:").append(uid).append('\n');
		sb.append("昵称:").append(name).append('\n');
		sb.append("头像:").append(head_pic).append('\n');
		sb.append("签名:").append(declaration).append('\n');
		sb.append("经度:").append(longitude).append(" 纬度:").append(latitude).append('\n');
		return sb.toString();
	}
}
