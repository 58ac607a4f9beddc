/*
 * Bridges key-code events from the remote KeyCodeService to local KeyCodeListener objects. When
 * the first local listener is added, one binder callback is registered with the service; each key
 * code it reports becomes a Message whose what is the code, handled on a private HandlerThread
 * that calls every local listener in order. When the last listener is removed the remote callback
 * is unregistered. sendKeyCodeDown forwards a code to the service in the other direction.
 */
package com.dravazo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;

public class KeyCodeManagerService {
	private final String TAG = "KeyCodeManagerService";
	private ArrayList<KeyCodeListener> sListeners;
	private static IKeyCodeService mKeyCodeService;
	
	private HandlerThread handlerThread;
	private Handler mSendHandler;

	public KeyCodeManagerService() {
		sListeners = new ArrayList<KeyCodeListener>();
		handlerThread = new HandlerThread("KeyCodeHandler_thread");
		Log.i(TAG, "Start new KeyCodeManagerService .....");
		mKeyCodeService = IKeyCodeService.Stub.asInterface(ServiceManager
				.getService("KeyCodeService"));
		moduleId = -1;
		regFlag = 0;
		
		handlerThread.start();
		// Runs on the background thread, so listeners are called off the caller's thread, in
		// registration order.
		mSendHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				for (int i = 0; i < sListeners.size(); i++) {
					KeyCodeListener listener = sListeners.get(i);
					listener.onKeyCodeDown(msg.what);					
				}
			}
		};
	}
	private int moduleId;
	private int regFlag;
	
	/**
	 * Returns the service's listener id, or -1 when the service is missing or the remote call
	 * throws, since MID keeps its initial value.
	 */
	private int registerTListener(Handler msgHandler){
		int MID = -1;
		try{
			KeyCodeTListener lisJni = new KeyCodeTListener(msgHandler);
			if(null == mKeyCodeService)
				return -1;
			
			MID = mKeyCodeService.registerKeyCodeListener(lisJni);
		}catch (RemoteException e) {
			e.printStackTrace();
		}
		return MID;
	}
	
	private int unregisterTListener(int id){
		int FID;
		try{
			if(null == mKeyCodeService)
				return -1;
			
			FID = mKeyCodeService.unregisterKeyCodeListener(id);
			return FID;
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Binder callback that only turns each reported key code into a Message for the given handler.
	 */
	private class KeyCodeTListener extends IKeyCodeTListener.Stub {
		private final Handler mh;

		public KeyCodeTListener(Handler msgHandler) {
			mh = msgHandler;
		}

		@Override
		public void onKeyCodeTDown(int keyCode) throws RemoteException {
			if (null != mh){
				Message msg = Message.obtain();
				msg.what = keyCode;
				mh.sendMessage(msg);
			}

		}
	}

	/**
	 * 告诉平台发送遥控器的消息
	 * 
	 * @param int
	 *            keyCode 遥控器的消息值(callBack)
	 */
	public synchronized void sendKeyCodeDown(int keyCode){
		try{
			// If the service lookup returned null, the call throws a NullPointerException, which
			// is caught and printed.
			IKeyCodeService keyCodeService=mKeyCodeService;
			keyCodeService.sendKeyCodeDown(keyCode);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 遥控器模块注册CallBack KeyCodeListener
	 * 
	 * @param KeyCodeListener
	 *            listener callBack listener
	 */
	public synchronized int regCallBackListener(KeyCodeListener listener) {
		if (null == listener) {
			Log.e(TAG, "error, Keycode module register CallBack KeyCodeListener fail!");
			return -1;
		}
		int nSize = sListeners.size();
		// Remote registration happens before the duplicate check and only while the list is empty;
		// regFlag becomes 1 even when the returned id is -1.
		if (nSize == 0){
			moduleId = registerTListener(mSendHandler);
			regFlag = 1;
		}
		for (int i = 0; i < nSize; i++) {
			KeyCodeListener temp = sListeners.get(i);
			// Duplicates are found by reference identity, so a second add of the same object
			// returns -1 and leaves the list unchanged.
			if (temp == listener) {
				Log.e(TAG, "error, this KeyCodeListener is registered!");
				return -1;
			}
		}
		sListeners.add(listener);
		return 0;
	}

	/**
	 * 遥控器模块注销CallBack KeyCodeListener
	 * 
	 * @param KeyCodeListener
	 *            listener callBack listener
	 */
	public synchronized int unregCallBackListener(KeyCodeListener listener) {
		if (null == listener) {
			Log.e(TAG, "error, Keycode module unregister CallBack KeyCodeListener fail!");
			return -1;
		}
		// Removing a listener that was never added still returns 0.
		sListeners.remove(listener);	
		
		// Unregisters remotely only once the list is empty and a valid id is held, then resets the
		// state so the next add registers again.
		if(sListeners.isEmpty() && (moduleId != -1) && (regFlag == 1)){
			unregisterTListener(moduleId);
			moduleId = -1;
			regFlag = 0;
		}
		return 0;
	}

}
