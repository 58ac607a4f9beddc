/*
 * Keeps one UUID per app install in the private "device" preferences: the first call makes and
 * stores it, and later calls read it back.
 */
package cn.lanbedor.ibst.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id for the start statistics: made once, then kept.
 */
public class DeviceUtils {

    private static final DeviceUtils INSTANCE = new DeviceUtils();

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    public String runCheckUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // Only the first call, or the first call after the app's data is cleared, reaches this
        // branch; a new id is made then.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the value is in memory at once, so a call right
            // after this returns the same id.
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
