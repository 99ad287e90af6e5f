/*
 * Uploads sound, video and image files through a resumable upload library and reports progress,
 * completion and errors to an UploadListener. Each public upload method builds or accepts a file
 * name and passes it to putFile. putFile fetches an upload token for the bucket from the rest
 * engine, then doResumableUpload starts the transfer. Every finished block is appended to a
 * per-name record file in the cache directory, so a later upload with the same name hands those
 * blocks back to the library. The record is deleted once the upload succeeds. One shared instance
 * holds the application context.
 */
package com.lorvotra.core.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.xxqiniusdklibrary.auth.Authorizer;
import com.zenbefen.xxqiniusdklibrary.resumableio.ResumableIO;
import com.zenbefen.xxqiniusdklibrary.resumableio.SliceUploadTask.Block;
import com.zenbefen.xxqiniusdklibrary.rs.CallBack;
import com.zenbefen.xxqiniusdklibrary.rs.CallRet;
import com.zenbefen.xxqiniusdklibrary.rs.PutExtra;
import com.zenbefen.xxqiniusdklibrary.rs.UploadCallRet;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.xxqiniusdklibrary.utils.Util;
import com.lorvotra.core.engine.QiNiuRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.rest.QiNiuRest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuManager {

    /**
     * All four bucket names hold the same value, and every upload method in this class passes
     * BUCKET_SHOW to putFile.
     */
    public static final String BUCKET_SHOW = "starshow";
    public static final String BUCKET_LIVE = "starshow";
    public static final String BUCKET_WALLPIC = "starshow";
    public static final String BUCKET_SOUND = "starshow";

    /**
     * Joined directly with the file name, with no separator added, to form the URL handed to
     * listener.onFinish, so it must end with a slash.
     */
    public static final String DOMAIN_SHOW = "http://cdn.example/";

    /**
     * These prefixes follow the user value in getFileName; the topic and live cover prefixes stand
     * alone with no user part.
     */
    private static final String PREFIX_WALLIMG = "_wallpaper_";
    private static final String PREFIX_TOPIC_COVER = "topic_cover_";
    private static final String PREFIX_AVATAR = "_avatar_";
    private static final String PREFIX_INSTANT_CHAT = "_instant_chat_";

    private static final String PREFIX_LIVE_COVER = "live_cover_";

    private static final String SUFFIX_IMG = ".jpg";
    private static final String SUFFIX_SOUND = ".mp3";
    private static final String SUFFIX_VIDEO = ".mp4";


    /**
     * These type codes select the prefix and suffix in getFileName; any other value leaves both
     * empty and yields a bare "time.random" name.
     */
    public static final int TYPE_SOUND = 1;//声音
    public static final int TYPE_WALLIMG = 2;//手机桌面背景
    public static final int TYPE_TOPIC_COVER = 3;//话题封面
    public static final int TYPE_AVATAR = 4;//头像
    public static final int TYPE_INSTANT_CHAT = 5;//即时聊天图片

    public static final int TYPE_VIDEO = 6;//视频
    public static final int TYPE_LIVE_COVER = 7;//直播封面

    /**
     * Always the application context, because get unwraps whatever Context it receives; it is used
     * for the cache directory and by the upload library.
     */
    Context mContext;

    /**
     * Created on the first get call and reused afterwards, so the Context passed to later calls is
     * ignored.
     */
    static QiniuManager mQiniuManager;

    Map<String, UploadTaskExecutor> executors;


    private QiniuManager(Context c) {
        mContext = c;
        executors = new HashMap<String, UploadTaskExecutor>();
        qiNiuRestEngine= new QiNiuRest();
    }

    /**
     * Returns the shared instance, building it on first use from the application context of c.
     */
    public static QiniuManager get(Context c) {
        if (mQiniuManager == null) {
            mQiniuManager = new QiniuManager(c.getApplicationContext());
        }
        return mQiniuManager;
    }

    /**
     * The blocks come from the file record under the encoded id; load returns null when no record
     * file exists yet. Success deletes the record and reports DOMAIN_SHOW + id. Failure reports
     * code -1 with the library's result text. listener.onStart receives the executor and id only
     * after ResumableIO.putFile has returned.
     */
    public void doResumableUpload(String token, final String id, Uri uri, PutExtra extra, final UploadListener listener) {
        BlockRecord record = new MyFileBlockRecord(mContext, id);
        List<Block> blks = record.load();

        Authorizer auth = new Authorizer();
        auth.setUploadToken(token);

        // The anonymous CallBack can only capture a final local, so the record is copied into one.
        final BlockRecord currentRecord = record;
        UploadTaskExecutor executor = ResumableIO.putFile(mContext, auth, id, uri, extra, blks, new CallBack() {
            public void onSuccess(UploadCallRet ret) {
                // The record is dropped before reporting, so a later upload under the same id
                // starts with no saved blocks.
                currentRecord.remove();

                String url = DOMAIN_SHOW + id;
                listener.onFinish(url);

            }

            public void onProcess(long current, long total) {
                listener.onProgress(current, total);
            }

            public void onBlockSuccess(Block blk) {
                // Each completed block is appended to the record so an interrupted upload can pass
                // it back on the next attempt.
                currentRecord.serialize(blk);
            }

            @Override
            public void onFailure(CallRet ret) {
                listener.onError(-1, ret.toString());
            }
        });
        listener.onStart(executor, id);
    }


    /**
     * The generated name is returned at once, before the token request or upload has finished, so
     * the caller can keep it for building the URL.
     */
    public String uploadSound(Uri uri, UploadListener listener) {
        String fileName = getFileName(TYPE_SOUND);
        putFile(BUCKET_SHOW, fileName, uri, listener);
        return fileName;
    }

    /**
     * A null or empty name falls back to a generated one; reusing an earlier name also picks up
     * that name's saved block record.
     */
    public String uploadSound(String fileName, Uri uri, UploadListener listener) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileName(TYPE_SOUND);
        }
        putFile(BUCKET_SHOW, fileName, uri, listener);
        return fileName;
    }

    public String uploadVideo(Uri uri, UploadListener listener) {
        String fileName = getFileName(TYPE_VIDEO);
        putFile(BUCKET_SHOW, fileName, uri, listener);
        return fileName;
    }
    public String uploadVideo(String fileName, Uri uri, UploadListener listener) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileName(TYPE_VIDEO);
        }
        putFile(BUCKET_SHOW, fileName, uri, listener);
        return fileName;
    }
    //type: TYPE_WALLIMG , TYPE_TOPIC_COVER
    public String uploadImg(int type, Uri uri, UploadListener listener) {
        return uploadImg(type, uri, null, listener);
    }

    //type: TYPE_WALLIMG , TYPE_TOPIC_COVER
    public String uploadImg(int type, Uri uri, String fileName, UploadListener listener) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = getFileName(type);
        }
        putFile(BUCKET_SHOW, fileName, uri, listener);
        return fileName;
    }

    //获取对应type的文件名
    private String getFileName(int type) {
        String suffix = "";
        String prefix = "";
        switch (type) {
            case TYPE_SOUND:
                // The user value is joined through string concatenation, so whatever getUser
                // returns is rendered as text.
                prefix = UserManager.get().getUser() + "_";
                suffix = SUFFIX_SOUND;
                break;
            case TYPE_WALLIMG:
                prefix = UserManager.get().getUser() + PREFIX_WALLIMG;
                suffix = SUFFIX_IMG;
                break;
            case TYPE_TOPIC_COVER:
                prefix = PREFIX_TOPIC_COVER;
                suffix = SUFFIX_IMG;
                break;
            case TYPE_AVATAR:
                prefix = UserManager.get().getUser() + PREFIX_AVATAR;
                suffix = SUFFIX_IMG;
                break;
            case TYPE_INSTANT_CHAT:
                prefix = UserManager.get().getUser() + PREFIX_INSTANT_CHAT;
                suffix = SUFFIX_IMG;
                break;
            case TYPE_VIDEO:
                prefix = UserManager.get().getUser() + "_";
                suffix = SUFFIX_VIDEO;
                break;
            case TYPE_LIVE_COVER:
                prefix = PREFIX_LIVE_COVER;
                suffix = SUFFIX_IMG;
                break;
        }

        StringBuffer sb = new StringBuffer();
        // Math.random() * 10000 lies in [0, 10000), so the rounded random part ranges from 0 to
        // 10000.
        sb.append(prefix).append(System.currentTimeMillis()).append(".").append(Math.round(Math.random() * 10000)).append(suffix);

        return sb.toString();
    }
    /**
     * A new token is requested for each upload. A reply without a "token" string throws
     * JSONException and is reported as onError(-1, ...). Network failures are reported with the
     * NetCode message.
     */
    public void putFile(final String bucket,final String name, final Uri uri,final UploadListener listener){
        qiNiuRestEngine.getQiNiuToken(bucket, new ObjectRCB<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String token = jsonObject.getString("token");
                    PutExtra extra = new PutExtra();
                    doResumableUpload(token, name, uri,  extra, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(-1, e.toString());
                }
            }
            @Override
            public void onError(NetCode code) {
                listener.onError(-1, code.msg);
            }
        });
    }
    /**
     * Set once in the private constructor and used by putFile to request tokens.
     */
    private QiNiuRestEngine qiNiuRestEngine;


    /**
     * 断点文件记录
     *
     */
    static abstract class BlockRecord {
        protected final String id;

        public BlockRecord(Context context, String id) {
            this.id = Util.urlsafeBase64(id);
        }

        public String getId() {
            return this.id;
        }

        public abstract List<Block> load();

        public abstract void serialize(Block blk);

        public abstract void remove();
    }

    /**
     * 断点文件记录，有可能因为用户杀死app而丢失数据文件
     *     每次块上传完成后都将记录当前的块信息，块信息保存在map里面
     *     如果上传断掉，每次都从map里面恢复信息，并继续上传
     */
    static class MyBlockRecord extends BlockRecord {
        /**
         * Shared by every instance and keyed by encoded id. The list stored here is the same
         * object kept in lastUploadBlocks, so serialize updates the map entry too.
         */
        private static HashMap<String, List<Block>> records = new HashMap<String, List<Block>>();

        private List<Block> lastUploadBlocks;

        public MyBlockRecord(Context context, String id) {
            super(context, id);
        }

        /**
         * The first call fetches, or creates and registers, the list for this id; later calls on
         * the same instance return that same list.
         */
        public List<Block> load() {
            if (lastUploadBlocks == null) {
                List<Block> blocks = records.get(id);
                if (blocks == null) {
                    blocks = new ArrayList<Block>();
                    records.put(id, blocks);
                }
                lastUploadBlocks = blocks;
            }
            return lastUploadBlocks;
        }

        public void serialize(Block blk) {
            if (lastUploadBlocks != null) {
                lastUploadBlocks.add(blk);
            }
        }

        @Override
        public void remove() {
            // Only the map entry is dropped; this instance's lastUploadBlocks still points at the
            // old list.
            records.remove(id);
        }
    }


    /**
     * 断点文件记录，通过文件缓存记录，断点信息
     *     每次块上传完成后都将记录当前的块信息，块信息保存在文件中
     *     如果上传断掉，每次都从文件里面恢复信息，并继续上传
     *
     */
    static class MyFileBlockRecord extends BlockRecord {
        private File file;
        private static String split = ",";

        public MyFileBlockRecord(Context context, String id) {
            super(context, id);
            initDir(context);
        }

        /**
         * Ensures the cacheDir/_qiniu_ directory exists, then points file at the child named by
         * the encoded id. The record file itself is not created here, so load returns null until
         * the first serialize.
         */
        private void initDir(Context c) {
            File cdir = c.getCacheDir();
            file = new File(cdir, "_qiniu_");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, id);
        }

        /**
         * A failed create is only logged; the append in serialize then handles the missing file.
         */
        private void initFile() {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null when the file is absent or any read error occurs, otherwise one Block per
         * valid line. serialize writes a newline before each entry, so the first line is empty. An
         * empty line splits to a single field, fails the four-field check and is skipped.
         */
        public List<Block> load() {
            if (!file.exists()) {
                return null;
            }
            List<Block> blks = null;
            FileReader freader = null;
            BufferedReader reader = null;
            try {
                blks = new ArrayList<Block>();
                freader = new FileReader(file);
                reader = new BufferedReader(freader);
                String line;
                while ((line = reader.readLine()) != null) {

                    Block block = fromCsv(line);
                    if (block != null) {
                        blks.add(block);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                blks = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {}
                }
                if (freader != null) {
                    try {
                        freader.close();
                    } catch (Exception e) {}
                }
            }
            return blks;
        }

        /**
         * Appends a newline and then the CSV text. For example, index 2, ctx c, length 100 and
         * host h become the line "2,c,100,h". Write errors are logged and swallowed, so that block
         * is simply missing from the record.
         */
        public void serialize(Block blk) {
            initFile();
            String csv = toCsv(blk);
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(file, true));
                writer.newLine();
                writer.write(csv);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {}
                }
            }
        }

        @Override
        public void remove() {
            // The isFile check turns a missing record into a no-op.
            if (file != null && file.isFile()) {
                file.delete();
            }
        }

        /**
         * Reads fields in the order toCsv writes them: index, ctx, length, host. Lines with fewer
         * than four fields, or numbers that do not parse, yield null.
         */
        private Block fromCsv(String csv) {
            Block block = null;
            String[] s = csv.split(split);
            if (s.length >= 4) {
                try {
                    int idx = Integer.parseInt(s[0]);
                    String ctx = s[1];
                    long length = Long.parseLong(s[2]);
                    String host = s[3];
                    block = new Block(idx, ctx, length, host);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return block;
        }

        private String toCsv(Block block) {
            return block.getIdx() + split + block.getCtx() + split + block.getLength() + split + block.getHost();
        }
    }
}
