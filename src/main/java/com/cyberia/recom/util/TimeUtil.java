package com.cyberia.recom.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

	/**
	 * Whether now is later than the given time, read in the given format; onParseError is the
	 * answer when the time cannot be read.
	 */
	public static boolean nowIsLaterThan(String time, String format, boolean onParseError) {
		try {
			return new Date().after(new SimpleDateFormat(format).parse(time));
		} catch (ParseException e) {
			return onParseError;
		}
	}
}
