/*
 * Declares the one request that loads a subject with its purchase info by sid.
 */
package cn.lanbedor.ibst.Presenter;

public interface DetailPresenter {
    void queerySubjectBuyInfo(int sid);
}
