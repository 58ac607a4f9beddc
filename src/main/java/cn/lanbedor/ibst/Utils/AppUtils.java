/*
 * Wraps the context's package name in a new AppInfo on each call. Only this class can build an
 * AppInfo.
 */
package cn.lanbedor.ibst.Utils;

import android.content.Context;

/**
 * What the app knows of itself.
 */
public class AppUtils {

    public static class AppInfo {
        /**
         * Final and set once in the constructor, so an AppInfo never changes.
         */
        private final String packagName;

        AppInfo(String packagName) {
            this.packagName = packagName;
        }

        public String getPackagName() {
            return packagName;
        }
    }

    public static AppInfo getAppInfo(Context context) {
        return new AppInfo(context.getPackageName());
    }
}
