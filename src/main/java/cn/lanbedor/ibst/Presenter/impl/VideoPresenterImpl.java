/*
 * Builds the video request URL from the platform, course, lesson and session, and passes the
 * model's answer to the VideoUrlView: a URL on success, an error message on failure.
 */
package cn.lanbedor.ibst.Presenter.impl;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Interface.VideoUrlView;
import cn.lanbedor.ibst.Model.VideoModel;
import cn.lanbedor.ibst.Model.impl.VideoModelImpl;
import cn.lanbedor.ibst.Presenter.VideoPresenter;
import cn.lanbedor.ibst.common.Constants;

/**
 * 课程视频地址（func 8：已购、VIP、试看或免费的课）
 */
public class VideoPresenterImpl implements VideoPresenter {

    private VideoUrlView videoUrlView;
    private VideoModel videoModel;

    public VideoPresenterImpl(VideoUrlView videoUrlView) {
        this.videoUrlView = videoUrlView;
        this.videoModel = new VideoModelImpl();
    }

    @Override
    public void getVideoUrl(String platform, int lid, int cid, String session) {
        // Plain concatenation, with no encoding: platform "p", lid 3, cid 12 and session "s"
        // append "p&lid=3&cid=12&se=s", so Constants.getBuyVideoUrl must end just where the
        // platform value starts.
        String url = Constants.getBuyVideoUrl + platform + "&lid=" + lid + "&cid=" + cid + "&se=" + session;
        // The platform is passed to the model as well as being placed in the URL.
        videoModel.getVideoUrl(url, platform, new OnListener<String>() {
            @Override
            public void onSuccess(String videoUrl) {
                videoUrlView.showVideoUrl(videoUrl);
            }

            @Override
            public void onError(String error) {
                videoUrlView.showError(error);
            }
        });
    }
}
