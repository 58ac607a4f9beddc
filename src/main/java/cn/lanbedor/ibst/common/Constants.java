/*
 * Holds the server and web-page addresses the app requests, payment request codes, and mutable
 * static settings shared across the app. Most API addresses end with an open query parameter such
 * as "platform=", "se=", "openid=", "lid=", "uuid=" or "access_token=", so callers must append a
 * value to the string before requesting it. dealOrder is the only API address that is complete as
 * written.
 */
package cn.lanbedor.ibst.common;

public class Constants {

	public final static String about = "http://static.example/inis4.2/abouts.htm";
	public final static String free = "http://static.example/inis4.2/free.json";
	public final static String course = "http://static.example/inis4.2/course.json";
	public final static String sold = "http://static.example/inis4.2/sold.json";
	public final static String active = "http://static.example/inis4.2/active/active.json";
	public final static String help = "http://static.example/inis4.2/help/index.html";

	public final static String getVideoUrl = "http://api.example/apiv3.aspx?func=11&platform=";

	public final static String getBuyVideoUrl = "http://api.example/apiv3.aspx?func=8&platform=";

	public final static String getPayType = "http://api.example/apiv3.aspx?func=23&platform=";

	public final static String lanbedor_pay_code = "http://api.example/apiv3.aspx?func=12&lid=";

	public final static String login_html = "http://static.example/inis4.2/login/index.html";

	public final static String ali2wx_html = "http://static.example/inis4.2/login/ali2wx.html";

	public final static String navJsonUrl = "http://static.example/inis4.2/nav.json";

	/**
	 * This address already carries its app id fields and ends at "code=", so only the
	 * authorization code is appended.
	 */
	public final static String getAccesstoken = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=";

	public final static String getUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=";

	public final static String getSession = "http://api.example/apiv3.aspx?func=1&openid=";

	public final static String boundQrCode = "http://api.example/apiv3.aspx?func=2&se=";

	public final static String bindPhone = "http://api.example/apiv3.aspx?func=28&se=";

	public final static String getPhone = "http://api.example/apiv3.aspx?func=5&se=";

	public final static String ckali2Wx = "http://api.example/apiv3.aspx?func=30&se=";

	public final static String ali2Wx = "http://api.example/apiv3.aspx?func=29&openid=";
	public final static String getBuyInfo = "http://api.example/apiv3.aspx?func=22&se=";
	public final static String getSingleBuyInfo = "http://api.example/apiv3.aspx?func=25&se=";
	public final static String interface_vip = "http://api.example/apiv3.aspx?func=9&se=";

	/**
	 * The version check fixes ver=6 in the query and leaves only uuid to append.
	 */
	public final static String ver = "http://api.example/apiv3.aspx?func=17&ver=6&uuid=";
	public final static String dealOrder = "http://api.example/apiv3.aspx?func=16";
	public final static String createOrder = "http://api.example/apiv3.aspx?func=15&se=";

	/**
	 * The four pay codes are distinct values from 1 to 4, so any one of them can be told apart
	 * when matched against the others.
	 */
	public static final int DANGBEI_REQUEST_PAY_CASH_CODE = 2;
    public static final int DANGBEI_YUNOS_REQUEST_PAY_CASH_CODE = 4;
    public static final int HUANWANG_REQUEST_PAY_CASH_CODE = 3;
	public static final int DAMAI_REQUEST_PAY_CASH_CODE = 1;

	/**
	 * These fields are non-final and are set at runtime. Platconst.initConfige writes
	 * isShowCzFlash and APP_ID. Until something assigns them, platform and APP_ID are null,
	 * isShowCzFlash is false and vipDay is 0.
	 */
	public static String platform;
	public static boolean isShowCzFlash;
	public static String APP_ID;
	public static int vipDay;
}
