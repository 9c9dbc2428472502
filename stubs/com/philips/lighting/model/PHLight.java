package com.philips.lighting.model;

/** Stand-in for the Philips Hue SDK's light: an id, a name and the last state it took. */
public class PHLight {
	private final String identifier;
	private final String name;
	private final PHLightState lastKnownLightState = new PHLightState();

	public PHLight(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
		lastKnownLightState.setOn(false);
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public PHLightState getLastKnownLightState() {
		return lastKnownLightState;
	}
}
