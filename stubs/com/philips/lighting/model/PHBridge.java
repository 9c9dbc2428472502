package com.philips.lighting.model;

import com.philips.lighting.hue.listener.PHLightListener;

/**
 * Stand-in for the Philips Hue SDK's bridge: its lights are held in memory and take the
 * attributes of each state sent to them.
 */
public class PHBridge {
	private final PHBridgeResourcesCache cache;

	/** A bridge at ipAddress with lights "1".."lights". */
	public PHBridge(String ipAddress, int lights) {
		cache = new PHBridgeResourcesCache(ipAddress);
		for (int i = 1; i <= lights; i++) {
			cache.getAllLights().add(new PHLight("Hue lamp " + i, String.valueOf(i)));
		}
	}

	public PHBridgeResourcesCache getResourceCache() {
		return cache;
	}

	/**
	 * Only on, brightness and saturation are kept; hue and the other attributes a real bridge
	 * applies are dropped.
	 */
	public void updateLightState(PHLight light, PHLightState state, PHLightListener listener) {
		PHLightState current = light.getLastKnownLightState();
		if (state.isOn() != null) current.setOn(state.isOn());
		if (state.getBrightness() != null) current.setBrightness(state.getBrightness());
		if (state.getSaturation() != null) current.setSaturation(state.getSaturation());
		if (listener != null) listener.onSuccess();
	}
}
