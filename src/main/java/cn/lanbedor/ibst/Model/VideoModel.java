/*
 * Resolves a video URL string from an id and a URL.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Interface.OnListener;

public interface VideoModel {
    void getVideoUrl(String id, final String url, OnListener<String> onListener);

}
