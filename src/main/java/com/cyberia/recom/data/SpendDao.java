/*
 * Reads the name and intro of each spend whose topic_id matches, ordered by id, with the id bound
 * as a query argument. No match gives an empty list, and each call opens and closes the database.
 */
package com.cyberia.recom.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class SpendDao {

	public ArrayList<Spend> getSpendsByTopic(int topicId) {
		SQLiteDatabase db = DbHelper.openDb();
		Cursor c = db.rawQuery("select name, intro from spend where topic_id = ? order by id",
				new String[] {String.valueOf(topicId)});
		ArrayList<Spend> list = new ArrayList<Spend>();
		while (c.moveToNext()) {
			list.add(new Spend(c.getString(0), c.getString(1)));
		}
		c.close();
		db.close();
		return list;
	}
}
