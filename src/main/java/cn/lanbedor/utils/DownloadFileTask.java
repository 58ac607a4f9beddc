/*
 * Downloads one URL into a file on an AsyncTask background thread without progress reporting. It
 * returns "2" when the body was written and "1" for a non-200 status or an I/O error. Both codes
 * go to onDataSuccessfully, so listeners decide on the code.
 */
package cn.lanbedor.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "DownloadFileTask";

	private OnDataFinishedListener onDataFinishedListener;
	private String urlPsth;
	private File outputFile;
	
	public DownloadFileTask(String paramString, File outputFile) {
		urlPsth = paramString;
		this.outputFile = outputFile;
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
			conn.setDoInput(true);
			conn.connect();

			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is = conn.getInputStream();
			    FileOutputStream fos = new FileOutputStream(outputFile);

			    byte[] buffer = new byte[1024];
    			int count = 0;
    			
				while((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}

				fos.flush();
				fos.close();
				is.close();
    			
    			// Only a completed write yields 2; callers test against 1 to detect failure.
    			result = 2;
			}
			else
			{
				// Every failure path uses 1, so callers cannot tell an HTTP status failure from an
				// I/O error.
				result = 1;
			}
		}
		catch (FileNotFoundException e)
		{
			result = 1;
		} 
		catch (IOException e)
		{
			result = 1;
		}
		return String.valueOf(result);
	}

	@Override
	protected void onPostExecute(String result) 
	{
		Log.i(TAG, "onPostExecute(Result result) called:" + result);
		// The listener must be set before execute, since it is called without a null check.
		onDataFinishedListener.onDataSuccessfully(result);
	}

}
