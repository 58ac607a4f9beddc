/*
 * Relays WAN ping-state changes from the remote "pingwanservice" to local PingListener objects.
 * When the first listener is added, one binder callback is registered; each state value it reports
 * is posted as a Message's what to a handler on a private HandlerThread, which calls every
 * listener in order. When the last listener is removed, the remote callback is unregistered.
 * getPingStatus and sendPingStatus call the service directly.
 */
package com.dravazo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * 主要监听外网是否ping通
 */
public class PingManagerService {
	private final String TAG = "PingManagerService";
	// 监听队列
	private ArrayList<PingListener> sListeners = null;
	// PingServer
	private  static IPingWanService mPingWanService = null;
	
	private HandlerThread handlerThread;
	private Handler mSendHandler;
	private int moduleId;
	private int regFlag;

	public PingManagerService() {
		sListeners = new ArrayList<PingListener>();
		handlerThread = new HandlerThread("PingHandler_thread");
		Log.i(TAG, "Start new PingManagerService .....");
		mPingWanService = IPingWanService.Stub.asInterface(ServiceManager
				.getService("pingwanservice"));
		
		// A null service is only logged here; the other methods deal with it themselves, returning
		// -1 or swallowing the resulting exception.
		if (mPingWanService == null) {
			Log.e(TAG, "----------------mPingWanService = " + mPingWanService);
		}
		moduleId = -1;
		regFlag = 0;
		
		handlerThread.start();
		// Listener callbacks run on this background thread, one message at a time.
		mSendHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				for (int i = 0; i < sListeners.size(); i++) {
					PingListener listener = sListeners.get(i);
					listener.onPingChanged(msg.what);					
				}
			}
		};
	}
	
	/**
	 * Yields the remote listener id, or -1 if the service is missing or the remote call throws.
	 */
	private int registerTListener(Handler msgHandler){
		int MID = -1;
		try{
			PingWanListener lisJni = new PingWanListener(msgHandler);
			if(null == mPingWanService)
				return -1;
			
			MID = mPingWanService.registerPingWanListener(lisJni);
		}catch (RemoteException e) {
			e.printStackTrace();
		}
		return MID;
	}
	
	private int unregisterTListener(int id){
		int FID;
		try{
			if(null == mPingWanService)
				return -1;
			
			FID = mPingWanService.unregisterPingWanListener(id);
			return FID;
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Binder callback that forwards each reported ping state into the handler as msg.what.
	 */
	private class PingWanListener extends IPingWanListener.Stub {
        private final Handler mh;
        public PingWanListener(Handler msgHandler){
            mh = msgHandler;
        }
        @Override
        public void onPingWanChanged(int type) throws RemoteException {
        	if (null != mh){
				Message msg = Message.obtain();
				msg.what = type;
				mh.sendMessage(msg);
			}
        }
    }

	/**
	 * Ping模块注册CallBack PingListener
	 * 
	 * @param PingListener
	 *            listener callBack listener
	 */
	public synchronized int regCallBackListener(PingListener listener) {
		if (null == listener) {
			Log.e(TAG, "error, Ping module register CallBack PingListener fail!");
			return -1;
		}
		int nSize = sListeners.size();
		// The remote callback is registered only when the list is empty, before the duplicate
		// check; regFlag is set to 1 even if the id came back as -1.
		if (nSize == 0){
			moduleId = registerTListener(mSendHandler);
			regFlag = 1;
		}
		for (int i = 0; i < nSize; i++) {
			PingListener temp = sListeners.get(i);
			// Duplicates are detected by reference, so adding the same object twice returns -1.
			if (temp == listener) {
				Log.e(TAG, "error, this PingListener is registered!");
				return -1;
			}
		}
		sListeners.add(listener);
		return 0;
	}

	/**
	 * Ping模块注销CallBack PingListener
	 * 
	 * @param PingListener
	 *            listener callBack listener
	 */
	public synchronized int unregCallBackListener(PingListener listener) {
		if (null == listener) {
			Log.e(TAG, "error, Ping module unregister CallBack PingListener fail!");
			return -1;
		}
		// Removing an unknown listener is not an error and still returns 0.
		sListeners.remove(listener);	
		
		// The remote unregister runs only when no listeners remain and a valid id is held; the
		// reset lets the next add register again.
		if(sListeners.isEmpty() && (moduleId != -1) && (regFlag == 1)){
			unregisterTListener(moduleId);
			moduleId = -1;
			regFlag = 0;
		}
		return 0;
	}
	
	/**
	 * 获取PingWan状态
	 * @return 返回PingWan状态值
	 */
	public synchronized int getPingStatus(){
		// Any exception, including a NullPointerException from a missing service, makes this
		// return -1.
		try{
			Log.e(TAG, "huxing----------getPingStatus-----------1");
			int pingWanStatus = mPingWanService.getPingWanStatus();
			Log.e(TAG, "huxing----------getPingStatus-----------2");
			return pingWanStatus;
		}catch(Exception e){
			Log.e(TAG, "huxing----------getPingStatus-----------Exception");
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * 广播PingWan状态
	 * @param status 回传Ping状态值
	 */
	public synchronized void sendPingStatus(int status){
		// Failures are printed and not reported to the caller.
		try{
			mPingWanService.sendPingBraodStatus(status);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
