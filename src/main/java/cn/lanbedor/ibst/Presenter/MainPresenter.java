/*
 * Declares the main screen's loads: menu, subjects by cid, free list, free update, play url and
 * the ckali2wx check.
 */
package cn.lanbedor.ibst.Presenter;

public interface MainPresenter {

    void loadMenu();
    void loadSubject(int cid);
    void loadFree();
    void updateFree(int lid);
    void getPlayUrl(int lid, int cid);
    void ckali2wx(String se);
}
