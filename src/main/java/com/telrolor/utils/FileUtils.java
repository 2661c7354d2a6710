package com.telrolor.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The app's folders and small file helpers. The folders lie in the app's own folder on external
 * storage (no storage permission needed) and are made when this class loads; writers make them
 * again when they are gone.
 */
public class FileUtils {

	/** The app's folder, without a trailing separator. */
	public static final String ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.telrolor/files";

	/** Pictures and videos the app makes or downloads. */
	public static final String TEMP = ROOT + "/temp/";

	/** Downloaded font files. */
	public static final String FONT = ROOT + "/font/";

	static {
		makesureDirsExist(TEMP);
		makesureDirsExist(FONT);
	}

	public static void makesureDirsExist(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * A path ending with a separator is a folder and is made with its parents; otherwise the
	 * parent folders and an empty file are made.
	 */
	public static void makesureFileExist(String path) {
		if (path.endsWith("/")) {
			makesureDirsExist(path);
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			makesureDirsExist(file.getParent());
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteTheFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The last part of the url's path without its extension, with characters unsafe in a file name
	 * replaced by '_'. For example "http://h/res/scene_01.zip?v=2" gives "scene_01".
	 */
	public static String convertFilenameFromUrl(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (name.length() == 0) {
			// No name in the path: the url's hash keeps different urls apart.
			name = Integer.toHexString(url.hashCode());
		}
		return name;
	}
}
