/*
 * The two network states ConnectionComponent tracks: normal connectivity or airplane mode.
 */
package com.cyvotia.app353520.component;

public enum NetworkState {
	CONNECTED, AIRPLANE_MODE
}
