package com.garberia.medix.sdk.util.dao;

import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyDB;

import java.util.List;

/**
 * 体成分接口函数
 */
public interface BodyCompositionIfc {

	/** 表中插入一条数据 */
	public abstract void insert(BodyDB bodyDB);

	/** 更新表中数据 */
	public abstract void updateOrInsert(List bodyDBList);

	/** 根据BodyID获取体重数据 */
	public abstract BodyComposition findBodyByID(String bodyID);

	/** 获取最大日期的一条数据 */
	public abstract BodyComposition findBodyByMaxId(int familyID);

	/** 获取所有体成分的信息 */
	public abstract List<BodyComposition> findAll();

	/** 根据FamilyID删除数据表 */
	public abstract void deleteByFamilyID(int FamilyID);

	/** 根据BodyID删除数据表 */
	public abstract void deleteByBodyID(String BodyID);

	/** 删除整张数据表 */
	public abstract void deleteTable();

	/** 获取成员的数据总条数 */
	public abstract int getCountByFamilyID(int familyID);

	/** 根据时间范围以及FamilyID获取列表 */
	public abstract List<BodyComposition> findByStartToEndDate(int familyID, String startDate,
			String endDate);

	/** 根据起始点获取列表数据 */
	public abstract List<BodyComposition> findByStartToEndData(int familyID, int start, int end);

	/** 根据fanailyID获取成员数据 */
	public abstract List<BodyComposition> findAllByFamilyID(int familyID);

	/** 根据fanailyID获取成员数据 */
	public abstract List<BodyComposition> findAllByFamilyID(int familyID, int flag);

	/** 获取所有的BodyDB数据 */
	public abstract List<BodyDB> findAllBodyDB();

	/** 根据fanailyID获取所有的BodyDB数据 */
	public abstract List<BodyDB> findAllBodyDBByFamilyId(int familyID);

	/** 根据起始日期，获取体成分数据的平均值 */
	public abstract List<BodyComposition> findAvgAllByRecordDate(int familyID, String recordDate);

	/** 根据起始日期，获取体成分所有数据 */
	public abstract List<BodyDB> findAllByTime(String recordDate);

}
