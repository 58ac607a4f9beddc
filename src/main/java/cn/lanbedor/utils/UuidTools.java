/*
 * Returns the device id stored in the "txDatas" preferences, creating and saving a random UUID the
 * first time.
 */
package cn.lanbedor.utils;

import android.content.Context;

import java.util.UUID;

/** The device's id for the server: made once, then kept in the "txDatas" store. */
public class UuidTools {
	public static String runCheckUUID(Context ctx) {
		String uuid = tools.dm_readString("txDatas", "uuid", ctx);
		// dm_readString returns "" for a missing key, and that is the sign that no id has been
		// saved yet.
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			tools.dm_writeString("txDatas", "uuid", uuid, ctx);
		}
		return uuid;
	}
}
