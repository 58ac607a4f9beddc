/*
 * Declares one call that loads the sold list, taking a url string.
 */
package cn.lanbedor.ibst.Presenter;

public interface SoldPresenter {

    void loadSold(String url);
}
