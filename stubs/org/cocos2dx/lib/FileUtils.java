// Stand-in for the Cocos2d-x engine's file helper (stubs/): the read-SD flag and real file copy and removal.
package org.cocos2dx.lib;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	public static boolean m_bCanReadSD = true;

	public static void copyTo(File dest, File src) {
		try {
			dest.getParentFile().mkdirs();
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.e("FileUtils", "copyTo << e: " + e.getMessage());
		}
	}

	public static void removeDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				removeDir(child);
			}
		}
		file.delete();
	}
}
