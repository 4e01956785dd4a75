/*
 * Converts between byte arrays, files and serialized Java objects with four static helpers. The
 * file helpers catch I/O errors themselves and signal failure through a null or unchecked result,
 * while the object helpers let exceptions propagate. Both object helpers return null for null
 * input, and getObjectFromBytes also returns null for an empty array.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * byte[]与File、对象之间的转换
 */
public class Byte_File_Object {

	/** 
	 * 根据文件，生成byte数组 
	 */
	public static byte[] getBytesFromFile(File file){
		byte[] ret = null;
	    try {
			if (file == null) {
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			// Copies in 1000-byte chunks; a 2500-byte file reads 1000, 1000 and 500 bytes, then
			// read returns -1.
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			ret = out.toByteArray();
		} catch (IOException e) {
		}
			// Stays null when the file cannot be opened or read.
			return ret;

	}
	/** 
	 * 根据byte数组，生成文件 
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			ret = new File(outputFile);
			// Creates the file, or truncates an existing one, before writing.
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returned whether or not the write succeeded.
		return ret;
	}

	/** 
	 * 根据byte数组，生成对象 
	 */
	public static Object getObjectFromBytes(byte[] objBytes) throws Exception {
		if (objBytes == null || objBytes.length == 0) {
			return null;
		}
		ByteArrayInputStream bi = new ByteArrayInputStream(objBytes);
		ObjectInputStream oi = new ObjectInputStream(bi);
		return oi.readObject();
	}

	/** 
	 * 根据对象，生成byte数组 
	 */
	public static byte[] getBytesFromObject(Serializable obj) throws Exception {
		if (obj == null) {
			return null;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();  
        ObjectOutputStream oo = new ObjectOutputStream(bo);  
        oo.writeObject(obj);
        return bo.toByteArray();  
	}

}
