/*
 * Gives read and write access to an integer status code for a load result.
 */
package com.cyvotia.app353520.net;

public interface StatusAccess {

    public void setStatus(int status);

    public int getStatus();

}
