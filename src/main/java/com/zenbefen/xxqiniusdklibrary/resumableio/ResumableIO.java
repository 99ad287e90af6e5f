/*
 * Uploads a content Uri's data in one multipart POST on a new background thread. putFile returns
 * an UploadTaskExecutor at once; upload reads the whole file into memory, writes the token, key
 * and file parts, then posts a single progress report of total out of total before reading the
 * response. The result goes to the main thread, where a cancelled executor suppresses it;
 * otherwise success calls onBlockSuccess then onSuccess, and anything else calls onFailure.
 */
package com.zenbefen.xxqiniusdklibrary.resumableio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.xxqiniusdklibrary.Conf;
import com.zenbefen.xxqiniusdklibrary.auth.Authorizer;
import com.zenbefen.xxqiniusdklibrary.resumableio.SliceUploadTask.Block;
import com.zenbefen.xxqiniusdklibrary.rs.CallBack;
import com.zenbefen.xxqiniusdklibrary.rs.CallRet;
import com.zenbefen.xxqiniusdklibrary.rs.PutExtra;
import com.zenbefen.xxqiniusdklibrary.rs.UploadCallRet;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 上传文件：整个文件作为一块，以multipart表单（token、key、file）发到上传地址
 */
public class ResumableIO {

    /**
     * One boundary per class initialisation, built from the clock; the multipart format needs it
     * not to appear inside any part's bytes.
     */
    private static final String BOUNDARY = "----xxqiniu" + System.currentTimeMillis();

    public static UploadTaskExecutor putFile(final Context context, final Authorizer auth, final String key, final Uri uri,
                                             final PutExtra extra, final List<Block> blocks, final CallBack callBack) {
        final UploadTaskExecutor executor = new UploadTaskExecutor();
        // Results and progress are posted through this main-looper handler, so CallBack methods
        // run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exceptions inside upload come back as a CallRet with status -1 instead of
                // escaping the thread.
                final CallRet ret = upload(context, auth, key, uri, extra, executor, handler, callBack);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, so a cancel made while the request was
                        // in flight still suppresses the final callback.
                        if (executor.isCancelled()) {
                            return;
                        }
                        if (ret.isOk()) {
                            // The whole file is reported as block 0, with the response body as its
                            // context, length 0 and the current upload host.
                            callBack.onBlockSuccess(new Block(0, ret.getResponse(), 0, Conf.UP_HOST));
                            callBack.onSuccess(new UploadCallRet(ret));
                        } else {
                            callBack.onFailure(ret);
                        }
                    }
                });
            }
        }).start();
        return executor;
    }

    private static CallRet upload(Context context, Authorizer auth, String key, Uri uri, PutExtra extra,
                                  UploadTaskExecutor executor, Handler handler, final CallBack callBack) {
        HttpURLConnection conn = null;
        try {
            // An exception here, or a null stream failing at read, ends in the catch as status -1.
            InputStream in = context.getContentResolver().openInputStream(uri);
            // The entire file is buffered before sending, so memory use grows with file size.
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) != -1) {
                    file.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // Taken from the buffer and used for the single progress report.
            final long total = file.size();
            conn = (HttpURLConnection) new URL(Conf.UP_HOST).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            writeField(out, "token", auth.getUploadToken());
            writeField(out, "key", key);
            // The file part is named after the key and typed with extra.mimeType, or
            // application/octet-stream when no PutExtra is given.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + key
                    + "\"\r\nContent-Type: " + (extra == null ? "application/octet-stream" : extra.mimeType) + "\r\n\r\n").getBytes("UTF-8"));
            out.write(file.toByteArray());
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Checked only after the body is written: an earlier cancel does not stop reading or
            // sending, but skips the progress report and the response.
            if (executor.isCancelled()) {
                return new CallRet(-1, "", new InterruptedException("cancelled"));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onProcess(total, total);
                }
            });
            // Any 2xx status reads the normal stream, others the error stream, which can be null
            // and then gives an empty body.
            int code = conn.getResponseCode();
            InputStream body = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            if (body != null) {
                while ((n = body.read(buf)) != -1) {
                    res.write(buf, 0, n);
                }
                body.close();
            }
            // A non-2xx status comes back with no exception; CallRet.isOk rejects it by status
            // alone.
            return new CallRet(code, res.toString("UTF-8"), null);
        } catch (Exception e) {
            return new CallRet(-1, "", e);
        } finally {
            if (conn != null) {
                // Disconnects on every path, including cancellation and exceptions.
                conn.disconnect();
            }
        }
    }

    /**
     * Writes one text part; a null value is sent as an empty string.
     */
    private static void writeField(OutputStream out, String name, String value) throws java.io.IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
    }
}
