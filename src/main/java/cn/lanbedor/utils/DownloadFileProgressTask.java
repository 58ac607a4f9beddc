/*
 * Downloads one URL over HttpURLConnection into a file on an AsyncTask background thread and posts
 * progress to a Handler as it goes. Each chunk sends what 1 with bytes so far in arg1 and the
 * total in arg2. Failures send -1, and onPostExecute always sends 2 with the final sizes. The
 * listener then receives "1" for success or "-1" for failure, both through onDataSuccessfully.
 */
package cn.lanbedor.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileProgressTask  extends AsyncTask<String, Integer, String> {

	private static final String TAG = "DownloadFileTask";

	private OnDataFinishedListener onDataFinishedListener;
	private String urlPsth;
	private File outputFile;
	private Handler handler;
	
	/**
	 * Written on the background thread and read again in onPostExecute for the closing message.
	 */
	private int curDownFileSize;
	private int curDownTotalSize;
	
	public DownloadFileProgressTask(String paramString, File outputFile, Handler handler) {
		urlPsth = paramString;
		this.outputFile = outputFile;
		this.handler = handler;
	}

	public void setOnDataFinishedListener(OnDataFinishedListener paramOnDataFinishedListener) {
		onDataFinishedListener = paramOnDataFinishedListener;
	}

	@Override
	protected String doInBackground(String... params) 
	{
		int result = 1;

		URL url;
		try 
		{
			url = new URL(urlPsth);
			Log.v(TAG, "urlPsth=" + urlPsth);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Requests an unencoded body, so the content length and the bytes counted in the loop
			// measure the same data.
			conn.setRequestProperty("Accept-Encoding", "identity");
			
			conn.setDoInput(true);
			
			conn.connect();

			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is = conn.getInputStream();
			    FileOutputStream fos = new FileOutputStream(outputFile);

			    byte[] buffer = new byte[1024];
    			int count = 0;
    			
    			// getContentLength gives -1 when the length is unknown, and only 0 is replaced: an
    			// empty body reports 1 of 1, while -1 stays as the total.
    			curDownTotalSize = conn.getContentLength();
    			curDownFileSize = 0;
    			if(curDownTotalSize == 0) {
    				curDownTotalSize = 1;
    				curDownFileSize = 1;
    			}
    			// read returns -1 at end of stream; for a 3000-byte body the progress messages
    			// carry 1024, 2048 and 3000.
    			while((count = is.read(buffer)) > 0)
    			{
    				fos.write(buffer, 0, count);
    				curDownFileSize += count;
    				sendMsg(1, curDownFileSize, curDownTotalSize);
    			}
    			fos.flush();
    			fos.close();
    			is.close();
    			
    			// Sets the count equal to the total, so the what-2 message carries matching arg1
    			// and arg2.
    			curDownFileSize = curDownTotalSize;
    			result = 1;
    			
			}
			else
			{
				// A non-200 status sends -1 here, and onPostExecute still sends 2 afterwards with
				// the sizes recorded so far, which are 0.
				result = -1;
				sendMsg(-1, 0, 0);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			result = -1;
			sendMsg(-1, 0, 0);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			result = -1;
			sendMsg(-1, 0, 0);
		}
		return String.valueOf(result);
	}

	@Override
	protected void onPostExecute(String result) 
	{
		// Runs for every outcome; the listener must be set before execute, or the call below
		// throws NullPointerException.
		sendMsg(2, curDownFileSize, curDownTotalSize);
		onDataFinishedListener.onDataSuccessfully(result);
	}
	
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
