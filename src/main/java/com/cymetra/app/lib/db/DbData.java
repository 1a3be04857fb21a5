/*
 * Holds the database file name that GeoCityTask opens with FinalDb.create.
 */
package com.cymetra.app.lib.db;

public class DbData {
    public static String DBNAME = "fxmdb.db";//数据库名称
}
