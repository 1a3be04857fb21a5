/*
 * Opens the local MyBarber.db SQLite database and creates both DbField tables the first time the
 * file is made. getInstance hands out one shared helper, so every PublishWorkDao works through the
 * same connection.
 */
package com.cymetra.mybarber.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "MyBarber.db";
	private Context context;

	private static MySQLiteOpenHelper dbHelper = null;

	private MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;

	}

	/**
	 * Creates the helper on the first call only; later calls return that instance and ignore their
	 * context argument.
	 */
	public static MySQLiteOpenHelper getInstance(Context context) {

		if (dbHelper == null) {

			dbHelper = new MySQLiteOpenHelper(context);
		}

		return dbHelper;
	}

	/**
	 * The name, factory and version arguments are not used; the fixed DB_NAME and DB_VERSION are
	 * passed on instead.
	 */
	public MySQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, so a change to either createTable
		// string does not reach an existing database at the same DB_VERSION.
		db.execSQL(DbField.publishWork.createTable);
		db.execSQL(DbField.publishImage.createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
