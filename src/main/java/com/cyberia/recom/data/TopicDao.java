/*
 * Returns the topics of one category ordered by id, with the category bound as a string query
 * argument. Each call opens and closes the database, and no match gives an empty list.
 */
package com.cyberia.recom.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class TopicDao {

	public ArrayList<Topic> getTopicByCategory(int category) {
		SQLiteDatabase db = DbHelper.openDb();
		Cursor c = db.rawQuery("select id, name, cover_img from topic where category = ? order by id",
				new String[] {String.valueOf(category)});
		ArrayList<Topic> list = new ArrayList<Topic>();
		while (c.moveToNext()) {
			list.add(new Topic(c.getInt(0), c.getString(1), c.getString(2)));
		}
		c.close();
		db.close();
		return list;
	}
}
