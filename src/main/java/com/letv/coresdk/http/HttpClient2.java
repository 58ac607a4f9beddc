/*
 * Performs blocking GET and POST requests over HttpURLConnection and returns an HttpResponse
 * holding the body, the Last-Modified header and a cache flag. The public get and post reset the
 * redirect counter and hand off to doGet or doPost. Those methods add __retry and __ip query
 * parameters, send the request and branch on the status code. A 200 reads the body, unzipping it
 * when gzipped. A 301 or 302 recurses to the Location target while the counter is below
 * maxRedirectCount. A 304 reuses the caller's lastModified value, and any other 3xx is retried
 * once. redirectCount and responseHeaders are plain instance fields shared by all calls on an
 * instance. A static initializer installs a TLS socket factory as the process-wide HTTPS default
 * when the class loads.
 */
package com.letv.coresdk.http;

import com.letv.core.utils.IOUtils;
import com.letv.coresdk.http.bean.RespondCodeException;
import com.letv.coresdk.utils.IpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient2 {
	/**
	 * Header map of the latest request that returned normally; it stays null until then and is
	 * left unchanged when a later request throws.
	 */
	private Map<String, List<String>> responseHeaders;
	/**
	 * Reset at the start of each request, so only redirects followed within that request count.
	 */
	private int redirectCount;
	/**
	 * Defaults to 0, so until setMaxRedirectCount is called every 301 or 302 ends in a
	 * RespondCodeException.
	 */
	private int maxRedirectCount;

	static {
		// Runs once at class load and replaces the default SSL socket factory for every
		// HttpsURLConnection in the process, not just this client's; the caught failures are only
		// printed, leaving the previous default in place.
		try {
			// Use the platform's default X509 trust manager
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			// createTrustManager throws IllegalStateException unless the platform reports exactly
			// one X509 trust manager, and the catch below absorbs that.
			sslContext.init(null, new TrustManager[] { createTrustManager() }, new SecureRandom());
			// Create an ssl socket factory
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			// Set Https settings
			HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets redirectCount so redirects from earlier calls do not count against this one, then
	 * starts doPost as a first attempt on an original URL.
	 */
	public HttpResponse post(String url, String postText, Proxy proxy, int connectTimeout, int readTimeout, boolean gzip, HashMap<String, String> headers, String cookie, String lastModified, int retryCount, String ip, String userAgent) throws IOException {
		redirectCount = 0;
		return doPost(url, postText, proxy, connectTimeout, readTimeout, gzip, headers, cookie, lastModified, retryCount, ip, false, false, userAgent);
	}
	
	/**
	 * Same entry for GET; userAgent only takes effect on this path, because doPost passes it along
	 * without setting the header.
	 */
	public HttpResponse get(String url, Proxy proxy, int connectTimeout, int readTimeout, boolean gzip, HashMap<String, String> headers, String cookie, String lastModified, int retryCount, String ip, String userAgent) throws IOException {
		redirectCount = 0;
		return doGet(url, proxy, connectTimeout, readTimeout, gzip, headers, cookie, lastModified, retryCount, ip, false, false, userAgent);
	}
	

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * Sends postText as a UTF-8 form body. redirect marks a call for a Location target, whose URL
	 * is used unchanged. followRedirects marks the second attempt made after an unexpected 3xx, so
	 * a repeat of such a code fails instead of retrying again.
	 */
	private HttpResponse doPost(String urlString, String postText, Proxy proxy, int connectTimeout, int readTimeout, boolean gzip, HashMap<String, String> headers, String cookie, String lastModified, int retryCount, String ip, boolean followRedirects, boolean redirect, String userAgent) throws IOException {
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			String urlWithRetry = urlString;
			// A redirect target is used as given, so __retry and __ip are not added to it; the
			// contains checks below keep them from being added twice to a caller's URL.
			if (redirect) {
				urlWithRetry = urlString;
			} else if (retryCount > 0 && urlString != null && !urlString.contains("__retry")) {
		         if (urlString.contains("?")) {
		             urlWithRetry = urlString + "&__retry=" + retryCount;
		         } else {
		             urlWithRetry = urlString + "?__retry=" + retryCount;
		         }
		     }

		     if (!redirect && ip != null && ip.length() > 0 && urlWithRetry != null && !urlWithRetry.contains("__ip")) {
		         if (urlWithRetry.contains("?")) {
		             urlWithRetry = urlWithRetry + "&__ip=" + ip;
		         } else {
		             urlWithRetry = urlWithRetry + "?__ip=" + ip;
		         }
		     }
			final URL url = new URL(urlWithRetry);
		     if (proxy == null) {
		         conn = (HttpURLConnection) url.openConnection();
		     } else {
		         conn = (HttpURLConnection) url.openConnection(proxy);
		     }
		     
		     if (gzip) {
		         conn.addRequestProperty("Accept-Encoding", "gzip");
		     }
		     
		     // Request properties and the method must be set before connect, since an open
		     // connection rejects changes to them.
		     conn.setRequestProperty("Charset", "UTF-8");
		     conn.setRequestProperty("Connection", "Close");
		     // Caller headers, including any Host override, are applied after the fixed ones; null
		     // maps and cookies are skipped.
		     setHeaders(conn,headers);
		     setCookie(conn,cookie);
		     conn.setRequestMethod("POST");
		     // Read timeout takes readTimeout and connect timeout takes connectTimeout.
		     conn.setReadTimeout(readTimeout);
		     conn.setConnectTimeout(connectTimeout);
		     // Needed before getOutputStream below, which the connection refuses without output
		     // enabled.
		     conn.setDoOutput(true);
		     conn.connect();
		     
		     String postUrl;
		     // postUrl only builds a log line that shows the form fields as a query string; it is
		     // never sent.
		     if (retryCount > 0) {
		         postUrl = urlString + "?" + postText + "&__retry=" + retryCount;
		     } else {
		         postUrl = urlString + "?" + postText;
		     }

		     if (ip != null && ip.length() > 0) {
		         postUrl = postUrl + "&__ip=" + ip;
		     }
		     Logger.log("POST  " + postUrl);

			// getResponseCode below completes the send and waits for the status line.
			conn.getOutputStream().write(postText.getBytes("UTF-8"));
			String body = null;
			String responseLastModified = null;
			boolean isFromCache = false;
			boolean isProcessFail = false;
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				inputStream = conn.getInputStream();
				// The body is unzipped whenever the server declares gzip, whether or not gzip was
				// requested.
				final String encoding = conn.getHeaderField("Content-Encoding");
				if (encoding != null && encoding.contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}

				responseLastModified = conn.getHeaderField("Last-Modified");
			}else if(responseCode >= 300 && responseCode < 400) {
				Logger.log("redirect: responseCode is " + responseCode + ", directCount = "+ redirectCount+ ", totalRedirectCount = "+ maxRedirectCount);
				// Only 301 and 302 are followed by hand; other redirect codes such as 303 and 307
				// fall to the last branch.
				if(responseCode == 302 || responseCode == 301) {
					if(redirectCount < maxRedirectCount) {
						redirectCount++;
						String oldUrl = urlWithRetry;
						String newUrl = conn.getHeaderField("Location");
						Logger.log("oldUrl = " + oldUrl +"newUrl = " + newUrl);
						// The old connection is closed here and conn is nulled, so the finally
						// block of this frame does not touch it again.
						closeConnection(conn, null);
						
						conn = null;
						// When IpUtils says the Location host is not an IP-based domain, the Host
						// entry is removed from the caller's own map, so this hop and any later
						// use of that map go without it.
						if(!IpUtils.isWithIpDomain(newUrl)) {
							Logger.log("newUrl is not ip redirect");
							if(headers != null){
								headers.remove("Host");
							}
						}
						// Depth is bounded by maxRedirectCount because every hop raises the shared
						// redirectCount before recursing.
						return doPost(newUrl, postText, proxy, connectTimeout, readTimeout, gzip, headers, cookie, lastModified, retryCount, ip, followRedirects, true, userAgent);
					} else {
						Logger.log("error: redirect count is exceed max count");
						isProcessFail = true;
					}
				}else if (responseCode == 304) {
					// On 304 the lastModified argument becomes the response body further down;
					// with no such value the request fails instead.
					isFromCache = true;
					Logger.log("304: server no new data, will use cached data");
					if(lastModified == null) {
						isProcessFail = true;
						Logger.log("error: no cache data");
					}
					isFromCache = true;
				} else {
					// Any other 3xx triggers one repeat of the original urlString with
					// followRedirects set; a second such code on that attempt throws.
					if(followRedirects) {
						isProcessFail = true;
						Logger.log("error: unexpected responseCode: " + responseCode);
					} else {					
						Logger.log("will use followRedirects re request");
						closeConnection(conn, null);
						conn = null;
						return doPost(urlString, postText, proxy, connectTimeout, readTimeout, gzip, headers, cookie, lastModified, retryCount, ip, true, false, userAgent);
					}
				}
			} else {
				isProcessFail = true;
			}

			// In debug mode the error stream is logged before throwing; getErrorStream may return
			// null, which readStream turns into null.
			if (isProcessFail) {
				if(HttpConfig.debug) {					
					inputStream = conn.getErrorStream();
					Logger.logError(readStream(inputStream));
				}
				throw new RespondCodeException(responseCode,
						"responseCode is not 200, responseCode = " + responseCode);
			} else {
				
				if (isFromCache) {
					// In the cached case the body is the caller's lastModified value and the
					// result's own lastModified stays null.
					body = lastModified;
				} else {
					body = readStream(inputStream);
				}

				if (HttpConfig.debugBody) {
					Logger.log(body);
				}
				// Stored only on success, replacing the headers of the previous request.
				responseHeaders = conn.getHeaderFields();
				return new HttpResponse(body, responseLastModified, isFromCache);
				
			}
		} catch (Throwable t) {
			throw t;
		} finally {
			// Runs on every exit, including after the recursive returns; conn is null there after
			// a hand-off, so only this frame's live connection and stream are closed.
			closeConnection(conn, inputStream);
		}
	}

	/**
	 * Mirrors doPost for GET, but also sets User-Agent, and here followRedirects additionally
	 * turns on the platform's own redirect following for the second attempt.
	 */
	private HttpResponse doGet(String appendUrl, Proxy proxy, int connectTimeout,
			int readTimeout, boolean gzip, HashMap<String, String> headers, 
			String cookie, String lastModified, int retryCount, String ip, boolean followRedirects, boolean redirect, String userAgent) throws IOException {
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			String urlString = appendUrl;
			if (redirect) {
				urlString = appendUrl;
			} else if (retryCount > 0 && appendUrl != null && !appendUrl.contains("__retry")) {
		         if (appendUrl.contains("?")) {
		             urlString = appendUrl + "&__retry=" + retryCount;
		         } else {
		             urlString = appendUrl + "?__retry=" + retryCount;
		         }
		     }

		     if (!redirect && ip != null && ip.length() > 0 && urlString != null && !urlString.contains("__ip")) {
		         if (urlString.contains("?")) {
		             urlString = urlString + "&__ip=" + ip;
		         } else {
		             urlString = urlString + "?__ip=" + ip;
		         }
		     }
			
			Logger.log("GET  " + urlString);
			final URL url = new URL(urlString);
			if (proxy == null) {
				conn = (HttpURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection(proxy);
			}

			if (gzip) {
				conn.addRequestProperty("Accept-Encoding", "gzip");
			}
			setHeaders(conn,headers);
		     setCookie(conn,cookie);
		     if(userAgent != null) {
		    	 conn.setRequestProperty("User-Agent", userAgent);
		     }
			// False on the first attempt so 3xx codes reach the branches below; true only on the
			// repeat after an unexpected 3xx.
			conn.setInstanceFollowRedirects(followRedirects);
			conn.setRequestProperty("Connection", "Close");
			conn.setRequestMethod("GET");
			// Timeouts are set here as in doPost.
			conn.setReadTimeout(readTimeout);
			conn.setConnectTimeout(connectTimeout);
			conn.connect();
			String body = null;
			String responseLastModified = null;
			boolean isFromCache = false;
			boolean isProcessFail = false;
			int responseCode = conn.getResponseCode();

			if (responseCode == 200) {
				inputStream = conn.getInputStream();
				final String encoding = conn.getHeaderField("Content-Encoding");
				if (encoding != null && encoding.contains("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}
				responseLastModified = conn.getHeaderField("Last-Modified");
			} else if(responseCode >= 300 && responseCode < 400) {
				Logger.log("redirect: responseCode is " + responseCode + ", directCount = "+ redirectCount+ ", totalRedirectCount = "+ maxRedirectCount);
				if(responseCode == 302 || responseCode == 301) {
					if(redirectCount < maxRedirectCount) {
						redirectCount++;
						String oldUrl = urlString;
						String newUrl = conn.getHeaderField("Location");
						Logger.log("oldUrl = " + oldUrl + "\nnewUrl = " + newUrl);
						closeConnection(conn, null);
						
						conn = null;
						if(!IpUtils.isWithIpDomain(newUrl)) {
							Logger.log("newUrl is not ip redirect");
							if(headers != null){
								headers.remove("Host");
							}
						}
						return doGet(newUrl, proxy, connectTimeout, readTimeout, gzip, headers, cookie, lastModified, retryCount, ip, followRedirects, true, userAgent);
					} else {
						Logger.log("error: redirect count is exceed max count");
						isProcessFail = true;
					}
				} else if (responseCode == 304) {
					Logger.log("304: server no new data, will use cached data");
					if(lastModified == null) {
						isProcessFail = true;
						Logger.log("error: no cache data");
					}
					isFromCache = true;
				} else {
					if(followRedirects) {
						isProcessFail = true;
						Logger.log("error: unexpected responseCode: " + responseCode);
					} else {					
						Logger.log("will use followRedirects re request");
						closeConnection(conn, null);
						conn = null;
						// Repeats with appendUrl, the undecorated URL, and redirect false, so
						// __retry and __ip are added again from scratch.
						return doGet(appendUrl, proxy, connectTimeout, readTimeout, gzip, headers, cookie, lastModified, retryCount, ip, true, false, userAgent);
					}
				}
			} else {
				isProcessFail = true;
			}

			if (isProcessFail) {
				if(HttpConfig.debug) {					
					inputStream = conn.getErrorStream();
					Logger.logError(readStream(inputStream));
				}
				throw new RespondCodeException(responseCode,
						"responseCode is not 200, responseCode = " + responseCode);
			} else {
				
				if (isFromCache) {
					body = lastModified;
				} else {
					body = readStream(inputStream);
				}

				if (HttpConfig.debugBody) {
					Logger.log(body);
				}
				responseHeaders = conn.getHeaderFields();
				return new HttpResponse(body, responseLastModified, isFromCache);
			}
		} finally {
			closeConnection(conn, inputStream);
		}
	}

	/**
	 * Reads the whole stream in 100-char chunks with the platform default charset; a null stream
	 * gives null and an empty one gives "". Closing the reader also closes the stream.
	 */
	private static String readStream(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		final char[] buf = new char[100];
		InputStreamReader in = null;
		try {
			StringBuilder buffer = new StringBuilder();
			in = new InputStreamReader(is);
			int count;
			while ((count = in.read(buf)) != -1) {
				buffer.append(buf, 0, count);
			}
			return buffer.toString();
		} finally {
			IOUtils.closeStream(in);
		}
	}
	
	//设置redirect最大次数
	public void setMaxRedirectCount(int maxRedirectCount) {
		this.maxRedirectCount = maxRedirectCount;
	}
	
	/**
	 * 关闭连接
	 */
	private void closeConnection(HttpURLConnection conn, InputStream inputStream) {
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
			}
		}
		IOUtils.closeStream(inputStream);
	}
	
	/**
	 * 设置header中的cookie
	 */
	private void setCookie(HttpURLConnection conn, String cookie) {
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
	}
	
	/**
	 * 设置请求头
	 */
	private void setHeaders(HttpURLConnection conn, HashMap<String, String> headers) {
		// addRequestProperty appends to values already set rather than replacing them.
		if (headers != null)
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			conn.addRequestProperty(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Initializing the factory with a null KeyStore makes it use the platform's default CA store;
	 * a GeneralSecurityException becomes an AssertionError, which the static initializer does not
	 * catch.
	 */
	private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore)null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1 && trustManagers[0] instanceof X509TrustManager) {
                return (X509TrustManager)trustManagers[0];
            } else {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

	/**
	 * Result of one request: body is the decoded text, or on a 304 the caller's lastModified
	 * value; lastModified is the Last-Modified header of a 200 response and null otherwise.
	 */
	public static class HttpResponse {

		private String body;
		private String lastModified;
		private boolean fromCache;

		public HttpResponse(String body, String lastModified, boolean fromCache) {
			this.body = body;
			this.lastModified = lastModified;
			this.fromCache = fromCache;
		}

		public boolean isFromCache() {
			return fromCache;
		}

		public String getLastModified() {
			return lastModified;
		}

		public String getBody() {
			return body;
		}
	}
}
