/*
 * Connects the main screen's MainView to a MainModelImpl that it creates, with one model request
 * per method. Each method passes a listener that forwards the model's result to the matching view
 * method and any error string to showError. Results and failures of every load therefore end up on
 * the view.
 */
package cn.lanbedor.ibst.Presenter.impl;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.MainView;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.MainModel;
import cn.lanbedor.ibst.Model.impl.MainModelImpl;
import cn.lanbedor.ibst.Presenter.MainPresenter;
import cn.lanbedor.ibst.common.Constants;

import java.util.List;

public class MainPresenterImpl implements MainPresenter {

    private MainView mainView;
    private MainModel mainModel;

    public MainPresenterImpl(MainView mainView) {
        this.mainView = mainView;
        this.mainModel = new MainModelImpl();
    }

    @Override
    public void loadMenu() {
        mainModel.loadMenu(new OnListener<List<String>>() {
            @Override
            public void onSuccess(List<String> menus) {
                mainView.showMenu(menus);
            }

            @Override
            public void onError(String error) {
                mainView.showError(error);
            }
        });
    }

    @Override
    public void loadSubject(final int cid) {
        // cid is final so the listener can send it back with the list, which lets the view tell
        // which cid the subjects belong to when several loads are in flight.
        mainModel.loadSubject(cid, new OnListener<List<Pair<Subject, BuyInfo>>>() {
            @Override
            public void onSuccess(List<Pair<Subject, BuyInfo>> subjectBuyInfoList) {
                mainView.showSubjects(subjectBuyInfoList, cid);
            }

            @Override
            public void onError(String error) {
                mainView.showError(error);
            }
        });
    }

    @Override
    public void loadFree() {
        mainModel.loadFree(new OnListener<List<Free>>() {
            @Override
            public void onSuccess(List<Free> freeList) {
                mainView.showFree(freeList);
            }

            @Override
            public void onError(String error) {
                mainView.showError(error);
            }
        });
    }

    @Override
    public void updateFree(int lid) {
        // The model answers lid with a whole free list, which goes to updateFree instead of
        // showFree.
        mainModel.updateFree(lid, new OnListener<List<Free>>() {
            @Override
            public void onSuccess(List<Free> freeList) {
                mainView.updateFree(freeList);
            }

            @Override
            public void onError(String error) {
                mainView.showError(error);
            }
        });
    }

    @Override
    public void getPlayUrl(final int lid, final int cid) {
        // vc is always the string "50". Together with platform, lid and cid it forms the query;
        // for example, lid=3 and cid=7 give lid=3&cid=7&vc=50&app=ottcz.
        String vc = String.valueOf(50);
        String url = "http://www.kidsapp.example/apiv3.aspx?func=11&platform=" + Constants.platform +
                "&lid=" + lid +
                "&cid=" + cid +
                "&vc=" + vc +
                "&app=ottcz";
        mainModel.getUrl(url, new OnListener<String>() {
            @Override
            public void onSuccess(String url) {
                // This url parameter is the model's reply. It shadows the request url and goes to
                // the view unchanged.
                mainView.onVideoUrl(url);
            }

            @Override
            public void onError(String error) {
                mainView.showError(error);
            }
        });
    }

    @Override
    public void ckali2wx(String se) {
        // Only the session se is sent. The raw reply goes to onCkAli2Wx uninterpreted, so reading
        // it is left to the view.
        mainModel.ckali2wx("http://www.kidsapp.example/apiv3.aspx?func=30&se=" + se,
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        mainView.onCkAli2Wx(result);
                    }

                    @Override
                    public void onError(String error) {
                        mainView.showError(error);
                    }
                });
    }
}
