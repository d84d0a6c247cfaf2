/*
 * Checks whether the device currently has a connected network by asking the system connectivity
 * service for its active network, treating a missing service or no active network as offline.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

	/** 是否有可用的网络连接 */
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// False when there is no active network at all, or when one exists but is not yet
		// connected.
		return info != null && info.isConnected();
	}
}
