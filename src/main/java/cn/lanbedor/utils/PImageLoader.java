/*
 * Downloads image files from serverRoot plus a filename into saveDir on a pool of two worker
 * threads, with at most one registered job per filename. Each request becomes a DownThread, or a
 * DownThread2 that first tries a cached copy and builds scaled layout data. Jobs are registered in
 * _aLoading and _aThread under the instance lock. A repeat request for a registered filename adds
 * its userType to the running job and replaces its listener. Workers report through czImgLoader
 * callbacks and unregister through clearDatas. setStop and setSuspend raise a flag that workers
 * check only before connecting, and setResume submits fresh copies of suspended jobs.
 */
package cn.lanbedor.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class PImageLoader {
	/**
	 * Download URLs are this prefix concatenated directly with the filename, so the filename is a
	 * path relative to the server's picture directory.
	 */
	final public static String serverRoot = Configure.serAdres + "tvpics/";
	/**
	 * Joined to the filename with no separator added, giving the local save path.
	 */
	public static String saveDir = FilePath.saveDirFile;
	
	/**
	 * Failure codes for onLoadFail: -1 for any response other than 200, -2 for
	 * FileNotFoundException, -3 for any other IOException.
	 */
	final static public int PIMGELOADER_DOWN_FAIL_NOLINK = -1;
	final static public int PIMGELOADER_DOWN_FAIL_NOFILE = -2;
	final static public int PIMGELOADER_DOWN_FAIL_IOERROR = -3;
	
	/**
	 * Lazily created by getInstance; workers reach clearDatas through it, so jobs need the
	 * singleton to exist.
	 */
	private static PImageLoader _curInstance = null;
	/**
	 * Filenames of registered jobs, used to merge repeat requests and to answer isDownLoading;
	 * clearDatas removes entries together with their jobs in _aThread.
	 */
	private ArrayList<String> _aLoading = null;
	private ArrayList<DownThread> _aThread = null;
	/**
	 * Suspended jobs with the newest at index 0.
	 */
	private ArrayList<DownThread> _aSuspendThread = null;
	ExecutorService pool;
	
	public static PImageLoader getInstance(){
		if(_curInstance == null){
			_curInstance = new PImageLoader();
		}
		return _curInstance;
	}
	
	/**
	 * Returns false when no instance has been created yet.
	 */
	public static Boolean isDownLoading(String filename){
		if(_curInstance != null){
			return _curInstance.isDowningSpeFile(filename);
		}
		return false;
	}
	
	public PImageLoader(){
		_aLoading = new ArrayList<String>();
		_aThread = new ArrayList<DownThread>();
		_aSuspendThread = new ArrayList<DownThread>();
		pool = Executors.newFixedThreadPool(2);
	}
	
	/**
	 * A registered filename is ignored here: neither the listener nor a type is attached to the
	 * running job, and new jobs get userType 0.
	 */
	synchronized public void appendObj(String filename, czImgLoader obj){
		if(!_aLoading.contains(filename)){
			DownThread x = new DownThread();
			x.setPro(filename, obj);
			_aLoading.add(filename);
			_aThread.add(x);
			pool.execute(x);
		}
	}
	
	/**
	 * Only the last listener registered for a filename is called back, but it receives every
	 * merged type; for example, requests with types 3 and 5 before completion deliver [3, 5].
	 */
	synchronized public void appendObj(String filename, czImgLoader obj, int userType){
		if(_aLoading.contains(filename)){
			DownThread temp = getThreadByName(filename);
			if(temp!=null){
				temp.addType(userType);
			}
			temp.setListener(obj);//如果重复点击一张图，可能出现想锁死保存的图片重新刷新图片控件
		}else{
			DownThread x = new DownThread();
			x.setPro(filename, obj, userType);
			_aLoading.add(filename);
			_aThread.add(x);
			pool.execute(x);
		}
	}
	
	synchronized public void appendObj(String filename, czImgLoader obj, int userType, Object data)
	{
		if(_aLoading.contains(filename)){
			DownThread temp = getThreadByName(filename);
			if(temp!=null){
				temp.addType(userType);
			}
			if(temp.getData()==null){//有data的话，只有第一次设置的data有效
				temp.setData(data);
			}
			temp.setListener(obj);
		}else{
			DownThread x = new DownThread();
			x.setPro(filename, obj, userType, data);
			_aLoading.add(filename);
			_aThread.add(x);
			pool.execute(x);
		}
	}
	
	
	/**
	 * New jobs are DownThread2, but a registered job of either kind is reused as it is.
	 */
	synchronized public void appendObj2(String filename, czImgLoader obj, int userType, Object data)
	{
		if(_aLoading.contains(filename)){
			DownThread temp = getThreadByName(filename);
			if(temp!=null){
				temp.addType(userType);
			}
			if(temp.getData()==null){//有data的话，只有第一次设置的data有效
				temp.setData(data);
			}
			temp.setListener(obj);
		}else{
			DownThread2 x = new DownThread2();
			x.setPro(filename, obj, userType, data);
			_aLoading.add(filename);
			_aThread.add(x);
			pool.execute(x);
		}
	}
	
	
	
	
	

	/**
	 * Passed to the pool as a Runnable, so run executes on a pool thread and the Thread itself is
	 * never started.
	 */
	public class DownThread extends Thread{
		public String _filename = null;
		public czImgLoader _obj = null;
		/**
		 * Progress counters written only by the worker; the total comes from Content-Length, which
		 * is -1 when the server omits it.
		 */
		public int curDownFileSize = 0;
		public int curDownTotalSize = 0;
		public int count = 0;
		/**
		 * Types of every request merged into this job, handed to onLoadSuccess and cleared at the
		 * end of the run.
		 */
		public ArrayList<Integer> _userType = new ArrayList<Integer>();
		public Object _data = null;
		/**
		 * Checked only before the connection opens; a transfer already under way runs to
		 * completion.
		 */
		public boolean _needReturnTh = false;
		/**
		 * Set only when a run reaches the end of the download stage; setSuspend skips jobs that
		 * have it set.
		 */
		public boolean _isfin = false;
		
		/**
		 * 1 here and 2 in DownThread2; getNewDTH uses it to rebuild a job of the same kind.
		 */
		public int _thType = 1;
		
		public void setPro(String filename, czImgLoader obj){
			_obj = obj;
			_filename = filename;
			_userType.add(0);
			_data = null;
		}
		
		public void setPro(String filename, czImgLoader obj, int userType){
			_obj = obj;
			_filename = filename;
			_userType.add(userType);
			_data = null;
		}
		
		public void setPro(String filename, czImgLoader obj, int userType, Object data){
			_obj = obj;
			_filename = filename;
			_userType.add(userType);
			_data = data;
		}
		

		
		public void addType(int type){
			_userType.add(type);
		}
		
		public void setListener(czImgLoader obj){
			this._obj = obj;
		}
		
		public String getFileName(){
			return _filename;
		}
		
		public Object getData(){
			return _data;
		}
		
		public void setData(Object data){
			_data = data;
		}
		
		@Override
		public void run(){
			if(_obj != null && _filename != null){

					String savePathString = saveDir + _filename;

					File file = new File (savePathString);
					file.setExecutable(true,false);
					file.setReadable(true,false);
					if(_needReturnTh){
						_curInstance.clearDatas(_filename, this);
						return;
					}
					// A failure here is only printed; opening the FileOutputStream later creates
					// the file or throws FileNotFoundException, which is reported as code -2.
					if (!file.exists()){
						try {
							file.createNewFile();
							file.setExecutable(true,false);
							file.setReadable(true,false);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					try {
						if(_needReturnTh){
							_curInstance.clearDatas(_filename, this);
							return;
						}
						URL url = new URL(serverRoot + _filename);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(30000);
						conn.setDoInput(true);
						conn.connect();
						// Any other status is reported as code -1 without reading the body.
						if(conn.getResponseCode() == 200)
						{
							InputStream is = conn.getInputStream();
							FileOutputStream fos = new FileOutputStream(file);
							byte[] bt = new byte[1024*50];
							int i = 0;
							
							curDownTotalSize = conn.getContentLength();
							curDownFileSize = 0;
							System.out.println("fileLenth is:" + curDownTotalSize/1000 + "KB");
							long lastTime = System.currentTimeMillis();
							// read returns -1 at end of stream, which ends the loop.
							while((i = is.read(bt)) > 0)
							{
								fos.write(bt,0,i);
								curDownFileSize += i;
							}
							long nowtime = System.currentTimeMillis();
							// The rate is logged in KB/s; for example, 500000 bytes in 2000 ms
							// gives size 500.0 and t 2.0, so 250 KB/S is logged.
							double t = 1.0 * (nowtime - lastTime) / 1000.0;
							double size = curDownFileSize/1000.0;
							
							System.out.println("now down speed is:" + (int)(size/t) + "KB/S" + " pass time:" +t +"s");
							
							fos.flush();
							fos.close();
							is.close();

							curDownFileSize = curDownTotalSize;
							// Unregistered before the callback, so a request for this file from now
							// on starts a new job and adds no type to the list the listener reads.
							_curInstance.clearDatas(_filename, this);
							_obj.onLoadSuccess(_data, _filename, _userType);
						}else {
							// On failure the job stays registered while onLoadFail runs and is
							// unregistered only in the cleanup below.
							_obj.onLoadFail(_filename, PIMGELOADER_DOWN_FAIL_NOLINK);
						}
	                }catch (FileNotFoundException e){
	                    _obj.onLoadFail(_filename, PIMGELOADER_DOWN_FAIL_NOFILE);
				    }catch (IOException e)
				    {
				    	_obj.onLoadFail(_filename, PIMGELOADER_DOWN_FAIL_IOERROR);
				    }
					
				    // Cleanup runs after success and after every failure so the filename can be
				    // retried; a successful job has unregistered already, before its callback.
				    _userType.clear();
					// After a success this second call does nothing, because the job is no longer
					// in _aThread.
					_curInstance.clearDatas(_filename,this);				    
					_isfin = true;

			}else {
				Log.w("PImageLoader","param is null");
			}
		}

	}
	/**
	 * Flags every job whose listener equals obj; each flagged job unregisters itself at its next
	 * check and makes no callback.
	 */
	synchronized public void setStop(Object obj)
	{
		for(int i = 0 ; i < this._aThread.size() ; i++)
		{
			DownThread temp = this._aThread.get(i);
			if(temp._obj.equals(obj))
			{
				temp._needReturnTh = true;
			}
		}
	}
	
	/**
	 * Jobs that have already finished are not flagged and are not queued.
	 */
	synchronized public void setSuspend(Object obj)
	{
		for(int i = 0 ; i < this._aThread.size() ; i++)
		{
			DownThread temp = this._aThread.get(i);
			if(temp._obj.equals(obj))
			{
				if(!temp._isfin){//如果线程结束了，就不能存进去挂起队列了
					temp._needReturnTh = true;
					this._aSuspendThread.add(0, temp);//挂起的线程插入到0的位置，以便恢复时
				}											//顺序能恢复
			}
		}
	}
	
	/**
	 * Walking backwards keeps remove(i) from shifting entries not yet visited; with the newest at
	 * index 0, the oldest suspended job is resubmitted first.
	 */
	synchronized public void setResume(Object obj)
	{
		for(int i = this._aSuspendThread.size()-1 ; i >= 0 ; i--)//倒序应该减一
		{
			DownThread temp = this._aSuspendThread.get(i);
			if(temp._obj.equals(obj))
			{
				
				// A Runnable can't be rerun as a fresh job, so a new instance is built, with a copy
				// of the old one's _userType.
				DownThread th = getNewDTH(temp);
				_aLoading.add(temp._filename);
				_aThread.add(th);
				pool.execute(th);
				_aSuspendThread.remove(i);
				
			}
		}
	}
	
	/**
	 * The copy has a fresh stop flag, fresh progress and a fresh finish flag; it returns null for
	 * any _thType other than 1 or 2.
	 */
	public DownThread getNewDTH(DownThread dth)
	{
		DownThread th = null;
		if(dth._thType == 1)
		{
			th = new DownThread();
		}else if(dth._thType == 2)
		{
			th = new DownThread2();
		}
		if(th!=null)
		{
			th._data = dth._data;
			th._filename = dth._filename;
			th._obj = dth._obj;
			th._userType = new ArrayList<Integer>(dth._userType);
		}
		return th;
	}
	

	
	/**
	 * Expects _data to be a czImgLoader.czImgLoaderData; any other type fails the cast with
	 * ClassCastException. A saved file whose stored version is current is used without
	 * downloading.
	 */
	public class DownThread2 extends DownThread{
		public DownThread2(){
			this._thType = 2;
		}
		
		@Override
		public void run(){
			czImgLoader.czImgLoaderData data = (czImgLoader.czImgLoaderData) _data;
			if(data == null){
				data = new czImgLoader.czImgLoaderData();
				data.filename = _filename;
			}
			String allpath = saveDir + data.filename;
			File file = new File (allpath);
			int v = tools.dm_readInt("txDatas", data.filename, data.ctx);//判断版本号
			if(_needReturnTh){
				_curInstance.clearDatas(_filename, this);
				return;
			}
			// The cached file is used only when it exists and its stored version v is at least
			// data.resVer; otherwise the code continues to the download.
			if(file.exists() && (v >= data.resVer)){
				Bitmap bmp = tools.streamLoadBmp(allpath);
				if(bmp != null && data.layer != null){
					// Maps a 1280x720 coordinate space onto the screen; a 200x100 bitmap on
					// 1920x1080 becomes 300x150, and with data.x 640 and aX 0.5, xx is 960 - 150 =
					// 810.
					int width = bmp.getWidth() * tools.mScreenWidth / 1280;
					int height = bmp.getHeight() * tools.mScreenHeight / 720;
					int xx = (int) (data.x * tools.mScreenWidth / 1280 - width * data.aX);
					int yy = (int) (data.y * tools.mScreenHeight / 720 - height * data.aY);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, xx, yy)	;
					data.layoutparams = lp;
					data.bmp = bmp;
					_data = data;
					// Unregistered before the callback, as in DownThread.run.
					_curInstance.clearDatas(_filename, this);
					_obj.onLoadSuccess(_data, _filename, _userType);
					_userType.clear();
					return;
				}else if(bmp ==null &&  data.layer  != null){
					//如果没获得到bitmap，那么设版本号为0，以便下次重新获取
					tools.dm_writeInt("txDatas", data.filename, 0, data.ctx);
					System.out.println(data.filename + "is none");
				 }else{
					// When layer is null and the file is current, the job returns without callback.
					_curInstance.clearDatas(_filename, this);
					return;
				 }
			}
			if(_needReturnTh){
				_curInstance.clearDatas(_filename, this);
				return;
			}
			if(_obj != null && _filename != null){
				file.setExecutable(true,false);
				file.setReadable(true,false);
				if (!file.exists()){
					try {
						file.createNewFile();
						file.setExecutable(true,false);
						file.setReadable(true,false);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					if(_needReturnTh){
						_curInstance.clearDatas(_filename, this);
						return;
					}
					URL url = new URL(serverRoot + _filename);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(30000);
					conn.setDoInput(true);
					conn.connect();
					if(conn.getResponseCode() == 200)
					{
						
						InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(file);
						
						byte[] bt = new byte[1024*50];
						int i = 0;
						
						curDownTotalSize = conn.getContentLength();
						curDownFileSize = 0;
						System.out.println("fileLenth is:" + curDownTotalSize/1000 + "KB");
						long lastTime = System.currentTimeMillis();
						while((i = is.read(bt)) > 0)
						{
							fos.write(bt,0,i);
							curDownFileSize += i;
						}
						
						long nowtime = System.currentTimeMillis();
						double t = 1.0 * (nowtime - lastTime) / 1000.0;
						double size = curDownFileSize/1000.0;
						
						System.out.println("now down speed is:" + (int)(size/t) + "KB/S" + " pass time:" +t +"s");
						Bitmap bmpIs = BitmapFactory.decodeStream(is);
						
						fos.flush();
						fos.close();
						is.close();
						
						curDownFileSize = curDownTotalSize;
						
						Bitmap bmp = null;
						if(bmpIs != null && data.layer != null){
							int width = bmpIs.getWidth() * tools.mScreenWidth / 1280;
							int height = bmpIs.getHeight() * tools.mScreenHeight / 720;
							int xx = (int) (data.x * tools.mScreenWidth / 1280 - width * data.aX);
							int yy = (int) (data.y * tools.mScreenHeight / 720 - height * data.aY);
							AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, xx, yy)	;
							data.layoutparams = lp;
							
						}else if(bmpIs ==null &&  data.layer  != null){
							// When no bitmap came from the stream, the saved file is decoded from
							// its full path, and its size sets the layout params.
							bmp = tools.streamLoadBmpHolePath(allpath);
							if(bmp != null){
								int width = bmp.getWidth() * tools.mScreenWidth / 1280;
								int height = bmp.getHeight() * tools.mScreenHeight / 720;
								int xx = (int) (data.x * tools.mScreenWidth / 1280 - width * data.aX);
								int yy = (int) (data.y * tools.mScreenHeight / 720 - height * data.aY);
								AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, xx, yy)	;
								data.layoutparams = lp;
							}
						}
						data.bmp = bmp;
						_data = data;
						// Unregistered before the callback, so a new request from inside the
						// listener starts a new job.
						_curInstance.clearDatas(_filename, this);
						_obj.onLoadSuccess(_data, _filename, _userType);
					}else {
						_obj.onLoadFail(_filename, PIMGELOADER_DOWN_FAIL_NOLINK);
					}
                }catch (FileNotFoundException e){
                    _obj.onLoadFail(_filename, PIMGELOADER_DOWN_FAIL_NOFILE);
			    }catch (IOException e)
			    {
			    	_obj.onLoadFail(_filename, PIMGELOADER_DOWN_FAIL_IOERROR);
			    }
				    _userType.clear();
					_curInstance.clearDatas(_filename,this);
					_isfin = true;
			}else {
				Log.w("PImageLoader","param is null");
			}
		}
	}
	
	
	
	/**
	 * Linear search that returns the first match; it takes no lock itself and is called only from
	 * the synchronized appendObj overloads.
	 */
	public DownThread getThreadByName(String name){
		for(int i = 0 ; i < _aThread.size();i++){
			DownThread temp = _aThread.get(i);
			if(temp.getFileName().equals(name)){
				return temp;
			}
		}
		return null;
	}
	synchronized public Boolean isDowningSpeFile(String name){
		boolean b = _aLoading.contains(name);
		System.out.println("now name:" + name +" _aLoading.contains:"+ _aLoading +"b:" +b);
		return _aLoading.contains(name);
	}
	
	/**
	 * Called from worker threads when a job finishes or is cancelled. A job that has already
	 * unregistered leaves a newer job for the same filename registered.
	 */
	synchronized public void clearDatas(String name, DownThread obj){
		// Thread does not override equals, so only this exact job instance is matched.
		if(_aThread.remove(obj)){
			_aLoading.remove(name);
		}
	}
	
	/**
	 * Queued jobs still run, but the singleton is kept, so getInstance afterwards returns a pool
	 * that rejects new work with RejectedExecutionException.
	 */
	public void dealloc(){
		pool.shutdown();
	}

}
