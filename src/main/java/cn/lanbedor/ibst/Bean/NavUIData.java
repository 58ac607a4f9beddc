/*
 * Mutable holder for navigation screen data: a list of banners, two subject slots and a banner
 * count, with nested plain-field types for each banner and subject entry.
 */
package cn.lanbedor.ibst.Bean;

import java.util.List;

public class NavUIData {

    /**
     * Set separately from navBannerList, so nothing here keeps the count equal to the list's size.
     */
    int bannerCount;

    public List<NavBanner> getNavBannerList() {
        return navBannerList;
    }

    public void setNavBannerList(List<NavBanner> navBannerList) {
        this.navBannerList = navBannerList;
    }

    public NavSubject getSubject1() {
        return subject1;
    }

    public void setSubject1(NavSubject subject1) {
        this.subject1 = subject1;
    }

    public NavSubject getSubject2() {
        return subject2;
    }

    public void setSubject2(NavSubject subject2) {
        this.subject2 = subject2;
    }

    List<NavBanner> navBannerList;

    NavSubject subject1;
    NavSubject subject2;

    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public static class NavBanner {
        public String picUrl;
        public String gotoType;
    }


    /**
     * lid is a String here, while Subject.lid is an int, so matching the two needs a conversion.
     */
    public static class NavSubject {
        public String picUrl;
        public String lid;
    }
}
