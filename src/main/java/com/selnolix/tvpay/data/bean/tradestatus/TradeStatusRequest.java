/*
 * Builds the query string for a trade-status poll. The order id and pay channel of a created
 * order, plus a partner flag, are packed into a DataCodeJson, turned into JSON and encoded by
 * ParamCodec; the result is meant to follow URL, which already ends in a question mark.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

public class TradeStatusRequest {
	private static final String TAG = "TradeStatusRequest";

	public static final String URL = "v2/QRTradeStatus/getTradeStatus.do?";
	public static final int CALL_INTERVAL_YES = 360000;
	public static final int CALL_INTERVAL_NO = 3000;


	String selnolix_order_id;
	String pay_channel;
	String is_to_partner;

	DataCodeJson dataCodeJson;
	String  biz_param;


	public TradeStatusRequest(OrderSuccessJson orderSuccessJson, String is_to_partner) {
		selnolix_order_id = orderSuccessJson.getSelnolix_order_id();
		pay_channel = orderSuccessJson.getPay_channel();
		this.is_to_partner = is_to_partner;

		dataCodeJson = new DataCodeJson();
		dataCodeJson.setIs_to_partner(this.is_to_partner);
		dataCodeJson.setSelnolix_order_id(selnolix_order_id);
		dataCodeJson.setPay_channel(pay_channel);
	}


	public String getUrl() {
		Gson gson = new Gson();
		String json = gson.toJson(dataCodeJson);
		Logger.info("json:" + json);
		// The timestamp is read on every call, so repeated polls for one order give different
		// strings. Gson leaves out null fields, so a null partner flag is absent from the JSON.
		return  "biz_param=" + ParamCodec.encodeParams(json, 2) + "&time_stamp=" + System.currentTimeMillis();
	}
}
