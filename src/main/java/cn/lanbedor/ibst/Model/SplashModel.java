/*
 * Splash-time data operations, each taking a URL and reporting through an OnListener: grouped
 * subject lists, free items, an Active item, a statistics string, and BuyInfo price entries.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.OnListener;

import java.util.List;

public interface SplashModel {
    void getSubjects(String url, OnListener<List<SubjectList>> onListener);

    void getFree(String url, OnListener<List<Free>> onListener);

    void getActive(String url, OnListener<Active> onListener);

    void statistics(String url, OnListener<String> onListener);
    
    void updatePrice(String url, OnListener<List<BuyInfo>> onListener);

}
