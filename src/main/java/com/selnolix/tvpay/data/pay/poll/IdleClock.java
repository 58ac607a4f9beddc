/*
 * Pauses a background polling loop while one activity is out of view, for at most a fixed delay.
 * It runs a dedicated HandlerThread, and callers post work to its Handler. That work calls
 * waitIfActive, which blocks the thread while the active flag is set. Lifecycle callbacks tie the
 * flag to the activity: stopping it sets the flag and schedules releaseTask on the main thread,
 * resuming it clears the flag and wakes waiters, and destroying it drops queued work and quits the
 * looper.
 */
package com.selnolix.tvpay.data.pay.poll;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.selnolix.tvpay.utils.Logger;

import java.lang.ref.WeakReference;

public class IdleClock {
    private Handler handler;
    private final Handler releaseHandler = new Handler(Looper.getMainLooper());
    private Looper looper;
    /**
     * 100000 ms, so a stopped activity holds back work on the clock thread for at most 100 s
     * before releaseTask lets it continue.
     */
    Long releaseDelay = 100000L;
    Long timeout = 7200000L;
    //持有Activity的弱引用
    private WeakReference<Activity> activityRef;

    /**
     * Volatile because it is written on the main thread and read on the clock thread.
     */
    private volatile boolean clockActive = false;

    public IdleClock(Activity activity) {
        activityRef = new WeakReference<>(activity);
        startThread();
        // Registered on the Application, so callbacks arrive for every activity; each handler
        // below reacts only to the weakly held one.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activityRef == null) return;
                if (activity != activityRef.get()) return;
                releaseClock();
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activityRef == null) return;
                if (activity != activityRef.get()) return;
                setClock();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityRef == null) return;
                if (activity != activityRef.get()) return;
                // Queued work and the pending auto-release are removed before the looper quits, so
                // no stale task is left on either thread.
                handler.removeCallbacksAndMessages(null);
                releaseHandler.removeCallbacks(releaseTask);
                getLooper().quit();
            }
        });
    }

    public void startThread() {
        HandlerThread thread = new HandlerThread("KK-Clock");
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
        // HandlerThread.getLooper blocks until the thread has prepared its looper, so handler is
        // usable once the constructor returns.
        looper = thread.getLooper();
        handler = new Handler(looper);
    }

    public Handler getHandler() {
        return handler;
    }


    public void setClock() {
        Logger.info("setClock");
        clockActive = true;
        // Removing first means repeated stops restart the 100 s window instead of stacking several
        // releases.
        releaseHandler.removeCallbacks(releaseTask);
        releaseHandler.postDelayed(releaseTask, releaseDelay);
    }

    public void releaseClock() {
        Logger.info("releaseClock");
        // The flag is cleared before notifyAll, so a woken waiter, or one that checks later under
        // the lock, does not wait again.
        clockActive = false;
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * The check and the wait run under the same lock, so a release cannot land between them.
     */
    public void waitIfActive() {
        synchronized (this) {
            if (clockActive) await();
        }
    }

    public void await() {
        synchronized (this) {
            try {
                // Runs on the clock thread; releaseTask is queued on the main thread, so a
                // notify from another thread wakes it.
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            Log.i("Clock", "mRelease auto release  clock");
            clockActive = false;
            synchronized (IdleClock.this) {
                try {
                    IdleClock.this.notifyAll();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.info(e.getMessage());
                }
            }
        }
    };

    public Looper getLooper() {
        return looper;
    }
}
