/*
 * Wraps a Context so that databases opened through it live under the directory
 * FileUtil.dataDbPath() returns, not the default database location.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.utils.FileUtil;

import java.io.File;

public class DbContext extends ContextWrapper {

	public DbContext(Context base) {
		super(base);
	}

	@Override
	public final File getDatabasePath(String name) {
		return new File(FileUtil.dataDbPath(), name);
	}

	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		return openOrCreateDatabase(name, mode, factory, null);
	}

	/**
	 * Both open overloads end here, and the file path comes from getDatabasePath, so a name like
	 * "x.db" opens dataDbPath()/x.db with a null cursor factory.
	 */
	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath(name).getPath(), null, errorHandler);
	}

}
