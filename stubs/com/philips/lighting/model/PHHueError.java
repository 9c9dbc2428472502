package com.philips.lighting.model;

/** Stand-in for the Philips Hue SDK's error record (only named by the listener callbacks). */
public class PHHueError {
}
