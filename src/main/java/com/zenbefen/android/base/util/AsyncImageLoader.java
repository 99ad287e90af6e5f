/*
 * Loads remote images into ImageViews on a fixed pool of three worker threads, caching each image
 * as a file named by the md5 of its URL under BaseUtil.getPath(). loadImageView uses the cached
 * file if it is non-empty; otherwise it downloads with a configured HttpClient, streams the bytes
 * into that file and reports percent through the optional loadPercentCallBack.
 * setBitmapToImageView then decodes the file and posts the bitmap to the thread that built the
 * loader. Failures leave the file empty or delete it, and only a non-empty file counts as cached,
 * so a later call downloads again. The two-argument constructor also enables a fade-in of the
 * given duration after each image is set.
 */
package com.zenbefen.android.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 异步网络图片加载器
 * 
 */
public class AsyncImageLoader {

	/**
	 * 图片保存在本地的路径
	 */
	private String path = null;
	/**
	 * 线程池
	 */
	private ExecutorService _service;
	/**
	 * 缓冲区大小
	 */
	private static final int BUFFER_SIZE = 1024 * 4;

	/**
	 * The same 10-second limit is used for the connection-manager wait, the socket read and the
	 * connect timeout.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
	/**
	 * Caps both the per-route and the total connections of each per-request HttpClient.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * At most three downloads run at once; further calls wait in the pool's queue.
	 */
	private static final int DEFAULT_THREAD_POOL = 3;

	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
	protected static final int START_MESSAGE = 2;
	protected static final int FINISH_MESSAGE = 3;
	protected static final int PROGRESS_MESSAGE = 4;
	protected static final int RETRY_MESSAGE = 5;

	/**
	 * Sent as the User-Agent header, e.g. package "com.x" with version code 12 gives "com.x/12".
	 */
	private String userAgent;

	/**
	 * When null, no progress or failure is reported.
	 */
	private loadPercentCallBack mPercentCallBack;// 下载进度回显接口

	private boolean isShowAnim;// 图片加载动画控制器

	private Animation fade_in_anim;// 图片淡入动画
	/**
	 * The Handler binds to the constructing thread's Looper, so the loader must be built on a
	 * thread that has one, normally the UI thread, where ImageView updates then run.
	 */
	private Handler handler = new Handler();

	public interface loadPercentCallBack {
		public void setPercent(int percent);

		/**
		 * 请求失败的时候调用该方法
		 */
		public void onFailure();
	}

	/**
	 * Without anim_time, isShowAnim stays false and fade_in_anim stays null, so no animation is
	 * ever started.
	 */
	public AsyncImageLoader(Context context) {
		_service = Executors.newFixedThreadPool(DEFAULT_THREAD_POOL);
		userAgent = context.getPackageName() + "/"
				+ BaseUtil.getVersionCode(context);
		path = BaseUtil.getPath();
	}

