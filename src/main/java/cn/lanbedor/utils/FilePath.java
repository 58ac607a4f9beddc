/*
 * Holds shared static state and helpers: key-name constants, the two save-directory paths that the
 * downloaders build file paths from, a blocking HTTP GET, a connectivity check and package version
 * lookups. getSaveDir(Context) has to run before any download, because saveDirFile and
 * saveDirCache start empty and every download path is built by prepending them.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FilePath {
	public static final String fileDatas = "fileDatas";
	
	public static final String txDatas = "txDatas";
	
	public static final String USER_LOGIN_KEY = "USER_LOGIN_KEY";
	public static final String USER_NICKNAME = "USER_NICKNAME";
	public static final String USER_SESSION = "USER_SESSION";
	public static final String GUIDE_KEY = "GUIDE_KEY";
	public static final String account = "account";
	
	/**
	 * 保存Dir
	 */
	public static String saveDirFile = "";
	/**
	 * Filled by getSaveDir with the app cache directory plus a trailing slash.
	 */
	public static String saveDirCache = "";
	public static String prebuy="prebuy";
	public static String alllids="alllids";
	public static String catwithltype ="catwithltype";
	public static String vip_main="vip_main";
	public static String catltype="catltype";
	public static String BuyActivitynew="BuyActivitynew";
	public static String CatActivityFree="CatActivityFree";
	public static String activelist="activelist";
	public static String ui_resversion="ui_resversion";
	public static String curink="curink";
	public static String m_sFile;
	/**
	 * Each directory is filled only while it is empty, so later calls keep the first values;
	 * saveDirFile is copied into PImageLoader.saveDir on every call. Both paths end in "/" so
	 * names can be appended directly.
	 */
	public static void getSaveDir(Context mContext) {
		if(saveDirFile.isEmpty() == true) {
			String path = mContext.getFilesDir().getAbsolutePath();	
			saveDirFile = path + "/";
		}
		PImageLoader.saveDir = saveDirFile;
		
		if(saveDirCache.isEmpty() == true) {
			String path = mContext.getCacheDir().getAbsolutePath();	
			saveDirCache = path + "/";
		}
		
		
	}
	public static String post(String par) {
		HttpGet request = new HttpGet(par);
		System.out.println("par:"+par);
		String result = null;
		// Sends a GET to the given URL and blocks until it completes; it returns the body on
		// status 200 and null on any other status or any exception.
		try {
			// 向服务器发出GET请求
			HttpResponse httpResponse = new DefaultHttpClient()  
					.execute(request);
			// HttpStatus.SC_OK:服务器成功返回网页
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 调用getEntiy()方法获取服务器返回的实体信息，并将其转换为字符串
				result = EntityUtils.toString(httpResponse.getEntity());
				// 需要在logcat中显示的日志信息
				System.out.println("rrr:"+result);
				
			}
		} catch (Exception e) {
			System.out.println("error occurs");
			result=null;
		}
		return result;
	}
	public static int checkNetworkInfo(Context mContext) {
		// Returns 0 with no active connected network, 2 when Wi-Fi is connected, and 1 for any
		// other connected network such as mobile data.
		int isNetWork = 1;
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = conMan.getActiveNetworkInfo();
		NetworkInfo wifiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(netinfo != null && netinfo.isConnected())
		{
			if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
				isNetWork = netinfo.isRoaming() ? 2 : 2;
		}
		else {
			isNetWork = 0;
		}
		
		return isNetWork;
	}
	
	/**
	 * Returns the versionName, or null if the package lookup fails.
	 */
	public static String getVersion(Context context) {
		String version = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	/**
	 * Returns the versionCode, or 0 if the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		int version = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	public static String getPackageName(Context context) {
		String version = context.getPackageName();

		return version;
	}
}
