/*
 * Exposes device identity and build details by forwarding each call to a binder service registered
 * as "SystemInfoService". The details are MAC addresses, serial, model, firmware and version
 * strings, screen size and hardware version. The single shared instance looks the service up once,
 * in its constructor, and every getter checks that proxy. When the proxy is present, the call goes
 * over binder and can throw RemoteException. When it is absent, the getter logs an error and
 * returns null.
 */
package com.dravazo.manager;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class SystemInfoManager {
    private static final String TAG = "SystemInfoManager";

    /**
     * Proxy obtained once at construction; it stays null if the service was not registered then,
     * and the cached instance never repeats the lookup.
     */
    private ISystemInfoService mSysService = null;
    private static SystemInfoManager sManager = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SystemInfoManager getSystemInfoManager() {
        if (sManager != null) {
            return sManager;
        } else {
            sManager = new SystemInfoManager();
            return sManager;
        }
    }

    private SystemInfoManager() {
        // asInterface turns the raw binder from ServiceManager into a callable proxy; a null
        // binder yields a null proxy.
        mSysService = ISystemInfoService.Stub
                .asInterface(ServiceManager.getService("SystemInfoService"));
    }

    public String getMacInfo() throws RemoteException {
        Log.e(TAG, "------------------111");
        if (mSysService != null) {
            return mSysService.getMacInfo();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        // Reached only when the proxy is null.
        return null;
    }

    public String getSnInfo() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getSnInfo();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getProductModel() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getProductModel();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getFirmwareVersion() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getFirmwareVersion();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getBuildIncremental() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getBuildIncremental();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getAndroidVersion() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getAndroidVersion();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getScreenSize() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getScreenSize();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getHWVersion() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getHWVersion();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }

    public String getWMacInfo() throws RemoteException {
        if (mSysService != null) {
            return mSysService.getWMacInfo();
        } else {
            Log.e(TAG, "error, mSysService get fail!");
        }
        return null;
    }
}
