/*
 * Copies the device, Android, app and Wi-Fi MAC identifiers out of the order builder's request and
 * turns them into form fields for the pay-channel query. Only non-empty values are added, and the
 * app id is sent in encoded form under the key biz.
 */
package com.selnolix.tvpay.data.bean.getpaychannel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

import java.util.HashMap;
import java.util.Map;

public class GetPayChannelRequest {
	private String deviceId;
	private String androidId;
	private String appId;
	private String wifiMac;

	public GetPayChannelRequest(SelnolixPayOrderBuilder builder) {
		deviceId = builder.getRequest().getDeviceId();
		androidId = builder.getRequest().getAndroidId();
		appId = builder.getRequest().getAppId();
		wifiMac = builder.getRequest().getWifi_mac();

	}

	/**
	 * Null or empty values are left out, so a builder with all four empty yields an empty map.
	 */
	public Map<String, String> getPostData() {
		Map<String, String> postData = new HashMap<>();
		if (!TextUtils.isEmpty(androidId)) {
			Logger.error("data", androidId);
			postData.put("androidId", androidId);
		}
		if (!TextUtils.isEmpty(deviceId)) {
			Logger.error("data", deviceId);
			postData.put("deviceId", deviceId);
		}
		if (!TextUtils.isEmpty(appId)) {
			Logger.error("data", appId);
			postData.put("biz", encryptAppId());

		}
		if (!TextUtils.isEmpty(wifiMac)) {
			Logger.error("data", wifiMac);
			postData.put("wifiMac", wifiMac);
		}


		return postData;
	}

	/**
	 * Gson serializes a plain string as a JSON string literal, so appId abc becomes "abc" with the
	 * quotes included before ParamCodec encodes it.
	 */
	private String encryptAppId() {
		Gson gson = new Gson();
		String str = gson.toJson(appId);
		String encryString = ParamCodec.encodeParams(str, 0);
		Logger.debug("ygc","str");
		return encryString;
	}
}
