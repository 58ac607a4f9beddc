/*
 * Holder for one sold item. Unlike BuyInfo and Free it is not Serializable, so it cannot go into a
 * Bundle as a Serializable. extra2 and best have getters only.
 */
package cn.lanbedor.ibst.Bean;

/**
 * One item of sold.json: a course or a VIP package. extra reads "c:<colour>,p:<original price>",
 * extra2 is a short note, best 1 marks the recommended package.
 */
public class Sold {
    private int lid;
    private String name;
    private String introduce;
    private String pic_url;
    /**
     * Kept as the raw combined string; any code that shows the colour or the original price must
     * split the two parts itself.
     */
    private String extra;
    private String extra2;
    /**
     * Only the value 1 marks the recommended item; 0, the default when nothing fills it in, and
     * any other value do not.
     */
    private int best;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public int getBest() {
        return best;
    }
}
