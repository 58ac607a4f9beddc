/*
 * Forwards a subject-and-purchase query to a DetailModelImpl that it creates itself, and relays
 * the asynchronous outcome to the DetailView given at construction. The pair from the model
 * reaches the view unchanged, and any error string goes to showError.
 */
package cn.lanbedor.ibst.Presenter.impl;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.DetailView;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.DetailModel;
import cn.lanbedor.ibst.Model.impl.DetailModelImpl;
import cn.lanbedor.ibst.Presenter.DetailPresenter;

public class DetailPresenterImpl implements DetailPresenter {

    private DetailView detailView;
    private DetailModel detailModel;

    public DetailPresenterImpl(DetailView detailView) {
        this.detailModel = new DetailModelImpl();
        this.detailView = detailView;
    }

    @Override
    public void queerySubjectBuyInfo(int sid) {
        // Each call registers its own listener, so several overlapping queries each report back to
        // the view separately.
        detailModel.updateSubjectBuy(sid, new OnListener<Pair<Subject, BuyInfo>>() {
            @Override
            public void onSuccess(Pair<Subject, BuyInfo> subjectBuyInfoPair) {
                detailView.showSubjectBuyInfo(subjectBuyInfoPair);
            }

            @Override
            public void onError(String error) {
                detailView.showError(error);
            }
        });
    }
}
