/*
 * downloadRecord runs download on a new thread and reports the boolean result back through the
 * listener on the activity's UI thread. download streams the HTTP body into a .tmp file beside the
 * target and renames it into place.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a background thread; the listener is called on the UI thread.
 */
public class DownloadFile {

	public interface DownloadListener {
		void Success();

		void Failure();
	}

	public static void downloadRecord(final Activity activity, final String url, final String savePath,
			final DownloadListener listener) {
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread, so the network and file work stay off the UI thread.
				final boolean ok = download(url, new File(savePath));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							listener.Success();
						} else {
							listener.Failure();
						}
					}
				});
			}
		}.start();
	}

	// writes to a temporary file first, so a failed download never leaves a file at savePath
	private static boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(15000);
			// Any status other than 200 fails before a temporary file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename result is the outcome, so a failed rename reports Failure.
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// After a successful rename the .tmp no longer exists, so this delete only removes
			// leftovers from a failed attempt.
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
