// Stand-in for org.wysaid.myUtils.FileUtil (file helpers of the GL recorder library).
package org.wysaid.myUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/** Writes text into the file filename; false when it could not be written. */
	public static boolean saveTextContent(String text, String filename) {
		if (filename == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(filename);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
