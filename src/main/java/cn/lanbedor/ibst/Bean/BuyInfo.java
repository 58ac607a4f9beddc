/*
 * Serializable holder with a getter and setter for each field. SubjectAdapter shows the bought
 * label only when buy is exactly 1, and shows price followed by a currency sign.
 */
package cn.lanbedor.ibst.Bean;

import java.io.Serializable;

/**
 * One row of the purchase list (func 22): a course, whether it is bought, its price and the VIP
 * expiry in Unix seconds.
 */
public class BuyInfo implements Serializable {

    private int lid;
    private int buy;
    private int price;
    /**
     * A long, the same type DateUtil.getRemainDayByTS takes, so the value can be passed on for a
     * remaining-days count without a cast.
     */
    private long viptill;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getViptill() {
        return viptill;
    }

    public void setViptill(long viptill) {
        this.viptill = viptill;
    }
}
