/*
 * asInterface ignores its binder and calls nothing remote, so no method throws RemoteException,
 * and both MAC getters give a fixed address, not the device's.
 */
package com.dravazo.manager;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the TV vendor's system-information binder service. No vendor service runs here, so
 * asInterface answers with a local service that reports this device's own build values.
 */
public interface ISystemInfoService {
	String getMacInfo() throws RemoteException;

	String getSnInfo() throws RemoteException;

	String getProductModel() throws RemoteException;

	String getFirmwareVersion() throws RemoteException;

	String getBuildIncremental() throws RemoteException;

	String getAndroidVersion() throws RemoteException;

	String getScreenSize() throws RemoteException;

	String getHWVersion() throws RemoteException;

	String getWMacInfo() throws RemoteException;

	abstract class Stub implements ISystemInfoService {
		public static ISystemInfoService asInterface(IBinder binder) {
			return new ISystemInfoService() {
				public String getMacInfo() { return "02:00:00:00:00:00"; }
				public String getSnInfo() { return Build.SERIAL; }
				public String getProductModel() { return Build.MODEL; }
				public String getFirmwareVersion() { return Build.DISPLAY; }
				public String getBuildIncremental() { return Build.VERSION.INCREMENTAL; }
				public String getAndroidVersion() { return Build.VERSION.RELEASE; }
				public String getScreenSize() { return ""; }
				public String getHWVersion() { return Build.HARDWARE; }
				public String getWMacInfo() { return "02:00:00:00:00:00"; }
			};
		}
	}
}
