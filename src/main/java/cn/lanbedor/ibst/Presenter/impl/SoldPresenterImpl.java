/*
 * Loads sold lists through a SoldModelImpl. Each sold entry is paired with the BuyInfo that
 * DM.getInstance().returnBuyInfo gives for its lid, and the enriched lists go to the SoldView.
 */
package cn.lanbedor.ibst.Presenter.impl;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Sold;
import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Interface.SoldView;
import cn.lanbedor.ibst.Model.SoldModel;
import cn.lanbedor.ibst.Model.impl.SoldModelImpl;
import cn.lanbedor.ibst.Presenter.SoldPresenter;
import cn.lanbedor.ibst.SJ.DM;

import java.util.ArrayList;
import java.util.List;

public class SoldPresenterImpl implements SoldPresenter {

    private SoldModel buyModel;
    private SoldView soldView;

    public SoldPresenterImpl(SoldView soldView) {
        this.buyModel = new SoldModelImpl();
        this.soldView = soldView;
    }

    @Override
    public void loadSold(String soldUrl) {
        // the sold list is always fetched from the fixed address; the argument is ignored
        buyModel.getSold("http://static.kidsapp.example/inis4.2/sold.json", new OnListener<List<SoldList>>() {
            @Override
            public void onSuccess(List<SoldList> list) {
                // The raw lists go to addSold before pairing. The same list objects are then given
                // their pairs and shown.
                DM.getInstance().addSold(list);
                for (SoldList soldList : list) {
                    // A fresh pair list is built for each SoldList, holding one pair per entry of
                    // getCharacters in the same order. For example, three entries give three
                    // pairs.
                    List<Pair<Sold, BuyInfo>> soldBuyInfoList = new ArrayList<Pair<Sold, BuyInfo>>();
                    for (Sold sold : soldList.getCharacters()) {
                        soldBuyInfoList.add(new Pair<>(sold, DM.getInstance().returnBuyInfo(sold.getLid())));
                    }
                    soldList.setSoldBuyInfoList(soldBuyInfoList);
                }
                soldView.showBuyList(list);
            }

            @Override
            public void onError(String error) {
                soldView.showError(error);
            }
        });
    }
}
