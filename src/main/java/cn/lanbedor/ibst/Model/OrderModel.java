/*
 * Creates an order from a URL and fetches BuyInfo lists, reporting through OnListener.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Interface.OnListener;

import java.util.List;

public interface OrderModel {
    void createOrder(String url, OnListener<String> onListener);

    void updateBuy(String url, OnListener<List<BuyInfo>> onListener);


}
