/*
 * Reads every row of perfect_day into PerfectDay objects, ordered by id. Each call opens and
 * closes its own database connection, and an empty table gives an empty list.
 */
package com.cyberia.recom.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class PerfectDayDao {

	public ArrayList<PerfectDay> getPerfectDays() {
		SQLiteDatabase db = DbHelper.openDb();
		Cursor c = db.rawQuery("select id, title, bg_img, cover_img, day_patch, imgs from perfect_day order by id", null);
		ArrayList<PerfectDay> list = new ArrayList<PerfectDay>();
		while (c.moveToNext()) {
			list.add(new PerfectDay(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5)));
		}
		c.close();
		db.close();
		return list;
	}
}
