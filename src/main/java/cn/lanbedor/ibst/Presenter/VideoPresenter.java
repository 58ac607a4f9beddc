/*
 * Declares fetching a video url from a url, lid, cid and app name.
 */
package cn.lanbedor.ibst.Presenter;

public interface VideoPresenter {
    void getVideoUrl(String url, int lid, int cid, String appname);
}
