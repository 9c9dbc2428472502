package com.philips.lighting.model;

/** Stand-in for the Philips Hue SDK's light state: only the attributes set are sent. */
public class PHLightState {
	/**
	 * Unlike this stub, the SDK's state also holds hue.
	 */
	private Boolean on;
	private Integer brightness;
	private Integer saturation;

	public Boolean isOn() {
		return on;
	}

	public void setOn(Boolean on) {
		this.on = on;
	}

	public Integer getBrightness() {
		return brightness;
	}

	public void setBrightness(Integer brightness) {
		this.brightness = brightness;
	}

	public Integer getSaturation() {
		return saturation;
	}

	public void setSaturation(Integer saturation) {
		this.saturation = saturation;
	}
}
