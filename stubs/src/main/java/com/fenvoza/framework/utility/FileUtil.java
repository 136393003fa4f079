package com.fenvoza.framework.utility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Stand-in for the host's file helpers; reads give null for a missing file.
 */
public class FileUtil {
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean delete(String path) {
		return delete(new File(path));
	}

	public static boolean delete(File f) {
		if (f.isDirectory()) {
			deleteFromDir(f);
		}
		return f.delete();
	}

	/**
	 * Deletes what a folder holds and keeps the folder; a file is deleted.
	 */
	public static boolean deleteFromDir(String path) {
		return deleteFromDir(new File(path));
	}

	public static boolean deleteFromDir(File dir) {
		if (dir.isFile()) {
			return dir.delete();
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		return true;
	}

	public static byte[] readByte(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public static String readText(File f) {
		return readText(f.getPath(), "UTF-8");
	}

	public static String readText(String path) {
		return readText(path, "UTF-8");
	}

	public static String readText(String path, String encoding) {
		byte[] bs = readByte(new File(path));
		return bs == null ? null : new String(bs, Charset.forName(encoding));
	}

	public static boolean writeText(String path, String content) {
		return writeText(path, content, "UTF-8");
	}

	public static boolean writeText(String path, String content, String encoding) {
		try {
			File f = new File(path);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			Files.write(f.toPath(), content.getBytes(Charset.forName(encoding)));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
