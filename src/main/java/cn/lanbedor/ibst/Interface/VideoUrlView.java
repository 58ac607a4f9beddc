/*
 * Receives a resolved video URL string or an error message string.
 */
package cn.lanbedor.ibst.Interface;

public interface VideoUrlView {

    void showVideoUrl(String s);

    void showError(String s);
}
