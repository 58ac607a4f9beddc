/*
 * Downloads a single file from a caller-given server address into FilePath.saveDirCache and opens
 * the package installer when it succeeds. Callers supply an Activity and a Handler, then call
 * downFileByName, which checks connectivity and runs downLoadPackage on a new thread. That method
 * builds a DownloadFileProgressTask sharing the same Handler, so progress messages reach the
 * caller directly: what 1 with bytes in arg1 and total in arg2, 2 at the end and -1 on failure.
 * This class's own sendMsg only reports the offline case.
 */
package cn.lanbedor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.lanbedor.iqt.R;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class CzDownLoadManager {
	
	private Activity baseContext;
	private Handler handler;
	
	public boolean isDownLoading = false;
	/**
	 * Exposed through getServerRoot; downloads in this class use the serverAdr argument instead.
	 */
	private static final String serverRoot = Configure.serAdres;
	
	public static String getServerRoot() {
		return serverRoot;
	}
	
	public static String getSaveDir() {
		return FilePath.saveDirCache;
	}
	
	public CzDownLoadManager(Activity act) {
		super();
		setActivityPoint(act);
		
		// Creates the app folder, then the tvUpdate subfolder only when the root is new; failures
		// are only logged.
		File rootFile = new File(Environment.getExternalStorageDirectory() + "/LanbedorKids/");
		if(rootFile.exists() == false) {
			if(rootFile.mkdir() == false) {
				Log.e("DirCreateFail", Environment.getExternalStorageDirectory() + "/LanbedorKids/");
			} else {
				File sonFile = new File(Environment.getExternalStorageDirectory() + "/LanbedorKids/tvUpdate/");
				if(sonFile.exists() == false) {
					if(sonFile.mkdir() == false) {
						Log.e("DirCreateFail", Environment.getExternalStorageDirectory() + "/LanbedorKids/tvUpdate/");
					}
				}
			}
		}
	}
	
	public void setActivityPoint(Activity act) {
		baseContext = act;
	}
	
	/**
	 * Tests for saveDirCache + packName + "/".
	 */
	public boolean isFileExise(String packName) {
		File fl = new File(FilePath.saveDirCache + packName + "/");
		return fl.exists();
	}
	
	public void setDownLoadMsgHandle(Handler h) {
		handler = h;
	}

	public void downFileByName(final String serverAdr, final String pakeageName) {
		// Returns silently while the public flag is true; this class only reads it.
		if(isDownLoading == true) {
			return;
		}
		if(baseContext == null) {
			Log.e("DOWN_ERROR", "Error:Please Set Context...");
			return;
		} 
		
		int state = FilePath.checkNetworkInfo(baseContext);
		switch(state) {
			case 0:
				Log.e("DOWN_ERROR", "Error:Please Check the Network...");
				Toast.makeText(baseContext.getApplicationContext(), R.string.downlaod_fail, Toast.LENGTH_LONG).show();
				// Offline: sends -1 with zero sizes after showing the failure toast.
				sendMsg(-1, 0, 0);
				break;
			default:
				Thread t = new Thread() {
					public void run() {
						try {
							downLoadPackage(serverAdr, pakeageName);
						} catch (Exception e) {
						}
					}
				};
				t.start();
				break;
		}
	}
	
	private void downLoadPackage(String serverAdr, String pakeageName) {
		//保证存储目录存在
		File fl = new File(FilePath.saveDirCache);
		if(fl.exists() == false) {
			fl.mkdir();
		}
		
		//创建存储文件
		String savePathString = FilePath.saveDirCache + pakeageName;
		// pakeageName is both the local file name and the suffix of the URL, so it must include
		// any extension; "apps/" with "u.apk" fetches "apps/u.apk" into saveDirCache + "u.apk".
		final File saveFile = new File(savePathString);
		// These calls return false and change nothing while the file is absent, which is why they
		// are repeated after createNewFile; the false second argument applies execute and read to
		// all users.
		saveFile.setExecutable(true, false);
		saveFile.setReadable(true, false);
		if(saveFile.exists() == false) {
			try {
				saveFile.createNewFile();
				saveFile.setExecutable(true, false);
				saveFile.setReadable(true, false);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		DownloadFileProgressTask myDownloadFileTask = new DownloadFileProgressTask(serverAdr + pakeageName, saveFile, handler);
		//下载后回调，根据返回的代码进行判断
		myDownloadFileTask.setOnDataFinishedListener(new OnDataFinishedListener(){
			@Override
			public void onDataSuccessfully(String result) {
				// DownloadFileProgressTask returns "1" on success and "-1" otherwise; only success
				// opens the installer, started in a new task.
				if(Integer.valueOf(result) == 1) {
					//安装文件
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
					baseContext.startActivity(intent);
				}
			}
			
			@Override
			public void onDataFailed() {
			}
		});
		myDownloadFileTask.execute();
	}
	
	/**
	 * arg1 and arg2 are ints, so the casts truncate sizes above Integer.MAX_VALUE.
	 */
	private void sendMsg(int flag, long curDownFileSize, long curDownTotalSize) {
		if(handler == null) {
			return;
		}
		
		Message msg = new Message();
		msg.what = flag;	
		msg.arg1 = (int) curDownFileSize;
		msg.arg2 = (int) curDownTotalSize;
		handler.sendMessage(msg);
	}
}
