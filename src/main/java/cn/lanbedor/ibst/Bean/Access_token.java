/*
 * Holds the three values of the token answer under field names spelled as in that answer.
 * Html5Fragment keeps one instance and reads its openid later, when it asks for the session.
 */
package cn.lanbedor.ibst.Bean;

/**
 * The WeChat OAuth access token answer, as LoginPresenterImpl reads it.
 */
public class Access_token {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
