/*
 * Splash callbacks: grouped subjects, free-list and price completion signals, an Active item, or
 * an error.
 */
package cn.lanbedor.ibst.Interface;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.SubjectList;

import java.util.List;

public interface SplashView {

    void onSubjectSuccess(List<SubjectList> result);

    void onFreeListLoaded();

    void onPriceLoaded();

    void showActive(Active active);

    void showError(String s);
}
