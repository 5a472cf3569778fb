package com.ixnebex.iyoumi.widget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分块下载的线程：第threadNo块（从1开始，每块blockSize字节）写入文件的对应位置
 */
public class FileDownloadThread extends Thread {
	private URL url;
	private File file;
	private int blockSize;
	private int threadNo;
	// 已下载的字节数
	private volatile int downloadLength;
	private volatile boolean completed;

	public FileDownloadThread(URL url, File file, int blockSize, int threadNo) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.threadNo = threadNo;
	}

	@Override
	public void run() {
		int start = blockSize * (threadNo - 1);
		RandomAccessFile raf = null;
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Range", "bytes=" + start + "-" + (start + blockSize - 1));
			in = conn.getInputStream();
			// 服务端不支持断点时返回整个文件，跳过前面的块
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				long skip = start;
				while (skip > 0) {
					long n = in.skip(skip);
					if (n <= 0) {
						break;
					}
					skip -= n;
				}
			}
			raf = new RandomAccessFile(file, "rw");
			raf.seek(start);
			byte[] buffer = new byte[4096];
			int len;
			while (downloadLength < blockSize
					&& (len = in.read(buffer, 0, Math.min(buffer.length, blockSize - downloadLength))) != -1) {
				raf.write(buffer, 0, len);
				downloadLength += len;
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			completed = true;
		}
	}

	public int getDownloadLength() {
		return downloadLength;
	}

	public boolean isCompleted() {
		return completed;
	}
}
