/*
 * File helpers for creating directories, writing a Bitmap to a path, copying a file byte by byte,
 * testing existence, and reading each frame's duration from a frame-animation XML resource. I/O
 * and parser failures are caught and printed rather than thrown to the caller.
 */
package com.lanvano.tinew.util;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class FileUtils {

	/**
	 * Creates the directory and any missing parents only when it does not already exist.
	 */
	public static void ensureDirectory(File file) {
		if (!file.exists()) {
			if (file.mkdirs()) {
			}
		}
	}

	public static void saveBitmap(String path, Bitmap wholePagePicture, Bitmap.CompressFormat compressFormat, int quality) {

		File f = new File(path);
		// The path must have a parent directory; it is created first so the output stream can
		// open.
		File parent = new File(f.getParent());
		ensureDirectory(parent);

		// try-with-resources closes the stream after the compressed bytes are written and flushed.
		try (FileOutputStream fOut = new FileOutputStream(f)) {

			wholePagePicture.compress(compressFormat, quality, fOut);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// When the source file is missing, nothing is copied and no error is raised; an
			// existing destination is overwritten.
			if (oldfile.exists()) { // 文件存在时
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1444];
					// Copies in 1444-byte chunks and prints the running total, e.g. a 3000-byte
					// file usually reads as 1444, 1444 and 112, printing 1444, 2888 and 3000.
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	public static boolean fileExists(String path){
		return new File(path).exists();
	}

	/**
	 * Walks the parser's events and stores each item start tag's android duration attribute in
	 * document order. countOfFrames must be at least the number of items or the array write
	 * throws; fewer items leave trailing zeros.
	 */
	public static int[] readAnimationDurations(int resourceAnimation, int countOfFrames) {
		XmlResourceParser frameAnimation = ContextUtils.getResources().getAnimation(resourceAnimation);
		int[] durations = new int[countOfFrames];
		int durationIndex = 0;
		try {

			while (frameAnimation.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (frameAnimation.getEventType() == XmlResourceParser.START_TAG) {

					if (frameAnimation.getName().equals("item")) {

						// A missing or non-numeric duration attribute makes parseInt throw
						// NumberFormatException, which the catch clauses here do not handle.
						durations[durationIndex] = Integer.parseInt(frameAnimation
								.getAttributeValue("http://schemas.android.com/apk/res/android", "duration"));
						durationIndex += 1;

					}

				}
				else if (frameAnimation.getEventType() == XmlResourceParser.END_TAG)
				{

				}

				else if (frameAnimation.getEventType() == XmlResourceParser.TEXT)
				{

				}
				frameAnimation.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		finally { frameAnimation.close(); }
		return durations;
	}
}
