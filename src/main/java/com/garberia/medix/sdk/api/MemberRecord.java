package com.garberia.medix.sdk.api;

class MemberRecord {

	final MemberAPI api;
	int errCode;
	String msg;

	MemberRecord(MemberAPI apiObj) {
		this.api = apiObj;
	}
	
}
