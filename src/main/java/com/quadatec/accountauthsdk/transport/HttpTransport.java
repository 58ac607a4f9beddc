/*
 * Sends one form-style request to an http or https URL and keeps the reply parsed as a JSON object
 * for typed lookups by key. Callers set a Host header, a user agent and parameters, then call
 * doGet or doPost. On failure the request is re-sent with the next address from the IP list in
 * place of the last one in the URL, until the list runs out. mParam, mResponse, mException, mUrl
 * and mLastUrl are shared state that each attempt reads and overwrites. For https, the certificate
 * name is checked against the Host header value, so a URL rewritten to an IP still matches the
 * server name.
 */
package com.quadatec.accountauthsdk.transport;

import android.text.TextUtils;
import android.util.Log;

import com.android.letvmanager.LetvManager;
import com.quadatec.accountauthsdk.LetvAccountAuthSDK;

import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现在支持两种方式：GET 与 POST
 */
public class HttpTransport {
	private static final String TAG = "AuthSDKHttpTransport" + LetvAccountAuthSDK.VERSION;

	
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private static final int HTTP_PARAM_TIMEOUT = 10 * 1000;	//10s
	
	private String mUrl;
	
	/**
	 * Sent as the Host header on every request; with any port stripped, it is also the name
	 * checked against the server certificate.
	 */
	private String mHost;
	private String mUA;
	private JSONObject mParam = new JSONObject();
	/**
	 * Set only when a response body parses as a JSON object; a failed attempt leaves the previous
	 * value in place.
	 */
	private JSONObject mResponse = null;
	private boolean mException = false;
	/**
	 * Sentinel results of getIntResponse for a JSON parse failure, no response, and a missing or
	 * non-integer key.
	 */
	private static final int INT_ERR_INVALID = -199;
	private static final int INT_ERR_JSON = -198;
	private static final int INT_ERR_UNKNOWN = -197;
	
	private HttpClient mClient;
	
	/**
	 * The caller's list is stored, not copied, and each retry removes its first entry, so the
	 * caller sees it shrink.
	 */
	private List<String> mIpList = new ArrayList<String>();
	/**
	 * The part of mUrl that the next retry replaces with an address from mIpList.
	 */
	private String mLastUrl;
	

	
	public HttpTransport(String url, List<String> ipList, String lastUrl){
		if(TextUtils.isEmpty(url) || !(url.startsWith("https://") || url.startsWith("http://"))){
			throw new IllegalArgumentException();
		}
		
		
		mUrl = url;
		mIpList = ipList;
		mLastUrl = lastUrl;
		
		if(mUrl.startsWith("http://")){
			mClient = buildHttpClient();
		} else {
			mClient = buildSecureHttpClient();
		}
	}
	
	/**
	 * Same as the other constructor, but routes every request through the given proxy by setting
	 * it as the client's default route.
	 */
	public HttpTransport(String url, String proxyHost, int proxyPort, List<String> ipList, String lastUrl){
		if(TextUtils.isEmpty(url) || !(url.startsWith("https://") || url.startsWith("http://"))){
			throw new IllegalArgumentException();
		}
		mUrl = url;
		mIpList = ipList;
		mLastUrl = lastUrl;
		
		if(mUrl.startsWith("http://")){
			mClient = buildHttpClient();
		} else {
			mClient = buildSecureHttpClient();
		}
		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
		mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}
	
	   /**
		 * 创建一个通用的无安全策略的HTTPCLIENT.
		 */
		private HttpClient buildHttpClient() {
			// Builds a client with the default connection manager and HTTP/1.1, UTF-8 and no
			// Expect: 100-continue.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, HTTP_PARAM_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, HTTP_PARAM_TIMEOUT);
			HttpProtocolParams.setUserAgent(params, mUA);
			HttpClient client = new DefaultHttpClient(params);
			return client;
		}

