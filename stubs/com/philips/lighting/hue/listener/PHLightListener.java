package com.philips.lighting.hue.listener;

import com.philips.lighting.model.PHHueError;

import java.util.Hashtable;
import java.util.List;

/** Stand-in for the Philips Hue SDK's light listener: told how a light state update went. */
public interface PHLightListener {
	void onSuccess();

	void onStateUpdate(Hashtable<String, String> successAttributes, List<PHHueError> errors);

	void onError(int code, String message);
}
