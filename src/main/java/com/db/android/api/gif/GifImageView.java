/*
 * Plays an animated GIF in an ImageView, decoding frames on a background thread. setBytes parses
 * the bytes into a GifDecoder, and startAnimation sets running and starts the thread, whose run
 * loop advances the decoder, fetches and optionally processes each frame into currentFrame, posts
 * frameUpdater to the main thread, then sleeps out the rest of the frame delay. decodePending
 * allows a single frame to be decoded without continuous playback. Detaching stops the loop,
 * interrupts the thread and posts stopTask; the thread field is checked and cleared under the
 * view's lock.
 */
package com.db.android.api.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.db.android.api.bitmap.core.FrameProcessor;

public class GifImageView extends ImageView implements Runnable {
    private static final String TAG = "GifDecoderView";
    /**
     * Bound to the main looper, so frameUpdater and stopTask run on the UI thread while decoding
     * runs on the worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    GifDecoder decoder;
    Bitmap currentFrame;
    boolean recyclePending;
    Thread thread;
    private boolean running;
    private boolean decodePending;
    private FrameProcessor frameProcessor = null;
    /**
     * -1 means no override; run uses it only when greater than zero.
     */
    private long frameDelayOverride = -1;
    private FrameProcessor altProcessor = null;
    private final Runnable frameUpdater = new FrameUpdater(this);

	private final Runnable stopTask = new StopTask(this);

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet set) {
		super(context, set);
	}

	private FrameProcessor getAltProcessor() {
		return altProcessor;
	}

    /**
     * Synchronized with the end of run, so checking and setting thread cannot interleave with the
     * worker clearing it, which would otherwise allow a second thread to start.
     */
    private synchronized void startThreadIfNeeded() {
        boolean shouldStart = false;
        if(running || decodePending)
        {
            shouldStart = true;
        }
        else{
            shouldStart = false;
        }
        if (shouldStart && decoder != null && thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    private long getFrameDelayOverride() {
        return frameDelayOverride;
    }

    private boolean isRunning() {
        return this.running;
    }

    private void stopPlayback() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void rewind() {
        decoder.resetFrameIndex();
        scheduleNextFrame(0);
    }

    private boolean shouldStartThread() {
        return (running || decodePending) && decoder != null && thread == null;
    }

    private int getGifWidth() {
        return this.decoder.getWidth();
    }

    private int getGifHeight() {
        return this.decoder.getHeight();
    }

    private FrameProcessor getFrameProcessor() {
        return this.frameProcessor;
    }

    private void setFrameDelayOverride(long frameDelayMilliSec) {
        this.frameDelayOverride = frameDelayMilliSec;
    }

    private void clear() {
        this.running = false;
        this.decodePending = false;
        this.recyclePending = true;
        running = false;
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
        handler.post(this.stopTask);
    }

    private void setFrameProcessor(FrameProcessor processor) {
        this.frameProcessor = processor;
    }

    private void setAltProcessor(FrameProcessor processor) {
        this.altProcessor = processor;
    }

    private void scheduleNextFrame(int delayMSec) {
        // A one-frame decode is requested only when the decoder has frames, setFrameIndex(-1)
        // returns true, and playback is not already running.
        if (decoder.getFrameCount() != 0 && decoder.setFrameIndex(-1) && !running) {
            decodePending = true;
            startThreadIfNeeded();
        }
    }

    public final void startAnimation() {
        running = true;
        startThreadIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.running = false;
        this.decodePending = false;
        // recyclePending makes the worker, on exit, post stopTask again if it still owns the
        // thread field.
        this.recyclePending = true;
        running = false;
        if (this.thread != null) {
            this.thread.interrupt();
            this.thread = null;
        }
        handler.post(this.stopTask);
    }

    @Override
    public void run() {
        while (this.running||decodePending) {
            // A false result ends the loop after the current frame has been shown.
            boolean advanced = decoder.advance();
            long renderTime = 0;
            try {
                long renderStartTime = System.nanoTime();
                currentFrame = decoder.getNextFrame();
                if (frameProcessor != null) {
                    currentFrame = frameProcessor.processFrame();
                }
                // Converts the render time from nanoseconds to milliseconds so it can be
                // subtracted from the frame delay.
                renderTime = (System.nanoTime() - renderStartTime)/1000000;
                handler.post(this.frameUpdater);
            } catch (Exception e) {
                Log.w("GifDecoderView", e);
            }

            // Any pending single-frame request has now been served, so without running the loop
            // will end below.
            decodePending = false;

            if(!running || !advanced){
                this.running = false;
                break;
            }

            try
            {
                if (decoder != null)
                {
                    // wait for the remainder of the frame delay, unless an override is set
                    int delay = (int) (decoder.getNextDelay() - renderTime);
                    // e.g. a 100 ms delay with 30 ms of rendering sleeps 70 ms, or the override
                    // instead; if rendering took longer than the delay, no sleep happens.
                    if (delay > 0) {
                            long l = frameDelayOverride > 0L ? frameDelayOverride : delay;
                            Thread.sleep(l);
                    }
                }
            } catch (InterruptedException e) {
            }

            // Set false by a stop or detach during the sleep, which also interrupts it.
            if(!running){
                break;
            }

        }

        synchronized (this) {
            // Only the thread still held by the view, or none, may post the stop task or clear it.
            if (this.thread == null || this.thread == Thread.currentThread()) {
                if (recyclePending) handler.post(stopTask);

                this.thread = null;
            }
        }

    }

    public final void setBytes(byte[] bytes) {
        // If reading fails, decoder becomes null, which stops startThreadIfNeeded from creating a
        // thread.
        decoder = new GifDecoder();
        try {
            decoder.read(bytes);
        } catch (Exception e) {
            decoder = null;
            Log.e(TAG, e.getMessage(), e);
            return;
        }
        // While playing, a new thread starts only if none is alive; otherwise a single first frame
        // is decoded for display.
        if (running) {
            startThreadIfNeeded();
        } else {
            scheduleNextFrame(0);
        }
    }
}
