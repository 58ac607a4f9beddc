/*
 * Read-only holder: every field has a getter but no setter, so the values are filled in from
 * outside this class. Serializable lets an instance travel in a Bundle. open is false unless it is
 * filled in.
 */
package cn.lanbedor.ibst.Bean;

import java.io.Serializable;

/**
 * One entry of active.json: the activity shown to a platform ("all", a platform name or
 * "others"), its splash picture, its card picture and its web page.
 */
public class Active implements Serializable {

    private String platform;
    private boolean open;
    private String flash_url;
    private String pic_url;
    private String web_url;

    public String getPlatform() {
        return platform;
    }

    public boolean getOpen() {
        return open;
    }

    public String getFlash_url() {
        return flash_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getWeb_url() {
        return web_url;
    }
}
