/*
 * Singleton wrapper around the platform "ethernet" system service that enables or disables
 * Ethernet and reads its state and DHCP info, swallowing every exception and returning a default
 * instead.
 */
package com.dravazo.manager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.ethernet.EthernetManager;

/**
 * 提供Ethernet是否启用、获取Ethernet信息
 */
public class EthManager {
	private final String TAG = "EthManager";
	private EthernetManager mEthernetManager;
	
	private EthManager(Context context) {
		mEthernetManager = (EthernetManager)context.getSystemService("ethernet");
	}
	
	private static EthManager ethManager;
	/**
	 * The first Context passed is the one the instance keeps; later calls ignore their argument.
	 */
	public static EthManager getEthManager(Context context) {
		if (null != ethManager) {
			return ethManager;
		}
		ethManager = new EthManager(context);
		return ethManager;
	}
    
    /**
     * 设置Enabled
     * @param enable
     */
	public void setEthEnabled(boolean enable) {
		try {
			mEthernetManager.setEthEnabled(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * Ethernet是否启用
     * @return
     */
	public int getEthState() {
		try {
			return mEthernetManager.getEthState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is returned when the service call throws, including when the service lookup gave null.
		return 0;
	}
    
    /**
     * DHCP信息
     * @return
     */
	public DhcpInfo getDhcpInfo() {
		try {
			return mEthernetManager.getDhcpInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers must handle null, returned on any failure.
		return null;
	}
}
