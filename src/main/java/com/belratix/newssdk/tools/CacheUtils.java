/*
 * Builds static paths under a "belratix" folder on external storage and runs a background check
 * that compares the version line in "recom.version" beside the template folder with the version
 * stored in "recom/_version". When they differ, updateTemplet creates the folders and records the
 * new version through saveVersion. The paths are set only by init, which templetChecked calls, so
 * that call must come first; until then the getters return "" and the file paths resolve relative
 * to the working directory.
 */
package com.belratix.newssdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Properties;

@SuppressLint("SimpleDateFormat")
public class CacheUtils {
	final static SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
	/** 模板名, the folder of the recommendation template (static/tpl/recom on the server). */
	private static String templateXml = "recom";
	
	
	public static String getTemplateXml() {
		return templateXml;
	}

	/**
	 * Empty strings until init runs; afterwards each one ends with a separator.
	 */
	private static String rootPath = "";
	private static String dataPath = "";
	private static String imgPath = "";
	private static String tplPath = "";

	public static String getRootPath() {
		return rootPath;
	}

	public static String getDataPath() {
		return dataPath;
	}

	public static String getImgPath() {
		return imgPath;
	}

	public static String getTplPath() {
		return tplPath;
	}

	/**
	 * context is unused. Each path ends with a separator, e.g. tplPath is <external
	 * storage>/belratix/template/.
	 */
	private static void init(Context context) {
		rootPath = Environment.getExternalStorageDirectory() + File.separator
				 + "belratix" + File.separator;
		dataPath = rootPath + "cfg" + File.separator;
		imgPath = rootPath + "img" + File.separator;
		tplPath = rootPath + "template" + File.separator;
	}

	/**
	 * init runs on the calling thread so the paths are set before the background thread reads
	 * them; the update runs only when versionCheck returns a non-empty string.
	 */
	public static void templetChecked(final Context context) {
		init(context); // 这是一个基本的需求吧，初始化都不成功，检查工作无法进行下去
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version = versionCheck(context);
				if (version != null && !"".equals(version)) {
					updateTemplet(version, context);
				}
			}
		}).start();
	}

	/**
	 * 提供模板的基线版本维护，以及模板更新时的参考
	 */
	public static String versionCheck(Context context) {
		TLog.log("ttt versionCheck...");
		// Creates the template folder so the later version file has a parent.
		File file = new File(tplPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		String newVersion = readNewVersion(context);
		String oldVersion = readVersionByPro(context);
		TLog.log("ttt newVersion="+newVersion);
		TLog.log("ttt oldVersion="+oldVersion);
		// Example: "recom.version" holds "3" and "_version" holds version=3, so "" is returned and
		// templetChecked skips the update; if the stored version is missing or different, the new
		// one is returned.
		if ((oldVersion != "" && oldVersion != null) && oldVersion.equals(newVersion)) {
			TLog.log("ttt update null !!");
			newVersion = "";
		}else{
			TLog.log("ttt update go !!");
		}
		return newVersion;
	}

	/**
	 * The only effects on disk are the folder creation and saveVersion; httppath is empty, so
	 * fileName comes out empty as well.
	 */
	public static void updateTemplet(String version, Context context) {
		TLog.log("ttt updateTemplet ");
		// 模板的解压目录路径
		String unzipfilePath = tplPath;
		File file = new File(tplPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File unzipfile = new File(unzipfilePath);
		if (!unzipfile.exists()) {
			unzipfile.mkdirs();
		}
		String httppath = "";
		String fileName = httppath.substring(httppath.lastIndexOf("/") + 1,httppath.length());
		TLog.log("ttt httppath is =" + httppath);
		TLog.log("ttt fileName is =" + fileName);
		// 这段代码是为了反斜杠问题进行处理，特定情况
		if (httppath.contains("\\")) {
			httppath.replace("\\", "");
		}
		// 更新版本号
		saveVersion(version, context);

	}

	/**
	 * Writes version=<version> to "<tplPath>recom/_version", truncating the file; it does nothing
	 * when external storage is not mounted, and a null or empty version leaves the file empty.
	 * Errors are printed, not thrown.
	 */
	private static void saveVersion(String version, Context context) {
		try {
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				TLog.log("SD卡不可用!");
				return;
			} else {
				Properties pro = new Properties();
				String filePath = tplPath + templateXml + File.separator + "_version";
				TLog.log("saveVersion to path==" + filePath);
				File file = new File(filePath);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(filePath, false);
				try {
					if ((version != null) && (!"".equals(version))) {
						pro.put("version", version);
						pro.store(out, "");
					}
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file lacks a "version" key, and "" when the file is missing or reading
	 * fails.
	 */
	private static String readVersionByPro(Context context) {
		try {
			Properties pro = new Properties();
			String filePath = tplPath + templateXml + File.separator +"_version";
			TLog.log("ttt filePath=" + filePath);
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream in = new FileInputStream(filePath);
				try {
					pro.load(in);
				} finally {
					in.close();
				}
				String oldVersion = pro.getProperty("version");
				return oldVersion;
			} else {
				TLog.log("ttt _version is null!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Every line read overwrites the result with its trimmed text, so the last line wins: "1\n2\n"
	 * yields "2", and "1\n\n" yields "". A missing file or a read error gives "".
	 */
	private static String readNewVersion(Context context) {
		String newVersion = "";
		String filePath = tplPath + templateXml + ".version";
		BufferedReader reader = null;
		File file = new File(filePath);
		if (file.exists()) {
			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				int line = 1;
				while ((tempString = reader.readLine()) != null) {
					TLog.log("line " + line + ": " + tempString);
					if ((tempString != "") || (tempString != null)) {
						newVersion = tempString.trim();
					}
					line++;
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		} else {
			TLog.log(templateXml + ".version is null!");
		}
		return newVersion;
	}

	/**
	 * Prints the class's resource URL and the last path segment of a sample path, which is
	 * "c.zip".
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(CacheUtils.class.getResource(""));
		String url = "a/b/c.zip";
		System.out.println(url.substring(url.lastIndexOf("/")+1, url.length()));
	}

}
