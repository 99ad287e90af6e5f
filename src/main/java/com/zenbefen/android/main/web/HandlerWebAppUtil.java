/*
 * Static helpers that check whether a non-system package is installed, and that launch, install,
 * uninstall or download APK files, with downloads done through FinalHttp callbacks.
 * downloadAndInstall writes to a name.tmp file, renames it to name.apk on success and then hands
 * that file to the system installer. The shared static isLoading flag makes downloadAndInstall
 * skip a new download while one reports progress. download is the plain variant: it saves under
 * the bare derived name and returns the path at once.
 */
package com.zenbefen.android.main.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class HandlerWebAppUtil {
	/**
	 * Set true only by onLoading while current < count. It is reset by the final progress callback
	 * or by onFailure.
	 */
	static boolean isLoading = false;
	/**
	 * 获取已经安装的应用程序的包信息
	 */
	private static List<String> getInstalledPackages(Context mContext) {

		List<String> list = new ArrayList<>();
		List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			// 只显示非系统应用程序
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				list.add(packageInfo.packageName);
			}
		}
		return list;
	}

	/**
	 * 获取app 的安装状态
	 * 
	 * @param packageName
	 * @return true 表示安装
	 */
	public static boolean getAppState(String packageName, Context mContext) {
		List<String> packagesList = getInstalledPackages(mContext);
		for (String string : packagesList) {
			// TextUtils.equals also copes with a null packageName.
			if (TextUtils.equals(packageName, string))
				return true;
		}
		return false;
	}

	/**
	 * 打开app
	 */
	public static void openApp(Context mContext, String packageName, String mainActivity) {
		try {
			// Uses an explicit component when an activity class is given, otherwise the package's
			// launch intent. Any exception from either path is shown as a toast.
			if (!TextUtils.isEmpty(mainActivity)) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, mainActivity));
				mContext.startActivity(intent);
			} else {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
				mContext.startActivity(intent);

			}
		} catch (Exception e) {
			Toast.makeText(mContext, "无法启动程序", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 安装
	 * 
	 * @param downLoadPath
	 *            文件的路径
	 */
	public static void InstallApp(Context mContext, String downLoadPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type routes the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(new File(downLoadPath)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 卸载app
	 * 
	 * @param packageName
	 */
	public static void uninstallApp(Context mContext, String packageName) {

		// An ACTION_DELETE intent with a "package:" URI opens the uninstall prompt for that
		// package.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		mContext.startActivity(uninstallIntent);
	}

	/**
	 * 获取appName
	 */
	public static String getApkName(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		int start = url.lastIndexOf("/") + 1;
		int end = url.lastIndexOf(".");
		return url.substring(start, end < start ? url.length() : end);

	}

	/**
	 * 下载apk
	 */
	public static String download(final Context mContext, String url, String downLoadDir) {

		FinalHttp fh = new FinalHttp();
		String apkname = getApkName(url);
		// Plain concatenation, so downLoadDir must end with a separator. The saved file gets no
		// extension.
		String filepath = downLoadDir + apkname;
		File dirFile = new File(downLoadDir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		File f = new File(filepath);
		// When the file already exists, nothing is downloaded, but the path is still returned.
		if (f.exists()) {

			Toast.makeText(mContext, "文件已存在", Toast.LENGTH_LONG).show();

		} else {

			fh.download(url, filepath, new AjaxCallBack<File>() {

				@Override
				public void onSuccess(File t, String url) {
					Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					Toast.makeText(mContext, "下载出错", Toast.LENGTH_SHORT).show();
					System.out.println("strMsg:" + strMsg);
				}

			});
		}

		// Returned as soon as the download starts, so the file may not exist yet.
		return filepath;
	}

	/**
	 * 下载安装
	 * 
	 * @param url
	 */
	public static void downloadAndInstall(final Context mContext, final String url, String downLoadDir) {
		FinalHttp fh = new FinalHttp();
		// An empty directory falls back to the fixed default.
		if (TextUtils.isEmpty(downLoadDir))
			downLoadDir = "/sdcard/";
		// Same name derivation as getApkName, done inline. Here url must not be null.
		int start = url.lastIndexOf("/") + 1;
		int end = url.lastIndexOf(".");
		String apkname = url.substring(start, end < start ? url.length() : end);
		final String filepath = downLoadDir + apkname;
		File dirFile = new File(downLoadDir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		if (!isLoading) {// 是否正在加载
			// A leftover partial download is deleted before a new one starts.
			File tmp = new File(filepath + ".tmp");
			if (tmp.exists())// 先删除临时文件
				tmp.delete();
			File f = new File(filepath + ".apk");
			// An already completed .apk is installed directly and not downloaded again.
			if (f.exists()) {// 如果当前文件存在则直接安装
				Toast.makeText(mContext, "文件已存在", Toast.LENGTH_LONG).show();
				InstallApp(mContext, filepath + ".apk");
			} else {// 下载完成再进行安装

				fh.download(url, filepath + ".tmp", new AjaxCallBack<File>() {// 先以.tmp后缀下载

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
								// Marks the download as active until current reaches count.
								if (current < count) {
									isLoading = true;
								} else {
									isLoading = false;
								}
							}

							@Override
							public void onSuccess(File t, String url) {
								Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
								// The renamed .apk path is the one passed to the installer.
								t.renameTo(new File(filepath + ".apk"));// 下载完成后重命名为.apk，然后进行安装
								InstallApp(mContext, filepath + ".apk");
							}

							@Override
							public void onFailure(Throwable t, String strMsg, String url) {
								Toast.makeText(mContext, "下载出错", Toast.LENGTH_SHORT).show();
								isLoading = false;
								System.out.println("strMsg:" + strMsg);
							}

						});
			}
		}

	}

}
