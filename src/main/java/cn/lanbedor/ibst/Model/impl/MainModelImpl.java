/*
 * Builds the data for the course list screen. Local methods build the category menu from EnumMenu,
 * pair courses with purchase records looked up through DM's singleton, and list free courses by
 * type. Two further methods, getUrl and ckali2wx, are HTTP GETs. The local methods call the
 * listener synchronously before returning, while the network methods answer from OkHttpUtils
 * callbacks.
 */
package cn.lanbedor.ibst.Model.impl;

import android.util.Pair;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.MainModel;
import cn.lanbedor.ibst.SJ.DM;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;
import cn.lanbedor.ibst.common.Constants;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * 课程列表页面
 */

public class MainModelImpl implements MainModel{


    /**
     * 加载课程种类菜单
     * @param onListener
     */
    @Override
    public void loadMenu(OnListener onListener) {
        // createMenu's list goes straight to onSuccess, and there is no failure path.
        onListener.onSuccess(createMenu());
    }

    /**
     * 装载课程种类的菜单
     * @return
     */
    private ArrayList<String> createMenu() {
        ArrayList<String> category = new ArrayList<>();
        EnumSet<EnumMenu> enumMenu = EnumSet.allOf(EnumMenu.class);
        // EnumSet iterates in declaration order. Constants whose id is at most MENU_ALL's id are
        // kept, so any constant with a larger id is left off the menu.
        for (EnumMenu em : enumMenu) {
            if (em.getId() <= EnumMenu.MENU_ALL.getId()) {
                category.add(em.getValue());
            }
        }
        return category;
    }

    /**
     * 课程分类查询
     * @param pos
     * @param onListener
     */
    @Override
    public void loadSubject(int pos, OnListener<List<Pair<Subject,BuyInfo>>> onListener)
    {
        List<Pair<Subject,BuyInfo>> mCourses = new ArrayList<>();
        // The "all" entry merges several types. It queries every type id from 1 up to, but not
        // including, MENU_ALL's id; if that id were 4, types 1, 2 and 3 would be combined.
        if (pos == EnumMenu.MENU_ALL.getId()) {

            for (int i = 1; i < pos; i++) {
                List<Subject> subjects = DM.getInstance().querySubjectByType(i);

                for (Subject subject : subjects) {
                    // Pairs are built without checking buyInfo, so consumers must cope with
                    // whatever returnBuyInfo yields for a lid.
                    BuyInfo buyInfo = DM.getInstance().returnBuyInfo(subject.getLid());
                    Pair<Subject, BuyInfo> pair = new Pair<>(subject, buyInfo);
                    mCourses.add(pair);
                }
            }
            // A course listed under several types would appear once per type. The set keeps only
            // the first pair seen for each lid, so the course stays at the position of the lowest
            // type id it appeared under.
            Set<Integer> lidSet = new HashSet<>();

            List<Pair<Subject,BuyInfo>> lidList = new ArrayList<>();
            for (Pair<Subject,BuyInfo> pair : mCourses) {
                if (lidSet.add(pair.first.getLid())) {
                    lidList.add(pair);
                }
            }
            onListener.onSuccess(lidList);
        } else {
            List<Subject> subjects = DM.getInstance().querySubjectByType(pos);
            for (Subject subject : subjects) {
                BuyInfo buyInfo = DM.getInstance().returnBuyInfo(subject.getLid());
                Pair<Subject, BuyInfo> pair = new Pair<>(subject, buyInfo);
                mCourses.add(pair);
            }
            onListener.onSuccess(mCourses);
        }
    }

    /**
     * 免费课程初始化
     * @param onListener
     */
    @Override
    public void loadFree(OnListener<List<Free>> onListener) {
        // The initial load uses type 1, the same query that updateFree runs with a type chosen by
        // the caller.
        List<Free> frees = DM.getInstance().queryFreeByType(1);
        onListener.onSuccess(frees);
    }

    /**
     * 免费课程更新
     * @param pos
     * @param onListener
     */
    @Override
    public void updateFree(int pos, OnListener<List<Free>> onListener) {
        List<Free> frees = DM.getInstance().queryFreeByType(pos);
        onListener.onSuccess(frees);
    }




    @Override
    public void getUrl(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("获取视频地址失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A body whose text before the first colon is "err" (for example "err:xyz" or a
                // bare "err") is an error. Any other non-empty body is taken as the address and
                // has "&platform=" plus Constants.platform appended.
                if (!response.isEmpty()){
                    if (response.split(":")[0].equals("err")){
                        onListener.onError("获取视频地址失败");
                    }else {
                        onListener.onSuccess(response.toString() + "&platform=" + Constants.platform);
                    }
                }
            }
        });
    }

    @Override
    public void ckali2wx(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("网络连接失败");
            }
            @Override
            public void onResponse(String response, int id) {
                // Any body, empty included, is reported as success.
                onListener.onSuccess(response);
            }
        });
    }

}
