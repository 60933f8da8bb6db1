/*
 * Holds the device's network state. At start it is set to AIRPLANE_MODE when airplane mode is on
 * and to CONNECTED otherwise, and setState lets other code change it later.
 */
package com.cyvotia.app353520.component;

import android.content.Context;

import com.cyvotia.app353520.util.HttpStatusChecker;

public final class ConnectionComponent extends BaseComponent {
    /**
     * Reads CONNECTED until start has run.
     */
    private NetworkState state = NetworkState.CONNECTED;

    protected final boolean initialize(Context ctx) {
        if (HttpStatusChecker.isAirplaneMode(ctx)) {
            state = NetworkState.AIRPLANE_MODE;
        } else {
            state = NetworkState.CONNECTED;
        }

        return true;
    }

    public final NetworkState getState() {
        return state;
    }

    public final void setState(NetworkState newState) {
        state = newState;
    }
}
