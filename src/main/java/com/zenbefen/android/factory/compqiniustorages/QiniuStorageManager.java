/*
 * Uploads local files to cloud storage buckets through a pluggable upload implementation, and also
 * runs resumable uploads that keep a record of finished blocks. One shared manager comes from get,
 * and setQiNiuUploadImpl must be called before any upload helper, because putFile hands every
 * upload to that implementation. The helpers choose a bucket and, when no name is given, build a
 * timestamped object name from the type constant and the user id set through setUSER_ID.
 * doResumableUpload reads earlier finished blocks from a file record, adds each new finished block
 * to it and deletes it on success.
 */
package com.zenbefen.android.factory.compqiniustorages;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.xxqiniusdklibrary.auth.Authorizer;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadImpl;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadListener;
import com.zenbefen.xxqiniusdklibrary.resumableio.ResumableIO;
import com.zenbefen.xxqiniusdklibrary.resumableio.SliceUploadTask.Block;
import com.zenbefen.xxqiniusdklibrary.rs.CallBack;
import com.zenbefen.xxqiniusdklibrary.rs.CallRet;
import com.zenbefen.xxqiniusdklibrary.rs.PutExtra;
import com.zenbefen.xxqiniusdklibrary.rs.UploadCallRet;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.xxqiniusdklibrary.utils.Util;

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

public class QiniuStorageManager {

	/**
	 * All four bucket constants hold the same value, so sound, wallpaper, image and video uploads
	 * land in one bucket.
	 */
	public static final String BUCKET_SHOW = "starshow";
	public static final String BUCKET_WALLPIC = "starshow";
	public static final String BUCKET_SOUND = "starshow";
	public static final String BUCKET_LIVE = "starshow";

	public static final String DOMAIN_SHOW = "http://cdn.example/";

	private static final String PREFIX_TOPIC_COVER = "topic_cover_";
	private static final String PREFIX_AVATAR = "_avatar_";
	private static final String PREFIX_INSTANT_CHAT = "_instant_chat_";
	private static final String PREFIX_LIVE_COVER = "live_cover_";
	private static final String PREFIX_WALLIMG = "_wallpaper_";
	private static final String SUFFIX_SOUND = ".mp3";
	private static final String SUFFIX_IMG = ".jpg";
	private static final String SUFFIX_VIDEO = ".mp4";
	/**
	 * Starts empty, so names built before setUSER_ID is called lack a user prefix, e.g.
	 * "_avatar_..." instead of "42_avatar_...".
	 */
	private String USER_ID = "";

	public static final int TYPE_TOPIC_COVER = 3;
	public static final int TYPE_AVATAR = 4;
	public static final int TYPE_INSTANT_CHAT = 5;
	public static final int TYPE_WALLIMG = 2;
	public static final int TYPE_SOUND = 1;
	public static final int TYPE_LIVE_COVER = 7;
	public static final int TYPE_VIDEO = 6;
	
	static QiniuStorageManager mQiniuManager;
	Context mContext;

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	Map<String, UploadTaskExecutor> executors;

	private QiniuStorageManager(Context context) {
		mContext = context;
		executors = new HashMap<String, UploadTaskExecutor>();
	}

	/**
	 * Lazy singleton without synchronization; only the first caller's context is kept, reduced to
	 * its application context so no Activity is retained.
	 */
	public static QiniuStorageManager get(Context context) {
		if (mQiniuManager == null) {
			mQiniuManager = new QiniuStorageManager(context.getApplicationContext());
		}
		return mQiniuManager;
	}

	/**
	 * The id is both the stored object key and the key of the block record, so retrying with the
	 * same id picks up the same record.
	 */
	public void doResumableUpload(String token, final String id, Uri uri,
			PutExtra extra, final QiNiuUploadListener listener) {
		final BlockRecord record = new MyFileBlockRecord(mContext, id);
		// Returns null when no record file exists yet or reading fails, otherwise the blocks
		// written by earlier onBlockSuccess calls.
		List<Block> blks = record.load();
		Authorizer auth = new Authorizer();
		auth.setUploadToken(token);
		UploadTaskExecutor executor = ResumableIO.putFile(mContext, auth, id,
				uri, extra, blks, new CallBack() {
					@Override
					public void onSuccess(UploadCallRet ret) {
						// The record is deleted only on success, so after a failure the finished
						// blocks stay on disk for the next attempt.
						record.remove();
						String url = DOMAIN_SHOW + id;
						listener.onFinish(url);
					}

					@Override
					public void onProcess(long current, long total) {
						listener.onProgress(current, total);
					}

					@Override
					public void onBlockSuccess(Block blk) {
						// Each finished block is appended at once, so progress survives if the
						// process dies mid-upload.
						record.serialize(blk);
					}

					@Override
					public void onFailure(CallRet ret) {
						// Failures always reach the listener with code -1 and the text of the
						// returned CallRet.
						listener.onError(-1, ret.toString());
					}
				});
		// onStart runs after putFile returns, giving the caller the executor and the key.
		listener.onStart(executor, id);
	}

