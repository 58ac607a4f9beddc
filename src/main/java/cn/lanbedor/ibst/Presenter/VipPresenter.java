/*
 * Declares one call that loads vip data from a url string.
 */
package cn.lanbedor.ibst.Presenter;

public interface VipPresenter {

    void getVip(String url);
}
