/*
 * Shared date formatters; the HTTP one is pinned to English, so day and month names match that
 * header format under any device locale.
 */
package com.cyvotia.app353520.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
	public static final DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
    private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
    private static DateFormat shortDateFormat = new SimpleDateFormat("MM/dd h:mm a");
}
