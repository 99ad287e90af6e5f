/*
 * Shows one poll fetched from the server, lets the user vote on it, and then animates a result bar
 * for each option. Start-up reads the poll id and display flags from the launching intent, loads
 * any cached response for the same URL into dbData, then requests fresh data. A successful
 * response is cached, parsed into shared fields (options, count, type, minOption, maxOption), and
 * rendered either as a vote form or as results. Voting reads the choices back from the view tree,
 * sends them with an optional access token, and on success reloads the poll in result mode. The
 * result view keeps several lists parallel by index with options, and a Timer feeds a Handler so
 * bar updates run on the UI thread.
 */
package com.zenbefen.android.main.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.VoteOptionBean;
import com.zenbefen.android.base.component.MyProgressDialog;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.share.ShareCallBack;
import com.zenbefen.android.main.user.ILoginCallBack;
import com.zenbefen.android.main.user.NewLoginActivity;
import com.zenbefen.android.main.user.NewVariable;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button mVoteBtn, mMoreBtn;
	private RadioGroup mRadioGroup;
	private LinearLayout mOptionLayout;
	/**
	 * False hides the vote and more buttons and loads results straight away; it comes from the
	 * isActive extra and defaults to true.
	 */
	private boolean mIsActivitive = true;
	private TextView mTitleTv, mDescribesTv, mTypeTv, mTotalTv;

	private ImageView mImage;
	private ScrollView mContentLayout;
	/**
	 * Parsed poll options; each option's position is also the child index of its radio button or
	 * checkbox row, which postVote and vote rely on.
	 */
	private ArrayList<VoteOptionBean> options = new ArrayList<VoteOptionBean>();
	private String id, imgUrl, type, title, describes, time, total;
	private String headHitle;
	/**
	 * Bounds on how many checkboxes a multi-choice vote must have; each defaults to 1 when the
	 * server sends an empty value.
	 */
	private int maxOption, minOption;
	private MyProgressDialog myProgressDialog;
	private DisplayImageOptions imageOptions;
	/**
	 * Total vote count, used as the denominator for result percentages.
	 */
	private int count = 0;
	private boolean isChecked = false;

	/**
	 * Cached response for this poll, read only when the network request fails; empty means nothing
	 * was cached.
	 */
	private String dbData = "";

	/**
	 * True renders the voting form after loading; false renders results.
	 */
	private boolean isShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_pic_580x330)
				.showImageForEmptyUri(R.drawable.default_pic_580x330)
				.showImageOnFail(R.drawable.default_pic_580x330)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		setContentView(R.layout.vote_detail);
		id = getIntent().getStringExtra("id");
		headHitle = getIntent().getStringExtra("title");
		mIsActivitive = getIntent().getBooleanExtra("isActive", true);
		isShow = getIntent().getBooleanExtra("isShow", true);
		initBaseViews();
		initView();
		// Runs after initView so the views that the request callbacks touch are already bound.
		getDataFromDB(isShow);

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		// action bar back button
		case HogeActionBar.ACTION_ID:
			((BaseActivity) mContext).goBack();
			break;
		}
	}

	private void initActionBar() {
		actionBar.setBackgroundResource(R.color.actionbar_color);
		actionBar.setActionView(R.drawable.back_selector);

		// Falls back to a fixed heading when the launching intent gives no title.
		actionBar.setTitle(BaseUtil.isEmpty(headHitle) ? "调查" : headHitle);
		actionBar.setTitleTextSize(20);
		actionBar.setTitleColor(Color.parseColor(getString(R.color.main_color)));

		actionBar.setDividerColor(Color.parseColor(getString(R.color.divider_color)));
	}

	
	private void initView() {
		initActionBar();
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		myProgressDialog.setMessage("正在投票中...");

		mOptionLayout = (LinearLayout) findViewById(R.id.vote_detail_option_layout);
		mTitleTv = (TextView) findViewById(R.id.vote_detail_title);
		mDescribesTv = (TextView) findViewById(R.id.vote_detail_describes);
		mImage = (ImageView) findViewById(R.id.vote_detail_img);
		mTypeTv = (TextView) findViewById(R.id.vote_detail_type);
		mTotalTv = (TextView) findViewById(R.id.vote_detail_total);

		mVoteBtn = (Button) findViewById(R.id.vote_detail_vote_btn);
		mMoreBtn = (Button) findViewById(R.id.vote_detail_more_btn);
		mContentLayout = (ScrollView) findViewById(R.id.vote_content_layout);
		result_layout = (LinearLayout) findViewById(R.id.vote_detail_result_layout);
		// Content stays hidden until a response or cached data arrives.
		mContentLayout.setVisibility(View.GONE);
		mVoteBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);

		// A closed poll goes straight to results; getDataFromDB then issues its own request with
		// the isShow flag as well.
		if (!mIsActivitive) {
			getData(false);

			mVoteBtn.setVisibility(View.GONE);
			mMoreBtn.setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}

	}

	private void getDataFromDB(boolean isShow) {

		// Builds the same URL that getData uses as the cache key, so the lookup finds the last
		// saved response.
		String url = BaseUtil.getUrl("vote_detail.php?id="
				+ id, null);
		DBDetailBean detailBean = (DBDetailBean) BaseUtil.find(fdb,
				DBDetailBean.class, url);
		if (detailBean != null) {
			dbData = detailBean.getData();
		}

		// The cache is only a fallback: fresh data is always requested, and dbData is read only if
		// that request fails.
		getData(isShow);

	}

	private void parseData(String json) {
		try {
			// count and options are reset so a re-parse never adds to the previous poll's values.
			count = 0;
			options = new ArrayList<VoteOptionBean>();
			JSONArray array = new JSONArray(json);
			JSONObject obj = array.getJSONObject(0);
			type = JsonUtil.parseJsonBykey(obj, "option_type");
			// An empty max_option or min_option becomes 1; a non-numeric value throws, and the
			// outer catch stops parsing there.
			maxOption = Integer.parseInt(BaseUtil.isEmpty(JsonUtil
					.parseJsonBykey(obj, "max_option")) ? "1" : JsonUtil
					.parseJsonBykey(obj, "max_option"));
			minOption = Integer.parseInt(BaseUtil.isEmpty(JsonUtil
					.parseJsonBykey(obj, "min_option")) ? "1" : JsonUtil
					.parseJsonBykey(obj, "min_option"));
			title = JsonUtil.parseJsonBykey(obj, "title");
			describes = JsonUtil.parseJsonBykey(obj, "describes");
			total = JsonUtil.parseJsonBykey(obj, "person_total");
			time = JsonUtil.parseJsonBykey(obj, "create_time");
			// A non-numeric question_total_ini throws here, so the options below are then not
			// parsed.
			count = Integer.parseInt(JsonUtil
					.parseJsonBykey(obj, "question_total_ini"));

			// A separate try keeps a malformed picture block from stopping option parsing; imgUrl
			// keeps its previous value when no picture is read.
			try {
				if (!BaseUtil.isEmpty(JsonUtil.parseJsonBykey(obj,
						"pictures_info"))) {
					JSONObject picObj = obj.getJSONObject("pictures_info");
					if (picObj != null)
						imgUrl = picObj.getString("host")
								+ picObj.getString("dir")
								+ picObj.getString("filepath")
								+ picObj.getString("filename");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (obj.has("option_title")) {
				if (obj.getJSONArray("option_title") != null) {
					JSONArray array2 = obj.getJSONArray("option_title");
					int l = array2.length();
					// sum is true only when question_total_ini parsed to 0; each option's
					// ini_single is then added into count, so counts 3, 5 and 2 give 10.
					boolean sum = count == 0;
					for (int i = 0; i < l; i++) {
						// obj is reused for each option entry because the poll-level object is no
						// longer needed.
						obj = array2.getJSONObject(i);
						VoteOptionBean bean = new VoteOptionBean();
						bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
						bean.setName(JsonUtil.parseJsonBykey(obj, "title"));
						// This local shadows the total field, which keeps person_total for
						// display.
						int total = Integer.valueOf(JsonUtil.parseJsonBykey(
								obj, "ini_single"));
						bean.setCount(total + "");
						if (sum) {
							// With no question_total_ini the total is the sum of every ini_single.
							count += total;
						}
						options.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getData(final boolean isShow) {
		options = new ArrayList<VoteOptionBean>();
		String url = BaseUtil.getUrl("vote_detail.php?id="
				+ id, null);
		StringRequest request = new StringRequest(
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Any reply, even an empty one, clears the loading state; an empty body
						// leaves the content unrendered.
						showContentView(false);
						mContentLayout.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(response)) {
							// Saved under the same URL key that getDataFromDB reads on the next
							// launch.
							BaseUtil.save(fdb, DBDetailBean.class, response,
									BaseUtil.getUrl(
											"vote_detail.php?id=" + VoteDetailActivity.this.id,
											null));
							parseData(response);
							if (isShow)
								showData2View();
							else {
								mOptionLayout.setVisibility(View.GONE);
								result_layout.setVisibility(View.VISIBLE);
								showVoteResult();
								showData2View();
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (!BaseUtil.isConnected()) {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.no_connection));
						} else {
							showToast(getResources().getString(
									com.zenbefen.base.library.R.string.error_connection));
						}
						// With a cached copy the poll is shown from it, always as the voting form,
						// because showVoteResult is not called on this path.
						if (!TextUtils.isEmpty(VoteDetailActivity.this.dbData)) {
							showContentView(false);
							mContentLayout.setVisibility(View.VISIBLE);
							parseData(dbData);
							showData2View();
						} else {
							showLoadingFailureContainer(false);
							mContentLayout.setVisibility(View.GONE);
							// Tapping the failure view retries with the same isShow flag.
							mLoadingFailureContainer
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											showProgressView(false);
											mContentLayout
													.setVisibility(View.GONE);
											getData(isShow);
										}
									});
						}
					}
				});
		queue.add(request);
	}

	private void showData2View() {
		mTitleTv.setText(title);
		if (!TextUtils.isEmpty(describes)) {
			mDescribesTv.setText(describes);
		} else {
			mDescribesTv.setVisibility(View.GONE);
		}
		// The image is Variable.WIDTH wide and 0.43125 of that high, so a width of 720 gives 310
		// after the int cast.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Variable.WIDTH, (int) (Variable.WIDTH * 0.43125));
		mImage.setLayoutParams(lp);
		loader.displayImage(
				BaseUtil.getImageUrlByWidthHeight(imgUrl, Variable.WIDTH,
						(int) (Variable.WIDTH * 0.43125)), mImage, imageOptions);
		mTotalTv.setText(total + "人已投票");
		// Both containers are emptied so a re-render after voting or reloading does not stack a
		// second set of options.
		if (mOptionLayout != null && mOptionLayout.getChildCount() > 0) {
			mOptionLayout.removeAllViews();
		}

		if (mRadioGroup != null) {
			mRadioGroup.removeAllViews();
		}

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, 0);
		// Only type "1" is single choice; any other value, including null, builds checkboxes.
		if ("1".equals(type)) {
			mTypeTv.setText("单选");
			// A new RadioGroup is created on each render, and postVote and vote read the checked
			// state from it.
			mRadioGroup = new RadioGroup(this);
			int j = options.size(), i = 0;
			RadioButton radioBtn;
			for (; i < j; i++) {
				VoteOptionBean bean = options.get(i);
				radioBtn = (RadioButton) LayoutInflater.from(mContext).inflate(
						R.layout.radiobtn_item, null);
				radioBtn.setText((i + 1) + "、 " + bean.getName());
				// Each button gets a distinct id from a fixed base plus its index, since
				// RadioGroup tracks the checked button by id.
				radioBtn.setId(2131427911 + i);
				// Only the last button gets extra padding, multiplied by Variable.DESITY, so a
				// value of 2 gives 90, 30, 50 and 30 px.
				if (i == j - 1) {
					radioBtn.setPadding((int) (45 * Variable.DESITY),
							(int) (15 * Variable.DESITY),
							(int) (25 * Variable.DESITY),
							(int) (15 * Variable.DESITY));
				}
				mRadioGroup.addView(radioBtn, param);
			}
			mOptionLayout.addView(mRadioGroup, param);
		} else {
			mTypeTv.setText("多选");
			int j = options.size(), i = 0;
			LinearLayout v;
			for (; i < j; i++) {
				VoteOptionBean bean = options.get(i);
				v = (LinearLayout) LayoutInflater.from(mContext).inflate(
						R.layout.checkbox_item, null);
				CheckBox box = (CheckBox) v.findViewById(R.id.check_box);
				box.setText((i + 1) + "、 " + bean.getName());
				// Only the last row's divider is painted gray.
				if (i == j - 1) {
					v.findViewById(R.id.check_box_line).setBackgroundColor(
							0xffcbcbcb);
				}
				// Rows go directly into mOptionLayout, so child i is option i when the checked
				// boxes are read back.
				mOptionLayout.addView(v, param);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_detail_vote_btn:
			if (!BaseUtil.isConnected()) {
				showToast(getResources().getString(
						com.zenbefen.base.library.R.string.no_connection));
			} else {
				postVote();
			}

			break;
		// Shows results without voting.
		case R.id.vote_detail_more_btn:
			mOptionLayout.setVisibility(View.GONE);
			result_layout.setVisibility(View.VISIBLE);
			showVoteResult();
			showData2View();
			break;
		}
	}

	private void postVote() {
		int option_count = 0;
		if ("1".equals(type)) {
			// The checked state is read from the views, so the form must already have been
			// rendered by showData2View.
			int l = mRadioGroup.getChildCount();
			RadioButton radioBtn;
			for (int i = 0; i < l; i++) {
				if (mRadioGroup.getChildAt(i) instanceof RadioButton) {
					radioBtn = (RadioButton) mRadioGroup.getChildAt(i);
					if (radioBtn.isChecked()) {
						isChecked = true;
						break;
					}
				}
			}
			if (!isChecked) {
				showToast("没有选中任何一项");
				return;
			}
		} else {
			int l = mOptionLayout.getChildCount();
			LinearLayout v;
			for (int i = 0; i < l; i++) {
				v = (LinearLayout) mOptionLayout.getChildAt(i);
				// Only rows whose first child is a CheckBox are counted, matching the
				// checkbox_item layout.
				if (v.getChildAt(0) instanceof CheckBox) {
					CheckBox box = (CheckBox) v.getChildAt(0);
					if (box.isChecked()) {
						option_count++;
					}
				}
			}
			// With min 1 and max 3, four ticks fail the first check, none fails the second, and
			// two pass on to vote.
			if (option_count > maxOption) {
				showToast("至多选择" + maxOption + "项");
				return;
			}
			if (option_count < minOption) {
				showToast("至少选择" + minOption + "项");
				return;
			}

		}
		// The dialog stays up until the vote request answers or fails.
		myProgressDialog.show();
		vote();
	}
	/**
	 * Holds the chosen indexes: one index for single choice, or each index followed by a dash for
	 * multi choice.
	 */
	String option_index = "";
	private void vote() {
		if (!BaseUtil.isConnected()) {
			showToast(getResources().getString(
					com.zenbefen.base.library.R.string.no_connection));
		} else {
			String option_id = "";
			if (!TextUtils.isEmpty(type)) {
				if ("1".equals(type)) {
					int c = mRadioGroup.getChildCount();
					RadioButton radio;
					for (int i = 0; i < c; i++) {
						if (mRadioGroup.getChildAt(i) instanceof RadioButton) {
							radio = (RadioButton) mRadioGroup.getChildAt(i);
							if (radio.isChecked()) {
								// The option id is picked by position, relying on button i
								// matching options entry i.
								option_id = options.get(i).getDataId();
								option_index = i+"";
							}
						}
					}
				} else {
					StringBuilder builder = new StringBuilder();
					int c = mOptionLayout.getChildCount();
					LinearLayout v;
					for (int i = 0; i < c; i++) {
						v = (LinearLayout) mOptionLayout.getChildAt(i);
						if (v.getChildAt(0) instanceof CheckBox) {
							CheckBox box = (CheckBox) v.getChildAt(0);
							if (box.isChecked()) {
								builder.append(options.get(i).getDataId())
										.append(",");
								option_index += i + "-";
							}
						}
					}
					option_id = builder.toString();
				}
				// Drops the trailing comma, so ids 11 and 13 become "11,13," and then "11,13".
				if (!TextUtils.isEmpty(option_id) && option_id.endsWith(",")) {
					option_id = option_id.substring(0, option_id.length() - 1);
				}

				String url = BaseUtil.getUrl("vote.php?id="
						+ id + "&option_id=" + option_id, null);
				
				// The token is appended only when Variable.SETTING_USER_TOKEN is set.
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					url += "&access_token="+Variable.SETTING_USER_TOKEN;
				}
				
				StringRequest request = new StringRequest(
						url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (myProgressDialog != null) {
									myProgressDialog.dismiss();
								}
								if (BaseUtil.isValidData(mContext, response)) {
									try {
										JSONArray obj = new JSONArray(response);
										String str = JsonUtil.parseJsonBykey(
												obj.getJSONObject(0),
												"copywriting_credit");
										// The score animation from ShareCallBack runs only for a
										// non-empty value other than "false" or "0".
										if (!BaseUtil.isEmpty(str)
												&& !"false".equals(str)
												&& !"0".equals(str))
											ShareCallBack
													.showScoreAnimofCenterText(
															mContext,
															str, "", Toast.LENGTH_SHORT, true);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Reloads the poll in result mode so the updated totals
									// appear.
									getData(false);
								} else if(response.contains(Variable.ERRORTEXT)|| response.contains(Variable.ERRORCODE)){
									try {
										JSONObject obj = new JSONObject(response);
										if (obj!=null) {
											String eCode = JsonUtil.parseJsonBykey(obj, Variable.ERRORCODE);
											if (TextUtils.equals("NO_ACCESS_TOKEN", eCode)) {
												// The global callback runs after login: it closes
												// the login screens, applies a slide transition and
												// then clears itself.
												NewVariable.LOGIIN_CALLBACK = new ILoginCallBack() {
													@Override
													public void loginCallBack(Context context) {
														NewLoginActivity.clearLoginActivities();
														((BaseActivity) context).overridePendingTransition(
																com.zenbefen.android.widget.umeng.R.anim.slide_in_left,
																com.zenbefen.android.widget.umeng.R.anim.slide_out_right);
														clearLoginCallBack();
													}
												};
												Intent intent = new Intent(
														mContext, NewLoginActivity.class);
												startActivity(intent);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								myProgressDialog.dismiss();
								if (!BaseUtil.isConnected()) {
									showToast(getResources().getString(
											com.zenbefen.base.library.R.string.no_connection));
								} else {
									showToast(getResources().getString(
											com.zenbefen.base.library.R.string.error_connection));
								}
							}
						});
				queue.add(request);

			}
		}
	}

	private Timer timer;
	private TimerTask task;
	private View line;
	private LinearLayout.LayoutParams lp;
	private TextView choice_item;
	/**
	 * Current animation step, advanced on the timer thread and sent as arg1.
	 */
	private int index = 0;
	/**
	 * These lists are filled per option in the same order as options, and handleMessage reads them
	 * by that index.
	 */
	private ArrayList<Drawable> drawable_list = new ArrayList<Drawable>();
	private ArrayList<Double> op_percents = new ArrayList<Double>();
	private ArrayList<ProgressBar> pb_list = new ArrayList<ProgressBar>();
	private ArrayList<TextView> text_list = new ArrayList<TextView>();
	private ArrayList<TextView> choice_list = new ArrayList<TextView>();
	private ProgressBar progressBar;
	private TextView progressTxt;
	/**
	 * Container for result rows, shown instead of mOptionLayout in result mode.
	 */
	private LinearLayout result_layout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int progress = msg.arg1;
			int j = options.size(), i = 0;
			for (; i < j; i++) {
				progressBar = pb_list.get(i);
				progressTxt = text_list.get(i);
				// Every bar gets the same progress; each bar's width is already proportional to
				// its share, so all bars fill together.
				progressBar.setProgress(progress);
				// The label climbs with progress only up to the option's share, so a 37.5% option
				// stays at 37 until the final step.
				if (progress <= op_percents.get(i)) {
					try {
						progressTxt.setText(toTwoDecimals(progress) + "%");
					} catch (Exception e) {
						progressTxt.setText(toTwoDecimals(0) + "%");
					}
				}
			}
			// Step 100 stops the timer and writes the exact two-decimal percentages.
			if (100 == progress) {
				timer.cancel();
				i = 0;
				j = options.size();
				for (; i < j; i++) {
					progressTxt = text_list.get(i);
					try {
						progressTxt.setText(toTwoDecimals(op_percents.get(i))
								+ "%");
					} catch (Exception e) {
						progressTxt.setText(toTwoDecimals(0) + "%");
					}
				}
				return;
			}

		};
	};

	private void showVoteResult() {
		mVoteBtn.setVisibility(View.GONE);
		mMoreBtn.setVisibility(View.GONE);
		findViewById(R.id.line).setVisibility(View.GONE);
		op_percents = new ArrayList<Double>();
		for (VoteOptionBean bean : options) {
			// Share of the total, so 30 of 120 votes gives 25.0; with count 0 the double division
			// yields NaN or Infinity instead of throwing.
			double percent = (Double.parseDouble(bean.getCount()) / count) * 100d;
			op_percents.add(percent);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		// Makes sure there is a drawable for every option before the loop indexes drawable_list.
		loadDrawable();
		int j = op_percents.size(), i = 0;
		for (; i < op_percents.size(); i++) {
			Drawable drawable = drawable_list.get(i);
			// Bar width is the percent times 2 times Variable.DESITY, so 25% with a value of 2
			// gives 100 px; the height is 10 times the same factor.
			lp = new LinearLayout.LayoutParams(
					(int) (op_percents.get(i) * 2 * Variable.DESITY),
					(int) (10 * Variable.DESITY));
			lp.gravity = Gravity.CENTER_VERTICAL;
			View view = inflater.inflate(R.layout.vote_item, null);
			choice_item = (TextView) view.findViewById(R.id.choice_text);
			progressTxt = (TextView) view.findViewById(R.id.progressTxt);
			progressBar = (ProgressBar) view
					.findViewById(com.zenbefen.base.library.R.id.progressBar);
			progressBar.setLayoutParams(lp);
			progressBar.setProgressDrawable(drawable);
			pb_list.add(progressBar);
			text_list.add(progressTxt);
			choice_list.add(choice_item);
			if (i == j - 1) {
				line = view.findViewById(R.id.vote_item_line);
				line.setBackgroundColor(0xffcbcbcb);
			}
			result_layout.addView(view);

		}
		i = 0;
		j = options.size();
		for (; i < j; i++) {
			choice_item = choice_list.get(i);
			choice_item.setText((i + 1) + ". " + options.get(i).getName());
		}
		myProgressDialog.dismiss();
		handlerVoteResult();
	}

	private void handlerVoteResult() {
		index = 0;
		// The task posts the next step every 10 ms, so reaching 100 takes about a second.
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = index;
				index++;
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 10);
	}

	private void loadDrawable() {
		// Adds the four progress drawables as a batch and repeats until there are at least as many
		// as options, so 6 options give 8 and colors repeat every four bars.
		if (drawable_list.size() < options.size()) {
			drawable_list.add(getResources()
					.getDrawable(R.drawable.progress_load1));
			drawable_list.add(getResources()
					.getDrawable(R.drawable.progress_load2));
			drawable_list.add(getResources()
					.getDrawable(R.drawable.progress_load3));
			drawable_list.add(getResources()
					.getDrawable(R.drawable.progress_load4));
			loadDrawable();
		}
	}

	/**
	 * 格式化 小数点后末位保留两位
	 */
	private double toTwoDecimals(double d) {
		// Locale.US makes the decimal separator '.', which Double.valueOf needs; 33.3333 formats
		// to "33.33" and parses back to 33.33.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(df.format(d));
	}

	@Override
	public void left2Right() {
	}
}
