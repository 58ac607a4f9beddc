/*
 * Maps each distribution platform to its settings. One string code is defined per platform, and
 * initConfige writes Constants.isShowCzFlash and Constants.APP_ID for the code it is given. Call
 * it before anything reads those two fields, which otherwise still hold Java defaults: false and
 * null.
 */
package cn.lanbedor.ibst.common;

public class Platconst {
	/**
	 * initConfige matches these values exactly and case-sensitively. Values used as case labels
	 * must stay unique, since a duplicate would make the switch fail to compile.
	 */
	public static final String platform_ali = "ipv";
	public static final String platform_bst = "ipvbst";
	public static final String platform_weilai = "ipvqt73";
	public static final String platform_weijing = "ipvqt47";
	/**
	 * platform_tongfang has no case in initConfige, so passing it takes the default branch:
	 * isShowCzFlash becomes true and APP_ID keeps whatever it held before.
	 */
	public static final String platform_tongfang = "ipvt";
	public static final String platform_youku = "ipvyouku";
	public static final String platform_lingyou = "ipvqt74";
	public static final String platform_chuangwei = "ipvcw";
	public static final String platform_leshi="ipvl";
	public static final String platform_kukai="ipvcw2";
	public static final String platform_aiqiyi="ipvq";
	public static final String platform_tcl="ipvqt26";
	public static final String platform_jsyd="ipvqt54";
	public static final String platform_fengxing="ipvqt49";
	public static final String platform_xunma="ipvqt61";
	public static final String platform_zhixiang="ipvqt62";
	public static final String platform_zhida="ipvqt55";
	public static final String platform_lenove="ipvqt36";
	public static final String platform_huawei="ipvqt75";
	public static final String platform_safa="ipvqt30";
	public static final String platform_xinshijia="ipvqt72";
	public static final String platform_huangwang="ipvh1";
	public static final String platform_oppo="ipvqt77";
	public static final String platform_jianguo="ipvqt76";
	public static final String platform_xiapu="ipvqt64";
	public static final String platform_juyou="ipvqt58";
	public static final String platform_aishi="ipvqt63";
	public static final String platform_mi="ipvm";
	public static final String platform_kangjia="ipvkj";
	public static final String platform_js="ipvj";
	public static final String platform_qipo="ipva";
	public static final String platform_judou="ipvjd";
	public static final String platform_pptv="ipvpptv";

	/**
	 * The dangbei-prefixed codes are separate values from platform_dangbei, and each one gets its
	 * own APP_ID.
	 */
	public static final String platform_dangbei="ipvqt19";
	public static final String platform_dangbei_sony="ipvqt66";
	public static final String platform_dangbei_kangjia="ipvqt67";
	public static final String platform_dangbei_baofeng="ipvqt68";
    public static final String platform_dangbei_kukai="ipvqt69";
    public static final String platform_dangbei_pptv="ipvqt70";
    public static final String platform_dangbei_mangguo="ipvqt71";
    public static final String platform_baofeng="ipvqt65";


	public static final String pay_close = "close";

	/**
	 * A switch on a String compares with equals, so a null platform throws a NullPointerException
	 * before any field is written. Every branch sets isShowCzFlash, but only matched codes set
	 * APP_ID. For example, initConfige("ipvqt19") sets isShowCzFlash to false and APP_ID to the
	 * dangbei id.
	 */
	public static void initConfige(String platform) {
		switch (platform) {
			// jianguo and oppo are separate cases with identical bodies, so both codes end up with
			// the same APP_ID.
			case Platconst.platform_jianguo:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_JIANGUO_OPPO";
			break;
			case Platconst.platform_oppo:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_JIANGUO_OPPO";
			break;
			case Platconst.platform_bst:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_BST";
			break;
			// Each case assigns both fields and then breaks. Without the break, control would fall
			// into the next case and overwrite APP_ID with that platform's value.
			case Platconst.platform_ali:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_ALI";
			break;
			case Platconst.platform_huawei:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_HUAWEI";
			break;
			case Platconst.platform_weilai:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_WEILAI";
			break;
			case Platconst.platform_lingyou:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_LINGYOU";
			break;
			case Platconst.platform_tcl:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_TCL";
				break;
			case Platconst.platform_xinshijia:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_XINSHIJIA";
			break;
			case Platconst.platform_safa:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_SAFA";
			break;
			case Platconst.platform_kukai:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_KUKAI";
			break;
			case Platconst.platform_huangwang:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_HUANGWANG";
			break;
			case Platconst.platform_chuangwei:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_CHUANGWEI";
				break;
			case Platconst.platform_youku:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_YOUKU";
			break;
			case Platconst.platform_juyou:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_JUYOU";
			break;
			case Platconst.platform_jsyd:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_JSYD";
			break;
			case Platconst.platform_judou:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_JUDOU";
			break;
			case Platconst.platform_kangjia:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_KANGJIA";
			break;
			case Platconst.platform_leshi:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_LESHI";
			break;
			case Platconst.platform_lenove:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_LENOVE";
			break;
			case Platconst.platform_zhida:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_ZHIDA";
			break;
			case Platconst.platform_weijing:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_WEIJING";
			break;
			// As with most cases here, the only thing that differs from its neighbours is the
			// APP_ID string, while isShowCzFlash stays true.
			case Platconst.platform_pptv:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_PPTV";
			break;
			case Platconst.platform_fengxing:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_FENGXING";
			break;
			case Platconst.platform_aiqiyi:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_AIQIYI";
			break;
			case Platconst.platform_qipo:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_QIPO";
			break;
			case Platconst.platform_xiapu:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_XIAPU";
			break;
			case Platconst.platform_baofeng:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_BAOFENG";
			break;
			case Platconst.platform_dangbei_baofeng:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI_BAOFENG";
			break;
			case Platconst.platform_dangbei_kangjia:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI_KANGJIA";
			break;
			case Platconst.platform_dangbei_kukai:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI_KUKAI";
			break;
			// The plain dangbei code is the only case that sets isShowCzFlash to false; every
			// dangbei-prefixed sibling sets it to true.
			case Platconst.platform_dangbei:
				Constants.isShowCzFlash = false;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI";
			break;
			case Platconst.platform_dangbei_sony:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI_SONY";
			break;
			case Platconst.platform_dangbei_pptv:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI_PPTV";
			break;
			case Platconst.platform_dangbei_mangguo:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_DANGBEI_MANGGUO";
			break;
			case Platconst.platform_aishi:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_AISHI";
			break;
			case Platconst.platform_zhixiang:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_ZHIXIANG";
			break;
			case Platconst.platform_xunma:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_XUNMA";
			break;
			// Case order has no effect on the result, since every label is a distinct constant and
			// each case ends with a break.
			case Platconst.platform_mi:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_MI";
			break;
			case Platconst.platform_js:
				Constants.isShowCzFlash = true;
				Constants.APP_ID = "YOUR_APP_ID_JS";
			break;
			// Unknown codes, including platform_tongfang, turn the flag on but leave APP_ID
			// untouched. APP_ID stays null if it was never set, or keeps an earlier platform's id
			// if this runs twice. For example, initConfige("ipvqt19") followed by
			// initConfige("ipvt") leaves the dangbei APP_ID in place with isShowCzFlash true.
			default:
				Constants.isShowCzFlash = true;
			break;
		}
	}
}
