/*
 * Static helpers that resolve a MIME type from a content URI or a path extension, copy, delete and
 * rename files, and pick a cache directory to store files in. copyFile and renameFile both clear
 * an existing target through deleteFile before writing. getLocalPathRoot prefers the external
 * cache directory and falls back to the app's internal cache; both roots end with a separator, so
 * callers can append file names directly.
 */
package com.my.game.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    private static final String TAG = "FileHelper";

	public static String getMimeType(String url, Context context) {
		String type = null;
		Uri uri = Uri.parse(url);
		if (url.startsWith("content://")) {
			ContentResolver cr = context.getContentResolver();
			type = cr.getType(uri);
		} else {
			String mimeType = FileHelper.getMimeTypeForExtension(uri.getPath());
			if (mimeType != null)
				type = mimeType;
		}
		return type;
	}

	/**
	 * The extension is whatever follows the last dot anywhere in the path, lowercased before the
	 * MimeTypeMap lookup, so "/x/b.JPG" looks up "jpg". A null or empty path, or one with no dot,
	 * returns null.
	 */
	public static String getMimeTypeForExtension(String path) {
		if (TextUtils.isEmpty(path))
			return null;
		String extension = null;

		int lastDot = path.lastIndexOf('.');
		if (lastDot != -1)
			extension = path.substring(lastDot + 1);

		// no extension, no mime type
		if (extension == null)
			return null;

		extension = extension.toLowerCase();
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		return mime.getMimeTypeFromExtension(extension);
	}

	/**
	 * Returns false without touching anything when the source is missing or is a directory. An
	 * existing target is removed first, then bytes are streamed in 1024-byte chunks. Errors while
	 * closing are only printed and leave the result true. The source is deleted only when
	 * deleteOrigin is set and no open, read or write error occurred.
	 */
	public static boolean copyFile(String oldPath, String newPath, boolean deleteOrigin) {
		boolean ret = true;
		FileInputStream inStream = null;
		FileOutputStream fs = null;

		File originFile = new File(oldPath);
		if (!originFile.exists())
			return false;
		if (originFile.isDirectory())
			return false;

		File targetFile = new File(newPath);
		if (targetFile.exists())
			deleteFile(newPath);

		try {
			inStream = new FileInputStream(originFile);
			fs = new FileOutputStream(targetFile);
			byte[] buffer = new byte[1024];
			int byteRead;
			while ((byteRead = inStream.read(buffer, 0, 1024)) != -1) {
				fs.write(buffer, 0, byteRead);
			}
		} catch (FileNotFoundException e1) {
			ret = false;
			e1.printStackTrace();
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (deleteOrigin && ret) {
				deleteFile(oldPath);
			}
		}
		return ret;

	}

	public static boolean copyFile(String oldPath, String newPath) {
		return copyFile(oldPath, newPath, false);
	}

	/**
	 * Returns true whenever no exception is thrown, including when the file was absent or
	 * File.delete reported failure, so the result does not confirm removal.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		try {
			if (file.exists()) {
				file.delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Only the folder's direct entries are passed to deleteFile. A missing path or a non-directory
	 * leaves everything untouched and still returns true.
	 */
	public static boolean deleteFolderFiles(String folderPath) {
		try {
			File folderfile = new File(folderPath);
			if (folderfile.exists()
					&& folderfile.isDirectory()) {
				String[] filelist = folderfile.list();
				for (String file : filelist) {
					deleteFile(new File(folderfile, file).getPath());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * Each entry name is lowercased before the endsWith test, but the filters are used as given,
	 * so they must be lowercase to match: ".TMP" never matches, while ".tmp" matches "A.TMP".
	 */
	public static boolean deleteFolderFilesWithFilters(String folderPath,
			String[] filters) {
		try {
			File folderfile = new File(folderPath);
			if (folderfile.exists()
					&& folderfile.isDirectory()) {
				String[] filelist = folderfile.list();
				for (String file : filelist) {
					boolean isMatch = false;
					for (String tmp : filters) {
						if (file.toLowerCase().endsWith(tmp)) {
							isMatch = true;
							break;
						}
					}
					if (isMatch)
						deleteFile(new File(folderfile, file).getPath());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	/**
	 * An existing target is deleted before renameTo. The rename's result is not reported, and
	 * nothing happens if the source is absent.
	 */
	public static void renameFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		if (oldFile.exists()) {
			if (newFile.exists()) {
				deleteFile(newPath);
			}
			oldFile.renameTo(newFile);
		}
	}

	/**
	 * The folder is joined directly to MD5, so it must end with a separator for the file to land
	 * inside it. mkdir creates only the last directory level.
	 */
	public static String generateSaveFile(Context context, String folder,
			String MD5, long filesize) {
		String path = folder + MD5;
		File file = new File(folder);
		file.mkdir();
		return path;
	}

	public static boolean fileValid(String filename, String MD5) {
		if (TextUtils.isEmpty(filename))
			return false;
		return MD5Helper.checkMD5(filename, MD5);
	}

	/**
	 * When getExternalCacheDir returns null, the path is built by hand under the external storage
	 * root using the package name. Either way the result ends with a separator.
	 */
	public static String getExternalLocalPathRoot(Context context) {
		String localPath = null;
		File file = context.getExternalCacheDir();
		if (file == null) {
			localPath = Environment.getExternalStorageDirectory()
					+ "/Android/data/" + context.getPackageName() + "/" + "cache/";
		} else {
			localPath = file.getPath() + File.separator;
		}
		return localPath;
	}

	/**
	 * The external cache is chosen only when storage is mounted read-write and the resulting
	 * directory passes both canRead and canWrite; otherwise the internal cache root is used.
	 */
	public static String getLocalPathRoot(Context context) {
		String localPath = null;
		boolean sExternalStorageAvailable = Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		boolean sExternalStorageReadOnly = Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		if (sExternalStorageAvailable && !sExternalStorageReadOnly) {
			localPath = getExternalLocalPathRoot(context);
			File file = new File(localPath);
			if (!file.canRead() || !file.canWrite())
				localPath = getInternalLocalPathRoot(context);
		} else {
			localPath = getInternalLocalPathRoot(context);
		}
		return localPath;
	}

	public static String getInternalLocalPathRoot(Context context) {
		String localPath = null;
		localPath = context.getCacheDir().getPath() + File.separator;
		return localPath;
	}
}
