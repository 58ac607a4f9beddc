/*
 * Declares one call that fetches the nav configuration for its view.
 */
package cn.lanbedor.ibst.Presenter;

public interface NavPresenter {

    void fetchNavConfig();
}