	public AsyncImageLoader(Context context, int anim_time) {
		_service = Executors.newFixedThreadPool(DEFAULT_THREAD_POOL);
		userAgent = context.getPackageName() + "/"
				+ BaseUtil.getVersionCode(context);
		path = BaseUtil.getPath();
		isShowAnim = true;

		// 设置初始化参数
		fade_in_anim = new AlphaAnimation(0, 1); // 0-1是完全透明到完全不透明
		fade_in_anim.setDuration(anim_time);
		// 在动画停止时，停留在动画结束的位置
		fade_in_anim.setFillAfter(true);
		// 设置动画插值器 (加减速动画插值器,在动画开始与结束的地方速率改变比较慢，在中间的时候加速..)
		fade_in_anim.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * 设置下载回调的监听器
	 */
	public void setmPercentCallBack(loadPercentCallBack mPercentCallBack) {
		// One callback is shared by every task of this loader, so concurrent downloads report
		// through the same object.
		this.mPercentCallBack = mPercentCallBack;
	}

	public void loadImageView(final String imgUrl, final ImageView imageView) {
		// 在线程池中新建一项任务
		_service.submit(new Runnable() {
			@Override
			public void run() {
				// Only one task at a time works on the cache file of a given URL.
				synchronized (imgUrl.intern()) {
				InputStream inStream = null;
				FileOutputStream outputStream = null;
				HttpURLConnection conn = null;
				HttpClient httpclient = null;
				File file = null;
				try {

					// 判断文件夹是否存在
					File dirFile = new File(path);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}

					// The md5 of the URL maps the same URL to the same file each time; the file is
					// created empty here, and an empty file is treated as not yet downloaded.
					file = new File(path, BaseUtil.md5(imgUrl));
					if (file != null && !file.exists()) {
						file.createNewFile();
					}

					// 已经下载完毕
					if (file != null && file.exists() && file.length() > 0) {
						if (mPercentCallBack != null) {
							mPercentCallBack.setPercent(100);
						}
						setBitmapToImageView(imageView, imgUrl);
						return;
					}

					// 判断网络情况下载图片
					if (BaseUtil.isConnected()) {
						outputStream = new FileOutputStream(file);

						// 利用 HttpClient 进行下载数据
						HttpGet httpRequest = new HttpGet(imgUrl);
						BasicHttpParams httpParameters = new BasicHttpParams();
						ConnManagerParams.setTimeout(httpParameters,
								DEFAULT_SOCKET_TIMEOUT);

						// 设置每条路由最大连接数
						ConnPerRouteBean connPerRoute = new ConnPerRouteBean(
								DEFAULT_MAX_CONNECTIONS);
						ConnManagerParams.setMaxConnectionsPerRoute(
								httpParameters, connPerRoute);

						// 设置总连接数
						ConnManagerParams.setMaxTotalConnections(httpParameters,
								DEFAULT_MAX_CONNECTIONS);

						// 请求超时
						HttpConnectionParams.setSoTimeout(httpParameters,
								DEFAULT_SOCKET_TIMEOUT);
						// 连接超时
						HttpConnectionParams.setConnectionTimeout(
								httpParameters, DEFAULT_SOCKET_TIMEOUT);
						// 设置 是否存在Nagle算法
						HttpConnectionParams.setTcpNoDelay(httpParameters, true);

						// 设置 socket 缓冲区大小
						HttpConnectionParams.setSocketBufferSize(httpParameters,
								DEFAULT_SOCKET_BUFFER_SIZE);

						HttpProtocolParams.setVersion(httpParameters,
								HttpVersion.HTTP_1_1);
						// 设置user-agent
						HttpProtocolParams.setUserAgent(httpParameters,
								userAgent);

						httpRequest.setParams(httpParameters);
						httpclient = new DefaultHttpClient();
						// 响应信息
						HttpResponse httpResponse = httpclient
								.execute(httpRequest);
						int responseCode = httpResponse.getStatusLine()
								.getStatusCode();

						final HttpEntity mHttpEntity = httpResponse.getEntity();

						// Any status other than 200 is treated as failure and the body is not
						// read.
						if (responseCode == HttpStatus.SC_OK) {

							inStream = mHttpEntity.getContent();
							long fileLength = mHttpEntity.getContentLength();

							if (inStream != null) {
								int len = -1;
								int sum = 0;
								byte[] buff = new byte[BUFFER_SIZE];
								while (true) {
									len = inStream.read(buff);
									if (len == -1) {
										break;
									}
									// An interrupt from the pool ends the copy loop early.
									if (Thread.currentThread().isInterrupted()) {// 如果线程被停止重新加载时停止下载动作
										break;
									}
									sum += len;
									outputStream.write(buff, 0, len);
									if (mPercentCallBack != null && fileLength > 0) {
										// Example: 2048 of 8192 bytes gives 25. fileLength is -1
										// when the server sends no length; no progress is
										// reported unless the length is positive.
										mPercentCallBack
												.setPercent((int) (sum * 100 / fileLength));
									}
								}
							}

							setBitmapToImageView(imageView, imgUrl);

						} else {
							// The empty file is deleted only when a callback is set; if kept, its
							// zero length still causes a fresh download next time.
							if (mPercentCallBack != null) {
								if (file != null) {
									file.delete();
								}
								mPercentCallBack.onFailure();
							}
						}
					} else {
						if (mPercentCallBack != null) {
							if (file != null) {
								file.delete();
							}
							mPercentCallBack.onFailure();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception deletes the partial file so a truncated image is not treated
					// as cached later.
					if (file != null) {
						file.delete();
					}
					if (mPercentCallBack != null) {
						mPercentCallBack.onFailure();
					}
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (inStream != null) {
						try {
							inStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Each download creates its own client, so shutting down its connection
					// manager frees that client's connections.
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}
				}
			}
		});

	}

	/**
	 * 处理bitmap对象并设置到imageView
	 */
	private void setBitmapToImageView(final ImageView imageView, String url) {
		if (imageView != null) {
			// Decoding runs on the worker thread; only setImageBitmap and the animation run on the
			// handler's thread.
			final Bitmap bitmap = BitmapFactory.decodeFile(path
					+ BaseUtil.md5(url));
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageView.setImageBitmap(bitmap);
					// setFillAfter(true) keeps the view fully opaque once the fade ends.
					if (isShowAnim) {
						imageView.startAnimation(fade_in_anim);
					}
				}
			});
		}
	}

}
