package com.cyberia.recom.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class HottestDao {

	/** Every stored entry, newest first. */
	public ArrayList<Hottest> getHottests() {
		SQLiteDatabase db = DbHelper.openDb();
		Cursor c = db.rawQuery("select id, title, type, type_content, imgs, content from hottest order by id desc", null);
		ArrayList<Hottest> list = new ArrayList<Hottest>();
		while (c.moveToNext()) {
			list.add(new Hottest(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3),
					c.getString(4), c.getString(5)));
		}
		c.close();
		db.close();
		return list;
	}

	/** The ids of the stored entries, comma-separated, as the server's ignore_ids. */
	public String getHottestIds() {
		SQLiteDatabase db = DbHelper.openDb();
		String ids = DbHelper.readIds(db, "select id from hottest order by id");
		db.close();
		return ids;
	}

	/** Stores new entries; one whose id is held already is left as it is. */
	public void insert(ArrayList<Hottest> list) {
		SQLiteDatabase db = DbHelper.openDb();
		for (Hottest entity : list) {
			ContentValues values = new ContentValues();
			values.put("id", entity.getId());
			values.put("title", entity.getTitle());
			values.put("type", entity.getType());
			values.put("type_content", entity.getType_content());
			values.put("imgs", entity.getImgs());
			values.put("content", entity.getContent());
			db.insertWithOnConflict("hottest", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.close();
	}
}