	/**
	 * 
	 * @param context
	 * @param uri
	 *            上传音频的本地Uri
	 * @param listener
	 * @return UUId 七牛音频文件名
	 */
	public String uploadSound(Context context, Uri uri,
			QiNiuUploadListener listener) {
		String UUId = getFileName(TYPE_SOUND);
		putFile(context, BUCKET_SOUND, UUId, uri, listener);
		return UUId;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param fileName
	 *            文件名，传入空会自动生成，有值则不会生成
	 * @param uri
	 * @param listener
	 * @return
	 */
	public String uploadSound(Context context, String fileName,
			Uri uri, QiNiuUploadListener listener) {
		// An empty or null name falls back to a generated one; a given name is used unchanged and
		// may overwrite an existing object.
		if (TextUtils.isEmpty(fileName)) {
			fileName = getFileName(TYPE_SOUND);
		}
		putFile(context, BUCKET_SOUND, fileName, uri, listener);
		return fileName;
	}
	

	public String uploadVideo(Context context, Uri uri,
			QiNiuUploadListener listener) {
		String UUId = getFileName(TYPE_VIDEO);
		putFile(context, BUCKET_LIVE, UUId, uri, listener);
		return UUId;
	}

	public String uploadVideo(Context context, String fileName, Uri uri,
			QiNiuUploadListener listener) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = getFileName(TYPE_VIDEO);
		}
		putFile(context, BUCKET_LIVE, fileName, uri, listener);
		return fileName;
	}
	
	

	/**
	 * 
	 * @param context
	 * @param type
	 *            TYPE_TOPIC_COVER, TYPE_AVATAR,TYPE_INSTANT_CHAT,
	 *            TYPE_WALLIMG
	 * @param uri
	 * @param listener
	 * @return filNaME 七牛图片文件名
	 */
	public String uploadImg(Context context, int type, Uri uri,
			QiNiuUploadListener listener) {
		// Passing null makes the five-argument overload generate a name from the type.
		return uploadImg(context, type, uri, null, listener);
	}

	/**
	 * @param context
	 * @param type
	 * @param uri
	 * @param fileName
	 *            文件名，传入空会自动生成，有值则不会生成
	 * @param listener
	 * @return
	 */
	public String uploadImg(Context context, int type, Uri uri,
			String fileName, QiNiuUploadListener listener) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = getFileName(type);
		}
		putFile(context, BUCKET_SHOW, fileName, uri, listener);
		return fileName;
	}

	/**
	 * Builds prefix + current millis + "." + a random number from 0 to 10000 + suffix; with
	 * USER_ID "42" and TYPE_AVATAR that gives "42_avatar_1700000000000.1234.jpg". An unknown type
	 * leaves prefix and suffix empty, giving just "millis.random".
	 */
	private String getFileName(int type) {
		String prefix = "";
		String suffix = "";
		switch (type) {

		case (TYPE_TOPIC_COVER):
			prefix = PREFIX_TOPIC_COVER;
			suffix = SUFFIX_IMG;
			break;
		case (TYPE_AVATAR):
			prefix = USER_ID + PREFIX_AVATAR;
			suffix = SUFFIX_IMG;
			break;
		case (TYPE_INSTANT_CHAT):
			prefix = USER_ID + PREFIX_INSTANT_CHAT;
			suffix = SUFFIX_IMG;
			break;
		case (TYPE_LIVE_COVER):
			prefix = PREFIX_LIVE_COVER;
			suffix = SUFFIX_IMG;
			break;
		case (TYPE_WALLIMG):
			prefix = USER_ID + PREFIX_WALLIMG;
			suffix = SUFFIX_IMG;
			break;
		case (TYPE_SOUND):
			prefix = USER_ID+"_";
			suffix = SUFFIX_SOUND;
			break;
		case (TYPE_VIDEO):
			prefix = USER_ID+"_";
			suffix = SUFFIX_VIDEO;
			break;
		}
		StringBuffer fileName = new StringBuffer();
		fileName.append(prefix).append(System.currentTimeMillis()).append(".")
				.append(Math.round(Math.random() * 10000)).append(suffix);

		return fileName.toString();
	}

	public void putFile(Context context, String bucket, String name, Uri uri,
			QiNiuUploadListener listener) {
		// Throws NullPointerException if no implementation was set; the manager's stored context
		// and the singleton itself are passed along.
		impl.putFile(mContext, bucket, name, uri, listener, mQiniuManager);
	}

	// Persists finished blocks to a cache file so an interrupted upload can resume
	static class MyFileBlockRecord extends BlockRecord {

		/**
		 * Points to cacheDir/_qiniu_/<encoded id> once initDir has run.
		 */
		private File file;
		private static String split = ",";

		public MyFileBlockRecord(Context context, String id) {
			super(context, id);
			initDir(context);
		}

		/**
		 * The directory is created eagerly, but the record file itself only appears on the first
		 * serialize.
		 */
		private void initDir(Context context) {
			File cdir = context.getCacheDir();
			file = new File(cdir, "_qiniu_");
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(file, id);
		}

		private void initFile() {
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public List<Block> load() {

			if (!file.exists()) {
				return null;
			}

			ArrayList<Block> blks = null;
			FileReader freader = null;
			BufferedReader reader = null;
			try {
				blks = new ArrayList<Block>();
				freader = new FileReader(file);
				reader = new BufferedReader(freader);
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					Block block = fromCsv(line);
					if (block != null) {
						blks.add(block);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any read error discards everything, so the upload starts over rather than using
				// a partial list.
				blks = null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
				if (freader != null) {
					try {
						freader.close();
					} catch (Exception e) {
					}
				}
			}

			return blks;
		}

		@Override
		public void serialize(Block blk) {

			initFile();

			String csv = toCsv(blk);

			BufferedWriter writer = null;

			try {
				writer = new BufferedWriter(new FileWriter(file, true));
				// The newline comes before each entry, so the file begins with an empty line;
				// fromCsv rejects it because it has fewer than four fields.
				writer.newLine();
				writer.write(csv);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}
			}

		}

		@Override
		public void remove() {
			// isFile guards against deleting anything when no block was ever written.
			if (file != null && file.isFile()) {
				file.delete();
			}
		}

		private Block fromCsv(String csv) {
			Block block = null;
			String[] fields = csv.split(split);
			// Lines need idx,ctx,length,host; extra fields are ignored and a bad number makes the
			// line be skipped.
			if (fields.length >= 4) {
				try {
					int idx = Integer.parseInt(fields[0]);
					String ctx = fields[1];
					long length = Long.parseLong(fields[2]);
					String host = fields[3];
					block = new Block(idx, ctx, length, host);
				} catch (Exception e) {
					e.printStackTrace();
					block = null;
				}
			}
			return block;
		}

		/**
		 * Fields are joined with commas without escaping, so a value containing a comma would not
		 * read back the same.
		 */
		private String toCsv(Block block) {
			StringBuilder builder = new StringBuilder();
			builder.append(block.getIdx()).append(split);
			builder.append(block.getCtx()).append(split);
			builder.append(block.getLength()).append(split);
			builder.append(block.getHost());
			return builder.toString();
		}
	}

	/**
	 * Keeps finished blocks in a static in-memory map keyed by encoded id, so they survive only
	 * while the process lives.
	 */
	static class MyBlockRecord extends BlockRecord {

		private static HashMap<String, List<Block>> records = new HashMap<String, List<Block>>();

		private List<Block> lastUploadBlocks;

		public MyBlockRecord(Context context, String id) {
			super(context, id);
		}

		@Override
		public List<Block> load() {

			// The first load creates and caches the list, so later loads and serialize share that
			// one list object.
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

		@Override
		public void serialize(Block blk) {
			// Blocks reported before any load are dropped, because the list is only set inside
			// load.
			if (lastUploadBlocks != null) {
				lastUploadBlocks.add(blk);
			}
		}

		@Override
		public void remove() {
			// Removes the map entry only; a list already returned by load is still held by this
			// record.
			records.remove(id);
		}
	}

	static abstract class BlockRecord {

		protected final String id;

		public BlockRecord(Context context, String id) {
			// URL-safe Base64 avoids "/" and "+", so the encoded id can serve as a file name and a
			// map key.
			this.id = Util.urlsafeBase64(id);
		}

		public String getId() {
			return id;
		}

		public abstract List<Block> load();

		public abstract void serialize(Block blk);

		public abstract void remove();
	}

	/**
	 * Must be set before any upload helper, as putFile calls it without checking.
	 */
	public void setQiNiuUploadImpl(QiNiuUploadImpl impl) {
		this.impl = impl;
	}

	QiNiuUploadImpl impl = null;

	public QiNiuUploadImpl getImpl() {
		return impl;
	}

}
