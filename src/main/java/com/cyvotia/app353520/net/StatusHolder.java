/*
 * Stores the status for StatusAccess in one field. The instance initializer sets it to a fixed
 * starting code.
 */
package com.cyvotia.app353520.net;

public abstract class StatusHolder implements StatusAccess {

    private int status;

    {
        status = 268435456;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final void setStatus(final int status) {
        this.status = status;
    }

}
