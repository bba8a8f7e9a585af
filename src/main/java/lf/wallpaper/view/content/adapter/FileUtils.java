/*
 * Deletes files under a directory, descending into subdirectories. With an extension, only files
 * whose path ends with it are removed and every directory is kept. With a null extension, all
 * files are removed and each directory is deleted after its contents. The class also holds public
 * name and item view references for three slots, which neither constructor sets.
 */
package lf.wallpaper.view.content.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class FileUtils {

	public TextView firstName;
	public TextView secondName;
	public TextView thirdName;
	public View firstItem;
	public View secondItem;
	public View thirdItem;

	public FileUtils() {
	}

	public FileUtils(ResourceTypeAdapter adapter) {
	}

	public static void clearDirectory(Context context, String dirPath, String extension) {
		// check for slash
		if (!dirPath.endsWith("/")) {
			// The trailing slash lets child paths be built by plain concatenation, so "cache" with
			// "a.png" becomes "cache/a.png".
			dirPath = dirPath + "/";
		}
		File file = new File(dirPath);
		if (file.exists()) {
			String[] filePaths = file.list();
			if (extension != null) {
				for (int i = 0; i < filePaths.length; i++) {
					if (!new File(dirPath + filePaths[i]).isDirectory()) {
						// The match is a suffix test on the whole path: ".tmp" deletes
						// "cache/x.tmp" but also any file whose name just ends in "tmp" after a
						// dot.
						if ((dirPath + filePaths[i]).endsWith(extension)) {
							new File(dirPath + filePaths[i]).delete();
						}
					} else
						clearDirectory(context, dirPath + filePaths[i], extension);
				}
			} else {
				// file.list() returns null when the path is not a directory or cannot be read, and
				// nothing is deleted then.
				if (filePaths != null) {
					for (int i = 0; i < filePaths.length; i++) {
						if (!new File(dirPath + filePaths[i]).isDirectory())
							new File(dirPath + filePaths[i]).delete();
						else {
							clearDirectory(context, dirPath + filePaths[i], extension);
						}
					}
					// The directory is deleted last because File.delete does not remove a
					// directory that still has entries.
					new File(dirPath).delete();
				}
			}
		}
	}
}
