/*
 * Fetches VIP information from a URL as a raw string.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Interface.OnListener;

public interface VipModel {
    void getVIPInfo(String url, OnListener<String> onListener);
}
