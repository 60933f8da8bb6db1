/*
 * On every broadcast it receives, records the network state on the shared connection component:
 * AIRPLANE_MODE when airplane mode is on, otherwise CONNECTED.
 */
package com.cyvotia.app353520.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app353520.SystemManager;
import com.cyvotia.app353520.util.HttpStatusChecker;
import com.cyvotia.app353520.component.ConnectionComponent;
import com.cyvotia.app353520.component.LogComponent;
import com.cyvotia.app353520.component.NetworkState;

public class ConnectivityReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionComponent conComp = SystemManager.getInstance().getConnection();
		if (HttpStatusChecker.isAirplaneMode(context)) {
			LogComponent.getLogger().info("Airplane mode on");
			conComp.setState(NetworkState.AIRPLANE_MODE);
		} else {
			conComp.setState(NetworkState.CONNECTED);
		}
	}
}
