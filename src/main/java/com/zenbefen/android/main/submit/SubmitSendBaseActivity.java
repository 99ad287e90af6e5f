/*
 * Lets a user compose a report from text, photos, one video, one audio clip and an optional
 * location, then posts it as a multipart HTTP request. The upload-action methods start camera or
 * picker activities. onActivityResult turns each returned URI into a file path and shows a
 * thumbnail. Images are re-saved by MySavePic into the first free slot in imageIds, which records
 * the path in pathMap and picList. onSubmitAction checks the input, showDialog asks for a phone
 * number, and CThread builds the request from these shared fields on a worker thread. Results
 * return to handler as message codes 0 to 3, which update progress, show toasts and clear
 * isUploading.
 */
package com.zenbefen.android.main.submit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.interfaces.CurrentLocationListener;
import com.zenbefen.android.base.util.BaseJsonUtil;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.LocationManager;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.MainApplication;
import com.zenbefen.android.main.util.CheckUtil;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSendBaseActivity extends BaseActivity {

	/**
	 * Address that CThread posts to; it must be assigned before a submit reaches the worker
	 * thread.
	 */
	protected String sendUrl;

	protected ProgressBar progressBar;
	protected LinearLayout progress_layout;
	protected TextView progressText;
	/**
	 * Last percentage shown by the handler; reset to 0 whenever an upload ends.
	 */
	protected int progressNum = 0;
	/**
	 * True once an address has been shown, which switches the location icon from fetching a
	 * location to offering to clear it.
	 */
	protected boolean location_is_add = false;
	/**
	 * Set when the upload thread starts and cleared by handler codes 0, 1 and 3; while true,
	 * onSubmitAction only shows the uploading toast.
	 */
	protected boolean isUploading = false;
	protected EditText mContentEt;
	protected ImageView mLocationImg,mMicorBtn;
	protected TextView mLocationText;
	protected Handler mHandler = new Handler();
	protected RecordButton mRecordBtn;
	protected RelativeLayout mVideoLayout;
	protected ImageView mVideoPlayImg;

	/**
	 * Static, so it is shared by every instance of this class; onActivityResult reads the camera's
	 * output path from here rather than from the result Intent.
	 */
	protected static String imgPath;

	/**
	 * Capture request codes are 11 to 13 and picker codes are 21 to 23; onActivityResult switches
	 * on them to choose how to resolve the result.
	 */
	protected static final int IMAGE_CAPTURE_CODE = 11;
	protected static final int VIDEO_CAPTURE_CODE = 12;
	protected static final int RECORD_CAPTURE_CODE = 13;
	protected static final int IMAGE_CODE = 21;
	protected static final int VIDEO_CODE = 22;
	protected static final int RECORD_CODE = 23;
	/**
	 * View IDs that confirmDelete compares against to decide which attachment state to clear; any
	 * other ID is treated as an image slot.
	 */
	protected int VIDEO_ID, RECORD_ID, VIDEO_LAYOUT_ID;
	/**
	 * videoUrl and recordUrl hold local file paths, and an empty value means nothing is attached;
	 * sortId is sent as sort_id, with "0" used when it is empty.
	 */
	protected String videoUrl, recordUrl, sortId;
	protected String fileDir;
	protected String tel = "";
	/**
	 * Sent as-is in the latitude and longitude parts, so they go out as empty strings when no
	 * location was taken.
	 */
	protected String latitude = "";
	protected String longitude = "";
	protected ImageView videoImg, recordImg;
	/**
	 * picList keeps the image paths to upload, in the order they were added; pathMap maps each
	 * image view ID to the path it shows, so deleting a slot removes exactly that path.
	 */
	protected ArrayList<String> picList = new ArrayList<String>();
	/**
	 * IDs of the image slots, scanned in array order by MySavePic to find the first free one.
	 */
	protected int[] imageIds;
	protected Map<Integer, String> pathMap = new HashMap<Integer, String>();
	/**
	 * Shared between onActivityResult, which sets the source path, and MySavePic, which overwrites
	 * it with the path of the saved JPEG.
	 */
	protected String filepath;
	protected File dir;
	/**
	 * Used by the record and image-picker branches of onActivityResult, whose finally blocks close
	 * it when it is non-null; the video branches declare a local cursor of the same name instead.
	 */
	Cursor cursor;
	/**
	 * Byte length of the multipart body, stored before the request runs so the progress callback
	 * can divide by it.
	 */
	protected Long totalSize;

	protected void initView() {

	}

	/**
	 * fileDir stays null until this runs, and MySavePic builds its output path from it; mkdirs
	 * also creates any missing parent directories.
	 */
	protected void changeFile() {
		fileDir = StorageUtils.getPath(MainApplication.getInstance());
		File file = new File(fileDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	protected void setListener() {
		mLocationImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onGetLocation();
			}
		});
	}

	/**
	 * Works as a toggle: when a location is shown it asks whether to clear it, and otherwise it
	 * checks connectivity and requests the current location behind a progress dialog.
	 */
	protected void onGetLocation() {
		if (location_is_add) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.delete_location));
			builder.setPositiveButton(com.zenbefen.base.library.R.string.ok_label,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing both coordinates means the next upload sends empty latitude
							// and longitude parts.
							latitude = "";
							longitude = "";
							mLocationImg.setImageResource(R.drawable.baoliao_icon_location_off_2x);
							mLocationText.setText("");
							location_is_add = false;
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(com.zenbefen.base.library.R.string.cancel_label,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			if (!BaseUtil.isConnected()) {
				showToast(com.zenbefen.base.library.R.string.no_connection);
				return;
			}
			// Touching outside dismisses this dialog, but the location request keeps running and
			// its callbacks may still update the fields.
			final Dialog dialog = ProgressDialog.show(mContext, null, getString(R.string.locationing));
			dialog.setCanceledOnTouchOutside(true);
			LocationManager.getLocation(mContext, true, new CurrentLocationListener() {
				
				@Override
				public void onReceiveLocationSuccess(String latitude, String longitude) {
					dialog.dismiss();
					if(TextUtils.isEmpty(longitude)){
						latitude = Variable.LAT;
						longitude = Variable.LNG;
					}else{
						// A non-empty result is cached globally in Variable and copied into the
						// activity fields that CThread sends.
						Variable.LNG = longitude;
						Variable.LAT = latitude;
						SubmitSendBaseActivity.this.latitude = latitude;
						SubmitSendBaseActivity.this.longitude = longitude;
					}
				}
				
				@Override
				public void onReceiveLocationFail() {
					dialog.dismiss();
				}
				
				@Override
				public void onGetAccurateLocation(final  List<String> addresses, String cityName) {
					// Posted through mHandler so the views are changed on the thread that created
					// it; location_is_add turns true only when at least one address arrives, even
					// if coordinates were already stored.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(addresses != null && addresses.size() > 0){
								mLocationText.setText(addresses.get(0));
								mLocationImg.setImageResource(R.drawable.baoliao_icon_location_on_2x);
								location_is_add = true;
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 确认删除图片等
	 */
	protected void confirmDelete(final int viewId) {
		// viewId picks the branch: RECORD_ID clears recordUrl, VIDEO_LAYOUT_ID clears videoUrl and
		// the thumbnail in VIDEO_ID, and any other ID is handled as an image slot.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(getString(R.string.delete_file));
		builder.setPositiveButton(com.zenbefen.base.library.R.string.ok_label,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The given view is hidden first in every branch; for the video this hides
						// the layout, while the bitmap is cleared on the inner VIDEO_ID view.
						findViewById(viewId).setVisibility(View.GONE);
						if (viewId == RECORD_ID) {
							recordUrl = "";
							((ImageView) findViewById(RECORD_ID))
									.setImageBitmap(null);
							dialog.dismiss();
						} else if (viewId == VIDEO_LAYOUT_ID) {
							videoUrl = "";
							((ImageView) findViewById(VIDEO_ID))
									.setImageBitmap(null);
							dialog.dismiss();
						} else {
							((ImageView) findViewById(viewId))
									.setImageBitmap(null);
							// The path is looked up through pathMap so the matching entry leaves
							// picList; removing the mapping lets MySavePic reuse this slot,
							// because a slot counts as free only when it is GONE and unmapped.
							picList.remove(pathMap.get(viewId));
							pathMap.remove(viewId);
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(com.zenbefen.base.library.R.string.cancel_label,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Option 0 starts the camera with a preset output file and is handled under
	 * IMAGE_CAPTURE_CODE; option 1 opens the image picker and is handled under IMAGE_CODE.
	 */
	protected void onUploadImageAction() {
		MMAlert.showAlert(mContext, 
				getString(R.string.choose_pic), 
				getResources().getStringArray(R.array.select_img_item), 
				null, 
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						Intent intent = null;
						switch (whichButton) {
							case 0:
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The name is a timestamp in yyyyMMdd_HHmmss form with a .jpg
								// suffix, kept in imgPath before launch so onActivityResult can
								// find the file.
								imgPath = StorageUtils.getPath(MainApplication.getInstance())
								+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())+ ".jpg";
								intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imgPath)));
								startActivityForResult(intent, IMAGE_CAPTURE_CODE);
								break;
							case 1:
								intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, IMAGE_CODE);
								break;
							default:
								break;
						}	
					}
				});
	}
	
	/**
	 * Option 0 starts no activity: it swaps the microphone button for the RecordButton and enables
	 * long-press recording in place. Option 1 picks audio of type audio/3ga under RECORD_CODE.
	 */
	protected void onUploadRecordAction() {
		MMAlert.showAlert(mContext, 
				getString(R.string.choose_record), 
				getResources().getStringArray(R.array.select_micor_item), 
				null, 
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						Intent intent = null;
						switch (whichButton) {
							case 0:
								mRecordBtn.setVisibility(View.VISIBLE);
								mMicorBtn.setVisibility(View.GONE);
								mRecordBtn.setLongClickable(true);
								break;
							case 1:
								intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("audio/3ga");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, RECORD_CODE);
								break;
							default:
								break;
						}	
					}
				});
	}
	
	/**
	 * Reuses the image menu's item array; option 0 records video, and option 1 picks an existing
	 * one under VIDEO_CODE.
	 */
	protected void onUploadVideoAction() {
		MMAlert.showAlert(mContext, 
				getString(R.string.choose_video), 
				getResources().getStringArray(R.array.select_img_item), 
				null, 
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						Intent intent = null;
						switch (whichButton) {
							case 0:		
								// An exception while starting the capture activity, for example
								// when no app handles the intent, is caught and reported with the
								// no_camera toast.
								try {
									intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);//0:低质量，小体积   1:高质量，大体积
									startActivityForResult(intent, VIDEO_CAPTURE_CODE);
								}catch (Exception e) {
									Toast.makeText(mContext, getString(R.string.no_camera), 1000).show();
								}
								break;
							case 1:
								intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("video/*");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, VIDEO_CODE);
								break;
							default:
								break;
						}	
					}
				});
	}

	/**
	 * Checks run in order: upload already in progress, then connectivity, then non-empty text.
	 * Only when all pass does the phone dialog open, and whitespace-only text counts as empty
	 * because of trim.
	 */
	protected void onSubmitAction() {
		if (isUploading) {
			showToast(R.string.uploading);
		} else {
			String content = mContentEt.getText().toString().trim();
			if (!BaseUtil.isConnected()) {
				showToast(getResources().getString(
						com.zenbefen.base.library.R.string.no_connection));
			} else {
				if (TextUtils.isEmpty(content)) {
					showToast(R.string.input_submit);
				} else {
					showDialog();
				}
			}
		}
	}

	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.input_tel, null);
		final EditText et = (EditText) view.findViewById(R.id.input_tel_et);
		// Prefills the saved mobile number and puts the cursor at its end.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
			et.setText(Variable.SETTING_USER_MOBILE);
			et.setSelection(Variable.SETTING_USER_MOBILE.length());
		}
		builder.setView(view)
				.setTitle(getString(R.string.input_mobile))
				.setPositiveButton(getString(com.zenbefen.base.library.R.string.ok_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Stored in the tel field that CThread sends; the upload starts
								// only after CheckUtil.checkPHONE accepts it, and otherwise only a
								// toast is shown.
								tel = et.getText().toString();
								if (!CheckUtil.checkPHONE(tel) ) {
									showToast(R.string.input_right_mobile);
								} else {
									BaseUtil.hideSoftInput(mContentEt);
									new CThread().start();
									isUploading = true;
									dialog.dismiss();
								}
							}
						})
				.setNegativeButton(getString(com.zenbefen.base.library.R.string.cancel_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Builds the multipart body from the shared fields, posts it, reads the whole reply, then
	 * reports through handler messages. Any exception in this sequence, including network errors,
	 * ends in message 1.
	 */
	public class CThread extends Thread {
		public HttpClient httpClient;

		public void run() {
			try {
				httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(sendUrl);
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								Message msg = new Message();
								msg.what = 2;
								// The float casts avoid integer division, which would stay at 0
								// until the end; for example, 512000 of 2048000 bytes gives
								// msg.arg1 = 25.
								msg.arg1 = (int) ((float) num / (float) totalSize * 100);
								handler.sendMessage(msg);
							}
						});
				// Both the video and the recording go under the part name videofile, and each
				// non-empty picList path becomes its own photos[] part, in list order.
				if (!TextUtils.isEmpty(videoUrl)) {
					multipartContent.addPart("videofile", new FileBody(new File(
							videoUrl)));
				}
				ArrayList<File> listFile = new ArrayList<File>();
				for (String path : picList) {
					if (!TextUtils.isEmpty(path)) {
						multipartContent.addPart("photos[]", new FileBody(new File(path)));
					}
				}
				if (!TextUtils.isEmpty(recordUrl)) {
					multipartContent.addPart("videofile", new FileBody(new File(
							recordUrl)));
				}
				String content= mContentEt.getText().toString().trim();
				// Only content is given UTF-8 explicitly; the other string parts use StringBody's
				// default charset, sort_id falls back to "0" and tel to an empty string.
				StringBody contentbody = new StringBody(content,Charset.forName("UTF-8"));
				multipartContent.addPart("content", contentbody);
				multipartContent.addPart("sort_id",new StringBody(TextUtils.isEmpty(sortId) ? "0" : sortId));
				multipartContent.addPart("tel",new StringBody(TextUtils.isEmpty(tel) ? "" : tel));
				multipartContent.addPart("latitude",new StringBody(latitude));
				multipartContent.addPart("longitude",new StringBody(longitude));

				// Set before execute, because writeTo runs during execute and each progress
				// callback divides by this value.
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost,
						httpContext);
				final String serverResponse = EntityUtils.toString(response
						.getEntity());
				httpClient.getConnectionManager().shutdown();
				// complete() is called at once on this worker thread; it only sends messages, so
				// all UI work still happens in handler.
				CEntity.CompleteListener completeListener = new CEntity.CompleteListener() {
					public void complete() {
						try {
							// The reply is classified by substring: text containing "[{" is parsed
							// as an array and its first object read. A non-empty id counts as
							// success and sends code 0 with copywriting_credit, while
							// submit_success stores the copywriting text for the success toast.
							if (!TextUtils.isEmpty(serverResponse)
									&& serverResponse.contains("[{")) {
								JSONArray ja = new JSONArray(serverResponse);
								JSONObject jo = ja.getJSONObject(0);
								String id = BaseJsonUtil.parseJsonBykey(jo, "id");
								String copywriting_credit = BaseJsonUtil.parseJsonBykey(jo,
										"copywriting_credit");
								submit_success = BaseJsonUtil.parseJsonBykey(jo, "copywriting");
								if (!TextUtils.isEmpty(id)) {
									Message msg = new Message();
									msg.obj = copywriting_credit;
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.obj = getString(R.string.upload_fail);
									msg.what = 3;
									handler.sendMessage(msg);
								}
							} else if (!TextUtils.isEmpty(serverResponse)
									&& serverResponse.contains("ErrorCode")
									&& serverResponse.contains("ErrorText")) {
								JSONObject jo = new JSONObject(serverResponse);
								String ErrorCode = BaseJsonUtil.parseJsonBykey(jo, "ErrorCode");// 返回错误提示
								String ErrorText = BaseJsonUtil.parseJsonBykey(jo, "ErrorText");// 返回错误提示
								Message msg = new Message();
								if (!TextUtils.isEmpty(ErrorText) && !ErrorText.equalsIgnoreCase("null") && !ErrorText.equals("\"\"")) {
									msg.obj = ErrorText;
								}else if (!TextUtils.isEmpty(ErrorCode)) {
									msg.obj = ErrorCode;
								} else {
									msg.obj = getString(R.string.upload_fail);
								}
								msg.what = 3;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.obj = getString(R.string.upload_fail);
								msg.what = 3;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.obj = getString(R.string.upload_fail);
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				};
				completeListener.complete();
				for(File file: listFile){
					if(file.exists()){
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Wraps the output stream passed to writeTo so each byte HttpClient writes is counted; the
	 * three constructors mirror MultipartEntity's.
	 */
	class CustomMultipartEntity extends MultipartEntity {
		private final CEntity.ProgressListener listener;

		public CustomMultipartEntity(final CEntity.ProgressListener listener) {
			super();
			this.listener = listener;
		}

		public CustomMultipartEntity(final CEntity.ProgressListener listener,
				final HttpMultipartMode mode) {
			super(mode);
			this.listener = listener;
		}

		public CustomMultipartEntity(final CEntity.ProgressListener listener,
				HttpMultipartMode mode, final String boundary,
				final Charset charset) {
			super(mode, boundary, charset);
			this.listener = listener;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream, this.listener));
		}

	}

	/**
	 * Keeps a running byte total and passes it to the listener after every write. The callback
	 * runs on the writing thread, the CThread worker, which is why progress reaches the UI through
	 * Message objects.
	 */
	public static class CountingOutputStream extends FilterOutputStream {

		private final CEntity.ProgressListener listener;
		private Long transferred;

		public CountingOutputStream(final OutputStream out,
				final CEntity.ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0L;
		}

		/**
		 * FilterOutputStream's array write would pass bytes one at a time through write(int);
		 * overriding it sends each block to the wrapped stream in one call and adds len once.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			this.listener.transferred(this.transferred);
		}

		public void write(final int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

	/**
	 * Hook called by handler code 0 with copywriting_credit when it is non-null; mark2 is always
	 * "" here.
	 */
	protected void upLoadSuccessCallBack(String credit, String mark2) {

	}

	/**
	 * Identity hook applied to every thumbnail before it is shown; overriding it changes only the
	 * display, not the uploaded files.
	 */
	protected Bitmap handlerBitmap(Bitmap bitmap) {
		return bitmap;
	}

	/**
	 * Compresses the bitmap to a JPEG at quality 80 under fileDir in the background, then on the
	 * UI thread puts it in the first free image slot.
	 */
	protected class MySavePic extends AsyncTask<Bitmap, String, String> {
		Bitmap bitmap = null;

		@Override
		protected String doInBackground(Bitmap... params) {
			bitmap = params[0];
			String result = "";
			// Named with a yyyyMMddHHmmss timestamp and written to the shared filepath field,
			// which onPostExecute reads back.
			filepath = fileDir + "/"
					+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
					+ ".jpg";
			File file = new File(filepath);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file.getPath());
				// A null bitmap makes compress throw, which is caught as "Handler Fail", so
				// nothing is attached.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				fout.flush();
				fout.close();
				result = "Handler Success";
			} catch (Exception e) {
				result = "Handler Fail";
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact success string continues to slot assignment.
			if (!"Handler Success".equals(result)) {
				return;
			}
			int imgid;
			ImageView imageview;
			// A slot is free when its view is GONE and has no mapped path; the first one found in
			// imageIds order is filled. If none is free, the saved file is never added to picList.
			for (int id : imageIds) {
				imgid = id;
				imageview = ((ImageView) findViewById(imgid));
				if (imageview.getVisibility() == View.GONE
						&& pathMap.get(imgid) == null
						&& !TextUtils.isEmpty(filepath)) {
					// Shows the bitmap held in memory, passed through handlerBitmap, rather than
					// decoding the saved file again.
					imageview.setImageBitmap(handlerBitmap(bitmap));
					imageview.setVisibility(View.VISIBLE);
					pathMap.put(imgid, filepath);
					picList.add(filepath);
					break;
				}
			}
		}
	}
	
	/**
	 * Written by the upload worker and read by handler code 0; when empty, the default success
	 * toast is shown.
	 */
	private String submit_success = "";
	/**
	 * Message codes: 0 success, 1 exception in the worker, 2 progress with arg1 as a percent, 3
	 * failure reported by the server or a parse error.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {	
			switch (msg.what) {
			case 0:
				progressNum = 0;
				progress_layout.setVisibility(View.GONE);
				if (TextUtils.isEmpty(submit_success)) {
					showToast(R.string.upload_success);
				}else {
					showToast(submit_success);
				}
				if (msg.obj != null) {
					upLoadSuccessCallBack((String)msg.obj, "");
				}
				// Codes 0 and 3 both leave the screen through goBack, and code 1 does not.
				goBack();
				isUploading = false;
				break;
			case 1:
				progressNum = 0;
				progress_layout.setVisibility(View.GONE);
				showToast(R.string.upload_fail);
				isUploading = false;
				break;
			case 2:
				progressNum = msg.arg1;
				// The progress layout first becomes visible with the first progress message and is
				// hidden again by every ending code.
				progress_layout.setVisibility(View.VISIBLE);
				progressBar.setProgress(progressNum);
				progressText.setText(progressNum + "%");
				break;
			case 3:	
				progressNum = 0;
				progress_layout.setVisibility(View.GONE);
				showToast((String) msg.obj);
				goBack();
				isUploading = false;
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = mContext.getContentResolver();
		Bitmap bitmap = null;
		String[] proj;
		Uri uri;
		// Results other than RESULT_OK are ignored, so a cancelled picker leaves all attachment
		// state as it was.
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE:
				// The capture is scaled by HandlerImage.getSmallBitmap and re-saved by MySavePic,
				// so the upload uses the re-encoded copy and not the camera's file.
				filepath = imgPath;
				bitmap = HandlerImage.getSmallBitmap(filepath);
				MySavePic mSave = new MySavePic();
				mSave.execute(bitmap);
				break;
			case VIDEO_CAPTURE_CODE:
				if (data != null) {
					long videoId;
					String videoUri;
					Bitmap bitmapVideo;
					// DATA supplies the file path that is uploaded, and _ID supplies the key for
					// the MediaStore mini thumbnail.
					proj = new String[] { MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA };
					Cursor cursor = cr.query(data.getData(), proj, null, null,
							null);
					cursor.moveToFirst();
					videoUri = cursor.getString(cursor
							.getColumnIndex(proj[0]));
					videoUrl = cursor.getString(cursor.getColumnIndex(proj[1]));
					cursor.close();
					videoId = Long.parseLong(videoUri);
					bitmapVideo = MediaStore.Video.Thumbnails.getThumbnail(cr,
							videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
					mVideoLayout.setVisibility(View.VISIBLE);
					mVideoPlayImg.setVisibility(View.VISIBLE);
					videoImg.setImageBitmap(handlerBitmap(bitmapVideo));
				}break;
			case RECORD_CAPTURE_CODE:
				if (data != null) {
					uri = data.getData();
					proj = new String[] { MediaStore.Audio.Media.DATA };
					cursor = cr.query(uri, proj, null, null, null);
					cursor.moveToFirst();
					recordUrl = cursor.getString(cursor
							.getColumnIndex(proj[0]));
					cursor.close();
					// The fixed audio icon stands in for the clip; nothing is decoded from the
					// recording itself.
					recordImg.setImageBitmap(handlerBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.audio_2x)));
					recordImg.setVisibility(View.VISIBLE);
				}
				break;
			case IMAGE_CODE:
				if(data != null){
					if (data.getData() != null) {
						try {
							uri = data.getData();
							proj = new String[] { MediaStore.Images.Media.DATA };
							if (data.getData() != null
									&& data.getData().toString()
											.startsWith("file:///")) {
								filepath = data.getData().toString()
										.split("///")[1];
							} else {
								cursor = cr.query(uri, proj, null,
										null, null);
								cursor.moveToFirst();
								filepath = cursor.getString(cursor.getColumnIndex(proj[0]));
							}
							bitmap = HandlerImage.getSmallBitmap(filepath);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else {
						bitmap = (Bitmap) data.getExtras().get("data");
					}
				}
				// Also runs when data is null or decoding failed; the bitmap is then null, and
				// MySavePic reports failure without attaching anything.
				MySavePic mPic = new MySavePic();
				mPic.execute(bitmap);
				break;
			case VIDEO_CODE:
				if (data != null) {
					try {
						Bitmap bmp;
						proj = new String[] { MediaStore.Video.Media._ID,
								MediaStore.Video.Media.DATA };
						// Same two-way path lookup as for images: a file URI gets its thumbnail
						// from the file through ThumbnailUtils, and a content URI gets the
						// MediaStore mini thumbnail by _ID.
						if (data.getData() != null
								&& data.getData().toString()
										.startsWith("file:///")) {
							videoUrl = data.getData().toString().split("///")[1];
							bmp = ThumbnailUtils.createVideoThumbnail(
									videoUrl,
									MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
						} else {
							Cursor cursor = cr.query(data.getData(), proj,
									null, null, null);
							// break leaves the switch, so no thumbnail is shown and videoUrl keeps
							// its previous value.
							if(cursor == null){
								showToast("视频选择不正确");
								break;
							}
							
							cursor.moveToFirst();
							String videoUri = cursor.getString(cursor
									.getColumnIndex(proj[0]));
							videoUrl = cursor.getString(cursor.getColumnIndex(proj[1]));
							cursor.close();
							long videoId = Long.parseLong(videoUri);
							bmp = ThumbnailUtils
									.createVideoThumbnail(
											"",
											MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
							bmp = MediaStore.Video.Thumbnails.getThumbnail(cr,
									videoId,
									MediaStore.Video.Thumbnails.MINI_KIND, null);
						}
						mVideoLayout.setVisibility(View.VISIBLE);
						mVideoPlayImg.setVisibility(View.VISIBLE);
						videoImg.setImageBitmap(handlerBitmap(bmp));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} break;
			// Resolves the audio path the same way as images; the icon lines come after the try,
			// so they run whether or not the lookup succeeded.
			case RECORD_CODE:
				if (data != null) {
					uri = data.getData();
					try {
						proj = new String[] { MediaStore.Audio.Media.DATA };
						if (uri != null
								&& data.getData().toString()
										.startsWith("file:///")) {
							recordUrl = data.getData().toString().split("///")[1];
						} else {
							cursor = cr.query(uri, proj, null, null,
									null);
							cursor.moveToFirst();
							recordUrl = cursor.getString(cursor.getColumnIndex(proj[0]));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					recordImg.setImageBitmap(handlerBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.audio_2x)));
					recordImg.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}
}
