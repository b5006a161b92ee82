/*
 * Static names for the local database file, two tables, and the ordered column list of body
 * measurement records, shared by code that opens or queries them.
 */
package com.garberia.medix.sdk.util.database;

/**
 * @Description 本地数据库常量类:用来记录公共数据库常用常量
 */
public class DbConstants {
	public static final String dbName = "Medix.db";
	public static final String memberFamilyTable = "Medix_Member_Family";
	public static final String pubSyncBodyTable = "Medix_Pub_Sync_Body";
	
	public static final String []columnNames ={
		"_id"
		,"BodyID"
		,"FamilyID"
		,"Resistance"
		,"Weight"
		,"Height"
		,"Age"
		,"Gender"
		,"Waistline"
		,"Hipline"
		,"CreatedDate"
		,"Timestamp"
		,"UpdatedDate"
		,"RecordDate"
	};
	
}
