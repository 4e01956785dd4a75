/*
 * Resends queued tracking URLs in the background. A Timer started in the constructor runs SendTask
 * every 60 seconds after a first 60-second delay. When a connected network exists, each run reads
 * the serialized RequestQueue from the trackingQueue cache file and sends a GET for each entry. It
 * requeues the URLs whose request threw and writes the queue back. A missing or unreadable file
 * ends the run without sending.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;

import com.bridenia.sdk.ad.a.HttpClientFactory;
import com.bridenia.sdk.ad.util.FileCache;
import com.bridenia.sdk.ad.util.SdkLog;

public class TrackingSender {
	protected Context context;
	private static final int RETRY_COUNT = 1;
	private FileCache storage;
	 /**
	  * new Timer() starts one non-daemon thread per instance.
	  */
	 private Timer timer = new Timer();

	public TrackingSender(Context context) {
		this.context = context;
		storage = new FileCache(context);
		// Both the delay and the period are 60 * 1000 ms, one minute.
		timer.schedule(new SendTask(), 60 * 1000, 60 * 1000);
	}

	class SendTask extends TimerTask {
		@Override
		public void run() {	
			if(isNetworkAvailable()){
				File f = storage.getCacheFile("trackingQueue");
				List<String> fails = new ArrayList<String>();
				RequestQueue q = null;
				try {
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f));
					try {
						q = (RequestQueue) ois.readObject();
					} finally {
						ois.close();
					}
					HttpClient client = HttpClientFactory.createClient(600000);
					TrackingRequest trackingRequest;
					// A null from dequeue marks the queue as drained.
					while((trackingRequest = q.dequeue()) != null){
						synchronized(client){
							HttpGet request;
							try {
								request = new HttpGet(trackingRequest.requestUrl);
								HttpResponse response = client.execute(request);
								// The connection is released as soon as execute returns, and the
								// status line is read afterwards. The body is never consumed.
								request.abort();
								int statusCode = response.getStatusLine().getStatusCode();
								String message = response.getStatusLine().getReasonPhrase();
								// Only an exception counts as a failure. A reply that is not 200
								// OK is dropped without retry.
								if (statusCode == 200 && "OK".equals(message)) {
									SdkLog.logDebug(statusCode + "send " + message + " " + request.getURI() );
								} 
							} catch (Exception e) {
								fails.add(trackingRequest.requestUrl);
							} 
						}
					}
					shutdownClient(client);
					// put the failed requests back into the queue
					Iterator<String> i = fails.iterator();
					while(i.hasNext()) {
						String url = i.next();
						// Each failed URL gets a new timestamp and is added back to the queue.
						q.enqueue(new TrackingRequest(url, new Date()));
					}
					// The queue is written back even when every request succeeded, which leaves it
					// drained in the file.
					storage.writeObject(f, q);
				} catch (StreamCorruptedException e) {
					SdkLog.logDebug("send exposure url caused StreamCorrutedException");
				} catch (FileNotFoundException e) {
					SdkLog.logDebug("send exposure url caused FileNotFoundException");
				} catch (IOException e) {
					SdkLog.logDebug("send exposure url caused IOException");
				} catch (ClassNotFoundException e) {
					SdkLog.logDebug("send exposure url Exception");
				}
				catch(Exception e){
				}				
			}
		}
		
		private void shutdownClient(HttpClient client) {
			if (client != null) {
				ClientConnectionManager m = client.getConnectionManager();
				if (m != null)
					m.shutdown();
			}
		}
		
		private boolean isNetworkAvailable() { 
			// Checks only the active network, unlike the DeviceInfo helpers that scan all
			// networks.
			NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return activeNetworkInfo != null 
					&& activeNetworkInfo.isConnected();
		}

	}
}
