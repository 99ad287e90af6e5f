/*
 * Builds and drives a user-center screen with four parts: a parallax header (avatar, nickname,
 * points, level, check-in button), a configurable menu loaded from the userInfo/rmenu endpoint, a
 * version/support row, and an optional floating button that fans out four capture shortcuts.
 * initViews(LayoutInflater) inflates the layout, reads configuration, wires listeners, registers a
 * minute-tick receiver and starts the menu load. The load reads a cached copy from fdb and then
 * asks the network, falling back to the cache on failure. Badge and points TextViews are kept in
 * msgMap by module id, so count requests, setUserData and setOnResume can update rows built
 * earlier. Capture shortcuts pass through a permission request, UploadActionUtil or the camera
 * screen, and end at a CircuseeEdit page under linkSign, with chosen media collected in
 * CameraConfig.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modusercenterstyle4.R;
import com.zenbefen.android.factory.receiver.TimeTickReceiver;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LoginConstant;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.FloatingActionButton;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.appkraft.parallax.ParallaxScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModUserCenterStyle4Fragment extends ModUserCenterBaseFragement{
	private ParallaxScrollView content_layout;
	private CircleImageView user_center_head_img;
	private TextView user_center_name_tv, user_center_jifen_tv, user_center_check_tv;
	private LinearLayout user_level_layout;
	private LinearLayout setting_version_support_layout;
	private TextView setting_version_name, setting_support_name;
	private ImageView info_avatar_bg_iv;
	private LinearLayout info_web_top_baselayout;
	private LinearLayout info_web_top,info_web_layout;
	private ImageView user_center_level_iv;
	private TextView user_center_level;
	private LinearLayout infoMineFavorBtn,infoMycommentBtn,infoBrowerBtn,infoSettingFeedbackBtn,infoRecommendBtn,infoSettingBtn;
	/**
	 * Read from baseset_map in initViews. When it is empty, the support label is made INVISIBLE
	 * rather than GONE, so it still takes up its space in the version/support row.
	 */
	private String technical_support;// 技术支持


	/**
	 * Check-in state parsed from UserBean.getIsSign in setUserData. It is 0, meaning not yet
	 * checked in, also when the value fails to parse. It is passed to goCheckIn when the check-in
	 * text is tapped.
	 */
	private int isSign;
	/**
	 * Prefixes for SharedPreferences keys. Each is joined with Variable.SETTING_USER_ID, so every
	 * user keeps a separate seen count (_NUM) and checked flag (_CHECKED) for messages, comments
	 * and orders.
	 */
	public static final String NEW_MSG_CHECKED = "NEW_MSG_CHECKED";
	public static final String NEW_MSG_NUM = "NEW_MSG_NUM";
	public static final String NEW_COMMENT_CHECKED = "NEW_COMMENT_CHECKED";
	public static final String NEW_COMMENT_NUM = "NEW_COMMENT_NUM";
	public static final String NEW_ORDER_CHECKED = "NEW_ORDER_CHECKED";
	public static final String NEW_ORDER_NUM = "NEW_ORDER_NUM";
	/**
	 * Created and registered in registerTimeTickReceiver, then set back to null in
	 * unregisterTimeTickReceiver, so a second unregister call does nothing.
	 */
	private TimeTickReceiver mTimeTickReceiver;
	private LinearLayout mine_flagship_default_layout;
	private UserSettingUtil settingUtil;
	/**
	 * Theme color from config_map attrs/colorScheme. initCheckText uses it twice in the check-in
	 * button's background shape.
	 */
	private int checkedColor;

	private ImageView user_center4_float_iv;
	private View user_center4_float_shade;
	/**
	 * Only the exact string "1" shows the floating button; the default "0" and any other value
	 * hide it.
	 */
	private String showFloatView;
	/**
	 * Comma-separated list from attrs/floatViewLink. initFloatView splits it into floatLinkList:
	 * index 0 is opened directly as a link, and indexes 1 to 3 are each parsed by
	 * gotoDefaultCamera as a sign/kind pair.
	 */
	private String floatLink;
	private String[] floatLinkList;
	/**
	 * Built on the first tap of the floating button and reused afterwards. Until then it is null,
	 * which closeWindow and the shade listener check for.
	 */
	private FloatingActionMenu centerBottomMenu;
	/**
	 * Passed both to UploadActionUtil and to Go2Util.goCamera.
	 */
	private int max_size = 10;
	private UploadActionUtil uploadUtil;
	/**
	 * Capture mode set in gotoDefaultCamera: 0 for pic, 1 for video, 2 for audio. The permission
	 * and upload callbacks read it later through gotoCamera, so it must be set before they run.
	 */
	private int position;
	/**
	 * Module sign taken from the part of a float link before '/'. gotoCamera and goCircuseeEdit
	 * both use it, so it holds whichever shortcut was chosen last.
	 */
	private String linkSign;
	private String url;

    private String isShowJifenLevel;//是否显示等级头像和等级名称

	/**
	 * Maps menu module ids (message, myComment, dingdan, jifen, invitationCode) to the TextView
	 * that shows that entry's count or code. It is filled while rows are built. Lookups for ids
	 * not in the current menu return null, and every reader checks for that.
	 */
	Map<String,TextView> msgMap=new HashMap<>();
	/**
	 * Entries shown in the top row, kept so setOnResume can request their counts again. It may be
	 * a subList view of the parsed menu list.
	 */
	private List<ModuleBean> topFourList=new ArrayList<>();
	/**
	 * Static, so the points value outlives a rebuild of the top row. setMenuFrameTopWebContentData
	 * writes it into the jifen cell, and setUserData replaces it whenever the user data carries
	 * credit1.
	 */
	public static String  userJiFen="0";
	/**
	 * Cleared in onPause. While it is true, setOnResume does not refetch counts, because building
	 * the top row already requested them.
	 */
	boolean isFirst=true;

	/**
	 * Order matters here. assignViews must run before settingUtil and the private initViews touch
	 * views. The configuration fields must be read before initFloatView splits floatLink.
	 * initFloatView must find the float views before setListeners attaches listeners to them.
	 */
	@Override
	void initViews(LayoutInflater inflater) {
		mContentView = inflater.inflate(R.layout.usercenter4_mine_flagship2_layout, null);
		// The background comes from module attrs/listBackground, with a light grey default when it
		// is not configured.
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#fff9f9f9"));
		assignViews(mContentView);
		settingUtil = new UserSettingUtil(mContext, fdb, mSharedPreferenceService, sign);
		uploadUtil = new UploadActionUtil(mContext, max_size);
		checkedColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#ff4c87");
		technical_support = ConfigureUtils.getMultiValue(
				ConfigureUtils.baseset_map, "technical_support", "");

		showFloatView = ConfigureUtils.getMultiValue(module_data, "attrs/showFloatView", "0");
		floatLink = ConfigureUtils.getMultiValue(module_data, "attrs/floatViewLink", "");
        isShowJifenLevel = ConfigureUtils.getMultiValue(module_data, "attrs/isShowJifenLevel", "0");

		LoginConstant.clearLoginActivities();
		// Lets onEventMainThread receive image selection events; onDestroy undoes the
		// registration.
		EventUtil.getInstance().register(this);
		initViews();
		initFloatView();
		setListeners();
		registerTimeTickReceiver();
		// Started last, because the network response builds menu rows that need every view above
		// already assigned.
		getMenuFrameWebContentDataFromDB();
	
	}

	/**
	 * Looks up each view by id in the inflated layout. Later code uses these fields without null
	 * checks, so an id missing from the layout fails with a NullPointerException, for example when
	 * its listener is set.
	 */
	private void assignViews(View mContentView) {
		content_layout = (ParallaxScrollView) mContentView.findViewById(R.id.content_layout);
		user_center_head_img = (CircleImageView) mContentView.findViewById(R.id.user_center_head_img);
		user_center_name_tv = (TextView) mContentView.findViewById(R.id.user_center_name_tv);
		user_center_jifen_tv = (TextView) mContentView.findViewById(R.id.user_center_jifen_tv);
		user_center_check_tv = (TextView) mContentView.findViewById(R.id.user_center_check_tv);
		user_level_layout = (LinearLayout) mContentView.findViewById(R.id.user_level_layout);
		setting_version_support_layout = (LinearLayout) mContentView.findViewById(R.id.setting_version_support_layout);
		setting_version_name = (TextView) mContentView.findViewById(R.id.setting_version_name);
		setting_support_name = (TextView) mContentView.findViewById(R.id.setting_support_name);
		info_avatar_bg_iv= (ImageView) mContentView.findViewById(R.id.info_avatar_bg_iv);
		info_web_top_baselayout= (LinearLayout) mContentView.findViewById(R.id.info_web_top_baselayout);
		info_web_top= (LinearLayout) mContentView.findViewById(R.id.info_web_top);
		info_web_layout= (LinearLayout) mContentView.findViewById(R.id.info_web_layout);
		user_center_level_iv= (ImageView) mContentView.findViewById(R.id.user_center_level_iv);
		user_center_level= (TextView) mContentView.findViewById(R.id.user_center_level);
		infoMineFavorBtn= (LinearLayout) mContentView.findViewById(R.id.info_mine_favor_btn);
		infoMycommentBtn= (LinearLayout) mContentView.findViewById(R.id.info_mycomment_btn);
		infoBrowerBtn= (LinearLayout) mContentView.findViewById(R.id.info_brower_btn);
		infoSettingFeedbackBtn= (LinearLayout) mContentView.findViewById(R.id.info_setting_feedback_btn);
		infoRecommendBtn= (LinearLayout) mContentView.findViewById(R.id.info_recommend_btn);
		infoSettingBtn= (LinearLayout) mContentView.findViewById(R.id.info_setting_btn);
		mine_flagship_default_layout= (LinearLayout) mContentView.findViewById(R.id.mine_flagship_default_layout);
		info_renwu_btn= (LinearLayout) mContentView.findViewById(R.id.info_renwu_btn);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// The avatar and the name share one rule. With no token or no user data yet they open the
		// login screen; otherwise they open the profile editor with the current dataBean and its
		// type.
		user_center_head_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					settingUtil.goUpdateInfoNew(dataBean, dataBean.getType());
				}
			}
		});
		user_center_name_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					settingUtil.goUpdateInfoNew(dataBean, dataBean.getType());
				}
			}
		});
		// Opens the level rule link from api_map only when one is configured; an empty value makes
		// the tap do nothing.
		user_level_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String level_rule = ConfigureUtils.getMultiValue(ConfigureUtils.api_map,
						"userInfo/level_rule", "");
				if (!TextUtils.isEmpty(level_rule)) {
					Go2Util.goTo(mContext, "", level_rule, null, null);
				}

			}
		});
		user_center_check_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a check-in completes, onResume is called directly so the screen's resume
				// refresh runs without leaving the page.
				settingUtil.goCheckIn(isSign, null, new UserSettingUtil.CheckInActionListener() {
					@Override
					public void checkInAction() {
						onResume();
					}
				});
			}
		});
		// The favorites page opens without a login check, unlike the comments row below, which
		// sends a logged-out user to login.
		infoMineFavorBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.startDetailActivity(mContext, sign, "ModUserCenterDefaultFavorite", null, null);
			}
		});
		infoMycommentBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
					Go2Util.startDetailActivity(mContext, sign, "ModUserCenterDefaultMyComment", null, null);
				}else{
					LoginUtil.getInstance(mContext).goLogin(sign,null);
				}
			}
		});
		infoBrowerBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Go2Util.goTo(mContext, sign, "browseHistory", "", null);
			}
		});
		// Does nothing when api_data has no feedback_mobile link.
		infoSettingFeedbackBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				String feedback_mobile = ConfigureUtils.getMultiValue(api_data, "feedback_mobile", "");
				if(!TextUtils.isEmpty(feedback_mobile)){
					Go2Util.goTo(mContext, "", feedback_mobile, null, null);
				}
			}
		});
		infoRecommendBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// show_invitationCode decides whether module_data is passed into the share flow.
				if (show_invitationCode) {
					settingUtil.goRecommendbyShare(module_data);
				} else {
					settingUtil.goRecommendbyShare();
				}
			}
		});
		// The user bean is attached only once it has been loaded; the settings page opens either
		// way.
		infoSettingBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				if (dataBean != null) {
					bundle.putSerializable("bean", dataBean);
				}
				Go2Util.goTo(mContext,
						Go2Util.join(sign, "ModUserCenterStyle4Setting", null), "", "",
						bundle);
			}
		});
		user_center4_float_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreWindow((ImageView)v);
			}
		});
		// Tapping the shade closes an open menu, and the menu's close listener then hides the
		// shade.
		user_center4_float_shade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(centerBottomMenu != null && centerBottomMenu.isOpen()){
					centerBottomMenu.close(true);
				}
			}
		});
	}


	/**
	 * 底部悬浮按钮弹窗
	 */

	private void showMoreWindow(final ImageView view) {
		// The menu and its four icons are built only once; every tap after that just toggles the
		// menu open or closed.
		if(centerBottomMenu == null){
			FloatingActionButton.Builder rLSubBuilder = new FloatingActionButton.Builder(getActivity());
			ImageView rlIcon1 = new ImageView(mContext);
			ImageView rlIcon2 = new ImageView(mContext);
			ImageView rlIcon3 = new ImageView(mContext);
			ImageView rlIcon4 = new ImageView(mContext);
			ThemeUtil.setImageResource(mContext, rlIcon1,R.drawable.user_center4_text);
			ThemeUtil.setImageResource(mContext, rlIcon2,R.drawable.user_center4_pic);
			ThemeUtil.setImageResource(mContext, rlIcon3,R.drawable.user_center4_movie);
			ThemeUtil.setImageResource(mContext, rlIcon4,R.drawable.user_center4_voice);
			// Four 48-by-48 sub-buttons are laid on an arc from 200 to 340 degrees around the
			// tapped button, at a radius of 100. All sizes go through Util.toDip.
			centerBottomMenu = new FloatingActionMenu.Builder(mContext)
					.setStartAngle(200)
					.setEndAngle(340)
					.setRadius(Util.toDip(100))
					.addSubActionView(rLSubBuilder.setContentView(rlIcon1).build(), Util.toDip(48), Util.toDip(48))
					.addSubActionView(rLSubBuilder.setContentView(rlIcon2).build(), Util.toDip(48), Util.toDip(48))
					.addSubActionView(rLSubBuilder.setContentView(rlIcon3).build(), Util.toDip(48), Util.toDip(48))
					.addSubActionView(rLSubBuilder.setContentView(rlIcon4).build(), Util.toDip(48), Util.toDip(48))
					.attachTo(view)
					.build();
			// While the menu is open, the float icon shows the close image and the shade is
			// visible; on close, the default image returns and the shade is hidden.
			centerBottomMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
				@Override
				public void onMenuOpened(FloatingActionMenu menu) {
					ThemeUtil.setImageResource(mContext, view,R.drawable.user_center4_close);
					Util.setVisibility(user_center4_float_shade, View.VISIBLE);
				}

				@Override
				public void onMenuClosed(FloatingActionMenu menu) {
					ThemeUtil.setImageResource(mContext, view,R.drawable.user_center4_bl);
					Util.setVisibility(user_center4_float_shade, View.GONE);
				}
			});

			// The first icon opens floatLinkList[0] as a plain link. Without a token it asks for
			// login first and runs the same steps from onLoginSuccess. The menu is closed whether
			// or not a link was configured.
			rlIcon1.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
							@Override
							public void onLoginSuccess(Context mContext) {
								if (floatLinkList != null && floatLinkList.length > 0 && !Util.isEmpty(floatLinkList[0])) {
									CameraConfig.cleanContainer();
									Go2Util.goTo(mContext, floatLinkList[0], "", "", null);
								}
								closeWindow();
							}
						});
					} else {
						if (floatLinkList != null && floatLinkList.length > 0 && !Util.isEmpty(floatLinkList[0])) {
							CameraConfig.cleanContainer();
							Go2Util.goTo(mContext, floatLinkList[0], "", "", null);
						}
						closeWindow();
					}
				}
			});
			// Icons two to four each need a matching entry in floatLinkList. For example, a
			// floatLink of "a,b" gives two entries, so only the second icon acts and taps on the
			// third and fourth do nothing.
			rlIcon2.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					if (floatLinkList != null && floatLinkList.length > 1) {
						goDetailPublish(floatLinkList[1]);
					}

				}
			});
			rlIcon3.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					if (floatLinkList != null && floatLinkList.length > 2) {
						goDetailPublish(floatLinkList[2]);
					}

				}
			});
			rlIcon4.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					if (floatLinkList != null && floatLinkList.length > 3) {
						goDetailPublish(floatLinkList[3]);
					}

				}
			});
		}
		if(centerBottomMenu.isOpen()){
			centerBottomMenu.close(true);
		}else{
			centerBottomMenu.open(true);
		}
	}

	/**
	 * Splits a shortcut link of the form sign/kind on '/'. For "news/video", linkSign becomes
	 * "news", position 1, and loadVideo runs. A link with no '/' is ignored. An unknown kind only
	 * resets position to 0 and starts no capture.
	 */
	private void gotoDefaultCamera(String floatLink) {
		if (!Util.isEmpty(floatLink)) {
			String[] linkList = floatLink.split("/");
			if (linkList != null && linkList.length > 1) {
				linkSign = linkList[0];
				String indexSign = linkList[1];
				// linkSign is assigned before this check, so a link like "/pic" leaves linkSign
				// empty and starts nothing.
				if (!Util.isEmpty(linkSign)) {
					switch (indexSign) {
						case "pic":
							position = 0;
							loadImg();
							break;
						case "video":
							position = 1;
							loadVideo();
							break;
						case "audio":
							position = 2;
							loadAudio();
							break;
						default:
							position = 0;
							break;
					}
				}
			}
		}
	}

	/**
	 * With a token, the capture flow starts at once. Without one, a message is posted with a 1000
	 * ms delay; its handler opens login, and only a successful login goes on into
	 * gotoDefaultCamera with the same link.
	 */
	private void goDetailPublish(final String floatLink) {
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			// The no-argument Handler constructor binds to the calling thread's Looper, here the
			// thread running the click listener.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
						@Override
						public void onLoginSuccess(Context mContext) {
							gotoDefaultCamera(floatLink);
						}
					});
				}
			}.sendEmptyMessageDelayed(0, 1000);
		} else {
			gotoDefaultCamera(floatLink);
		}
	}

	/**
	 * Requests the camera permission set under request code 0. On grant, UploadActionUtil either
	 * hands back an Intent to start for a result, handled in onActivityResult, or calls
	 * imageUpload, which opens the camera screen in the chosen position. A denial does nothing.
	 */
	private void loadImg() {
		requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
			@Override
			public void permissionsGranted() {
				uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
					@Override
					public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
						startActivityForResult(intent, requestCode);
						closeWindow();
					}
				}, new UploadActionUtil.ImageUploadListener() {
					@Override
					public void imageUpload() {
						gotoCamera(linkSign, position);
					}
				}, false,sign);
			}

			@Override
			public void permissionsDenied() {

			}
		});

	}



	/**
	 * Same steps as loadImg but through onUploadVideoAction. A started activity reports back
	 * through onActivityResult and onSaveVideoResult.
	 */
	private void loadVideo() {
		requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
			@Override
			public void permissionsGranted() {
				uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
					@Override
					public void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI) {
						startActivityForResult(intent, requestCode);
						closeWindow();
					}
				}, new UploadActionUtil.VideoUploadListener() {
					@Override
					public void videoUpload() {
						gotoCamera(linkSign, position);
					}
				});
			}

			@Override
			public void permissionsDenied() {

			}
		});

	}

	/**
	 * Audio requests only RECORD_AUDIO, under request code 1. On grant it goes straight to the
	 * camera screen with the current position; no upload chooser is involved.
	 */
	private void loadAudio() {
		requestPermission(1, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionUtil.IPermissionCallBack() {
			@Override
			public void permissionsGranted() {
				gotoCamera(linkSign, position);
			}

			@Override
			public void permissionsDenied() {

			}
		});

	}


	/**
	 * Opens the camera screen for the given sign and mode, with the fixed options below and
	 * "CircuseeEdit" among them, then closes the floating menu.
	 */
	private void gotoCamera(String linkSign, int position) {
		Go2Util.goCamera(mContext, linkSign, max_size, 10, 60, true, true, true, position, false, "CircuseeEdit",true,true);
		closeWindow();
	}

	/**
	 * Targets CircuseeEdit under linkSign, so gotoDefaultCamera must have set linkSign first. The
	 * event path, image result path and video result path all end here.
	 */
	private void goCircuseeEdit(){
		Go2Util.goTo(mContext, Go2Util.join(linkSign, "CircuseeEdit", null), "", "", null);
	}

	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		// Only image-selection events that carry this fragment's sign are handled; events with any
		// other sign are ignored.
		if(TextUtils.equals(event.action, Bimp.imageSelectedAction) && TextUtils.equals(sign,event.sign)){
			List<String> selectedPictures = (List<String> ) event.object;
			// The shared CameraConfig.allPictures list is replaced rather than appended to, so
			// this event's selection becomes the whole set passed on.
			CameraConfig.allPictures.clear();
			CameraConfig.allPictures.addAll(selectedPictures);
			goCircuseeEdit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped; only RESULT_OK reaches UploadActionUtil.
		if (Activity.RESULT_OK == resultCode) {
			uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
				@Override
				public void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera) {
					CameraConfig.video_url = filepath;
					goCircuseeEdit();
				}

				@Override
				public void onSaveRecordResult(String filepath, Bitmap bitmap) {

				}

				@Override
				public void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect) {
					// Only an image taken with the camera is added to CameraConfig.allPictures and
					// forwarded. When isFromSelect is true, nothing happens here.
					if(!isFromSelect){
						CameraConfig.allPictures.add(filepath);
						goCircuseeEdit();
					}
				}
			});
		}
	}

	/**
	 * Does nothing when the menu was never built or is already closed. Otherwise it closes the
	 * menu and also hides the shade directly, besides the close listener doing the same.
	 */
	private void closeWindow(){
		if(centerBottomMenu != null && centerBottomMenu.isOpen()){
			centerBottomMenu.close(true);
			Util.setVisibility(user_center4_float_shade,View.GONE);
		}
	}

	@Override
	protected void dynamicChangeTab() {
		super.dynamicChangeTab();
		// A tab change closes the floating menu, as onPause does.
		closeWindow();
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	public void initActionBar() {
		super.initActionBar();
		// Clears the action bar's title views, background and divider, then adds one 45-by-45
		// settings icon under menu id 106, which onMenuClick handles.
		actionBar.setHide_actionBar(true);
		actionBar.setBackgroundColor(0);
		actionBar.hideDivider();
		actionBar.removeTitleViews();
		ImageView imageView = new ImageView(mContext);
		ThemeUtil.setImageResource(mContext, imageView, R.drawable.icon_wx_setting);
		imageView.setPadding(Util.dip2px(8), 0, Util.dip2px(14), 0);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(45), Util.dip2px(45)));
		actionBar.addMenu(106, imageView, true);

	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
			// Opens the same settings module as the settings row, but with IS_FROM_MINEFORWX set
			// and no user bean.
			case 106:
				Bundle bundle = new Bundle();
				bundle.putBoolean("IS_FROM_MINEFORWX", true);
				Go2Util.startDetailActivity(mContext, sign, "ModUserCenterStyle4Setting", null, bundle);
				break;
			default:
				super.onMenuClick(mid, v);
				break;
		}
	}

	/**
	 * Hides the version/support row until the first menu result arrives (showWebOrDefaultLayout
	 * shows it again). It then fills the version and support text and makes the header background
	 * image the parallax view.
	 */
	private void initViews(){
		Util.setVisibility(setting_version_support_layout, View.GONE);
		LinearLayout.LayoutParams versionpar = (LinearLayout.LayoutParams) setting_version_support_layout
				.getLayoutParams();
		if (versionpar != null) {
			// The bottom margin is Util.toDip(menuHight + 10); for example, a menuHight of 50
			// gives toDip(60).
			versionpar.setMargins(0, 0, 0, Util.toDip(menuHight + 10));
			setting_version_support_layout.setLayoutParams(versionpar);
		}
		settingUtil.getVersion(show_Version, setting_version_name);
		if (TextUtils.isEmpty(technical_support)) {
			Util.setVisibility(setting_support_name, View.INVISIBLE);
		} else {
			settingUtil.getTechnicalSupport(setting_support_name);
		}
		content_layout.setImageViewToParallax(info_avatar_bg_iv);
		initView();
	}


	/**
	 * floatLinkList stays null when floatLink is empty, and every icon listener checks for null
	 * before indexing it.
	 */
	private void initFloatView(){
		user_center4_float_iv = (ImageView) mContentView.findViewById(R.id.user_center4_float_iv);
		user_center4_float_shade = mContentView.findViewById(R.id.user_center4_float_shade);
		if("1".equals(showFloatView)){
			Util.setVisibility(user_center4_float_iv,View.VISIBLE);
		}else{
			Util.setVisibility(user_center4_float_iv,View.GONE);
		}
		if (!Util.isEmpty(floatLink)) {
			floatLinkList = floatLink.split(",");
		}
	}

	@Override
	protected void initView() {
		// Each row below is shown only when its show_ flag is true, and is GONE otherwise.
		super.initView();
		//设置界面基础数据的显隐
		infoMineFavorBtn.setVisibility(show_collect ? View.VISIBLE : View.GONE);//我的收藏
		infoMycommentBtn.setVisibility(show_myComment ? View.VISIBLE : View.GONE);//我的评论
		infoBrowerBtn.setVisibility(show_browseHistory ? View.VISIBLE : View.GONE);//浏览记录
		infoRecommendBtn.setVisibility(show_tuijian ? View.VISIBLE : View.GONE);//推荐
		infoSettingFeedbackBtn.setVisibility(show_yijian?View.VISIBLE:View.GONE);//意见反馈
	}


	/**
	 * Menu parsed from the cached copy. It stays null when nothing was cached or the cache held no
	 * data, and it is the fallback shown when the network fails.
	 */
	private List<ModuleBean> dataFromDB;
	/**
	 * Runs before the request is sent, so dataFromDB is ready when a callback falls back to it.
	 * The cache key is the full URL, including version_code, version and debug, so a new app
	 * version starts with no cached menu.
	 */
	private void getMenuFrameWebContentDataFromDB() {
		//获取数据库数据
		Map<String, String> map = new HashMap<>();
		map.put("version_code",String.valueOf(Util.getVersionCode(mContext)));
		map.put("version",Util.getVersionName(mContext));
		map.put("debug",Util.getDebug());
		String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu", map);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, menuUrl);
		if (bean != null && !TextUtils.isEmpty(bean.getData())){
			dataFromDB = JsonUtil.parseModule(bean.getData());
		}
		// The cached list is never shown on its own here; display waits for the network callback.
		getMenuFrameWebContentDataFromNet();
	}


	private void getMenuFrameWebContentDataFromNet() {
		//获取网络数据
		Map<String, String> map = new HashMap<>();
		map.put("version_code",String.valueOf(Util.getVersionCode(mContext)));
		map.put("version",Util.getVersionName(mContext));
		map.put("debug",Util.getDebug());
		final String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu", map);
		// Valid data is saved under the same URL key and then shown. Invalid data or a request
		// error shows the cached list instead, which may be null.
		mDataRequestUtil.request(menuUrl,new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mContext, response, false)) {
					Util.save(fdb, DBListBean.class, response, menuUrl);
					List<ModuleBean> list = JsonUtil.parseModule(response);
					showWebOrDefaultLayout(list);
				}else {
					showWebOrDefaultLayout(dataFromDB);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showWebOrDefaultLayout(dataFromDB);
			}
		});
	}

	private void showWebOrDefaultLayout(List<ModuleBean> list){
		// A null or empty list hides both web sections and shows the built-in default layout. The
		// version row becomes visible in either case.
		if(list == null || list.size() == 0){
			Util.setVisibility(info_web_top_baselayout, View.GONE);
			Util.setVisibility(info_web_layout, View.GONE);
			Util.setVisibility(mine_flagship_default_layout, View.VISIBLE);
		}else{
			adapterMenuFrameWebContent(list);
		}
		//设置版本号的显隐
		Util.setVisibility(setting_version_support_layout, View.VISIBLE);
	}


	/**
	 * 适配菜单网页内容
	 *
	 * @param list
	 */
	private void adapterMenuFrameWebContent(List<ModuleBean> list) {
		// Without the top function row, every entry goes to the vertical list. With it, a list of
		// 6 puts the first 4 in the top row and entries 4 and 5 in the list. A list of 4 or fewer
		// goes entirely to the top row, and the vertical list is not touched.
		if(!showTopFunctionButton){
			setMenuFrameWebContentData(list);
		}else {
			if(list.size() > 4){
				setMenuFrameTopWebContentData(list.subList(0,4));
				setMenuFrameWebContentData(list.subList(4,list.size()));
			}else{
				setMenuFrameTopWebContentData(list);
			}
		}
	}

	/**
	 * 网页内容
	 *
	 * @param list
	 */
	private void setMenuFrameTopWebContentData(List<ModuleBean> list) {
		// Kept so setOnResume can request counts again. removeAllViews below lets a later network
		// result rebuild the row without duplicate cells.
		topFourList=list;
		Util.setVisibility(info_web_top_baselayout, View.VISIBLE);
		info_web_top.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final ModuleBean bean=list.get(i);
			View view=LayoutInflater.from(mContext).inflate(R.layout.usercenter4_mine_flagship_weblayout_top_item, null);
			RelativeLayout mine_web_item=(RelativeLayout)view.findViewById(R.id.mine_web_top_item);
			TextView name=(TextView)view.findViewById(R.id.mine_web_item_top_name);
			ImageView img=(ImageView)view.findViewById(R.id.mine_web_item_top_img);
			TextView msg_name=(TextView)view.findViewById(R.id.mine_web_item_msg);
			TextView credit_msg=(TextView)view.findViewById(R.id.mine_web_item_credit_msg);
			// Each cell takes a quarter of Variable.WIDTH, for example 270 of 1080, so up to four
			// cells fill one row.
			if(mine_web_item.getLayoutParams()!=null){
				mine_web_item.getLayoutParams().width=Variable.WIDTH/4;
			}
			name.setText(bean.getName());
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(), img,
					R.drawable.default_logo_50,Util.toDip(40),Util.toDip(40));
			// The badge view is stored in the cell's tag so the click listener can hand it to
			// saveMessageData.
			view.setTag(msg_name);

			info_web_top.addView(view);
			// Registered under the module id. For jifen the entry is then replaced by the credit
			// TextView, so points updates go to that view instead of the badge.
			msgMap.put(bean.getModule_id(),msg_name);
			// The points cell shows userJiFen only to a logged-in user and hides its badge. Other
			// cells hide the points text and request a count, which only message, myComment and
			// dingdan have.
			if (TextUtils.equals("jifen", bean.getModule_id())) {
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					credit_msg.setVisibility(View.VISIBLE);
				} else {
					credit_msg.setVisibility(View.GONE);
				}
				msg_name.setVisibility(View.GONE);
				credit_msg.setText(userJiFen);
				msgMap.put("jifen",credit_msg);

			}else{
				credit_msg.setVisibility(View.GONE);
				getRelateDataNum(bean);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击去掉消息数
					saveMessageData((TextView)v.getTag(),bean);
					// Runs after saveMessageData, so the count is marked seen before navigation
					// leaves the screen.
					go2Detail(bean);
				}
			});
		}
	}

	/**
	 * For message, myComment and dingdan, stores the last fetched count as seen, sets the checked
	 * flag, and reruns the check so the badge hides at once. Other ids are left alone. Example:
	 * with msgnum 7 saved, a later fetch of 7 keeps the badge hidden, while a fetch of 9 shows 9.
	 */
	private void saveMessageData(TextView view,ModuleBean bean){
		if (TextUtils.equals("message", bean.getModule_id())) {
			SharedPreferenceService.getInstance(mContext).put(NEW_MSG_CHECKED + Variable.SETTING_USER_ID, true);
			SharedPreferenceService.getInstance(mContext).put(NEW_MSG_NUM + Variable.SETTING_USER_ID, msgnum);
			checkMsgNums(view,msgnum);
		} else if (TextUtils.equals("myComment", bean.getModule_id())) {
			SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_CHECKED + Variable.SETTING_USER_ID, true);
			SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_NUM + Variable.SETTING_USER_ID, commentNum);
			checkCommentNums(view,commentNum);
		} else if (TextUtils.equals("dingdan", bean.getModule_id())) {
			SharedPreferenceService.getInstance(mContext).put(NEW_ORDER_CHECKED + Variable.SETTING_USER_ID, true);
			SharedPreferenceService.getInstance(mContext).put(NEW_ORDER_NUM + Variable.SETTING_USER_ID, orderNum);
			checkOrderNums(view,orderNum);
		}

	}

	private void setMenuFrameWebContentData(List<ModuleBean> list) {
		Util.setVisibility(info_web_layout, View.VISIBLE);
		// Cleared first so a rebuild from a later response does not duplicate rows.
		info_web_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final ModuleBean bean = list.get(i);
			View view = LayoutInflater.from(mContext).inflate(R.layout.usercenter4_mine_flagship_web_item, null);
			View line = view.findViewById(R.id.mine_web_item_line);
			View line2 = view.findViewById(R.id.mine_web_item_line2);
			LinearLayout line_layout = (LinearLayout) view.findViewById(R.id.mine_web_item_line_layout);
			ImageView usercenter4_mine_web_item_img = (ImageView) view.findViewById(R.id.usercenter4_mine_web_item_img);
			TextView item_name = (TextView) view.findViewById(R.id.mine_web_item_name);
			TextView mine_invite_code_tv = (TextView) view.findViewById(R.id.mine_invite_code_tv);
			item_name.setText(bean.getName());
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(), usercenter4_mine_web_item_img);
			// The last row shows only line2. Other rows show the thin line when is_space is "0",
			// and the line_layout spacer for any other value, including null.
			if (list.size() - 1 == i) {
				Util.setVisibility(line, View.GONE);
				Util.setVisibility(line_layout, View.GONE);
				Util.setVisibility(line2, View.VISIBLE);
			} else {
				Util.setVisibility(line2, View.GONE);
				if (TextUtils.equals("0", bean.getIs_space())) {
					Util.setVisibility(line_layout, View.GONE);
					Util.setVisibility(line, View.VISIBLE);
				} else {
					Util.setVisibility(line_layout, View.VISIBLE);
					Util.setVisibility(line, View.GONE);
				}
			}
			//邀请码
			if (TextUtils.equals(bean.getModule_id(), "invitationCode")) {
				Util.setVisibility(mine_invite_code_tv, View.VISIBLE);
			// Registered in msgMap even when logged out, so setOnResume can fill the code after a
			// later login. The code itself is requested now only when a token is present.
			msgMap.put(bean.getModule_id(),mine_invite_code_tv);
				if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					getMyInvitationCode(mine_invite_code_tv);
				}
			} else {
				Util.setVisibility(mine_invite_code_tv, View.GONE);
			}
			info_web_layout.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					go2Detail(bean);
				}
			});
		}
	}


	/**
	 * Routes a menu tap by module id. myBaoLiao opens the contribute module at index 1 once logged
	 * in. tuijian opens the share flow, with or without module_data depending on
	 * Variable.HAS_INVITATIONCODE. qrScanList links go through Go2Util.goTo. Everything else goes
	 * to UserCenterGo2Util.goBuiltInLink, except profile-editor links, which need login and the
	 * user bean.
	 */
	private void go2Detail(ModuleBean bean){
		if (TextUtils.equals(bean.getModule_id(), "myBaoLiao")) {
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				String contributeModuleSign = ConfigureUtils.getMultiValue(module_data, "attrs/contributeModuleSign", "");
				// With no contributeModuleSign configured, a tap by a logged-in user does nothing.
				if (!TextUtils.isEmpty(contributeModuleSign)) {
					Go2Util.goTo(mContext, sign, contributeModuleSign + "?index=1", "", null);
				}
			} else {
				LoginUtil.getInstance(mContext).goLogin(sign, null);
			}
		} else if (TextUtils.equals(bean.getModule_id(), Constants.tuijian)) {
			if (Variable.HAS_INVITATIONCODE) {
				settingUtil.goRecommendbyShare(module_data);
			} else {
				settingUtil.goRecommendbyShare();
			}
		} else {
			String ermLink = "";
			String ermModLink = "";
			// An outlink starting with qrScanList is used as the link with every '#' removed, so
			// "qrScanList#x" becomes "qrScanListx". Otherwise, a module id starting with
			// qrScanList takes its outlink, stripped the same way, as the module part.
			if (!TextUtils.isEmpty(bean.getOutlink()) && bean.getOutlink().startsWith("qrScanList")) {
				ermLink = bean.getOutlink().replace("#", "");
			} else if (bean.getModule_id().startsWith("qrScanList")) {
				ermModLink = bean.getOutlink().replace("#", "");
			}
			// If either part is set, goTo is called with ermModLink joined as the sign and ermLink
			// as the link.
			if (!TextUtils.isEmpty(ermLink) || !TextUtils.isEmpty(ermModLink)) {
				Go2Util.goTo(mContext, Go2Util.join(ermModLink, "", null), ermLink, "", null);
			} else {
				//修改资料页需要登录并带上用户信息
				if (bean.getOutlink().contains("ModUserCenterStyle4UpdateInfo")) {
					// Without a token or a bean this goes to login; with both, the bundle carries
					// sign, type and the bean.
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
						Go2Util.goLoginActivity(mContext, sign);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("sign", sign);
						bundle.putString("type", dataBean.getType());
						bundle.putSerializable("bean", dataBean);
						Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "", bundle);
					}
				} else {
					// All other entries carry only the fragment's sign in the bundle.
					Bundle bundle = new Bundle();
					bundle.putString("sign", sign);
					UserCenterGo2Util.goBuiltInLink(mContext, Go2Util.join(bean.getModule_id(), "", null),
							bean.getOutlink(), bundle);
				}
			}
		}


	}

	//获取评论消息数
	private int commentNum;
	/**
	 * Expects a JSON array whose first object has total. An empty body or one containing ErrorCode
	 * is ignored. On a parse failure, commentNum keeps its previous value and the badge is still
	 * rechecked with it.
	 */
	private void getCommentNum() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/my_comment_num", null);
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				if (!TextUtils.isEmpty(t)&&!t.contains("ErrorCode")) {
					try {
						JSONArray array = new JSONArray(t);
						JSONObject obj = array.getJSONObject(0);
						commentNum = Integer.valueOf(JsonUtil.parseJsonBykey(obj, "total"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					checkCommentNums(msgMap.get("myComment"),commentNum);
				}
			}
		}, null);
	}


	//获取订单消息数
	private int orderNum;
	/**
	 * Same as getCommentNum, except the response is a single JSON object with total.
	 */
	private void getOrderNum() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/order_count", null);
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				if (!TextUtils.isEmpty(t)&&!t.contains("ErrorCode")) {
					try {
						JSONObject obj = new JSONObject(t);
						orderNum = Integer.valueOf(JsonUtil.parseJsonBykey(obj, "total"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					checkOrderNums(msgMap.get("dingdan"),orderNum);
				}
			}
		}, null);
	}

	//判断订单消息
	private void checkOrderNums(TextView view, int num) {
		// Compares the fetched count with the seen count stored for this user. A count below the
		// saved one (saved 5, fetched 3) resets the saved count to 0. Then any nonzero count above
		// the saved one clears the checked flag, so saved 5 and fetched 8 shows 8. Saved 8 and
		// fetched 8 leaves the flag as it was.
		int orderNum = num;
		int saveNum = SharedPreferenceService.getInstance(mContext).get(NEW_ORDER_NUM + Variable.SETTING_USER_ID, 0);
		if (orderNum < saveNum) {
			saveNum = 0;
			SharedPreferenceService.getInstance(mContext).put(NEW_ORDER_NUM + Variable.SETTING_USER_ID, saveNum);
		}

		if (orderNum != 0 && saveNum < orderNum) {
			SharedPreferenceService.getInstance(mContext).put(NEW_ORDER_CHECKED + Variable.SETTING_USER_ID, false);
		}

		// The flag defaults to true, but with nothing stored the saved count is 0, so the first
		// nonzero count clears the flag and shows the badge.
		boolean isChecked = SharedPreferenceService.getInstance(mContext).get(NEW_ORDER_CHECKED + Variable.SETTING_USER_ID, true);
		// The badge needs all three: unchecked, nonzero, and logged in. Otherwise it is made
		// INVISIBLE, keeping its space in the cell.
		if (!isChecked && num != 0 && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			if (view!=null) {
				view.setText("" + num);
				Util.setVisibility(view, View.VISIBLE);
			}
		} else {
			if (view != null) {
				Util.setVisibility(view, View.INVISIBLE);
			}
		}
	}

	//判断评论消息
	private void checkCommentNums(TextView view, int num) {
		// Same rule as checkOrderNums, applied to the comment keys.
		int commentNum = num;
		int saveNum = SharedPreferenceService.getInstance(mContext).get(NEW_COMMENT_NUM + Variable.SETTING_USER_ID, 0);
		if (commentNum < saveNum) {
			saveNum = 0;
			SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_NUM + Variable.SETTING_USER_ID, saveNum);
		}

		if (commentNum != 0 && saveNum < commentNum) {
			SharedPreferenceService.getInstance(mContext).put(NEW_COMMENT_CHECKED + Variable.SETTING_USER_ID, false);
		}

		boolean isChecked = SharedPreferenceService.getInstance(mContext).get(NEW_COMMENT_CHECKED + Variable.SETTING_USER_ID, true);
		if (!isChecked && num != 0 && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			if (view!=null) {
				view.setText("" + num);
				Util.setVisibility(view, View.VISIBLE);
			}
		} else {
			if (view != null) {
				Util.setVisibility(view, View.INVISIBLE);
			}
		}
	}

	/**
	 * Sets the check-in button's background shape from checkedColor, passing 1.0 when isShow is
	 * true and 0.7 otherwise. setUserData passes true once checked in, and setOnResume passes
	 * false when logged out.
	 */
	@SuppressLint("NewApi")
	private void initCheckText(boolean isShow) {
		if (isShow) {
			user_center_check_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(
					70, checkedColor, 1.0, 0, checkedColor));
		} else {
			user_center_check_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(
					70, checkedColor, 0.7, 0, checkedColor));
		}
	}

	/**
	 * Sum of notice_num and sys_num from the last successful count response; saveMessageData also
	 * stores it as the seen count.
	 */
	private int msgnum;

	private void getMessageNum() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"userInfo/system_message_count", null);
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				if (!TextUtils.isEmpty(t)&&!t.contains("ErrorCode")) {
					try {
						JSONObject obj = new JSONObject(t);

						// Missing or non-numeric fields count as 0 through ConvertUtils.toInt, so
						// notice_num 2 with no sys_num gives 2.
						int notice_num = ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "notice_num"), 0);
						int sys_num = ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "sys_num"), 0);

						msgnum = notice_num + sys_num;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// msgMap returns null when the menu has no message cell; checkMsgNums then
					// only updates the stored keys.
					checkMsgNums(msgMap.get("message"), msgnum);
				}
			}
		}, null);
	}

	/**
	 * Same rule as checkOrderNums, applied to the message keys, so a tap clears the badge.
	 */
	private void checkMsgNums(TextView view, int num) {
		int saveNum = SharedPreferenceService.getInstance(mContext).get(NEW_MSG_NUM + Variable.SETTING_USER_ID, 0);
		if (num < saveNum) {
			saveNum = 0;
			SharedPreferenceService.getInstance(mContext).put(NEW_MSG_NUM + Variable.SETTING_USER_ID, saveNum);
		}
		if (num != 0 && saveNum < num) {
			SharedPreferenceService.getInstance(mContext).put(NEW_MSG_CHECKED + Variable.SETTING_USER_ID, false);
		}
		boolean isChecked = SharedPreferenceService.getInstance(mContext).get(NEW_MSG_CHECKED + Variable.SETTING_USER_ID, true);
		if (!isChecked && num != 0 && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			if(view!=null){
				view.setText("" + num);
				Util.setVisibility(view, View.VISIBLE);
			}

		} else {
			if(view!=null){
				Util.setVisibility(view, View.INVISIBLE);
			}

		}
	}

	/**
	 * Appends &a=completed_qrcode to the configured inviterUserUpdateUrl and shows invite_code
	 * from the response. Invalid data, a missing key, a parse error and a request error all set
	 * empty text.
	 */
	private void getMyInvitationCode(final TextView uc2InviteCodeTv) {
		String code_url = ConfigureUtils.getMultiValue(
				api_data, "inviterUserUpdateUrl", "") + "&a=completed_qrcode";
		mDataRequestUtil.request(code_url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
					uc2InviteCodeTv.setText("");
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.has("invite_code")) {
						String code = JsonUtil.parseJsonBykey(obj, "invite_code");
						uc2InviteCodeTv.setText(TextUtils.isEmpty(code) ? "" : code);
					} else {
						uc2InviteCodeTv.setText("");
					}
				} catch (Exception e) {
					uc2InviteCodeTv.setText("");
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				uc2InviteCodeTv.setText("");
			}
		});
	}

	@Override
	public void onDestroy() {
		// Undoes the receiver and event registrations made in initViews.
		super.onDestroy();
		unregisterTimeTickReceiver();
		EventUtil.getInstance().unregister(this);
	}

	/**
	 * ACTION_TIME_TICK is broadcast once a minute and is delivered only to receivers registered in
	 * code. While this receiver is registered, onResume therefore runs every minute and refreshes
	 * the screen.
	 */
	private void registerTimeTickReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		mTimeTickReceiver = new TimeTickReceiver(new TimeTickReceiver.TimeTickListener() {

			@Override
			public void isTimeTick() {
				onResume();
			}
		});
		mContext.registerReceiver(mTimeTickReceiver, filter);
	}

	/**
	 * Clearing the field makes repeated calls do nothing. An exception from unregisterReceiver is
	 * printed and swallowed.
	 */
	private void unregisterTimeTickReceiver() {
		try {
			if (mTimeTickReceiver != null) {
				mContext.unregisterReceiver(mTimeTickReceiver);
				mTimeTickReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the header from a user bean. Empty fields leave their view unchanged, except points,
	 * which are cleared and hide the jifen cell. The level icon and level name appear only when
	 * isShowJifenLevel is "1".
	 */
	@Override
	void setUserData(UserBean bean) {
		// Stores the mobile number in the global Variable, even when it is empty.
		Variable.SETTING_USER_MOBILE = bean.getMobile();
		if (!TextUtils.isEmpty(bean.getNick_name()))
			user_center_name_tv.setText(bean.getNick_name());
		if (!TextUtils.isEmpty(bean.getCredit1())) {
			// Written to the static field so a top row built later shows the same value.
			userJiFen=bean.getCredit1();
			user_center_jifen_tv.setText(userJiFen);
			if(msgMap!=null&&msgMap.get("jifen")!=null){
				msgMap.get("jifen").setText(userJiFen);
				msgMap.get("jifen").setVisibility(View.VISIBLE);
			}

		} else {
			user_center_jifen_tv.setText("");
			if(msgMap!=null&&msgMap.get("jifen")!=null){
				msgMap.get("jifen").setVisibility(View.GONE);		
				}	 				
		}
		if (!TextUtils.isEmpty(bean.getGraicon())) {
			ImageLoaderUtil.loadingImg(mContext, bean.getGraicon(),
					user_center_level_iv,Util.toDip(20),Util.toDip(13));

			//在配置文件中设置等级信息是否显示,默认不显示
			if("1".equals(isShowJifenLevel)){
				user_center_level_iv.setVisibility(View.VISIBLE);
			}else{
				user_center_level_iv.setVisibility(View.GONE);
			}

		}
		if (!TextUtils.isEmpty(bean.getGraname())) {
			user_center_level.setText(" " + bean.getGraname());

			//在配置文件中设置等级信息是否显示,默认不显示
			if("1".equals(isShowJifenLevel)){
				user_center_level.setVisibility(View.VISIBLE);
			}else{
				user_center_level.setVisibility(View.GONE);
			}

		}
		if (!TextUtils.isEmpty(bean.getIsSign())) {
			try {
				// Non-numeric values fall back to 0, meaning not checked in. For example, "1"
				// shows the checked-in label with initCheckText(true).
				isSign = Integer.valueOf(bean.getIsSign());
			} catch (Exception e) {
				isSign = 0;
			}
			if (isSign == 0) {
				user_center_check_tv.setText("立即签到");
				initCheckText(false);
			} else {
				user_center_check_tv.setText("已签到");
				initCheckText(true);
			}
		}
		if (!TextUtils.isEmpty(bean.getAvatar())) {
			// Until the image loads, the default avatar is shown at 78 by 78.
			ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(),
					user_center_head_img, R.drawable.user_icon_login_avatar_default,Util.toDip(78),Util.toDip(78));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Records that the screen has been left once, which enables the count refresh in
		// setOnResume.
		isFirst=false;
		closeWindow();
	}


	/**
	 * Sends a request only for a logged-in user and only for message, myComment or dingdan; other
	 * ids do nothing.
	 */
	private void getRelateDataNum(ModuleBean bean){
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			if (TextUtils.equals("message", bean.getModule_id())) {
				getMessageNum();
			} else if(TextUtils.equals("myComment", bean.getModule_id())){
				getCommentNum();
			}else if(TextUtils.equals("dingdan", bean.getModule_id())){
				getOrderNum();
			}
		}
	}

	@Override
	void setOnResume() {
		// Logged in: check-in and points follow show_checkin and show_jifen, and after the first
		// pause the top-row counts and the invitation code are fetched again. Logged out: the
		// header resets to the login prompt, default avatar and unchecked style, and the points
		// cell is hidden.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			user_center_check_tv
					.setVisibility(show_checkin ? View.VISIBLE : View.GONE);
			user_level_layout
					.setVisibility(show_jifen ? View.VISIBLE : View.GONE);
			//不是首次打开页面,重新获取数据量
			if(!isFirst){
				// Counts are requested only for entries of the top row; vertical list entries
				// carry no counts.
				if(topFourList!=null&&topFourList.size()>0){
					for(int i=0;i<topFourList.size();i++){
						getRelateDataNum(topFourList.get(i));
					}
				}

				if(msgMap!=null&&msgMap.get("invitationCode")!=null){
					getMyInvitationCode(msgMap.get("invitationCode"));
				}

			}
		}else{
			user_center_check_tv.setVisibility(View.GONE);
			initCheckText(false);
			user_center_name_tv.setText("立即登录");
			user_level_layout.setVisibility(View.GONE);
			ThemeUtil.setImageResource(mContext, user_center_head_img, R.drawable.user_icon_login_avatar_default);

			if(msgMap!=null&&msgMap.get("jifen")!=null){
				msgMap.get("jifen").setVisibility(View.GONE);
			}
		}
	}


}
