/*
 * Keeps single key/value pairs in Properties files, builds a comma-separated favourites list on
 * top of them, downloads a URL to a file, and checks whether an asset exists. CacheOnApp sets the
 * static filePath to an "hnews" folder in the app's external cache and then calls saveProperties
 * or readProperties, both of which read that shared static path. Those two methods therefore
 * depend on a CacheOnApp call having set it. CacheMenuOnApp sets the static assetPaths, which
 * readAssetsProperties reads. isCollect and collect keep the ids under the key itemIdListStr in
 * collect.properties through CacheOnApp.
 */
package com.belratix.adagent.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class FileUtils {

    private Context context;
    /**
     * Set by CacheOnApp and read by saveProperties and readProperties; it is null until the first
     * CacheOnApp call.
     */
    private static String filePath;
    /**
     * Set by CacheMenuOnApp and read by readAssetsProperties. It is a file system path, not one
     * resolved through AssetManager.
     */
    private static String assetPaths;

    /**
     * 菜单数据的存取，读取时使用assets路径
     *
     * @param context
     * @param data
     * @param mothed  存取方法, 分为set与get
     * @param key     Properties关键字
     * @param file    存入文件名字可以是任意的
     * @return
     */
    public static String CacheMenuOnApp(Context context, String data, String mothed, String key, String file) {
        TLog.log("ttt CacheOnApp method=" + mothed);
        assetPaths = "/assets/menu.properties";
        File fil = new File(assetPaths);
        if (!fil.exists()) {
            TLog.log("ttt !file 不存在！");
            fil.mkdir();
        }
        // Any mothed other than "set" reads, and a null mothed throws. A set returns "".
        if (mothed.equals("set")) {
            saveProperties(file, key, data, context);
        } else {
            return readAssetsProperties(file, key, context);
        }
        return "";
    }

    /**
     * 将内容存入应用的外部cache目录
     * @param context
     * @param data
     * @param mothed  存取方法, 分为set与get
     * @param key    Properties关键字
     * @param file    存入文件名字可以是任意的
     */
    public static String CacheOnApp(Context context, String data, String mothed, String key, String file) {
        // The folder path ends with a separator, so readProperties can append the file name
        // directly, for example .../hnews/collect.properties.
        filePath = context.getApplicationContext().getExternalCacheDir()+File.separator+"hnews"+File.separator;
        File fil = new File(filePath);
        if (!fil.exists()) {
            TLog.log("ttt !file 不存在！");
            // mkdir creates only the hnews level, so the cache directory above it must already
            // exist.
            fil.mkdir();
        }
        if (mothed.equals("set")) {
            saveProperties(file, key, data, context);
        } else {
            return readProperties(file, key, context);
        }
        return "";
    }

    /**
     * 数据存储到文件中
     *
     * @param filename 文件名
     * @param key      key---value
     * @param value    数据
     * @param act      上下文
     */
    public static void saveProperties(String filename, String key, String value,
                                      Context act) {

        try {
            String state = Environment.getExternalStorageState();
            Log.e("TAG", "state");
            // Nothing is written unless external storage is mounted.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Properties pro = new Properties();
                Log.e("TAG", "pro");
                TLog.log("ttt saveProperties ==" + filePath);
                File file = new File(filePath);
                if (!file.isFile()
                        || !file.exists()) {
                    file.createNewFile();
                }

                // 创建文件输出流
                File fil = new File(file + File.separator + filename);
                if (!fil.exists())
                    fil.createNewFile();
                // Opening the stream truncates the file, so each save replaces the whole file with
                // a single key, and any other keys stored in it before are lost.
                FileOutputStream out = new FileOutputStream(
                        fil);
                try {
                    // 向对象添加数据
                    if (value != null && !"".equals(value)) {
                        pro.put(key, value);

                        // 执行存储
                        pro.store(out, "");
                    }
                } finally {
                    out.close();
                }


            } else {
                Log.e("TAG", "Environment");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据关键字从文件中获取数据
     *
     * @param filename 文件名
     * @param key      关键字
     * @param act      上下文
     * @return 返回数据
     */
    public static String readAssetsProperties(String filename, String key, Context act) {
        try {
            Properties pro = new Properties();
            String filePa = assetPaths + filename;

            TLog.log("ttt readProperties ==" + filePa);
            // 判断文件是否存在
            File file = new File(filePa);
            String tmp = "";
            // read路径
            if (file.exists()) {
                FileInputStream in = new FileInputStream(filePa);
                try {
                    pro.load(in);
                } finally {
                    in.close();
                }
                // 读取属性值
                tmp = pro.getProperty(key);
                TLog.log("readProperties tmp=" + tmp);
            } else {
                TLog.log("filePath is null!!!!");
            }
            return tmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 根据关键字从文件中获取数据
     *
     * @param filename 文件名
     * @param key      关键字
     * @param act      上下文
     * @return 返回数据
     */
    public static String readProperties(String filename, String key, Context act) {

        try {
            Properties pro = new Properties();
            // filePath already ends with a separator, so this yields the full path inside the
            // hnews folder.
            String filePa = filePath + filename;

            TLog.log("ttt readProperties ==" + filePa);
            // 判断文件是否存在
            File file = new File(filePa);
            String tmp = "";
            // read路径
            if (file.exists()) {
                FileInputStream in = new FileInputStream(filePa);
                try {
                    pro.load(in);
                } finally {
                    in.close();
                }
                // 读取属性值
                tmp = pro.getProperty(key);
                TLog.log("readProperties tmp=" + tmp);
            } else {
                TLog.log("filePath is null!!!!");
            }
            return tmp;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 判断item是否已收藏
     *
     * @param ctx
     * @param itemId
     */
    public static boolean isCollect(Context ctx, String itemId) {
        // Reading through CacheOnApp also sets filePath for this call.
        String itemIdListStr = CacheOnApp(ctx, "", "get", "itemIdListStr", "collect.properties");
        // The list is wrapped in commas so only whole ids match, e.g. itemId "1" is not found in
        // "12,30".
        if (TextUtils.isEmpty(itemIdListStr) || !(itemIdListStr.length() > 0)) {
            return false;
        } else {
            return ("," + itemIdListStr + ",").contains("," + itemId + ",");
        }
    }

    /**
     * 保存收藏功能,将item的id保存进properties文件中
     *
     * @param ctx
     * @param itemId
     */
    public static void collect(Context ctx, String itemId, String type) {
        // One pass builds two lists: itemIdListStrAdd keeps every stored id, and
        // itemIdListStrDelete keeps all ids except itemId. For example, with "3,7" stored, itemId
        // "7" gives "3" for "delete" and leaves "3,7" otherwise, while itemId "9" with any other
        // type gives "3,7,9". When nothing is stored yet, the id becomes the whole list even for
        // "delete".
        String itemIdListStr = CacheOnApp(ctx, "", "get", "itemIdListStr", "collect.properties");
        String itemIdListStrAdd = "";
        String itemIdListStrDelete = "";

        //判断如果用户收藏过带收藏记录则在记录后面继续添加
        if (!TextUtils.isEmpty(itemIdListStr) && itemIdListStr.length() > 0) {
            //将已经存储的数据放入数组
            String[] itemIdListStrs = itemIdListStr.split(",");
            boolean flgAdd = true;
            //遍历数据判断是否已经有了itemid
            for (int i = 0; i < itemIdListStrs.length; i++) {
                boolean flgDelete = true;
                String itemIdListTemp = itemIdListStrs[i];
                if (!TextUtils.isEmpty(itemIdListStr)) {
                    //判断是否是要添加的itemId
                    if (itemIdListTemp.equals(itemId)) {
                        //已存在则不再追加，且删除列表中不保留
                        flgAdd = false;
                        flgDelete = false;
                    }
                    if (flgDelete) {
                        //判断是否为空
                        if (TextUtils.isEmpty(itemIdListStrDelete)) {
                            itemIdListStrDelete = itemIdListStrDelete + itemIdListTemp;
                        } else {
                            itemIdListStrDelete = itemIdListStrDelete + "," + itemIdListTemp;
                        }
                    }
                    //判断是否为空
                    if (TextUtils.isEmpty(itemIdListStrAdd)) {
                        itemIdListStrAdd = itemIdListStrAdd + itemIdListTemp;
                    } else {
                        itemIdListStrAdd = itemIdListStrAdd + "," + itemIdListTemp;
                    }
                }
            }
            //如果遍历后不包含该item，在列表末尾追加
            if (flgAdd) {
                // Appended only when no stored id equals itemId, so repeat adds create no
                // duplicates.
                itemIdListStrAdd = itemIdListStrAdd + "," + itemId;
            }
            TLog.log("ttt itemIdListStrDelete=" + itemIdListStrDelete);
            TLog.log("ttt itemIdListStrAdd=" + itemIdListStrAdd);
            // Only the exact string "delete" removes; any other type, null included, saves the add
            // list.
            if ("delete".equals(type)) {
                CacheOnApp(ctx, itemIdListStrDelete, "set", "itemIdListStr", "collect.properties");
            } else {
                CacheOnApp(ctx, itemIdListStrAdd, "set", "itemIdListStr", "collect.properties");
            }
        } else {
            //第一次收藏的情况，将itemId直接存入itemListIdStr中
            CacheOnApp(ctx, itemId, "set", "itemIdListStr", "collect.properties");
        }
    }

    /**
     * 下载fileUrl文件到filePath中
     *
     * @param fileUrl
     * @param filePath
     * @return 成功返回filePath，失败返回fileUrl
     */
    public static String download(String fileUrl, String filePath) {
        TLog.log("fileUrl...............===" + fileUrl);
        HttpURLConnection httpUrl = null;
        URL url = null;
        byte[] buf = new byte[8096];
        int size = 0;
        try {
            // 建立链接
            url = new URL(fileUrl);
            httpUrl = (HttpURLConnection) url.openConnection();
            // 连接指定的资源
            httpUrl.connect();
            // 获取网络输入流
            BufferedInputStream bis = new BufferedInputStream(httpUrl.getInputStream());
            try {
                File file = new File(filePath);
                // Missing parent directories are created first so the FileOutputStream can open
                // the path.
                if (!file.exists()) {
                    if (file.getParentFile().exists() == false) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                // An existing file at filePath is overwritten.
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    // 保存文件
                    while ((size = bis.read(buf)) != -1)
                        fos.write(buf, 0, size);
                } finally {
                    fos.close();
                }
            } finally {
                bis.close();
            }
            //关闭http closed 
            httpUrl.disconnect();
            TLog.log("aaa  savePath ok!!!");
            // The return value doubles as the success signal: the caller gets filePath back on
            // success and fileUrl on any exception. An error HTTP status makes getInputStream
            // throw, so it also returns fileUrl, and a failure mid-copy can leave a partial file.
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            //关闭http closed 
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
            TLog.log("aaa fileUrl err!!!");
            return fileUrl;
        }
    }

    /**
     * Lists the asset folder that holds path and looks for path's file name there, e.g. "a/b" is
     * true when assets/a/b exists.
     */
    public static boolean isFileExists(Context context, String path) {
        boolean flag = false;
        AssetManager am = context.getAssets();
        try {
            String name = "";
            String folder = new File(path.trim()).getParent();
            // A bare name has no parent, so the asset root is listed instead.
            String[] list = am.list(folder == null ? "" : folder); //列出指定目录下的全部资源，返回值是String[]
            for (int i = 0; i < list.length; i++) {
                name = list[i];
                //如果存在对应的文件名,则返回true
                if (name.equals(new File(path.trim()).getName())) {
                    flag = true;
                    System.out.println(path + "存在");
                    return flag;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(path + "不存在");
            return flag;
        }
        System.out.println(path + "不存在");
        return flag;

    }
}
