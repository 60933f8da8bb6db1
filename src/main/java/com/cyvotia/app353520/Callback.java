package com.cyvotia.app353520;

/**
 * Two entry points for one callback: one without arguments on success, one given the error code on
 * failure.
 */
public interface Callback {
    void run();

    void runWithError(int errorCode);
}
