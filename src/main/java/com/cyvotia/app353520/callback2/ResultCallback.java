/*
 * Extends the message hook with error, intermediate result and completion notifications, each
 * paired with an integer status.
 */
package com.cyvotia.app353520.callback2;

public interface ResultCallback extends MessageCallback {

    public void onError(Exception error, Integer status);

    public void onResult(Object res, Integer status);

    public void onCompleted(Object result, Integer status);

}
