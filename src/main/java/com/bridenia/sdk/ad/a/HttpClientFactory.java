/*
 * Builds Apache DefaultHttpClient instances with optional equal connect and read timeouts, an
 * 8192-byte socket buffer and the JVM's http.proxyHost proxy when that property is set. Both
 * static entry points go through one shared factory instance and its newClient method.
 */
package com.bridenia.sdk.ad.a;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientFactory{
	
	public static final int SOCKET_BUFFER_SIZE = 8192;
	private static HttpClientFactory instance = new HttpClientFactory();
	
	/**
	 * 创建默认的httpClient
	 * @param timeout 超时时间（毫秒）
	 */
	public static DefaultHttpClient createClient(int timeout){
		return instance.newClient(timeout);
	}
	
	public static DefaultHttpClient createClient(){
		// A timeout of 0 skips both timeout settings, so the library's own defaults apply.
		return instance.newClient(0);
	}
	
	protected DefaultHttpClient newClient(int timeout){
		BasicHttpParams httpParams = new BasicHttpParams();
		// The one value sets both the connect timeout and the read timeout; zero or a negative
		// value leaves both unset.
		if(timeout > 0){
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
		}
		HttpConnectionParams.setSocketBufferSize(httpParams, SOCKET_BUFFER_SIZE);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		// the JVM's proxy setting, when set, as for java.net connections
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			// The port comes from http.proxyPort and defaults to 80; a non-numeric port makes
			// Integer.parseInt throw NumberFormatException.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
		return client;
	}

}
