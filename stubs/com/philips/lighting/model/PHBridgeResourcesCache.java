package com.philips.lighting.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Philips Hue SDK's resource cache: the bridge's lights and configuration. */
public class PHBridgeResourcesCache {
	private final List<PHLight> lights = new ArrayList<PHLight>();
	private final PHBridgeConfiguration configuration;

	PHBridgeResourcesCache(String ipAddress) {
		configuration = new PHBridgeConfiguration(ipAddress);
	}

	public List<PHLight> getAllLights() {
		// Stub adds none; the SDK's holds the bridge's lights.
		return lights;
	}

	public PHBridgeConfiguration getBridgeConfiguration() {
		return configuration;
	}
}
