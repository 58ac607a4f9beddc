/*
 * Keeps a table of UI resource versions parsed from an ini text in which each line holds
 * index,name,version, and blank lines or lines starting with # or @ are skipped.
 * refreshFileVersion fetches the text from the server through FileTask, caches it with
 * tools.dm_writeString and parses it, falling back to readFileVersion when the data is null.
 * readFileVersion parses the cached text, or the bundled asset when nothing is cached.
 * appendGetParas runs either task on a pool of two threads, and getUiVersion looks a version up by
 * index. Both parsers replace the list under its own lock.
 */
package cn.lanbedor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class PPostManager {
	/**
	 * Lazily created singleton; appDataInit dereferences it, so getInstance must be called first.
	 */
	private static PPostManager _curInstance = null;
	final static public int FUNC_READ_UI_VERSION = 0;
	final static public int FUNC_REFRESH_UI_VERSION = 1;
	ExecutorService pool;
	
	/**
	 * Static and guarded by its own lock: it is written by pool threads and read through getUiVersion.
	 */
	private static ArrayList<stuct_uiver> _arrVer = new ArrayList<stuct_uiver>();
	/**
	 * Used for preference reads and writes and asset access; it is replaced on every
	 * getInstance(Context) or setConext call.
	 */
	private static Context _context = null;
	
	public class stuct_uiver{
		int index = 0;
		String name = "";
		int ver = 0;
	}
	
	public static PPostManager getInstance(){
		if(_curInstance == null){
			_curInstance = new PPostManager();
		}
		return _curInstance;
	}
	
	/**
	 * The context is replaced even when the instance already exists.
	 */
	public static PPostManager getInstance(Context ct){
		if(_curInstance == null){
			_curInstance = new PPostManager();
		}
		_context = ct;
		return _curInstance;
	}
	
	public static void setConext(Context ct){
		_context = ct;
	}
	
	/**
	 * StrictMode.setThreadPolicy affects only the thread that constructs the instance.
	 */
	public PPostManager(){
		// 检测线程中的违规操作，只记录日志
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		pool = Executors.newFixedThreadPool(2);
	}
	public static void appDataInit(){		
		_curInstance.appendGetParas(FUNC_REFRESH_UI_VERSION);
	}
	
	public void refreshFileVersion(){
		FileTask task = new FileTask(Configure.serAdres + "inis/ui_resversion.ini");
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			
			@Override
			public void onDataSuccessfully(String data) {
			    	try{
						String returnStr = data;
						if(returnStr == null){
							Log.e("PostManager","Get Para Error,file:ui_resversion");
							readFileVersion();
							return;
						}
						tools.dm_writeString("fileDatas", FilePath.ui_resversion, returnStr, _context);
						synchronized(_arrVer){
						_arrVer.clear();
						// A line such as 3,main_bg,12 becomes index 3, name main_bg, version 12;
						// an exception ends the parse, is caught below, and keeps the rows added
						// before it.
						String[] strLines = returnStr.trim().split("\n");
						for(int i = 0 ; i < strLines.length ; i++){
							if(strLines[i].equals("\n") || strLines[i].equals("")){
								continue;
							}
							// Empty lines were skipped above, so taking the first character cannot
							// go out of range.
							String sTemp = strLines[i].substring(0, 1);
							if(sTemp.equals("#") || sTemp.equals("@")){
								continue;
							}
							String[] strColumns = strLines[i].split(",");
							stuct_uiver su = new stuct_uiver();
							su.index = atoi(strColumns[0]);
							su.name = strColumns[1];
							su.ver =  atoi(strColumns[2]);
							_arrVer.add(su);
						}
						}
				    }catch(Exception e){
				    	e.printStackTrace();
					}				    
			    }

			@Override
			public void onDataFailed() {
				System.out.println("onDataFailed");
			}
		});
		task.execute();
	}
	
	synchronized public void readFileVersion(){
		String returnStr = tools.dm_readString("fileDatas", FilePath.ui_resversion, _context);
		// An empty cached string means nothing has been stored yet.
		if(returnStr.equals("")){
			// This overload keeps newlines, so each line of the asset is parsed separately.
			returnStr = getFromAssets(_context, "ui_resversion.ini");
			if(returnStr == null){
				Log.e("PostManager","Read Para Error,file:ui_resversion");
				return;
			}
		}
		synchronized(_arrVer){
		_arrVer.clear();
		String[] strLines = returnStr.trim().split("\n");
		for(int i = 0 ; i < strLines.length ; i++){
			if(strLines[i].equals("\n") || strLines[i].equals("")){
				continue;
			}
			String sTemp = strLines[i].substring(0, 1);
			if(sTemp.equals("#") || sTemp.equals("@")){
				continue;
			}
			String[] strColumns = strLines[i].split(",");
			stuct_uiver su = new stuct_uiver();
			su.index = atoi(strColumns[0]);
			su.name = strColumns[1];
			su.ver =  atoi(strColumns[2]);
			_arrVer.add(su);
		}
		}
	}
	
	/**
	 * The Thread object is only used as a Runnable by the pool; a type other than the two
	 * constants does nothing.
	 */
	public void appendGetParas(final int type){
		final Thread th = new Thread(){			
			public void run(){
				switch(type){
				case FUNC_READ_UI_VERSION:
					readFileVersion();
					break;
				case FUNC_REFRESH_UI_VERSION:
					refreshFileVersion();
					break;	
				}						
			}
		};
		pool.execute(th);
	}
	
	/**
	 * Returns the version of the first row with this index, or 0 when there is no such row or
	 * nothing has been loaded.
	 */
	static public int getUiVersion(int uiindex){
		synchronized(_arrVer){
		for(int i = 0 ; i < _arrVer.size() ; i++){
			stuct_uiver temp = _arrVer.get(i);
			if(uiindex == temp.index){
				return temp.ver;
			}
		}
		}
		return 0;
	}
	
	/**
	 * Relaxes StrictMode only on the calling thread before shutting the pool down.
	 */
	public void dealloc(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		pool.shutdown();
	}
	
	/**
	 * The empty check runs before trimming, so " 7" parses to 7, while a blank " " reaches
	 * parseInt as "" and throws NumberFormatException.
	 */
	public static int atoi(String str){
		if(str.equals("") || str.equals("0")){
			return 0;
		}
		int ret = Integer.parseInt(str.trim());
		return ret;
	}
	
	/**
	 * Keeps line breaks by appending "\n" after each line, and returns null on any error.
	 */
	public static String getFromAssets(Context ct,String fileName){ 
    	try {		
	    	InputStreamReader inputReader = new InputStreamReader( ct.getAssets().open(fileName) ); 
	    	BufferedReader bufReader = new BufferedReader(inputReader); 
	    	String line = ""; 
	    	String Result = ""; 
	    	while((line = bufReader.readLine()) != null) 
	    		Result += line + "\n"; 
	            return Result; 
    	} catch (Exception e) { 
    		e.printStackTrace(); 
    	} 
    	return null; 
    }	
	
	public class PaidInfo{
		int paid;
		int lid;
	}
	
	public class BuyInfos{
		int lid;
		String res_nor;
		String res_paid;
		int x;
		int y;
		int jpLid;
		int tag;
		int cindexU;
		int cindexD;
		int cindexL;
		int cindexR;
		int needftpg;
		int neednxpg;
		int checkBoxW;
		int checkBoxH;
		
	}


}
