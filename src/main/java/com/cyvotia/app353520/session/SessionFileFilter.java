/*
 * Accepts regular files whose names start with session_, the prefix Session gives its default file
 * names.
 */
package com.cyvotia.app353520.session;

import java.io.File;
import java.io.FileFilter;

public final class SessionFileFilter implements FileFilter {
    
    @Override
    public final boolean accept(File pathname) {
        return pathname.isFile() && pathname.getName().startsWith("session_");
    }
}
