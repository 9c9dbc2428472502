package com.philips.lighting.hue.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Philips Hue SDK's notification manager: holds the SDK listeners. */
public class PHNotificationManager {
	final List<PHSDKListener> listeners = new ArrayList<PHSDKListener>();

	public void registerSDKListener(PHSDKListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
