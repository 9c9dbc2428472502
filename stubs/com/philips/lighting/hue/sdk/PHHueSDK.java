package com.philips.lighting.hue.sdk;

import com.philips.lighting.model.PHBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Philips Hue SDK (no bridge can be reached here). connect() makes an in-memory
 * bridge at the access point's address, with the lamps of a starter kit, and tells the listeners;
 * the bridge's lights take the states sent to them.
 */
public class PHHueSDK {
	private static PHHueSDK instance;

	private final PHNotificationManager notificationManager = new PHNotificationManager();
	private final Map<String, PHBridge> connected = new HashMap<String, PHBridge>();
	private final Map<String, Long> lastHeartbeat = new HashMap<String, Long>();
	private final List<PHBridge> heartbeats = new ArrayList<PHBridge>();
	private final List<PHAccessPoint> disconnected = new ArrayList<PHAccessPoint>();
	private PHBridge selectedBridge;

	public static synchronized PHHueSDK create() {
		if (instance == null) {
			instance = new PHHueSDK();
		}
		return instance;
	}

	public PHNotificationManager getNotificationManager() {
		return notificationManager;
	}

	/**
	 * Listeners hear onBridgeConnected at once, on the calling thread, for any address or user
	 * name. The library reaches the bridge over the network and may answer
	 * onAuthenticationRequired instead.
	 */
	public void connect(PHAccessPoint accessPoint) {
		PHBridge bridge = connected.get(accessPoint.getIpAddress());
		if (bridge == null) {
			bridge = new PHBridge(accessPoint.getIpAddress(), 3);
			connected.put(accessPoint.getIpAddress(), bridge);
		}
		for (PHSDKListener listener : new ArrayList<PHSDKListener>(notificationManager.listeners)) {
			listener.onBridgeConnected(bridge);
		}
	}

	public boolean isAccessPointConnected(PHAccessPoint accessPoint) {
		return connected.containsKey(accessPoint.getIpAddress());
	}

	public void disconnect(PHBridge bridge) {
		connected.values().remove(bridge);
		heartbeats.remove(bridge);
		if (selectedBridge == bridge) {
			selectedBridge = null;
		}
	}

	public PHBridge getSelectedBridge() {
		return selectedBridge;
	}

	public void setSelectedBridge(PHBridge bridge) {
		selectedBridge = bridge;
	}

	/**
	 * The interval is ignored and no heartbeat ever runs here. In the library, the heartbeat polls
	 * the bridge and reports onCacheUpdated.
	 */
	public void enableHeartbeat(PHBridge bridge, long interval) {
		if (!heartbeats.contains(bridge)) {
			heartbeats.add(bridge);
		}
	}

	public void disableHeartbeat(PHBridge bridge) {
		heartbeats.remove(bridge);
	}

	public boolean isHeartbeatEnabled(PHBridge bridge) {
		return heartbeats.contains(bridge);
	}

	public Map<String, Long> getLastHeartbeat() {
		return lastHeartbeat;
	}

	public List<PHAccessPoint> getDisconnectedAccessPoint() {
		return disconnected;
	}
}
