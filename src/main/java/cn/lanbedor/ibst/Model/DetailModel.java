/*
 * Given a numeric lid, delivers a Subject paired with its BuyInfo, or an error message, to the
 * supplied OnListener.
 */
package cn.lanbedor.ibst.Model;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.OnListener;

public interface DetailModel {
    void updateSubjectBuy(int lid, OnListener<Pair<Subject, BuyInfo>> onListener);

}
