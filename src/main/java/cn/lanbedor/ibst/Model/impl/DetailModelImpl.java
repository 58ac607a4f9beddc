/*
 * Looks up a course and its purchase record by the same lid through DM's singleton and returns
 * both as one Pair. An error is reported instead when either lookup is null or when the two
 * records carry different lids.
 */
package cn.lanbedor.ibst.Model.impl;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.DetailModel;
import cn.lanbedor.ibst.SJ.DM;

/**
 * DetailActivity数据处理
 */

public class DetailModelImpl implements DetailModel {
    @Override
    public void updateSubjectBuy(int lid, OnListener<Pair<Subject, BuyInfo>> listener) {
        Subject subject = DM.getInstance().querySubjectByLid(lid);
        BuyInfo info = DM.getInstance().returnBuyInfo(lid);
        if (subject == null || info == null || subject.getLid() != info.getLid()){
            listener.onError("获取课程失败");
            return;
        }
        listener.onSuccess(new Pair<>(subject,info));
    }
}
