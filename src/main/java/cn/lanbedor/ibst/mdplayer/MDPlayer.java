/*
 * Plays a video URL with an Android MediaPlayer drawn on a SurfaceView inside a black frame, with
 * an optional title line on top. The surface callback and play() can run in either order:
 * whichever comes second attaches the player to the surface. One player is created on the first
 * play() and reused through reset() until release() (also run on detach) frees it. The prepared
 * flag records whether the player has reached the prepared state, and start, pause, stop and
 * isPlaying act only while it is set. Callers register their own callbacks through the chained
 * setters, and can also switch on a connectivity broadcast receiver.
 */
package cn.lanbedor.ibst.mdplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * 视频播放控件：Android MediaPlayer 画在 SurfaceView 上，设置方法可以链式调用
 */
public class MDPlayer extends FrameLayout {

    private static final String TAG = MDPlayer.class.getSimpleName();

    private final SurfaceView surfaceView;
    private final TextView titleView;
    /**
     * Created by the first play() and null again after release(); every use checks for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the live surface, or null before surfaceCreated and after surfaceDestroyed; play()
     * attaches it only when it is present.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Set only in onPrepared, and cleared by play(), stop(), release() and the error callback, so
     * player calls that need a prepared player never reach it in another state.
     */
    private boolean prepared;
    private boolean fullScreenOnly;
    /**
     * Only "fitXY" is checked by fitVideo; any other value, including this default, keeps the
     * video's aspect ratio.
     */
    private String scaleType = "fitParent";

    private OnPreparedListener onPreparedListener;
    private OnCompleteListener onCompleteListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnNetChangeListener onNetChangeListener;
    private BroadcastReceiver netReceiver;

    public MDPlayer(Context context) {
        this(context, null);
    }

    public MDPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Playback may already have been started before the surface existed, so the
                // waiting player is attached here.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching the display when the surface goes keeps the player from drawing into a
                // released surface; the next surfaceCreated attaches it again.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * Listeners are installed only once, when the player is first built; later calls reuse them
     * and only reset the player. Playback starts by itself once preparation ends, so callers need
     * not call start().
     */
    public void play(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    if (onPreparedListener != null) onPreparedListener.onPrepared();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompleteListener != null) onCompleteListener.onComplete();
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (onInfoListener != null) onInfoListener.onInfo(what, extra);
                    // Returning true marks the info event as handled.
                    return true;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    if (onErrorListener != null) onErrorListener.onError(what, extra);
                    // Returning true tells MediaPlayer the error is handled, so it does not go on
                    // to call the completion listener as well.
                    return true;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The video's size is known only after preparation begins, so the surface is
                    // re-fitted from here and again whenever the size changes.
                    fitVideo(width, height);
                }
            });
        } else {
            // reset() returns a used player to the idle state, which setDataSource requires;
            // without it a second play() would fail with IllegalStateException.
            mediaPlayer.reset();
        }
        prepared = false;
        try {
            mediaPlayer.setDataSource(url);
            // With no surface yet the player is prepared without a display, and surfaceCreated
            // attaches it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // Preparation runs in the background and ends in onPrepared or in the error callback.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "play " + url, e);
            // A bad URL or a player in the wrong state reaches the caller's error listener as
            // MEDIA_ERROR_UNKNOWN with extra 0, the same way as a playback error.
            if (onErrorListener != null) onErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * fitXY 拉满整个控件，其他按视频比例居中
     */
    private void fitVideo(int videoWidth, int videoHeight) {
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        // A zero video or view size (before layout, or before the size is known) falls back to
        // filling the frame, which also avoids dividing by zero.
        if ("fitXY".equals(scaleType) || videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else {
            // The smaller ratio fits the whole picture in the frame. For a 1920x1080 frame and a
            // 640x480 video the scale is min(3.0, 2.25) = 2.25, giving 1440x1080, which
            // Gravity.CENTER places in the middle.
            float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
            lp.width = (int) (videoWidth * scale);
            lp.height = (int) (videoHeight * scale);
        }
        surfaceView.setLayoutParams(lp);
    }

    public boolean isPlaying() {
        // MediaPlayer.isPlaying is asked only on a prepared player; before that, the answer is
        // false.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // A stopped player must be prepared again, so start and pause are ignored until the
            // next play().
            prepared = false;
        }
    }

    public void release() {
        // Also unregisters the network receiver, so a released view holds no broadcast
        // registration; a later play() builds a new player.
        setNetChangeListener(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public MDPlayer setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the line, so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        return this;
    }

    public MDPlayer setScaleType(String scaleType) {
        this.scaleType = scaleType;
        if (mediaPlayer != null && prepared) {
            // Re-fits at once from the current video size; before preparation the new type takes
            // effect at the next size callback.
            fitVideo(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        return this;
    }

    /**
     * 只全屏播放：横屏、隐藏状态栏
     */
    public MDPlayer setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
        // Only an Activity context can lock the orientation; in any other context only the flag is
        // stored.
        if (fullScreenOnly && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Applies the window flags right away as for landscape: fullScreenOnly or !portrait is
        // true in either case, so the window goes full screen.
        doOnConfigurationChanged(false);
        return this;
    }

    /**
     * 屏幕方向变化后：横屏或只全屏时全屏，竖屏时恢复状态栏
     */
    public void doOnConfigurationChanged(boolean portrait) {
        if (getContext() instanceof Activity) {
            // Full screen whenever fullScreenOnly is set, so with it set a portrait change still
            // keeps the status bar hidden.
            if (fullScreenOnly || !portrait) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 开关网络变化监听（wifi、移动网络、断开时回调 OnNetChangeListener）
     */
    public MDPlayer setNetChangeListener(boolean listen) {
        // The null check keeps a second call with true from registering a second receiver.
        if (listen && netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The listener is read on each broadcast, so setOnNetChangeListener may be
                    // called before or after this method.
                    if (onNetChangeListener == null) return;
                    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (info == null) {
                        onNetChangeListener.onDisConnect();
                    } else if (!info.isConnected()) {
                        onNetChangeListener.onNoAvailable();
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        onNetChangeListener.onWifi();
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        onNetChangeListener.onMobile();
                    }
                }
            };
            getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!listen && netReceiver != null) {
            // Unregistering only a receiver that was registered avoids the
            // IllegalArgumentException that unregisterReceiver throws for an unknown receiver;
            // clearing the field lets a later true register again.
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        return this;
    }

    public MDPlayer setOnNetChangeListener(OnNetChangeListener listener) {
        onNetChangeListener = listener;
        return this;
    }

    public MDPlayer onPrepared(OnPreparedListener listener) {
        onPreparedListener = listener;
        return this;
    }

    public MDPlayer onComplete(OnCompleteListener listener) {
        onCompleteListener = listener;
        return this;
    }

    public MDPlayer onInfo(OnInfoListener listener) {
        onInfoListener = listener;
        return this;
    }

    public MDPlayer onError(OnErrorListener listener) {
        onErrorListener = listener;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player and the receiver but keeps the listeners and
        // settings, so a view attached again needs another play().
        release();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }
}
