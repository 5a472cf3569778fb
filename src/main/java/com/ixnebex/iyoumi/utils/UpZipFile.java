package com.ixnebex.iyoumi.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压下载的H5应用包
 */
public class UpZipFile {
	public UpZipFile(Context context, String zipPath, String name) {
	}

	/**
	 * 把zip包中的所有文件解压到目录outDir下
	 */
	public static void unZipFiles(String zipPath, String outDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(outDir, entry.getName());
				String basePath = new File(outDir).getCanonicalPath();
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = in.read(buffer)) > 0) {
							os.write(buffer, 0, len);
						}
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
