/*
 * Tests whether a path names an existing regular file.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import java.io.File;

public class Tools {

	public static boolean hasFile(String path) {
		// False for directories and for missing paths.
		return new File(path).isFile();
	}
}
