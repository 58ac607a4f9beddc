/*
 * Read-only bean for the channel list: a list of Channel entries, each with five string fields
 * whose getters keep the underscored key names; nothing is assigned here, so every field stays
 * null until it is filled from the answer.
 */
package com.selnolix.tvpay.data.bean.getpaychannel;

import java.util.List;

/**
 * The decoded channel list of payChannel/f2f.do; field names are the JSON keys.
 */
public class PayChannelSuccessJson {
    /**
     * Null, not empty, when the answer carries no pay_channels list, so callers must check before
     * iterating.
     */
    private List<Channel> pay_channels;

    public List<Channel> getPay_channels() {
        return pay_channels;
    }

    /**
     * One pay channel: pay_channel is the code sent to createOrder, name is shown, the icons and the
     * protocol are URLs.
     */
    public static class Channel {
        private String pay_channel;
        private String name;
        private String focus_icon;
        private String default_icon;
        private String protocol_url;

        public String getPay_channel() {
            return pay_channel;
        }

        public String getName() {
            return name;
        }

        public String getFocus_icon() {
            return focus_icon;
        }

        public String getDefault_icon() {
            return default_icon;
        }

        public String getProtocol_url() {
            return protocol_url;
        }
    }
}
