/*
 * Declares startup loads for price, subjects, free list and active data, plus statisticsVer with a
 * url.
 */
package cn.lanbedor.ibst.Presenter;

public interface SplashPresenter {

    void loadPrice(String url);
    void loadSubject();
    void loadFreeList();
    void loadActive();
    void statisticsVer(String url);
}
