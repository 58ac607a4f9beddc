/*
 * Main screen callbacks: free items shown or updated, Subject–BuyInfo pairs for a type code, menu
 * names, a video URL, an onCkAli2Wx string, or an error.
 */
package cn.lanbedor.ibst.Interface;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Subject;

import java.util.List;

public interface MainView {
    void showFree(List<Free> result);

    void showSubjects(List<Pair<Subject,BuyInfo>> result,int type);

    void showError(String s);

    void showMenu(List<String> result);

    void onVideoUrl(String result);

    void updateFree(List<Free> result);

    void onCkAli2Wx(String s);

}
