/*
 * Singleton that switches factory modes by writing system properties: open and close set the
 * bootloader power-mode and manumode variables as a pair ("on"/"1" or "standby"/"0"), while start
 * and stop set sys.factorytest to "1" or "0".
 */
package com.dravazo.manager;

import android.os.SystemProperties;

public class ManufactoryManager {
	private static final String TAG = "ManufactoryManager";
	private static ManufactoryManager mManager = null;

	public static ManufactoryManager getManufactoryManager() {
		if (null != mManager)
			return mManager;
		mManager = new ManufactoryManager();
		return mManager;
	}

	private ManufactoryManager() {
	}

	/**
	 * 进入量产模式
	 */
	public void openManufactoryMode() {
		SystemProperties.set("ubootenv.var.powermode", "on");
		SystemProperties.set("ubootenv.var.manumode", "1");
	}

	/**
	 * 关闭量产模式
	 */
	public void closeManufactoryMode() {
		SystemProperties.set("ubootenv.var.powermode", "standby");
		SystemProperties.set("ubootenv.var.manumode", "0");

	}

	/**
	 * 启动工厂测试程序
	 */
	public void startManufactoryTool() {
		SystemProperties.set("sys.factorytest", "1");
	}

	/**
	 * 关闭工厂测试程序
	 */
	public void stopManufactoryTool() {
		SystemProperties.set("sys.factorytest", "0");
	}

}
