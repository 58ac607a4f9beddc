/*
 * Serializable profile holder. Only nickname and headimgurl can be read back; sex, unionid and
 * city have setters but no getters here. Html5Fragment saves one through
 * PreferencesUtility.setLoginUser once the user info request succeeds.
 */
package cn.lanbedor.ibst.Bean;

import java.io.Serializable;

/**
 * The signed-in user's profile as the WeChat user info gives it.
 */
public class User implements Serializable {

    private String nickname;
    private String sex;
    private String headimgurl;
    private String unionid;
    private String city;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
