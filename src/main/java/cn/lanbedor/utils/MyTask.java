/*
 * Performs the same GET as FileTask but routes results differently. A body whose text before the
 * first colon is "err" goes to onDataFailed, and any other body goes to onDataSuccessfully. A null
 * result, from a failure or a blank body, is also passed to onDataSuccessfully.
 */
package cn.lanbedor.utils;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyTask extends AsyncTask<String, Integer, String>
{
	private OnDataFinishedListener onDataFinishedListener;
	private static final String TAG = "ASYNC_TASK";
	private String pars;
	public MyTask(String par)
	{
		pars=par;
	}
	public void setOnDataFinishedListener(OnDataFinishedListener onDataFinishedListener)
	{
		this.onDataFinishedListener = onDataFinishedListener;
	}
	
	@Override
	protected void onPreExecute() 
	{
	    super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		String str = null;
		
		HttpGet request = new HttpGet(pars);
		try {
			// 向服务器发出GET请求。
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
		    {
		        str = EntityUtils.toString(httpResponse.getEntity());
		        if(str.trim().equals("")){
		        	str = null;
		        }
		    }
		} catch (Exception e) 
		{
			Log.i(TAG, "MyTask Exception " + e);
			str = null;
		}
		
	    return str;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) 
	{
	    super.onProgressUpdate(progresses);
	}

	@Override
	protected void onPostExecute(String result) 
	{
	    if(result != null)
	    {
	    	// "err:login" splits to "err" and "login", and a bare "err" also matches, so both go
	    	// to onDataFailed; "errors:x" starts with "errors" and counts as success.
	    	String[] str=result.split(":");
	    	if(str[0].equals("err"))
	    	onDataFinishedListener.onDataFailed();
	    	else
	    		onDataFinishedListener.onDataSuccessfully(result);
	    }
	    else 
	    {
	    	// Null reaches the success callback here, so listeners must handle a null string.
	    	onDataFinishedListener.onDataSuccessfully(result);
		}
	}

	@Override
	protected void onCancelled() 
	{
	    super.onCancelled();
	}
}
