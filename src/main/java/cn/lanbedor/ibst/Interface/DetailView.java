/*
 * Receives either a Subject paired with its BuyInfo, or an error message string.
 */
package cn.lanbedor.ibst.Interface;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Subject;

public interface DetailView {
    void showSubjectBuyInfo(Pair<Subject, BuyInfo> subjectBuyInfo);

    void showError(String s);
}
