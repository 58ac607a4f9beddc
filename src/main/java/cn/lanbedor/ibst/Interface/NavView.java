/*
 * Navigation view callbacks: user info, two subject slots, a banner list, or an error.
 */
package cn.lanbedor.ibst.Interface;

import cn.lanbedor.ibst.Bean.NavUIData;

import java.util.List;

public interface NavView {
    void showUserInfo();

    void showSubject1(NavUIData.NavSubject navSubject);

    void showSubject2(NavUIData.NavSubject navSubject);

    void showBanner(List<NavUIData.NavBanner> banners);

    void showError(String s);

}
