/*
 * Downloads a URL into BaseUtils.sdRoot/fileSDDir/fileName on a new thread and reports through
 * DownCallBack instead of a dialog. downFile builds the worker, then a Handler on the calling
 * thread's looper, then starts the worker. The worker posts DOWN_PROGRESS, DOWN_COMPELETE or
 * DOWN_FAILURE, and the handler turns each into the matching callback on that thread. There is no
 * cancel.
 */
package com.sollevo.en.zfyybd.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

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

@SuppressLint("HandlerLeak")
public class DownLoadFileUtils {

	private File tempFile = null;
	/**
	 * Replaced on every downFile call; the worker reads this field each time it sends.
	 */
	private Handler mHandler;

	public static final int DOWN_PROGRESS = 1;
	public static final int DOWN_COMPELETE = 2;
	public static final int DOWN_FAILURE = 3;

	/**
	 * Must be non-null; all three methods run on the looper thread of the downFile caller.
	 */
	public DownCallBack callBack;

	public interface DownCallBack {
		void downComplete();

		void downProgress(int progress);

		void failure();
	}

	public DownLoadFileUtils(DownCallBack callBack) {
		this.callBack = callBack;
	}

	public void downFile(final String url, final String fileSDDir, final String fileName) {
		Thread downThread = new Thread() {

			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					// An error answer is a failed download, not the file.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						// A non-200 status is thrown before any file is created and ends as
						// DOWN_FAILURE.
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					// 获取文件大小
					HttpEntity entity = response.getEntity();
					// Is -1 when no length is sent, which leads to deletion and DOWN_FAILURE after
					// the copy.
					long length = entity.getContentLength();

					// 获取流式传输对象
					InputStream is = entity.getContent();
					if (is != null) {
						// 创建一个Mp3文件目录
						File rootFile = new File(BaseUtils.sdRoot + "/" + fileSDDir);

						
							
							if (!rootFile.exists() && !rootFile.isDirectory()) {
								rootFile.mkdirs();
							}
						
						tempFile = new File(BaseUtils.sdRoot + "/" + fileSDDir + "/" + fileName);
						tempFile.createNewFile();
						// 开始转换位Stream流
						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						byte[] buffer2 = new byte[1024];
						int len2 = 0;

						// 同时记录同时计算下载进度
						int total = 0;
						int progress = 0;
						// Example: length 4096 gives a rate of about 0.0244, so after 2048 bytes
						// progress is 50.
						double rate = 100.0 / length;

						int times = 0;

						while ((len2 = bis.read(buffer2)) != -1) {

							bos.write(buffer2, 0, len2);

							total += len2;
							// times is not reset in this loop, so from the 51st read on every read
							// posts a DOWN_PROGRESS message.
							progress = (int) (total * rate);
							// 减少(动态调整的不) 进度改版依次减少CPU消耗
							if (times >= 50 || progress == 100) {

								Message msg = new Message();

								msg.what = DOWN_PROGRESS;
								msg.obj = progress;
								mHandler.sendMessage(msg);

							}
							times++;
						}
						// 关闭 流
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();

						is.close();
						bis.close();

						// Complete only when the byte count equals the declared length; otherwise
						// the file is deleted.
						if (total == length) {// 下载文件完整发送下载完成的“提示信息”
							mHandler.sendEmptyMessage(DOWN_COMPELETE);
						} else {// 下载的文件大小可能存在误差 删除 --本次重新下载
							tempFile.delete();
							mHandler.sendEmptyMessage(DOWN_FAILURE);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_FAILURE);
				}

			}
		};

		// Assigned before start() below, so the worker never sees it unset; the no-argument
		// constructor needs a looper on the calling thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// obj is the boxed Integer percentage.
				case DOWN_PROGRESS:
					// 动态进度跟新
					callBack.downProgress((Integer) msg.obj);
					break;
				case DOWN_COMPELETE:
					callBack.downComplete();
					break;
				case DOWN_FAILURE:
					callBack.failure();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		downThread.start();
	}

}
