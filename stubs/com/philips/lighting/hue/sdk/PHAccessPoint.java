package com.philips.lighting.hue.sdk;

/** Stand-in for the Philips Hue SDK's access point: the address and user name of a bridge. */
public class PHAccessPoint {
	private String ipAddress;
	private String username;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
