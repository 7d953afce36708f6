/*
 * Extracts zip archives and copies asset files to storage. unzip streams each entry under a target
 * folder, and entryFile rejects any entry whose canonical path leaves that folder. copyAssetFile
 * opens an asset by folder and name and skips the copy when a file of equal length already exists.
 * Otherwise it writes the asset out and reports whether the target ended up in place.
 */
package com.brivanix.localtheme100.applocktheme.files;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * 将指定的.zip类型文件解压放入指定目录
	 * 
	 * @param zipFile
	 *            输入解压文件
	 * @param targetDirectory
	 *            解压后文件存放位置
	 * @throws IOException
	 */
	public static void unzip(String zipFile, String targetDirectory) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				String zeName = ze.getName();
				if (ze.isDirectory()) {
					// Directory entry names end in a slash, which is dropped before resolving, so
					// "img/" becomes "img".
					zeName = zeName.substring(0, zeName.length() - 1);
								
					File zeFile = entryFile(targetDirectory, zeName);
					zeFile.mkdirs();
					continue;
				}
				// A zip need not hold an entry for each folder, so the entry's parent is made here.
				File f = entryFile(targetDirectory, zeName);
				f.getParentFile().mkdirs();
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				try {
					byte[] buf = new byte[1024];
					int i = 0;
					// read returns -1 at the end of the current entry rather than the whole
					// archive, so each file gets only its own bytes.
					while ((i = zis.read(buf)) != -1) {
						fos.write(buf, 0, i);
						fos.flush();
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Canonical paths resolve "..", so an entry "../x" under /a/t becomes /a/x, which neither
	 * equals /a/t nor starts with "/a/t/" and is refused. The added separator also stops /a/tt
	 * from passing as a path inside /a/t.
	 */
	private static File entryFile(String targetDirectory, String entryName) throws IOException {
		String basePath = new File(targetDirectory).getCanonicalPath();
		File entryFile = new File(targetDirectory + File.separator + entryName);
		String entryPath = entryFile.getCanonicalPath();
		if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry is outside the target directory: " + entryName);
		}
		return entryFile;
	}

	/**
	 * 将assets中的文件复制到sd卡
	 * 
	 * @param context
	 * @param fileName
	 *            文件名
	 * @param newPath
	 *            复制后路径 如：aa 不能以/开头
	 * @param basePath
	 *            sd卡根目 如：/sdcard
	 * @return 复制完成或文件已存在时返回true
	 */
	public static boolean copyAssetFile(Context context, String fileName, String newPath, String basePath) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// file is the destination folder and targetFile the copy; both sit under basePath joined
		// with the asset subfolder newPath.
		File file = new File(basePath + "/" + newPath);
		File targetFile = new File(basePath + "/" + newPath + "/" + fileName);
		AssetFileDescriptor fd = null;
		boolean result = false;
		System.out.println("file.getAbsolutePath() = "+targetFile.getAbsolutePath());
		try {
			fd = context.getAssets().openFd(newPath + "/" + fileName);
			// A new folder cannot hold an old copy, so the file is simply created. An existing
			// file of the asset's length counts as already copied, and any other existing file is
			// deleted and recreated empty.
			if (!file.exists()) {
				file.mkdirs();
				System.out.println("l..............."+targetFile.getAbsolutePath());
				targetFile.createNewFile();
			} else {
				if (targetFile.exists()) {
					// Only the length is compared; content is never checked.
					if (fd != null && fd.getLength() == targetFile.length()) {
						result = true;
					} else {
						targetFile.delete();
						targetFile.createNewFile();
					}
				} else {
					targetFile.createNewFile();
				}
			}

			if (!result) {
				in = new BufferedInputStream(fd.createInputStream());
				out = new BufferedOutputStream(new FileOutputStream(targetFile));
				byte[] b = new byte[1024];
				int len = 0;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0,len);
				}
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (out !=null) {
					out.close();
				}
				if (in !=null) {
					in.close();
				}
				if (fd != null) {
					fd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
