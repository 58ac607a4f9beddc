/*
 * Fetches grouped SoldList entries from a URL and reports them through an OnListener.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.Interface.OnListener;

import java.util.List;

public interface SoldModel {
    void getSold(String url, OnListener<List<SoldList>> onListener);
}
