package cn.lanbedor.ibst.Bean;

import java.io.Serializable;

/**
 * Serializable course subject record whose fields are public and also reachable through getter and
 * setter pairs. The one exception is recommend, which is private and reachable only through
 * isRecommend and setRecommend.
 */
public class Subject implements Serializable {
    /**
     * Numeric subject id; NavUIData.NavSubject stores its lid as a String instead.
     */
    public int lid;
    public String pic_url;
    public String pic_recommend;
    public String introduce;
    public String introduce_pic;
    public String name;
    public String age;
    public int total;
    public int open;
    public String single_url;
    /**
     * Private unlike every other field, so code that reads fields directly cannot see it; defaults
     * to false.
     */
    private boolean recommend;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce_pic() {
        return introduce_pic;
    }

    public void setIntroduce_pic(String introduce_pic) {
        this.introduce_pic = introduce_pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getSingle_url() {
        return single_url;
    }

    public void setSingle_url(String single_url) {
        this.single_url = single_url;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getPic_recommend() {
        return pic_recommend;
    }

    public void setPic_recommend(String pic_recommend) {
        this.pic_recommend = pic_recommend;
    }

    /**
     * Prints all eleven fields, including the private recommend flag; string fields are wrapped in
     * single quotes and print as null when unset.
     */
    @Override
    public String toString() {
        return "Subject{" +
                "lid=" + lid +
                ", pic_url='" + pic_url + '\'' +
                ", pic_recommend='" + pic_recommend + '\'' +
                ", introduce='" + introduce + '\'' +
                ", introduce_pic='" + introduce_pic + '\'' +
                ", name='" + name + '\'' +
                ", age='" + age + '\'' +
                ", total=" + total +
                ", open=" + open +
                ", single_url='" + single_url + '\'' +
                ", recommend=" + recommend +
                '}';
    }
}
