/*
 * Receives the grouped SoldList entries or an error message string.
 */
package cn.lanbedor.ibst.Interface;

import cn.lanbedor.ibst.Bean.SoldList;

import java.util.List;

public interface SoldView {
    void showBuyList(List<SoldList> soldList);

    void showError(String str);
}
