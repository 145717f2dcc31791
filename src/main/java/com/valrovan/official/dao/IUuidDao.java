/*
 * Saves or updates, reads, and deletes by value a single uuid string.
 */
package com.valrovan.official.dao;

/**
 * The device uuid stored in the database.
 */
public interface IUuidDao {

    boolean saveOrUpdateUUid(String uuid);

    String getUuid();

    boolean delUuid(String uuid);
}
