package com.philips.lighting.model;

/** Stand-in for the Philips Hue SDK's bridge configuration: the bridge's address. */
public class PHBridgeConfiguration {
	private final String ipAddress;

	PHBridgeConfiguration(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
