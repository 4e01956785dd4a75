/*
 * Every file lives in one "bridenia" folder under the app's cache directory, created when the
 * cache is constructed. Objects are stored by Java serialization through writeObject, and bitmaps
 * as PNG files named from the key. The tracking queue is read whole, extended and written back
 * whole.
 */
package com.bridenia.sdk.ad.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridenia.sdk.ad.internal.RequestQueue;
import com.bridenia.sdk.ad.internal.TrackingRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;

/**
 * The SDK's files (boot-screen ad and image, offline tracking queue) in a folder of the app's cache.
 */
public class FileCache {
	private final File dir;

	public FileCache(Context context) {
		dir = new File(context.getCacheDir(), "bridenia");
		// The result is ignored; if the folder already exists this does nothing.
		dir.mkdirs();
	}

	public File getCacheFile(String name) {
		return new File(dir, name);
	}

	public void saveObject(String key, Object obj) throws IOException {
		writeObject(getCacheFile(key), obj);
	}

	public void saveBitmap(String key, Bitmap bmp) throws IOException {
		// The key gets a suffix, so key "ad" is stored as "ad_bitmap.png" beside any object saved
		// under "ad".
		FileOutputStream out = new FileOutputStream(getCacheFile(key + "_bitmap.png"));
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Adds the urls, exposed now, to the queue kept under name. */
	public void saveRequestQueue(String name, List<String> urls) throws Exception {
		File f = getCacheFile(name);
		RequestQueue q = new RequestQueue();
		// With no file yet, the urls go into a fresh empty queue.
		if (f.exists()) {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				// The file must hold a serialized RequestQueue, or the cast throws and nothing is
				// written.
				q = (RequestQueue) in.readObject();
			} finally {
				in.close();
			}
		}
		for (String url : urls) {
			// Each url is stamped with the time of this call.
			q.enqueue(new TrackingRequest(url, new Date()));
		}
		// Rewrites the whole file with the old entries plus the new ones.
		writeObject(f, q);
	}

	public void writeObject(File f, Object obj) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	public void clearCache() {
		// listFiles gives null when the folder is missing or unreadable; only direct children are
		// deleted, and a non-empty subfolder stays.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) f.delete();
		}
	}
}
