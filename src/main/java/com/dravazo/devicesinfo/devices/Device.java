/*
 * Describes the TV the app runs on: subclasses supply the serial number, MAC addresses, versions,
 * Android ID and ROM, while model, SDK level and device name come straight from android.os.Build.
 * initDeviceInfo copies the two addresses into the mac and wlanMac fields. getDeviceCode hashes
 * the MAC and serial into a 32-digit hex id.
 */
package com.dravazo.devicesinfo.devices;

import android.content.Context;
import android.os.Build;

import com.dravazo.devicesinfo.rom.Rom;
import com.dravazo.devicesinfo.util.ModelUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * What the app can learn about the TV it runs on; each kind of device says where its values come
 * from.
 */
public abstract class Device {
	protected Rom rom;
	/**
	 * Both start as "" until initDeviceInfo runs; the base class never reads them back itself.
	 */
	protected String mac = "";
	protected String wlanMac = "";

	public abstract Rom getRom();

	public abstract String getSN();

	public abstract String getMac();

	public abstract String getWlanMac();

	public abstract String getSoftwareVersion();

	public abstract String getAndroidId(Context context);

	public abstract String getHardwareVersion();

	/**
	 * Reads the addresses once, so later getters of this instance may answer from the cache.
	 */
	public void initDeviceInfo(Context context) {
		mac = getMac();
		wlanMac = getWlanMac();
	}

	public String getModel() {
		return Build.MODEL;
	}

	public int getVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public String getDeviceName() {
		return Build.DEVICE;
	}

	/**
	 * A code that names this device: the MD5 of its MAC address and serial number.
	 */
	public String getDeviceCode(Context context) throws Exception {
		// Calls getMac and getSN afresh rather than reading the cached fields; string
		// concatenation turns a null from either into the text "null" before hashing.
		byte[] digest = MessageDigest.getInstance("MD5").digest((getMac() + getSN()).getBytes("UTF-8"));
		// %032x left-pads with zeros, so a digest whose leading byte is 0x00 still yields 32 hex
		// digits, where BigInteger.toString(16) would give 30.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * Fails where the device has no wlan interface, so that callers take the ROM's value.
	 */
	protected void testThrowMyException() throws Exception {
		if (java.net.NetworkInterface.getByName("wlan0") == null) {
			throw new Exception("no wlan0");
		}
	}

	protected String loadNode(String node) throws Exception {
		return ModelUtil.loadNode(node);
	}
}
