/*
 * Turns the integer result codes returned by the downloaders into text. Any known code gets a
 * status name, and the failure codes also get a localized Android string resource.
 */
package com.cyvotia.app353520.cache;

import android.content.Context;

import com.cyvotia.app353520.R;

import java.util.Map;
import java.util.TreeMap;

final public class ResultMessages {

	// result code -> string resource id
	private static final Map errorMessages = new TreeMap();
	/**
	 * Each of these eleven codes also has an entry in statusMessages, so the fallback below still
	 * finds a name for it.
	 */
	static
	{
		errorMessages.put(268435457, R.string.RESULT_FAIL_NOT_FOUND);
		errorMessages.put(268435472, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		errorMessages.put(268435473, R.string.RESULT_FAIL_IO_ERROR);
		errorMessages.put(268435712, R.string.RESULT_FAIL_UNKNOWN);
		errorMessages.put(268439552, R.string.RESULT_FAIL_TIMEOUT);
		errorMessages.put(268439553, R.string.RESULT_FAIL_INVALID_URL);
		errorMessages.put(268435713, R.string.RESULT_FAIL_NO_PROVIDER);
		errorMessages.put(268439568, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		errorMessages.put(268439569, R.string.RESULT_FAIL_INTERNAL_ERROR);
		errorMessages.put(268435729, R.string.RESULT_FAIL_BAD_FEED);
		errorMessages.put(268439824, R.string.RESULT_FAIL_NO_CONNECTION);
	}
	
	// result code -> status name
	private static Map statusMessages = new TreeMap();
	/**
	 * Covers the eleven failure codes plus six others, including the bare class values 16777216
	 * and 268435456 that the downloaders test against with the mask 0x11000000.
	 */
	static
	{
		statusMessages.put(268435456, "FAIL");
		statusMessages.put(16777216, "SUCCESS");
		statusMessages.put(17895697, "RESULT_NEW");
		statusMessages.put(16777217, "RESULT_SUCCESS");
		statusMessages.put(16777232, "RESULT_SUCCESS_CACHE");
		statusMessages.put(16777233, "RESULT_SUCCESS_FILE");

		statusMessages.put(268435457, "RESULT_FAIL_NOT_FOUND");
		statusMessages.put(268435472, "RESULT_FAIL_OUT_OF_MEMORY");
		statusMessages.put(268435473, "RESULT_FAIL_IO_ERROR");
		statusMessages.put(268435712, "RESULT_FAIL_UNKNOWN");
		statusMessages.put(268435713, "RESULT_FAIL_NO_PROVIDER");
		statusMessages.put(268439568, "RESULT_FAIL_DATA_TOO_LARGE");
		statusMessages.put(268439552, "RESULT_FAIL_TIMEOUT");
		statusMessages.put(268439553, "RESULT_FAIL_INVALID_URL");
		statusMessages.put(268439569, "RESULT_FAIL_INTERNAL_ERROR");
		statusMessages.put(268435729, "RESULT_FAIL_BAD_FEED");
		statusMessages.put(268439824, "RESULT_FAIL_NO_CONNECTION");
	}
	
	public final static String getStatusMessage(final int resultCode)
	{
		// Returns null for a code in neither map, since TreeMap.get finds no entry.
		return (String)statusMessages.get(resultCode);
	}
	public final static String getLocalizedErrorMessage(final Context c, final int resultCode)
	{
		// When a resource is mapped, it is resolved through the Context; otherwise this falls back
		// to the status name. For example, 16777217 has no resource and yields RESULT_SUCCESS.
		return errorMessages.get(resultCode) != null ? 
				c.getString(((Integer)errorMessages.get(resultCode))) : getStatusMessage(resultCode);
	}
}
