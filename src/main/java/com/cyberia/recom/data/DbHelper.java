package com.cyberia.recom.data;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The app's database: a copy of the SQLite file bundled in the assets. The user's marks (hottest
 * entries marked wanted, coupons marked received) can be read out and put back into a fresh copy.
 */
public final class DbHelper {

	private static final String DB_NAME = "recom.db";
	private static final String HOTTEST_WANTED = "hottest_wanted";
	private static final String COUPON_RECEIVED = "coupon_received";
	private static String dbPath;

	public static void initPath(String packageName) {
		dbPath = new File(Environment.getDataDirectory(), "data/" + packageName + "/databases/" + DB_NAME).getPath();
	}

	static SQLiteDatabase openDb() {
		return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public boolean isDbExist() {
		return new File(dbPath).exists();
	}

	/** Copies the bundled database beside the current one, which it replaces only once whole. */
	public void copyFromAssets(AssetManager assets) throws IOException {
		File file = new File(dbPath);
		File tmp = new File(dbPath + ".tmp");
		file.getParentFile().mkdirs();
		try (InputStream is = assets.open(DB_NAME); OutputStream os = new FileOutputStream(tmp)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
		}
		deleteDb();
		if (!tmp.renameTo(file))
			throw new IOException("cannot rename " + tmp);
	}

	public void deleteDb() {
		SQLiteDatabase.deleteDatabase(new File(dbPath));
	}

	/** The ids of the marked rows, comma-separated, by kind of mark. */
	public HashMap<String, String> getDbModifiMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = openDb();
		map.put(HOTTEST_WANTED, readIds(db, "select id from hottest where is_wanted = 1"));
		map.put(COUPON_RECEIVED, readIds(db, "select id from coupon where is_received = 1"));
		db.close();
		return map;
	}

	public void importDbModifiMap(HashMap<String, String> map) {
		SQLiteDatabase db = openDb();
		markIds(db, "update hottest set is_wanted = 1 where id = ?", map.get(HOTTEST_WANTED));
		markIds(db, "update coupon set is_received = 1 where id = ?", map.get(COUPON_RECEIVED));
		db.close();
	}

	static String readIds(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		StringBuilder ids = new StringBuilder();
		while (c.moveToNext()) {
			ids.append(ids.length() == 0 ? "" : ",").append(c.getInt(0));
		}
		c.close();
		return ids.toString();
	}

	private static void markIds(SQLiteDatabase db, String sql, String ids) {
		if (TextUtils.isEmpty(ids))
			return;
		for (String id : ids.split(",")) {
			db.execSQL(sql, new Object[] {id});
		}
	}
}