		/**
		 * 创建一个通用的SSL安全策略的HTTPCLIENT.
		 */
		private HttpClient buildSecureHttpClient() {
			try {  
			    // The key store is loaded empty from a null stream.
			    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());  
			    trustStore.load(null, null);  
			  
			    SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);  
			    // host names are verified against the Host header when set, so that retries against plain IP addresses still connect
			    sf.setHostnameVerifier(new X509HostnameVerifier() {
			        @Override
			        public boolean verify(String host, SSLSession session) {
			            return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(host), session);
			        }

			        @Override
			        public void verify(String host, SSLSocket ssl) throws IOException {
			            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(host), ssl);
			        }

			        @Override
			        public void verify(String host, X509Certificate cert) throws SSLException {
			            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(host), cert);
			        }

			        @Override
			        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
			            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(expectedHost(host), cns, subjectAlts);
			        }
			    });
			      
			    HttpParams params = new BasicHttpParams();  
			    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  
			    HttpProtocolParams.setContentCharset(params, "UTF-8");  
			  
			    HttpProtocolParams.setUseExpectContinue(params, false);  
			  
			   
			    HttpConnectionParams.setConnectionTimeout(params, HTTP_PARAM_TIMEOUT);   
			    HttpConnectionParams.setSoTimeout(params, HTTP_PARAM_TIMEOUT);
			    HttpProtocolParams.setUserAgent(params, mUA); 
			  
			    // Both schemes are registered, so this client can also follow plain http addresses
			    // through the thread-safe connection manager.
			    SchemeRegistry registry = new SchemeRegistry();  
			    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
			    registry.register(new Scheme("https", sf, 443));  
			  
			    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);  
			    HttpClient client = new DefaultHttpClient(ccm, params);
			    return client;
			   
			} catch (Exception e) {  
				// Any failure while setting up TLS returns a plain client instead of throwing.
				return buildHttpClient();
			}  
			
		}
		
		
		/**
		 * Returns mHost without its port, or the connection host when mHost is null or empty;
		 * "auth.host:8443" gives "auth.host".
		 */
		private String expectedHost(String host) {
			String expected = mHost;
			if (TextUtils.isEmpty(expected)) {
				return host;
			}
			int colon = expected.lastIndexOf(':');
			// A colon only counts as a port separator when it follows the last ']', so "[::1]" is
			// kept whole while "[::1]:443" becomes "[::1]".
			if (colon > expected.lastIndexOf(']')) {
				expected = expected.substring(0, colon);
			}
			return expected;
		}
		
		private static class SSLSocketFactoryEx extends SSLSocketFactory {  
			  
		    SSLContext sslContext = SSLContext.getInstance("TLS");  
		  
		    public SSLSocketFactoryEx(KeyStore truststore)  
		            throws NoSuchAlgorithmException, KeyManagementException,  
		                KeyStoreException, UnrecoverableKeyException {  
		        super(truststore);  
		  
		        // null trust managers select the platform's default certificate checks
		        sslContext.init(null, null, null);  
		    }  
		  
		    @Override  
		    public Socket createSocket() throws IOException {  
		        return sslContext.getSocketFactory().createSocket();  
		    }  
		  
		    @Override  
		    public Socket createSocket(Socket socket, String host, int port,  
		            boolean autoClose) throws IOException {  
		        // The verifier throws IOException on a name mismatch, so the socket is never
		        // returned to the client in that case.
		        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,  
		                port, autoClose);  
		        getHostnameVerifier().verify(host, sslSocket);
		        return sslSocket;
		    }  
		}


	public static String printHex(String str){

		char[] c = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		Character.UnicodeBlock ub;

		for (int i = 0; i < str.length(); i++){
			ub = Character.UnicodeBlock.of(c[i]);

			if (ub == Character.UnicodeBlock.BASIC_LATIN){
				Log.d(TAG, "en");
			}else if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
				Log.d(TAG, "not char");
			}else{
				Log.d(TAG, "chinese");
				String strHex=String.format("%04x", (int)c[i]);
				String finalStr="\\u"+strHex;
				sb.append(finalStr.toLowerCase());
				Log.d(TAG, "chinese"+(int)(short)c[i]+"::hex"+strHex+"uni"+finalStr);
			}

		}
		return sb.toString();
	}

	private void reTryRequestGet(){
		Log.d(TAG, "===the get mIpList : "+mIpList);
		if(mIpList != null && !mIpList.isEmpty()){
			// Swaps the last-used address in the URL for the next one and removes it from the
			// list; nothing happens once the list is null or empty.
			mUrl = mUrl.replace(mLastUrl, mIpList.get(0));
			mLastUrl = mIpList.get(0);
			mIpList.remove(0);
			mException = false;
			// Recursion ends when an attempt succeeds or the list runs out, so at most one extra
			// call per remaining address.
			doGet();
		}
	}

	private void reTryRequestPost(){
		Log.d(TAG, "===the post mIpList : "+mIpList);
		if(mIpList != null && !mIpList.isEmpty()){
			mUrl = mUrl.replace(mLastUrl, mIpList.get(0));
			mLastUrl = mIpList.get(0);
			mIpList.remove(0);
			mException = false;
			doPost();
		}
	}

	/**
	 * Appends URL-encoded parameters and the general parameter string to mUrl, sends the request,
	 * and parses the body into mResponse; any exception leads to a retry.
	 */
	public void doGet() {
		try {
			Log.i(TAG, "do get, visit url:" + mUrl);
			StringBuilder sb = new StringBuilder("");
			
			// Values are URL encoded as UTF-8 before they are appended.
			Iterator<String> itr = mParam.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(key);
				sb.append("=");
				// getString converts non-string values to text before encoding.
				sb.append(URLEncoder.encode(mParam.getString(key), "UTF-8"));
			}
			if(mUrl.charAt(mUrl.length()-1) != '?') {
				mUrl += "?";
			}
			
			// On a retry, mUrl already holds the query, so it is not appended twice; the '?' added
			// above is then removed at the end.
			if(!mUrl.contains(sb)) {
			    mUrl += sb;
			}
			
				String gpStr = LetvManager.getGeneralParam();
				if (!TextUtils.isEmpty(gpStr)) {
				    if (!mUrl.contains(gpStr)) {
				        mUrl = mUrl + "&" + gpStr;
				    }
				}
			
			// With no parameters and no general string, the lone '?' added above is removed again.
			if(mUrl.endsWith("?")) {
			    mUrl = mUrl.substring(0, mUrl.length() -1);
			}
			
			HttpGet get = new HttpGet(mUrl);
			get.setHeader("Host", mHost);
			Log.i(TAG, "url:" + mUrl);
			
			
			// A network failure skips the JSON catch, so mException stays false and only the retry
			// follows.
			HttpResponse response = mClient.execute(get);
			
			String responseStr = EntityUtils.toString(response.getEntity());
			Log.i(TAG, "response entity string:" + responseStr);
			
				
			mResponse = new JSONObject(responseStr);			
			return;
			
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
				// Only a response that is not valid JSON sets this flag, and each retry clears
				// it before its own attempt.
				mException = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			reTryRequestGet();
	}

	
	/**
	 * The general parameter string goes into the URL query, while mParam is sent as a form body.
	 */
	public void doPost() {
		try {

		    String gpStr = LetvManager.getGeneralParam();
                if (!TextUtils.isEmpty(gpStr)) {
                    if (!mUrl.contains(gpStr)) {
                        // A '?' is added unless mUrl already ends with one, then the general
                        // string is appended.
                        if(mUrl.charAt(mUrl.length()-1) != '?') {
                            mUrl += "?";
                        }
                        mUrl += gpStr;
                }
    		}
		        
		    Log.i(TAG, "do post, visit url:" + mUrl);
			HttpPost post = new HttpPost(mUrl);
			post.setHeader("Host", mHost);
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();	
			
			Iterator<String> itr = mParam.keys();
			while (itr.hasNext()) {
				String key = itr.next();				
				nvps.add(new BasicNameValuePair(key, mParam.getString(key)));
			} 			
			// Form values are encoded as GBK, not the UTF-8 content charset set on the client.
			post.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			
			
			
			HttpResponse response = mClient.execute(post);
			String responseStr = EntityUtils.toString(response.getEntity());
			Log.i(TAG, "response entity string:" + responseStr);
			
				
			mResponse = new JSONObject(responseStr);			
			return;
			
			} catch (JSONException jsonE) {
				jsonE.printStackTrace();
				mException = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			reTryRequestPost();
	}

	/**
	 * Null is returned when there is no response or the key is missing or not a boolean.
	 */
	public Boolean getBooleanResponse(String key) {
		try {
			if (mResponse == null) return null;
			return mResponse.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * mException is checked first, so a failed parse gives -198 even if an earlier attempt left a
	 * response; no response gives -199, and a bad key gives -197.
	 */
	public int getIntResponse(String key){
		try {
			if (mException) {
				Log.d(TAG, "json Exception");
				return INT_ERR_JSON;
			}
			if (mResponse == null) {
				Log.d(TAG, "response is null");
				return INT_ERR_INVALID;
			}
			Log.d(TAG, "response is not null");
			return mResponse.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "unknown Exception.");
		return INT_ERR_UNKNOWN;
	}
	
	public JSONObject getJSONObjResponse(String key) {
		try {
			if (mResponse == null) return null;
			return mResponse.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the parameters as JSON text in the object's own key order, unlike getSortParamStr.
	 */
	public String getParamStr() {
		if (mParam != null) {
			return mParam.toString();
		}
		return "";
	}
	
	public Object getResponse(String key) {
		try {
			if (mResponse == null) return null;
			return mResponse.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getResponseStr() {
		if (mResponse != null) {
			return mResponse.toString();
		}
		return "";
	}
	
	/**
	 * Keys are sorted lexicographically and each pair ends with '&', for example b=2,a=1 gives
	 * "a=1&b=2&". With no parameters, names() returns null and the result is empty.
	 */
	public String getSortParamStr() {
		
		// Values are written as mParam.get returns them, without URL encoding.
		String rtn = "";
		try {	
			ArrayList<String> sortedlist = new ArrayList<String>();
			JSONArray names = mParam.names();
			for(int i=0; names != null && i < names.length(); i++) {
				sortedlist.add(names.getString(i));
			}
			
			Collections.sort(sortedlist);
			
			String res = "";
			for(int i =0; i< sortedlist.size(); i++)
				res = res + sortedlist.get(i) + "=" + mParam.get(sortedlist.get(i)) + "&";
			
			return res;											
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rtn;

	}


	
	/**
	 * Every array element is converted with getString; a missing key or a non-array value gives
	 * null.
	 */
	public String[] getStrArrayResponse(String key) {
		try {
			if (mResponse == null) return null;
			JSONArray jarray = mResponse.getJSONArray(key);
			String[] rtn = new String[jarray.length()];
			for (int i = 0; i < jarray.length(); i++) {
				rtn[i] = jarray.getString(i);
			}
			return rtn;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public String getStrResponse(String key) {
		try {
			if (mResponse == null) return null;
			return mResponse.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void removeParam(String key) {
		if (mParam != null) {
			mParam.remove(key);
		} else {
			Log.d(TAG, "mParam is null in removeParam");
		}
	}
	
	public void setHost(String host) {
        mHost = host;
    }

	public void setParam(String key, Object param) {
		try {
			mParam.put(key, param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setUA(String ua) {
	    mUA = ua;
	}
}
