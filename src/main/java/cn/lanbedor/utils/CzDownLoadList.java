/*
 * Downloads either a list of files or a single APK into FilePath.saveDirFile, fetching each one
 * from serverRoot, and reports outcomes to a caller-supplied Handler as Message.what codes.
 * Callers first give an Activity (constructor or setActivityPoint) and optionally a Handler, then
 * call downFileByName or downFileByList. Both entry points check connectivity and send -1 when
 * offline. Each file is fetched by a DownloadFileTask whose listener either advances curDownPos or
 * opens the package installer. Codes are 0 when a download starts, -1 on failure, 2 when an APK is
 * ready, and for lists the code of the last task to finish.
 */
package cn.lanbedor.utils;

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

public class CzDownLoadList {
	
	private Activity baseContext;
	private Handler handler;
	private String fileList[];
	/**
	 * Number of list tasks that have called back, whether they succeeded or failed, because
	 * DownloadFileTask reports both outcomes through onDataSuccessfully; it is compared with
	 * curDonwTotalPos to detect the end of a list.
	 */
	public int curDownPos = 0;
	public int curDonwTotalPos = 0;
	/**
	 * Both entry points return silently while this is true; it is public and only read in this
	 * class, so it is up to callers to set and clear it.
	 */
	public boolean isDownLoading = false;
	
	/**
	 * Every download URL here is this prefix followed by a list entry or by a package name plus
	 * ".apk".
	 */
	private static final String serverRoot = Configure.serAdres + "tvpics/";
	
	public static String getServerRoot() {
		return serverRoot;
	}
	
	public static String getSaveDir() {
		return FilePath.saveDirFile;
	}
	
	public CzDownLoadList(Activity act) {
		super();
		setActivityPoint(act);
		
		// Creates the app folder on external storage and its tvraw subfolder, but the subfolder is
		// only attempted when the root was just created, so an existing root without tvraw is left
		// as is; failures are only logged.
		File rootFile = new File(Environment.getExternalStorageDirectory() + "/LanbedorKids/");
		if(rootFile.exists() == false) {
			if(rootFile.mkdir() == false) {
				Log.e("DirCreateFail", Environment.getExternalStorageDirectory() + "/LanbedorKids/");
			} else {
				File sonFile = new File(Environment.getExternalStorageDirectory() + "/LanbedorKids/tvraw/");
				if(sonFile.exists() == false) {
					if(sonFile.mkdir() == false) {
						Log.e("DirCreateFail", Environment.getExternalStorageDirectory() + "/LanbedorKids/tvraw/");
					}
				}
			}
		}
	}
	
	public void setActivityPoint(Activity act) {
		baseContext = act;
	}
	
	/**
	 * Checks for a directory-style path under the save directory; for "abc" it tests saveDirFile +
	 * "abc/".
	 */
	public boolean isFileExise(String packName) {
		File fl = new File(FilePath.saveDirFile + packName + "/");
		return fl.exists();
	}
	
	public void setDownLoadMsgHandle(Handler h) {
		handler = h;
	}

	public void downFileByName(final String pakeageName) {
		if(isDownLoading == true) {
			return;
		}
		if(baseContext == null) {
			Log.e("DOWN_ERROR", "Error:Please Set Context...");
			return;
		} 
		
		// checkNetworkInfo returns 0 only when no connected network is active; any other value
		// proceeds to download.
		int state = FilePath.checkNetworkInfo(baseContext);
		switch(state) {
			case 0:
				Log.e("DOWN_ERROR", "Error:Please Check the Network...");
				Toast.makeText(baseContext.getApplicationContext(), R.string.downlaod_fail, Toast.LENGTH_LONG).show();
				sendMsg(-1);
				break;
			default:
				// downLoadPackage runs on a new thread and any exception it throws is caught and
				// dropped, so such a failure sends no message.
				Thread t = new Thread() {
					public void run() {
						try {
							downLoadPackage(pakeageName);
						} catch (Exception e) {
						}
					}
				};
				t.start();
				break;
		}
	}
	
	/**
	 * 
	 * 功能：下载文件列表
	 * 参数：lstArray-文件列表
	 */
	public void downFileByList(String lstArray[]) {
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
				sendMsg(-1);
				break;
			default:
				// Unlike downFileByName, this runs on the calling thread; it only sets up and
				// starts tasks, whose network work runs in the AsyncTask background.
				downLoadList(lstArray);
				break;
		}
		
	}
	
	private void downLoadList(String lst[]) {
		// A null list sends -1; an empty list sends 0 and nothing after it, because no task ever
		// calls back.
		fileList = lst;
		if(fileList == null) {
			sendMsg(-1);
			return;
		}
		curDownPos = 0;
		curDonwTotalPos = fileList.length;
		sendMsg(0);
		
		//循环下载列表文件到本地文件中
		for(int i = 0; i < fileList.length; i ++) {
			//保证存储目录存在
			File fl = new File(FilePath.saveDirFile);
			// Makes sure the save directory exists before a file is created in it; mkdir creates
			// only the last path level.
			if(fl.exists() == false) {
				fl.mkdir();
			}
			
			//获取存储文件
			String savePathString = FilePath.saveDirFile + fileList[i];
			// An absent target is created empty first, and creation errors are only printed; the
			// task's FileOutputStream writes the downloaded body to it.
			File saveFile = new File(savePathString);
			if(saveFile.exists() == false) {
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
			//新建下载线程
			DownloadFileTask task = new DownloadFileTask(serverRoot + fileList[i], saveFile);
			task.setOnDataFinishedListener(new OnDataFinishedListener(){
				@Override
				public void onDataSuccessfully(String result) {
					//一个文件下载完成，下载文件位置+1
					curDownPos ++;
					if(curDonwTotalPos == curDownPos) {
						//所有文件下载完毕
						sendMsg(Integer.valueOf(result));
					}
				}
				
				@Override
				public void onDataFailed() {
				}
			});
			task.execute();
		}
	}
	
	private void downLoadPackage(String pakeageName) {
		//保证存储目录存在
		File fl = new File(FilePath.saveDirFile);
		if(fl.exists() == false) {
			fl.mkdir();
		}
		
		//创建存储文件
		String savePathString = FilePath.saveDirFile + pakeageName + ".apk";
		// For "game" the file saveDirFile + "game.apk" is filled from serverRoot + "game.apk".
		final File saveFile = new File(savePathString);
		if(saveFile.exists() == false) {
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		sendMsg(0);
		DownloadFileTask task = new DownloadFileTask(serverRoot + pakeageName + ".apk", saveFile);
		//下载后回调，根据返回的代码进行判断
		task.setOnDataFinishedListener(new OnDataFinishedListener(){
			@Override
			public void onDataSuccessfully(String result) {
				// DownloadFileTask returns "2" after writing the body and "1" on a non-200 status
				// or I/O error, so any value other than 1 sends 2 and opens the installer on the
				// saved file.
				if(Integer.valueOf(result) != 1) {
					sendMsg(2);
					//安装文件
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
					baseContext.startActivity(intent);
				} else {
					//错误
					sendMsg(-1);
				}
			}

			@Override
			public void onDataFailed() {
			}
		});
		task.execute();
	}
	
	/**
	 * 
	 * 功能：发送消息
	 *
	 */
	private void sendMsg(int flag) {
		// With no Handler set, messages are dropped while downloads still run.
		if(handler == null) {
			return;
		}
		
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
