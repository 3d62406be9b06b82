package com.cyberia.recom;

/**
 * Values read once at the start (PrepareActivity) and shared by the rest of the app.
 */
public final class AppMemory {

	/** The city (sid) whose data the server sends; meta-data CYBERIA_DEST_ID. */
	public static int dest_id = 1;

	/** The app's version name; a change of it makes the database be copied anew. */
	public static String versionName;
}
