/*
 * Full-screen video fragment built around MDPlayer. newInstance with a URL plays that URL
 * directly. newInstance with lid and cid asks VideoPresenterImpl for a URL, and showVideoUrl
 * writes it back into the arguments before the same init-and-play path runs. On API levels below
 * 23 the URL's "https:" is rewritten to "http:". Playback pauses in onPause and restarts in
 * onResume only when this fragment did the pausing, and completion posts a VIDEO_COMPLETION
 * message event before the fragment removes itself.
 */
package cn.lanbedor.ibst;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Interface.VideoUrlView;
import cn.lanbedor.ibst.Presenter.VideoPresenter;
import cn.lanbedor.ibst.Presenter.impl.VideoPresenterImpl;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Event;
import cn.lanbedor.ibst.mdplayer.MDPlayer;

public class PlayFragment extends UIFragment implements VideoUrlView, MDPlayer.OnNetChangeListener {

    private static final String TAG = PlayFragment.class.getSimpleName();
    /**
     * KEY_URL holds either the caller's URL or, after showVideoUrl, the URL the presenter
     * returned.
     */
    public static String KEY_URL = "MPVDIEO";
    public static String VIDEO_COMPLETION = "videoOnCompletion";
    public static String KEY_LID = "CHEEZR_LID";
    public static String KEY_CID = "CHEEZR_CID";
    private String startText = "初始化播放器...";
    private String mUrl;

    /**
     * initMDPlayer and getVideoUrl use player without a null check; onBackPressed and onDestroy
     * set it to null after release.
     */
    MDPlayer player;
    View mBufferingIndicator;
    View mVideoHud;
    RelativeLayout mVideoPrepareLayout;
    TextView mPrepareText;
    ImageView mAnimImageView;
    private VideoPresenter videoPresenter;
    /**
     * True only while a video that was actually playing is paused by onPause, so onResume never
     * starts a video the user had already stopped.
     */
    private boolean homeKeyPause = false;

    public static PlayFragment newInstance(String urlString) {
        PlayFragment fragment = new PlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, urlString);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * lid and cid are unboxed into putInt, so neither may be null.
     */
    public static UIFragment newInstance(Integer lid, Integer cid) {
        PlayFragment fragment = new PlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LID, lid);
        bundle.putInt(KEY_CID, cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        homeKeyPause = false;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mUrl = getArguments().getString(PlayFragment.KEY_URL);
            // The downgrade runs before the empty check; https2http passes a null URL through as
            // null.
            if (getSdkAPILevel() < 23) {
                mUrl = PlayFragment.https2http(mUrl);
            }
            // With a URL the video plays directly. With only KEY_LID the presenter is asked for
            // one. With neither, nothing is started.
            if (!TextUtils.isEmpty(mUrl)) {
                initMDPlayer();

                hideVideoHUD();
                getVideoUrl();
            } else if (getArguments().containsKey(KEY_LID)) {
                videoPresenter = new VideoPresenterImpl(this);
                // Passes Constants.platform and the stored session; the presenter reaches back
                // through the VideoUrlView methods this class implements, showVideoUrl and
                // showError.
                videoPresenter.getVideoUrl(Constants.platform, getArguments().getInt(KEY_LID), getArguments().getInt(KEY_CID), PreferencesUtility.getInstance(getContext()).getSession());
            }
        } else {
            removeFragment();
        }
    }

    @Override
    public void onResume() {
        if (player != null && !player.isPlaying() && homeKeyPause) {
            homeKeyPause = false;
            player.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (player != null && player.isPlaying()) {
            homeKeyPause = true;
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_video_player;
    }

    private void initMDPlayer() {
        player.setFullScreenOnly(true);
        player.setNetChangeListener(false);
        player.setScaleType("fitXY");
        player.doOnConfigurationChanged(true);
        player.requestFocus();

        // All listeners are registered here, before getVideoUrl calls play.
        player.setNetChangeListener(true).setOnNetChangeListener(this)
                .onPrepared(new MDPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // Hides the preparing overlay and its text once the player is ready.
                        mVideoPrepareLayout.setVisibility(View.GONE);
                    }
                }).onComplete(new MDPlayer.OnCompleteListener() {
            @Override
            public void onComplete() {
                // On completion the player is paused, listeners are told through EventUtil, and
                // the fragment removes itself.
                player.pause();

                EventUtil.sendEvent(new Event.MessageEvent(VIDEO_COMPLETION));
                removeFragment();
            }
        }).onInfo(new MDPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                switch (what) {
                    case 701: // buffering start
                        if (mBufferingIndicator != null) {
                            mBufferingIndicator.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 702: // buffering end
                        if (mBufferingIndicator != null) {
                            mBufferingIndicator.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }).onError(new MDPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                startText = "视频播放失败";
                // Replaces the preparing text with the failure message shown in mPrepareText.
                mPrepareText.setText(startText);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);
            }
        }).setTitle("").setScaleType("fitXY");
    }

    private void getVideoUrl() {
        // Re-reads the argument so that a URL stored by showVideoUrl is the one played. Applying
        // the downgrade a second time changes nothing, because no "https:" is left.
        mUrl = getArguments().getString(PlayFragment.KEY_URL);
        if (getSdkAPILevel() < 23) {
            mUrl = PlayFragment.https2http(mUrl);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            player.play(mUrl);
        }
    }

    private void showVideoHUD() {
        mVideoHud.setVisibility(View.VISIBLE);
    }

    private void hideVideoHUD() {
        mVideoHud.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        if (player != null) {
            // Released here and again in onDestroy; setting player to null makes the later null
            // check skip a second release.
            player.stop();
            player.release();
            player = null;
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void showError(String error) {
        MToast.shortToast(error);
    }

    @Override
    public void showVideoUrl(String url) {
        // Stores the presenter's URL where getVideoUrl reads it, then follows the same init,
        // hide-HUD and play order as initData's direct branch.
        getArguments().putString(KEY_URL, url);
        initMDPlayer();
        hideVideoHUD();
        getVideoUrl();
    }

    @Override
    public void onWifi() {
    }

    @Override
    public void onMobile() {
    }

    @Override
    public void onDisConnect() {

    }

    @Override
    public void onNoAvailable() {

    }

    public static String getSdkVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String https2http(String urlString) {
        if (urlString == null) {
            return null;
        }
        return urlString.replace("https:", "http:");
    }
}
