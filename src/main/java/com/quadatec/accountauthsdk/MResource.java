/*
 * Resource helpers that turn names into Android resources: an asset file decoded into a Drawable,
 * or a resource name resolved to an int id in the app's own package.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class MResource {

    /**
     * Returns null when the asset cannot be opened; the IOException is logged, not thrown.
     */
    public static Drawable getAssertDrawable(Context context, String sourceName) {
        Drawable drawable = null;
        try {
            InputStream is = context.getAssets().open(sourceName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            drawable = new BitmapDrawable(bitmap);
        } catch (IOException e) {
            Log.e("ABC", "Assert中" + sourceName + "不存在");
        }
        return drawable;
    }

    public static int getIdByName(Context context, String className, String name) {
        int id = 0;
        try {
            // className is used as the resource type, for example "drawable". The result is 0 when
            // nothing matches or the lookup throws.
            id = context.getResources().getIdentifier(name, className,
                    context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getResoure(Context context, String className, String name, boolean flag, int defaultId) {
        // When flag is true, defaultId is returned without any lookup.
        if (flag) {
            return defaultId;
        } else {
            return getIdByName(context, className, name);
        }

    }
}
