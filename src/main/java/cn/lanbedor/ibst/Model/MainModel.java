/*
 * Data operations behind MainView, each reporting through an OnListener. loadFree and updateFree
 * yield Free lists, loadSubject yields Subject–BuyInfo pairs for an int type, and loadMenu yields
 * menu names. getUrl and ckali2wx each take a URL and yield a string.
 */
package cn.lanbedor.ibst.Model;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.OnListener;

import java.util.List;

public interface MainModel {
    void loadFree( OnListener<List<Free>> onListener);

    void loadSubject( int type,OnListener<List<Pair<Subject,BuyInfo>>> onListener);

    void loadMenu(OnListener<List<String>> onListener);

    void getUrl(String url, OnListener<String> onListener);

    void updateFree(int id, OnListener<List<Free>> onListener);

    void ckali2wx(String url, OnListener<String> onListener);
}
