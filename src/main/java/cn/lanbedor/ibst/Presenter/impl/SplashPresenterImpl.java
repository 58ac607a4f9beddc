/*
 * Fetches the splash screen's startup data through the SplashModel and reports the outcome to the
 * SplashView. That data is the free-trial list, the subject list, the price list and an active
 * item, plus a version report. For free, subject and price data, the result is written into the DM
 * database before the view is notified, so the view's callback can read the stored rows. The
 * active item goes to the view without being stored, and a successful version report is ignored.
 * Every failure ends in showError, and DM.init must have run with a context before any success
 * callback calls DM.getInstance.
 */
package cn.lanbedor.ibst.Presenter.impl;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Interface.SplashView;
import cn.lanbedor.ibst.Model.SplashModel;
import cn.lanbedor.ibst.Model.impl.SplashModelImpl;
import cn.lanbedor.ibst.Presenter.SplashPresenter;
import cn.lanbedor.ibst.SJ.DM;
import cn.lanbedor.ibst.common.Constants;

import java.util.List;

public class SplashPresenterImpl implements SplashPresenter {

    /**
     * Built here, one per presenter; all five requests go through this model.
     */
    private SplashModel iLoadModel;
    private SplashView iLoadView;

    public SplashPresenterImpl(SplashView iLoadView) {
        this.iLoadModel = new SplashModelImpl();
        this.iLoadView = iLoadView;
    }

    @Override
    public void loadFreeList() {
        String url = "http://static.service.example/inis4.2/free.json";
        iLoadModel.getFree(url, new OnListener<List<Free>>() {
            @Override
            public void onSuccess(List<Free> frees) {
                // Stored before onFreeListLoaded so code reacting to the callback reads the new
                // rows; addFree replaces the whole free table.
                DM.getInstance().addFree(frees);
                iLoadView.onFreeListLoaded();
            }

            @Override
            public void onError(String err) {
                iLoadView.showError(err);
            }
        });
    }

    @Override
    public void statisticsVer(String se) {
        // The caller's se is sent as the uuid parameter of this request.
        String url = "http://www.service.example/apiv3.aspx?func=17&ver=6&uuid=" + se;
        iLoadModel.statistics(url, new OnListener<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(String err) {
                iLoadView.showError(err);
            }
        });
    }

    @Override
    public void loadPrice(String se) {
        String url = "http://www.service.example/apiv3.aspx?func=22&se=" + se + "&platform=" + Constants.platform;
        iLoadModel.updatePrice(url, new OnListener<List<BuyInfo>>() {
            @Override
            public void onSuccess(List<BuyInfo> buyInfos) {

                // This merges by lid rather than replacing the table, so contract rows for lids
                // missing from buyInfos stay as they were.
                DM.getInstance().updateBuyInfo(buyInfos);
                iLoadView.onPriceLoaded();

            }

            @Override
            public void onError(String err) {
                iLoadView.showError(err);
            }
        });
    }

    @Override
    public void loadSubject() {
        String url = "http://static.service.example/inis4.2/course.json";

        iLoadModel.getSubjects(url, new OnListener<List<SubjectList>>() {
            @Override
            public void onSuccess(List<SubjectList> list) {
                // addSubjects clears the subject table before refilling it; the same list is also
                // handed to the view directly.
                DM.getInstance().addSubjects(list);
                iLoadView.onSubjectSuccess(list);
            }

            @Override
            public void onError(String err) {
                iLoadView.showError(err);
            }
        });
    }

    @Override
    public void loadActive() {
        String url = "http://static.service.example/inis4.2/active/active.json";
        iLoadModel.getActive(url, new OnListener<Active>() {
            @Override
            public void onSuccess(Active active) {
                iLoadView.showActive(active);
            }

            @Override
            public void onError(String err) {
                iLoadView.showError(err);
            }
        });
    }
}
