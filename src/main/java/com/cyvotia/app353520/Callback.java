package com.cyvotia.app353520;

/**
 * Two entry points for one callback: one without arguments, one given an object id.
 */
public interface Callback {
    void run();

    void runWithId(int objectId);
}
