/*
 * Keeps one lazily created, synchronized factory whose getDevice builds a DeviceScreen, whatever
 * the Context.
 */
package com.dravazo.devicesinfo.devices;

import android.content.Context;

/**
 * Makes the Device of this TV; each call gives a fresh instance.
 */
public class DeviceFactory {
	private static DeviceFactory instance;

	public static synchronized DeviceFactory getInstance() {
		if (instance == null) {
			instance = new DeviceFactory();
		}
		return instance;
	}

	public Device getDevice(Context context) {
		return new DeviceScreen();
	}
}
