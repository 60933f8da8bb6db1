package com.cyvotia.app353520.cachedir;

public final class ExternalFilesSupport {
    /**
     * Stays false unless the lookup below finds the method.
     */
    private static boolean available = false;

    // Checks by reflection whether Context offers getExternalFilesDir on this platform
    static {
        try {
            Class.forName("android.content.Context")
                .getDeclaredMethod("getExternalFilesDir", new Class[] { String.class });
            available = true;
        } catch (ClassNotFoundException ex) {
            // Context is always present on Android, so its absence is fatal rather than a simple
            // "unavailable".
            throw new RuntimeException(ex);
        } catch (NoSuchMethodException ex) {
            // method missing: leave as unavailable
        }
    }

    public static boolean isAvailable() {
        return available;
    }
}
