/*
 * Holds the app's server address and the table of API routes. getUrl joins a route with the device
 * type and version name, and getPath picks external or internal storage and creates the audio
 * folder. formatUrl strips characters from question text to form file-name stems.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class Contant {

	private static final String SERVER = "http://api.ieltsapp.example/api.php?appid=1&m=api";

	// getUrl(n): 1-3 Part 1 categories/topics/questions, 4-6 Part 2 categories/cards/card content,
	// 7 custom note, 8 recommended apps, 9 slot count, 10 messages
	private static final String[] URLS = {
			null,
			"c=content&a=part1list",
			"c=content&a=part1topic",
			"c=content&a=part1question",
			"c=content&a=part2list",
			"c=content&a=part2question",
			"c=content&a=part2content",
			"c=content&a=zdyinfo",
			"c=info&a=applist",
			"c=activity&a=number",
			"c=message&a=messagelist"
	};

	public static final String mulu_download = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

	public static String getUrl(Context ctx, int n) {
		// n must be 1 to 10; index 0 has no route. For example, getUrl(ctx, 8) gives SERVER +
		// "&c=info&a=applist&devtype=android&version=" + versionName.
		return SERVER + "&" + URLS[n] + "&devtype=android&version=" + getAppVersion(ctx);
	}

	/**
	 * Storage root (no trailing slash); makes sure root/bnys/audio exists.
	 */
	public static String getPath(Context ctx) {
		File root;
		// Falls back to the app's internal files directory when external storage is not mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = ctx.getFilesDir();
		}
		// The mkdirs result is not checked, and the root is returned, not the audio folder.
		new File(root, "bnys/audio").mkdirs();
		return root.getPath();
	}

	/**
	 * Question text as the stem of the server's mp3 file names.
	 */
	public static String formatUrl(String text) {
		// replaceAll takes a regex here, but a single space matches only spaces. For example, "Do
		// you (really) like it, why?" becomes "Doyoureallylikeitwhy?".
		return text.replaceAll(" ", "").replace("(", "").replace(")", "").replace(",", "");
	}

	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty version when the package cannot be found.
			return "";
		}
	}
}
