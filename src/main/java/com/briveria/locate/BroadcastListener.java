/*
 * Callback for passing on a received broadcast by its int type.
 */
package com.briveria.locate;

public interface BroadcastListener {
	
	void onBroadcastReceive(int type);

}
