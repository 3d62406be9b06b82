/*
 * Reads every row of local_topic into LocalTopic objects, ordered by id. Each call opens and
 * closes its own database connection, and an empty table gives an empty list.
 */
package com.cyberia.recom.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class LocalTopicDao {

	public ArrayList<LocalTopic> getLocalTopics() {
		SQLiteDatabase db = DbHelper.openDb();
		Cursor c = db.rawQuery("select id, title, name, intro, face_img, imgs from local_topic order by id", null);
		ArrayList<LocalTopic> list = new ArrayList<LocalTopic>();
		while (c.moveToNext()) {
			list.add(new LocalTopic(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5)));
		}
		c.close();
		db.close();
		return list;
	}
}
