/*
 * Holds the partner flag, order id and pay channel that TradeStatusRequest serializes with Gson.
 * Gson reads the fields directly, so each field name is a JSON key, and renaming one changes the
 * request payload.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

public class DataCodeJson {
	private String is_to_partner;
	private String selnolix_order_id;
	private String pay_channel;

	public String getSelnolix_order_id() {
		return selnolix_order_id;
	}

	public void setSelnolix_order_id(String selnolix_order_id) {
		this.selnolix_order_id = selnolix_order_id;
	}

	public String getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}

	public String getIs_to_partner() {
		return is_to_partner;
	}

	public void setIs_to_partner(String is_to_partner) {
		this.is_to_partner = is_to_partner;
	}
}
