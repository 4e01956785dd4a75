/*
 * Assembles one bid as JSON from device, location, ad unit and app data, then at once starts a
 * worker thread that POSTs it to the ad server. On HTTP 200 the body is parsed into an AdResponse
 * and handed to the given Handler as message.obj, so it is processed on that Handler's thread.
 * Every other outcome is only logged, and the task's HTTP client is shut down on every path.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.bridenia.sdk.ad.a.HttpClientFactory;
import com.bridenia.sdk.ad.util.SdkLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BidRequest {
	private JSONObject deviceJson;
	private JSONObject geoJson;
	private JSONObject adunitJson;
	private JSONObject appJson;
	private JSONObject bidJson;
	private AdLoader loader=null;
	private Context context;
	private Handler handler;
	

	public BidRequest(AdLoader loader,Handler handler) {
		if(this.loader == null){
			this.loader = loader;
		}
		this.deviceJson = new JSONObject();
		
		this.handler = handler;
		
		// The context comes from the loader's ad view and is used again on the worker thread for
		// the network check.
		context = loader.adView.getContext();
		
		try {			
			// 设备信息
			deviceJson = DeviceInfo.getDeviceInfo(context);
			// 地址信息
			geoJson = DeviceInfo.getLocationInfo(context);

			// 广告位信息
			adunitJson = new JSONObject();
			adunitJson.put("id", loader.adView.adunitId);
			adunitJson.put("adunit_type", loader.adView.adunitType);
			// 应用信息
			this.appJson = DeviceInfo.getAppInfo(context);

			// 整合所有信息
			this.bidJson = new JSONObject();
			// The bid id is the construction time in milliseconds.
			bidJson.put("id", System.currentTimeMillis());
			bidJson.put("device", deviceJson);
			bidJson.put("adunit", adunitJson);
			bidJson.put("geo", geoJson);
			bidJson.put("app", appJson);
		} catch (JSONException ex) {
			SdkLog.logError("generate bid json data error!");
		}
		
		// The thread starts only after every field is assigned, and Thread.start makes those
		// writes visible to the task.
		new Thread(new BidRequestTask()).start() ;
	}

	/**
	 * Shutting down the connection manager releases that client's connections; each task owns its
	 * own client, so this ends one request.
	 */
	private void shutdownClient(HttpClient client){
		if(client != null){
			ClientConnectionManager connectionManager = client.getConnectionManager();
			if(connectionManager != null){
				connectionManager.shutdown();
			}
		}
	}
	
	private class BidRequestTask implements Runnable{
		private HttpClient httpClient=null;
		
		public BidRequestTask(){
			// Each task gets a fresh client with no timeouts set, created on the constructing
			// thread.
			this.httpClient = HttpClientFactory.createClient();
		}
		
		@Override
		public void run() {
			// Without an active network no request is sent, but the client is still shut down.
			if(isNetworkAvailable(context)){
				try {
					HttpPost httpPost = new HttpPost("http://adserver.example/pyfixed");
					httpPost.setEntity(new StringEntity(bidJson.toString(), "UTF-8"));
					HttpResponse httpResponse = this.httpClient.execute(httpPost);
					
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					// Only 200 produces a Handler message; 204 means the server sent no ad, and
					// neither it nor any error status sends one.
					if(HttpStatus.SC_OK == responseCode){
						HttpEntity entity = httpResponse.getEntity() ;
						String adString = EntityUtils.toString(entity) ;
						JSONObject adJson = new JSONObject(adString) ;
						
						AdResponse response = new AdResponse(adJson);
						
						// obtainMessage takes a Message from the pool; only obj is set, so what
						// stays 0.
						Message message = handler.obtainMessage();
						message.obj = response;
						handler.sendMessage(message);
					}else if( HttpStatus.SC_NO_CONTENT == responseCode){
						SdkLog.logError("服务器未返回广告内容!");
					}else{
						SdkLog.logError("请求出错,http status code is "+responseCode);
					}
				}catch(IllegalArgumentException e){
					SdkLog.logError("ad request url has error!");
				} catch (UnsupportedEncodingException e) {
					SdkLog.logError("bid request json data has wrong encoding!");
				} catch (ClientProtocolException e) {
					SdkLog.logError("when request to server ,get clientProtocolException!");
				} catch (Exception e){
					SdkLog.logError("request ad server get ioexception!");
				} finally{
					// Runs whether the request succeeded or threw.
					BidRequest.this.shutdownClient(httpClient);
				}
			}else{
				SdkLog.logError("无网络连接!!");
				BidRequest.this.shutdownClient(httpClient);
			}
		}
		
	}


	/**
	 * 检查网络连接
	 */
	private boolean isNetworkAvailable(Context ctx) {
		// False when ctx is null or no network is active; a network still connecting counts as
		// available.
		boolean result = false;
		if (ctx != null) {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
				result = true;
			}
		}
		return result;
	}

}
