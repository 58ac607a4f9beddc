/*
 * Client for the remote "screenservice" binder that sets last-frame mode, shields the Home key and
 * registers screen-server callbacks. setLastFrameMode uses the product model from
 * SystemInfoManager to choose between setting the parameter on the MediaPlayer and asking the
 * service. Exceptions are caught and printed, and calls that return a value give -1 on failure.
 */
package com.dravazo.manager;

import android.media.MediaPlayer;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/**
 *	屏幕相关类
 */
public class ScreenManagerService{
	private final String TAG = "ScreenManagerService";
	private static IScreenService mScreenService = null;
	private SystemInfoManager sInfoManager;

	public ScreenManagerService() {
		Log.i(TAG, "Start new ScreenManagerService .....");
		sInfoManager = SystemInfoManager.getSystemInfoManager();
		mScreenService = IScreenService.Stub.asInterface(ServiceManager
				.getService("screenservice"));
		
		if (mScreenService == null) {
			Log.e(TAG, "----------------mScreenService = " + mScreenService);
		}
	}
    
    /**
     * MP接口，设置最后一帧的模式
     * @param mode
     */
    public synchronized void setLastFrameMode(MediaPlayer mediaPlayer, int mode) {
        // For models D55s, D43S or D32L the mode is set as parameter 2014 on the given
        // MediaPlayer; any other model goes through the screen service. The product model is read
        // once per comparison.
        try {
        	if("D55s".equals(sInfoManager.getProductModel())
        			|| "D43S".equals(sInfoManager.getProductModel()) || "D32L".equals(sInfoManager.getProductModel()))
        		mediaPlayer.setParameter(2014, mode);
        	else
        		mScreenService.setLastFrameMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽home键
     * @param shield 屏蔽标志
     */
    public synchronized int setHomeShield(int shield) {
        try {
            // Returns the service's result, or -1 when the call throws, including when the service
            // is null.
            return mScreenService.setHomeShield(shield);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }    
	/**
	 * 注册平台服务的Service,当平台service通知老系统app做一些事情时,返回注册的id给老系统app
	 * @param serverCB 回调接口
	 */
    public synchronized int registerScreenServerCallback(IScreenServerObserver serverCB) {
        // Returns the id issued by the service, which unregisterScreenServerCallback needs later,
        // or -1 if the service is missing or the remote call fails.
        if (mScreenService == null) {
            Log.e(TAG, "error, mScreenService get fail!");
            return -1;
        }else{
        	try{
        		IScreenService screenService = mScreenService;
        		return screenService.registerScreenServerCallback(serverCB);
        	}catch (RemoteException e) {
    			e.printStackTrace();
    		}
        	return -1;
        }
    }

	/**
	 * 老系统的app,某个功能做完后，需要unregisterScreenServerCallback告知平台服务service
	 * @param id	registerScreenServerCallback接口返回的id
	 */
    public synchronized int unregisterScreenServerCallback(int id) {
        // Takes the id returned by registerScreenServerCallback; gives -1 if the service is
        // missing or the remote call fails.
        if (mScreenService == null) {
            Log.e(TAG, "error, mScreenService get fail!");
            return -1;
        }else{
        	try{
        		IScreenService screenService = mScreenService;
        		return screenService.unregisterScreenServerCallback(id);
        	}catch (RemoteException e) {
    			e.printStackTrace();
    		}
        	return -1;
        }
    }
}
