/*
 * Reads serial, MAC and firmware version from a SystemInfoManager obtained on first use, the WLAN
 * MAC from a sysfs node with a ROM fallback, and the Android ID from secure settings. Remote
 * failures give an empty string instead of an exception, and the hardware version is always empty.
 */
package com.dravazo.devicesinfo.devices;

import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dravazo.devicesinfo.rom.Rom;
import com.dravazo.devicesinfo.rom.RomFactory;
import com.dravazo.manager.SystemInfoManager;

public class DeviceScreen extends Device {
	private static final String TAG = "DeviceScreen";

	private SystemInfoManager systemInfoManager = null;

	protected String wlanMacNode = "sys/class/net/wlan0/address";

	@Override
	public Rom getRom() {
		// Created on first call from the YUNG ROM entry and kept in the inherited rom field for
		// later calls.
		if (rom == null) {
			rom = RomFactory.getInstance().getRom(RomFactory.RomName.YUNG);
		}
		return rom;
	}

	@Override
	public String getSN() {
		// Fetched once and reused by getSN, getMac and getSoftwareVersion, whichever runs first.
		if (systemInfoManager == null) {
			systemInfoManager = SystemInfoManager.getSystemInfoManager();
		}
		String sn = "";
		try {
			sn = systemInfoManager.getSnInfo();
		} catch (RemoteException e) {
		}
		return sn;
	}

	@Override
	public String getMac() {
		if (systemInfoManager == null) {
			systemInfoManager = SystemInfoManager.getSystemInfoManager();
		}
		try {
			String macInfo = systemInfoManager.getMacInfo();
			Log.i(TAG, "getMac mac=" + macInfo);
			return macInfo;
		} catch (RemoteException e) {
			Log.i(TAG, "getMac mac=" + mac);
			return "";
		}
	}

	@Override
	public String getWlanMac() {
		try {
			// Any exception from this call or from reading the node sends control to the ROM
			// fallback below.
			testThrowMyException();
			// The node is read only while wlanMac is empty. After that, the cached trimmed value
			// is returned.
			if (TextUtils.isEmpty(wlanMac)) {
				wlanMac = loadNode(wlanMacNode).trim();
			}
			return wlanMac;
		} catch (Exception e) {
			// fall back to the ROM's value without caching it
			return getRom().getWlanMac().trim();
		}
	}

	@Override
	public String getSoftwareVersion() {
		if (systemInfoManager == null) {
			systemInfoManager = SystemInfoManager.getSystemInfoManager();
		}
		try {
			return systemInfoManager.getFirmwareVersion();
		} catch (RemoteException e) {
			return "";
		}
	}

	@Override
	public String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getHardwareVersion() {
		return "";
	}
}
