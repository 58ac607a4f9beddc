/*
 * Static fields that act as Program B's shared state. Screens read and write them directly, with
 * no locking. Platconst.initConfige fills platform and isOpenLanbedorPay, and SoundPoolAsyncTask
 * fills the sound fields.
 */
package cn.lanbedor.utils;

import android.media.SoundPool;
import android.os.Handler;

/**
 * Program B's settings and the state its screens share: the server, the platform (set by
 * Platconst.initConfige), the login, the VIP days, the lessons last played and the sounds.
 */
public class Configure {
	public static final String serAdres = "http://www.kidsapp.example/";
	public static String platform = "";
	public static boolean isOpenLanbedorPay = false;
	public static boolean NewSDK = false;
	public static String ver = "1.0";

	public static String myuuid;
	public static String ijuuid;
	public static String session;
	public static String nickname;
	public static String openid;
	public static String access_token;
	public static String refresh_token;
	public static String boundPhone;
	public static String convertCode;

	public static int isActive = 0;
	public static int g_vipLast = 0;
	public static String viplast = "VIP剩余";
	public static String day = "天";

	public static int catLid = -1;
	public static int catCid = -1;
	public static int g_buyindex = -1;
	/**
	 * Paired by index: lastLids[i] goes with lastCids[i], for at most six entries.
	 */
	public static int[] lastLids = new int[6];
	public static int[] lastCids = new int[6];
	public static boolean isNewLast = false;
	public static int freelid;
	public static int freecid;
	/**
	 * Paired by index like lastLids and lastCids, four entries.
	 */
	public static int[] freeLids = new int[4];
	public static int[] freeCids = new int[4];
	public static int buytype;
	public static int buypara;

	/**
	 * Null until SoundPoolAsyncTask has run; that task also uses the null as its "not loaded yet"
	 * test.
	 */
	public static SoundPool btnPlayer;
	public static int btnvo;
	/**
	 * One SoundPool sound id for each of SoundPoolAsyncTask's nine voice resources, in the same
	 * order.
	 */
	public static int[] g_voiceIds = new int[9];
	public static int g_lastVoice = -1;
	public static Handler g_tempHandler;
}
