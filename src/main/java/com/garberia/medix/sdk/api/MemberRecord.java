/*
 * Holds a member id and client key next to the MemberAPI it belongs to; both fields are
 * package-visible and unset until assigned.
 */
package com.garberia.medix.sdk.api;

class MemberRecord {

	final MemberAPI api;
	int memberId;
	String clientKey;

	MemberRecord(MemberAPI apiObj) {
		this.api = apiObj;
	}
	
}
