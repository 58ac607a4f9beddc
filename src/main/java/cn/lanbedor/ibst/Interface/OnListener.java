/*
 * Generic callback that reports either a T result or an error message.
 */
package cn.lanbedor.ibst.Interface;

public interface OnListener<T>{
    void onSuccess(T result);
    void onError(String msg);
}
