/*
 * A persistable record of a session's start and end times in milliseconds, saved as strings in a
 * map under its file name.
 */
package com.cyvotia.app353520.session;

import com.cyvotia.app353520.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

    // These are returned in ms
    private long            startTime   = -1;
    private long            endTime     = -1;
    private final Map       data        = new HashMap();

    public Session() {
        // The session_ prefix is what SessionFileFilter matches when saved sessions are loaded
        // back.
        super("session_" + System.currentTimeMillis());
    }

    public Session(String filename) {
        super(filename);
    }

    @Override
    public final Map toMap() {
        data.put("startTimeMS", String.valueOf(startTime));
        data.put("endTimeMS", String.valueOf(endTime));

        return data;
    }

    @Override
    public final void restoreFrom(Map data) {
        // A missing key restores -1, meaning unset, and a non-numeric string makes parseLong throw
        // NumberFormatException.
        this.startTime= (data.get("startTimeMS") == null ? -1 : Long.parseLong((String)data.get("startTimeMS")));
        this.endTime= (data.get("endTimeMS") == null ? -1 : Long.parseLong((String)data.get("endTimeMS")));
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void start() {
        startTime = System.currentTimeMillis();
    }
}
