/*
 * Declares the storage contract for family member records, letting callers add, replace, query and
 * remove them one at a time, in lists, or as a whole table.
 */
package com.garberia.medix.sdk.util.dao;

import com.garberia.medix.sdk.entity.Family;

import java.util.List;

/**
 * 家庭成员的接口函数
 */
public interface FamilyIfc {

	public void insert(Family family);

	public void insert(List familyList);

	public void insertOrUpdate(List familyList);

	public List<Family> findAll();

	public void deleteByID(int familyID);

	public void deleteTable();

	public void updateByID(Family family);

	public Family findAllByFamilyID(int familyID);

	public List<Family> findAllName();
}
