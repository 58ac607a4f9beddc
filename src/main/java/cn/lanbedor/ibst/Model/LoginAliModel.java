/*
 * Three login operations, each taking one string and reporting a string result or an error through
 * OnListener.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Interface.OnListener;

public interface LoginAliModel {
    void getAccesstoken(String token, OnListener<String> onListener);

    void getSession(String open_id, OnListener<String> onListener);

    void getUserInfo(String access_token, OnListener<String> onListener);
}
