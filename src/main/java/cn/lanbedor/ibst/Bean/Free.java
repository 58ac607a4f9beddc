/*
 * Serializable holder with a getter and setter for each of its four fields, so a Bundle can carry
 * it. lid and cid are the same pair of names that VideoPresenterImpl.getVideoUrl puts into its
 * video request.
 */
package cn.lanbedor.ibst.Bean;

import java.io.Serializable;

/**
 * One free lesson of free.json: course and lesson, its picture and the age tab it belongs to.
 */
public class Free implements Serializable {

    private int lid;
    private int cid;
    private String url;
    private int typeId;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
