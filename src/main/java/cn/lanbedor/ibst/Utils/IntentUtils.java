/*
 * Opens an app screen by building a URL from the scheme string resource, the package name from
 * AppUtils, funcType as the path and params as the query, then sending an ACTION_VIEW intent.
 */
package cn.lanbedor.ibst.Utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import cn.lanbedor.ibst.R;

/**
 * 共用类，使用intent跳转到不同的窗口
 *
 */
public class IntentUtils {

        public static void  startActivity(Activity activity, String funcType, String params) {

            PackageManager pm = activity.getPackageManager();
            String url = activity.getResources().getString(R.string.scheme)+"://"+AppUtils.getAppInfo(activity).getPackagName()+"/"+funcType+"?" + params;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            // When no activity matches, the method returns silently, so startActivity never runs
            // without a handler.
            if (!list.isEmpty()) {
                activity.startActivity(intent);
            }
        }
}
