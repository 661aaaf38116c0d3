/*
 * Downloads a URL over HTTP to a file under BaseUtils.sdRoot on external storage, running as a
 * Runnable. Progress goes to the supplied Handler as messages whose what is a percentage from 0 to
 * 100. The end is reported as DOWNLOAD_COMPLETE or DOWNLOAD_FAIL, which are negative so they never
 * collide with a percentage. interuptThread sets a flag that the copy loop checks after each read,
 * and this ends the download as a failure.
 */
package com.sollevo.en.zfyybd.utils.downfile;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.utils.BaseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class DownFileThread implements Runnable {

	public static final String TAG = "DownFileThread";
	Handler mHandler;
	boolean isFinished;
	String urlStr, fileName, fileSDDir;
	public static final int DOWNLOAD_FAIL = -1, DOWNLOAD_COMPLETE = -2;
	File tempFile;
	boolean interupted = false;

	public boolean isFinished() {
		return isFinished;
	}

	public DownFileThread(Handler handler, String urlStr, String fileSDDir,
			String fileName) {
		Log.i(TAG, urlStr);
		this.fileSDDir = fileSDDir;
		this.mHandler = handler;
		this.urlStr = urlStr;
		this.isFinished = false;
		this.fileName = fileName;
	}

	public void interuptThread() {
		interupted = true;
	}

	@Override
	public void run() {
		App.app.isDownMusicing = true;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(urlStr);
				HttpResponse response;
				response = client.execute(get);
				// An error answer is a failed download, not the file.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
				}
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					File rootFile = new File(BaseUtils.sdRoot + "/"
							+ fileSDDir);
					if (!rootFile.exists()&&!rootFile.isDirectory()) {
					    rootFile.mkdirs();
					}
					tempFile = new File(BaseUtils.sdRoot + "/"
							+ fileSDDir + "/" + fileName);

					tempFile.createNewFile();
					BufferedInputStream bis = new BufferedInputStream(is);
					fileOutputStream = new FileOutputStream(tempFile);
					BufferedOutputStream bos = new BufferedOutputStream(
							fileOutputStream);
					int total = 0, len, p, times = 0;
					byte[] buffer = new byte[1024];
					
					// rate is percent per byte. For a 2048-byte body it is about 0.049, so after
					// the first 1024 bytes p is 50.
					double rate = 100 / (double) length;
					while ((len = bis.read(buffer)) != -1 && !interupted) {
						bos.write(buffer, 0, len);
						total += len;
						p = (int) (total * rate);
						// report progress every 512 chunks and once at 100%
						if (times >= 512 || p == 100) {
							Log.i("time", "time");
							 times = 0;
							 // Reads may return fewer than 1024 bytes, so 512 chunks means at most
							 // 512 KB between reports.
							 Message msg=Message.obtain();
							 msg.what=p;
							mHandler.sendMessage(msg);
							
						}
						times++;
					}
					bos.flush();
					bos.close();
					fileOutputStream.flush();
					fileOutputStream.close();
					is.close();
					bis.close();
					// The streams are closed before this check so the file is complete on disk. A
					// short body or an interrupted loop leaves total below length, so the partial
					// file is deleted and a failure is reported.
					if (total == length) {
						isFinished = true;
						mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
						Log.i(TAG, "下载完成结束");
					} else {
						tempFile.delete();
						mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
				}

			} catch (IOException e) {
				Log.i(TAG, "异常中途结束");
				// tempFile is still null when the failure comes before the file is created, such
				// as a connection error or a non-OK status.
				if (tempFile != null) {
					tempFile.delete();
				}
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				e.printStackTrace();
			}

		} else {
			Log.i(TAG, "外部存储卡不存在，下载失败！");
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

}
