/*
 * Downloads a URL into BaseUtils.sdRoot/fileSDDir/fileName on a new thread, optionally behind a
 * horizontal progress dialog. The worker posts numbered messages to MyHandler, which runs on the
 * looper of the constructing thread. Code 3 updates the percentage, 2 closes the dialog and sends
 * handlerCode to the caller's handler, and 4 closes it and toasts a failure text. Cancelling the
 * dialog sets cancelUpdate, which ends the copy loop, and deletes the partial file; tempFile and
 * cancelUpdate are shared between the worker and that listener.
 */
package com.sollevo.en.zfyybd.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadFile {

	public static final String TAG = "DownLoadFile";

	private File tempFile = null;
	/**
	 * Set by the dialog's cancel listener and checked on each pass of the copy loop.
	 */
	private boolean cancelUpdate = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Receives handlerCode only after a complete download; failures are only toasted.
	 */
	private Handler mHandler;
	private int handlerCode;
	private MyHandler myHandler;
	private boolean isShowDialog = false;

	public DownLoadFile(final Context con, Handler handler, int hCode,
			boolean isShowDialog) {
		this.handlerCode = hCode;
		this.isShowDialog = isShowDialog;
		this.mHandler = handler;
		// Looper.myLooper() is the calling thread's looper, so the constructor must run on a
		// thread that has one, normally the UI thread.
		this.myHandler = new MyHandler(Looper.myLooper(), con);
		// 初始化Dialog
		mProgressDialog = new ProgressDialog(con);
		mProgressDialog.setMessage("正在下载，请稍后...");
		mProgressDialog.setIndeterminate(false);
		// Matches the 0 to 100 percentage computed in the copy loop.
		mProgressDialog.setMax(100);
		// Touching outside does not cancel, but the back key still can, which triggers the
		// listener below.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Dialog取消的监听--如果取消则删除未下载完全的mp3文件
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					cancelUpdate = true;
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
						BaseUtils.toast(con, "已删除未下载完全的mp3文件");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * fileSDDir 例如：fileSDDir="Mp3Audio" fileName 例如：fileName="2014001.mp3"
	 */
	public void downFile(final String url, final String fileSDDir,
			final String fileName) {
		// Shown on the caller's thread before the worker starts.
		if (isShowDialog)
			mProgressDialog.show();

		new Thread() {

			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					// An error answer is a failed download, not the file.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						// Thrown before any file is created and reported below as code 4.
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					// 获取文件大小
					HttpEntity entity = response.getEntity();
					// Is -1 when the server sends no length; rate is then negative and total never
					// equals length, so the file is deleted and the download reported as failed.
					long length = entity.getContentLength();

					// 获取流式传输对象
					InputStream is = entity.getContent();
					if (is != null) {
						// 创建一个Mp3文件目录
						File rootFile = new File(BaseUtils.sdRoot + "/"
								+ fileSDDir);
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdirs();
						}
						tempFile = new File(BaseUtils.sdRoot + "/" + fileSDDir
								+ "/" + fileName);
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
						// Example: length 2048 gives a rate of about 0.0488, so after 1024 bytes
						// progress is 50.
						double rate = 100.0 / length;

						int times = 0;

						// A cancel leaves total short of length, so the check after the loop
						// deletes the file and posts code 4.
						while ((len2 = bis.read(buffer2)) != -1
								&& !cancelUpdate) {
							bos.write(buffer2, 0, len2);

							total += len2;
							// times starts at 0 and is reset before its increment, so an update
							// goes out on the 513th read and every 512 reads after, or whenever
							// the percentage is exactly 100.
							progress = (int) (total * rate);
							// 减少(动态调整的不) 进度改版依次减少CPU消耗
							if (times >= 512 || progress == 100) {
								Log.i("time", "time");
								times = 0;
								Message msg = Message.obtain();
								msg.obj = progress;
								msg.what = 3;
								myHandler.sendMessage(msg);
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

						// Success needs the byte count to equal the declared length exactly; the
						// streams are closed first, so the file is complete on disk.
						if (total == length) {// 下载文件完整发送下载完成的“提示信息”
							myHandler.sendEmptyMessage(2);
							Log.i(TAG, "下载完成结束");
						} else {// 下载的文件大小可能存在误差 删除 --本次重新下载
							tempFile.delete();
							myHandler.sendMessage(myHandler.obtainMessage(4, "下载更新文件失败"));
						}
					}
				} catch (ClientProtocolException e) {
					// Every exception type posts the same code 4 text, which dismisses the dialog
					// and toasts it.
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				}

			}
		}.start();

	}

	/**
	 * Bound to the looper passed in, so every dialog and toast call here runs on that thread;
	 * codes are 2 success, 3 progress, 4 failure, and 0 toasts obj.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper mLooper, Context con) {
			super(mLooper);
			this.context = con;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					// 下载完成---->隐藏对话框
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// 发送Ok消息
					mHandler.sendEmptyMessage(handlerCode);
					break;
				// obj is the Integer percentage boxed by the worker.
				case 3:
					// 动态进度跟新
					mProgressDialog.setProgress((Integer) msg.obj);
					break;
				case 4:
					// 下载失败---->隐藏对话框并提示
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}

		}
	};

}
