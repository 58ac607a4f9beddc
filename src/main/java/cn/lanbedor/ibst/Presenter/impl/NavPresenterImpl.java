/*
 * Fetches the nav configuration through a NavModelImpl and spreads the result over three view
 * calls, in this order: banners, subject1, subject2.
 */
package cn.lanbedor.ibst.Presenter.impl;

import cn.lanbedor.ibst.Bean.NavUIData;
import cn.lanbedor.ibst.Interface.NavView;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.NavModel;
import cn.lanbedor.ibst.Model.impl.NavModelImpl;
import cn.lanbedor.ibst.Presenter.NavPresenter;

public class NavPresenterImpl implements NavPresenter {

    NavView navView;
    NavModel navModel;

    public NavPresenterImpl(NavView navView) {
        this.navView = navView;
        this.navModel = new NavModelImpl();
    }

    @Override
    public void fetchNavConfig() {
        if (null != navModel) {
            navModel.downloadNavJson(new OnListener<NavUIData>() {
                @Override
                public void onSuccess(NavUIData data) {
                    // data must be non-null here, since all three getters are called on it
                    // directly.
                    navView.showBanner(data.getNavBannerList());
                    navView.showSubject1(data.getSubject1());
                    navView.showSubject2(data.getSubject2());
                }

                // A failed download makes no view call, so the view keeps whatever it already
                // shows.
                @Override
                public void onError(String error) {

                }
            });
        }
    }
}
