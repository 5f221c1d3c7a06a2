/*
 * Keeps a single, lazily created helper through which ORMLite opens the database file. onCreate
 * creates a table for each class in TABLES, and onUpgrade drops all of them and calls onCreate, so
 * raising the version discards local data. close clears the instance so the next getHelper builds
 * a new one.
 */
package com.raltavan.raltavan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raltavan.raltavan.database.model.CrashDB;
import com.raltavan.raltavan.database.model.DraftsDB;
import com.raltavan.raltavan.database.model.LoginToCustomerDB;
import com.raltavan.raltavan.model.Customer;

import java.sql.SQLException;

/**
 * 本地数据库：崩溃日志、草稿、顾客缓存和每个账号上次同步顾客的时间。One helper per process.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "raltavan.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * onCreate runs only for a new database file, so a table added here reaches existing installs
	 * only when DATABASE_VERSION is raised.
	 */
	private static final Class<?>[] TABLES = {CrashDB.class, DraftsDB.class, LoginToCustomerDB.class, Customer.class};

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * synchronized so two threads cannot each create a helper; the application context keeps the
	 * static field from holding an activity.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// The SQLException is wrapped because these overrides cannot throw checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	@Override
	public void close() {
		super.close();
		instance = null;
	}
}
