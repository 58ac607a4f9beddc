/*
 * Delivers a NavUIData, or an error message, through an OnListener.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Bean.NavUIData;
import cn.lanbedor.ibst.Interface.OnListener;

public interface NavModel {
    void downloadNavJson(OnListener<NavUIData> onListener);
}
