/*
 * Declares a single hook that receives progress or status text as a string.
 */
package com.cyvotia.app353520.callback2;

public interface MessageCallback {

    public void onMessage(String message);

}
