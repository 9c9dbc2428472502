/*
 * Declares the seven callbacks that every SDK listener must implement.
 */
package com.philips.lighting.hue.sdk;

import com.philips.lighting.model.PHBridge;

import java.util.List;

/** Stand-in for the Philips Hue SDK's connection listener (see PHHueSDK). */
public interface PHSDKListener {
	void onAccessPointsFound(List<PHAccessPoint> accessPoints);

	void onCacheUpdated(int flags, PHBridge bridge);

	void onBridgeConnected(PHBridge bridge);

	void onAuthenticationRequired(PHAccessPoint accessPoint);

	void onConnectionResumed(PHBridge bridge);

	void onConnectionLost(PHAccessPoint accessPoint);

	void onError(int code, String message);
}
