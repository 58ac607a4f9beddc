/*
 * Reports values read from the running system: the model from Build, and the wlan0 hardware
 * address written out byte by byte, with any lookup failure giving an empty string.
 */
package com.dravazo.devicesinfo.rom;

import android.os.Build;

import java.net.NetworkInterface;

/**
 * The values the TV's system image reports, used where a device's own source fails.
 */
public class Rom {

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * The wlan0 hardware address as xx:xx:..., or "" where there is none.
	 */
	public String getWlanMac() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : address) {
				// The colon goes only between bytes; %02x adds 256 to a negative byte, so bytes
				// 0x02 and 0xAB give "02:ab".
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
