/*
 * Receives an order string with an int type, updated BuyInfo items, or an error.
 */
package cn.lanbedor.ibst.Interface;

import cn.lanbedor.ibst.Bean.BuyInfo;

import java.util.List;

public interface OrderView {
    void showOrder(String s, int type);

    void upBuySuccess(List<BuyInfo> result);

    void showError(String s);
}
