/*
 * Sets the platform from the "platform" system property and decides the payment path from it.
 */
package cn.lanbedor.utils;

import java.util.Arrays;

/** Program B's platform settings, from the "platform" setting (default: the flavour's platform). */
public class Platconst {
	/** Platforms whose purchases go through their own pay SDK (SDK_pay); the others pay by QR code. */
	private static final String[] sdkPayPlatforms = { "ipvm", "ipvbst", "ipvqt19", "ipvqt30",
			"ipvh1", "ipvh2", "ipvcw2", "ipvj" };

	public static void initConfige() {
		Configure.platform = System.getProperty("platform",
				cn.lanbedor.ibst.common.Platconst.platform_safa);
		// The QR-code path is switched on exactly when the platform is not in sdkPayPlatforms. For
		// example, "ipvm" gives false and any unlisted name gives true.
		Configure.isOpenLanbedorPay = !Arrays.asList(sdkPayPlatforms).contains(Configure.platform);
	}
}
