/*
 * Shows one video news item. onCreate builds the views, restores the saved text size and wires the
 * listeners, then after 200 ms loads the item from item.php by id, or from the local cache when
 * offline or when the request fails. A good reply is cached under its request URL and rendered by
 * adapterData into a title, time, source, HTML body and a preview image whose tap opens
 * VideoPlayerActivity. The bean field holds the last parsed item, and the share, font,
 * comment-list and favorite-add actions do nothing until it is set. The font choice is stored
 * under MYFONTURL as "1", "2" or "3" for big, normal or small.
 */
package com.zenbefen.android.main.vod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenbefen.android.base.BaseActivity;
import com.zenbefen.android.base.actionbar.HogeActionBar;
import com.zenbefen.android.base.bean.DBDetailBean;
import com.zenbefen.android.base.bean.FavorBean;
import com.zenbefen.android.base.bean.NewsDetailBean;
import com.zenbefen.android.base.util.BaseUtil;
import com.zenbefen.android.base.util.JsonUtil;
import com.zenbefen.android.base.variable.Variable;
import com.zenbefen.android.main.comment.CommentListActivity;
import com.zenbefen.android.main.comment.CreateCommentActivity;
import com.zenbefen.android.main.favor.FavoriteUtil;
import com.zenbefen.android.main.share.SharePlatsActivity;
import com.zenbefen.android.main.util.AnimateFirstDisplayListener;
import com.garriza.android.changzhou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsVodDetailActivity extends BaseActivity{
	/**
	 * This is the menu id of the comment-list button added in initActionBar and matched in
	 * onMenuClick.
	 */
	public static final int mid = 110;
    private NewsDetailBean bean;
    /**
     * Mirrors whether this id is saved as a "vod" favorite. It is refreshed on each onResume and
     * flipped by the favorite button.
     */
    private boolean isFavor = false;
    /**
     * The font choice is saved under this key through BaseUtil with DBDetailBean, the same table
     * that caches item.php replies by URL.
     */
    public static final String MYFONTURL = "myNewsVodFontUrl";
    private ImageView favorImageView,fontImageView; 
    private String id = "",title="";
    private TextView mTitleTv,mSourceTv,mTimeTv,mContentTv;
    private ImageView mPreviewImg;
    private ImageView mPlayImg;
    private DisplayImageOptions options;
    private LayoutInflater mInflater;
    private Animation anim ;
    
    // 字体设置popupwindown
    private PopupWindow fontPopupWindow;
    private View popView;
    private RadioGroup fontRadioGroup;
    private RadioButton smallRadioButton;
    private RadioButton middleRadioButton;
    private RadioButton bigRadioButton;
    
	private ImageView shareImageView;
	private ImageView commentImageView;
	private Handler handler = new Handler();
	/**
	 * These eight non-breaking spaces are put before the HTML body so its first line shows
	 * indented after Html.fromHtml.
	 */
	private static final String EMS = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super .onCreate( savedInstanceState );
	mInflater = getLayoutInflater();
	mContentView = mInflater.inflate( R.layout.news_vod_detail_layout, null );
	setContentView( mContentView );
	initActionBar();
	initBaseViews();
	
	options = new DisplayImageOptions.Builder()
	.showStubImage( R.drawable.default_pic_190x136 )
	.showImageForEmptyUri( R.drawable.default_pic_190x136 )
	.showImageOnFail( R.drawable.default_pic_190x136 )
	.cacheInMemory( true )
	.cacheOnDisc( true )
	.imageScaleType( ImageScaleType.EXACTLY )
	.bitmapConfig( Bitmap.Config.RGB_565 ) 
	.build();
	id = getIntent().getStringExtra("id");
	initViews();
	getTextSize();
	setListeners();
	// Posted on the main-thread Handler, so loadData runs only after onCreate has returned.
	handler.postDelayed( new Runnable() {
		@Override
		public void run() {
			loadData();
		}
	}, 200);
	
}
	protected void initActionBar() {
		actionBar.setBackgroundResource( R.color.actionbar_color );
		actionBar.setActionView( R.drawable.back_selector );
		actionBar.setTitle( "" );
		actionBar.setTitleTextSize( 20 );
		actionBar.setTitleColor( Color.parseColor(getString(R.color.main_color)) );
		actionBar.setDividerColor( Color.parseColor( getString(R.color.divider_color) ) );
		actionBar.addMenu( mid, R.drawable.navbar_icon_comment_selector );
	}
	
	@Override
	public void onMenuClick( int mid, View v ) {
		// Back goes through goBack. The comment-list button opens only after an item with both a
		// title and an index picture has loaded, the same check right2Left uses.
		switch ( mid ) {
		case HogeActionBar.ACTION_ID: //左上角
			((BaseActivity)mContext).goBack();
			break;
		case NewsVodDetailActivity.mid:
			if(bean!=null && !TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getIndexpic())){
				Intent it = new Intent(mContext, CommentListActivity.class);
				it.putExtra( "cmid", id );
				startActivity( it );
			}
			break;

		default:
			break;
		}
	}
	
	private void initViews(){
		mTitleTv = (TextView) mContentView.findViewById( R.id.content_title_tv );
		mSourceTv = (TextView) mContentView.findViewById( R.id.content_source_tv );
		mTimeTv = (TextView) mContentView.findViewById( R.id.content_time_tv );
		mPreviewImg = (ImageView) mContentView.findViewById( R.id.content_vod_preview );
		mPlayImg = (ImageView) mContentView.findViewById( R.id.content_vod_play );
		mContentTv = (TextView) mContentView.findViewById( R.id.content_tv );
		
		commentImageView = (ImageView) mContentView.findViewById( R.id.comment_img );
		fontImageView = (ImageView) mContentView.findViewById( R.id.textsize_img );
		favorImageView = (ImageView) mContentView.findViewById( R.id.favourite_img );
		shareImageView = (ImageView) mContentView.findViewById( R.id.share_img );
		
		// 透明度
		anim = new AlphaAnimation( 0.0f, 1.0f );
	    anim.setInterpolator( new DecelerateInterpolator() );
		anim.setDuration( 500 );
		anim.setFillAfter( true );
		// 初始化字体设置popup
		popView = getLayoutInflater().inflate( R.layout.font_select_layout, null );
		
		fontRadioGroup = (RadioGroup) popView.findViewById( R.id.font_radiogroup );
		smallRadioButton = (RadioButton) popView.findViewById( R.id.font_small_rb );
		middleRadioButton = (RadioButton) popView.findViewById( R.id.font_normal_rb );
		bigRadioButton = (RadioButton) popView.findViewById( R.id.font_big_rb );
		
		// The popup size is 210 x 47 converted with Variable.DESITY. At a density of 2.0, for
		// example, it becomes 420 x 94 px.
		fontPopupWindow = new PopupWindow( popView, (int)( 210 * Variable.DESITY),(int)( 47*Variable.DESITY) );	
		fontPopupWindow.setContentView( popView );
		fontPopupWindow.setOutsideTouchable( true );
		// A transparent background is set together with setOutsideTouchable and setFocusable so
		// that a touch outside the popup dismisses it.
		fontPopupWindow.setBackgroundDrawable( new ColorDrawable( 0 ) );
		fontPopupWindow.setFocusable( true );
	}
	
	private void getTextSize(){
    	// No record, or a record with null data, gives 18sp with "normal" checked. "1" gives 22sp,
    	// "2" gives 18sp and "3" gives 14sp. Any other value keeps the TextView's own size and
    	// checks no button. This runs before setListeners, so checking a button here does not fire
    	// the listener that writes the choice back.
    	DBDetailBean dbbean = (DBDetailBean) BaseUtil.find( fdb, DBDetailBean.class, MYFONTURL );
		if (dbbean == null || dbbean.getData() == null) {
			mContentTv.setTextSize( 18.0f );
			middleRadioButton.setChecked( true );
		} else {
			if (dbbean.getData().equals( "1" )) {
				mContentTv.setTextSize( 22.0f );
				bigRadioButton.setChecked( true );
			}
			if (dbbean.getData().equals( "2" )) {
				mContentTv.setTextSize( 18.0f );
				middleRadioButton.setChecked( true );
			}
			if (dbbean.getData().equals( "3" )) {
				mContentTv.setTextSize( 14.0f );
				smallRadioButton.setChecked( true );
			}
		}
    }
	
	private void setListeners() {
        // Tapping the failure view retries only the network request and shows the progress view
        // first.
        mLoadingFailureContainer.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                showProgressView( true );
                getDataFromNet();
            }
         } );
        View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Play and preview share this listener. It ignores taps before an item has loaded
				// and passes video_url, id, content_url and title to the player.
				if ( bean == null ) {
					return;
				}
				//start veido play
				Intent it = new Intent( mContext, VideoPlayerActivity.class );
				it.putExtra( "url", bean.getVideo_url() );
				it.putExtra( "id", id );
				it.putExtra( "content_url",bean.getContent_url() );
				it.putExtra( "title", bean.getTitle() );
				startActivity( it );
			}
		};
		mPlayImg.setOnClickListener( clickListener );
		mPreviewImg.setOnClickListener( clickListener );
		
		//分享
		shareImageView.setOnClickListener( new View.OnClickListener() { 
			@Override
			public void onClick( View v ) {
				// The shared text is title, content URL and the app's share string. The first
				// material image is sent as img_url, or null when the item has none.
				if(bean!=null && !TextUtils.isEmpty(bean.getTitle())){
					String[] imgUrls = bean.getMaterial();
					String content = bean.getTitle()+" "+bean.getContent_url()+"   "+getResources().getString( R.string.share_by_user );
					Intent intent = new Intent( NewsVodDetailActivity.this, SharePlatsActivity.class );
					intent.putExtra( "content", content );
					intent.putExtra( "title", bean.getTitle() );
					intent.putExtra( "content_url", bean.getContent_url() );
					intent.putExtra( "img_url", (imgUrls!=null && imgUrls.length>0) ? imgUrls[0] : null  );
					startActivityNoAnim( intent );
				}		
			}
		} );
		//评论
		commentImageView.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick( View view ) {
				// Writing a comment needs only a non-empty id, not a loaded item.
				if(!TextUtils.isEmpty(id)){
					Intent it = new Intent(mContext, CreateCommentActivity.class);
					it.putExtra( "cmid", id );
					startActivity( it );
				}			
			}
		} );
		//收藏
		favorImageView.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick( View view ) {
				// Removing a favorite needs only the id. Adding one needs a loaded item with a
				// title and an index picture, and otherwise the add-failed toast is shown.
				if ( isFavor ) {
					FavoriteUtil.removeFavor( fdb, id,"vod" );
					favorImageView.setImageResource( R.drawable.tabbar_icon_favor_2x );
					isFavor = false;
					showToast( R.string.remove_favor_success);
				} else if(bean!=null && !TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getIndexpic())){
					FavorBean favorBean = new FavorBean();
					// The save time is the current epoch milliseconds stored as a string.
					favorBean.setSave_time( System.currentTimeMillis()+"" );
					favorBean.setTitle( bean.getTitle() );
					if(bean!=null){
						favorBean.setPic1( bean.getIndexpic() );
					}
					favorBean.setModule_id( "vod" );
					favorBean.setData_id( id );
					FavoriteUtil.addFavor( fdb, favorBean );
					favorImageView.setImageResource( R.drawable.tabbar_icon_favor_selected_2x );
					isFavor = true;
					showToast( R.string.add_favor_success);
				}else{
					showToast( R.string.add_favor_fail);
				}
			}
		} );
		
		//文字　更改
		fontImageView.setOnClickListener( new View.OnClickListener() {	
			@Override
			public void onClick( View view ) {
				// The font popup opens only after an item with a title has loaded. Each tap
				// toggles it, dropping down 10 px left of and 5 px below the icon.
				if(bean!=null && !TextUtils.isEmpty(bean.getTitle())){
					if ( fontPopupWindow.isShowing() ) {
						fontPopupWindow.dismiss();
					} else {
						fontPopupWindow.showAsDropDown( fontImageView ,-10,5);
					}
				}
			}
		} );
		fontRadioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( RadioGroup group, int checkedId ) {
				// Each choice is saved and applied at once, and the popup then closes. Codes and
				// sizes match getTextSize, so the same choice comes back on the next visit.
				switch ( checkedId ) {
				case R.id.font_small_rb:
					BaseUtil.save( fdb, DBDetailBean.class, "3", MYFONTURL );
					mContentTv.setTextSize( 14.0f );
					break;
				case R.id.font_normal_rb:
					BaseUtil.save( fdb, DBDetailBean.class, "2", MYFONTURL );
					mContentTv.setTextSize( 18.0f );
					break;
				case R.id.font_big_rb:
					BaseUtil.save( fdb, DBDetailBean.class, "1", MYFONTURL );
					mContentTv.setTextSize( 22.0f );
					break;
				default:
					break;
				}
				if ( fontPopupWindow != null ) {
					fontPopupWindow.dismiss();
				}
			}
		} );
	
	}
	/**
	 * Reads the stored favorite state for this id and syncs both the icon and the isFavor flag to
	 * it.
	 */
	private void isFavor(){
		if(FavoriteUtil.isFavor( fdb, id ,"vod")){
			favorImageView.setImageResource( R.drawable.tabbar_icon_favor_selected_2x );
			isFavor = true;
		}else{
			favorImageView.setImageResource( R.drawable.tabbar_icon_favor_2x );
			isFavor = false;
		}	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume, so a favorite changed on another screen shows correctly
		// here.
		isFavor();
	}
	private void loadData(){
    	// The network path falls back to the cache itself when its request fails or returns an
    	// error.
    	if ( BaseUtil.isConnected() ) {
    		//如果联网则联网获取，失败的时候再去读取本地的
    		getDataFromNet();
		} else{
			//没有网络则直接从本地数据库读取
			getDataFromDB();
		}
    }
	 /**
	  * publish_time is seconds since the epoch, held as a string. It is multiplied by 1000 and
	  * formatted in the device's default time zone, so "0" shows as 1970-01-01 00:00 in UTC. Null
	  * or non-numeric input throws, and adapterData ignores that and leaves the time text
	  * unchanged.
	  */
	 public String  getTime(String time) {
		 SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		 Date date = new Date( Long.parseLong( time )*1000 );
		 return format.format( date );
	 }
    private void adapterData(String data){
    	try {
			List<NewsDetailBean> beans = JsonUtil.getNewsDetailContent( data );
			if(beans!=null && beans.size()>0 && beans.get( 0 )!=null ){
				// The preview is the screen width less 20 dp, with a height of three quarters of
				// that. A 1080 px screen at density 3 gives w = 1020 and a height of 765.
				int w = Variable.WIDTH-(int)( 20* Variable.DESITY );
				FrameLayout.LayoutParams framelp =  new FrameLayout.LayoutParams( w, (int)(w * 0.75));
				bean = beans.get( 0 );
				actionBar.setTitle( bean.getColumn_name() );
				title = bean.getTitle();
				mTitleTv.setText( title );
				try {
					mTimeTv.setText( getTime(bean.getPublish_time()) );
				} catch (Exception e) {
				}
				// The source is shown unless it is empty or the literal "null", "-1" or "0", in
				// which case the field is cleared.
				if ( !TextUtils.isEmpty( bean.getSource() ) && !TextUtils.equals( "null", bean.getSource() ) 
						&& !TextUtils.equals( "-1", bean.getSource() ) && !"0".equals( bean.getSource() )) {
					mSourceTv.setText(bean.getSource());
				}else{
					mSourceTv.setText("");
				}
				mPlayImg.setVisibility( View.VISIBLE );
				// The brief is used when the content is empty, and either one is rendered as HTML
				// after the EMS indent.
				mContentTv.setText( Html.fromHtml(TextUtils.isEmpty( bean.getContent() ) ?EMS+bean.getBrief():EMS+bean.getContent() ) );
				framelp.gravity = Gravity.CENTER;
				mPreviewImg.setLayoutParams( framelp );
				// The image is requested at width w and a height of 0.75 of the full screen width,
				// and is loaded into the view sized above.
				loader.displayImage( BaseUtil.getImageUrlByWidthHeight( bean.getIndexpic(), w, (int)(Variable.WIDTH * 0.75) ), mPreviewImg, options, new AnimateFirstDisplayListener() );
			}else{
				// A reply that parses to no items, or whose first item is null, is treated like a
				// failed load.
				showLoadingFailureContainer( true );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			showLoadingFailureContainer( true );
		}
    }
	private void getDataFromNet() {
    	// This URL is also the cache key, and getDataFromDB rebuilds the same string to read it
    	// back.
    	final String url = BaseUtil.getUrl( "item.php?id=" + id, null );
    	Log.e("----",url);
    	StringRequest request = new StringRequest( url, new Response.Listener<String>() {
    		@Override
    		public void onResponse( String response ) {
    			// An empty reply or one containing "ErrorCode" falls back to the cache, just as a
    			// network error does.
    			if ( TextUtils.isEmpty( response ) || response.contains( "ErrorCode" ) ) {
    				getDataFromDB();
    			} else {
    				showContentView( true );
    				// The raw reply is cached before it is parsed, so it is stored even if
    				// adapterData then fails on it.
    				BaseUtil.save( fdb, DBDetailBean.class, response, url );
    				adapterData( response );
    				
    			}
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse( VolleyError arg0 ) {
    			getDataFromDB();
    		}
    	} );
    	queue.add( request );
    }
    private void getDataFromDB() {
        // The no-connection toast appears only when offline. A failed request on a live connection
        // falls back without it.
        if ( !BaseUtil.isConnected() ) {
           showToast( com.zenbefen.base.library.R.string.no_connection );
        }
        showProgressView( true );
        DBDetailBean bean = (DBDetailBean)BaseUtil.find( fdb, DBDetailBean.class, BaseUtil.getUrl( "item.php?id=" + id, null ) );
        // With no cached reply for this id the failure view is shown, and tapping it retries the
        // network request.
        if ( bean == null || TextUtils.isEmpty( bean.getData() ) ) {
            showLoadingFailureContainer( true );
        } else {
        	showContentView( true );
        	adapterData( bean.getData() );
        }
    }
	
	@Override
	public void right2Left() {
		super.right2Left();
		if(bean!=null && !TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getIndexpic())){
			Intent it = new Intent(mContext, CommentListActivity.class);
			it.putExtra( "cmid", id );
			startActivity( it );
		}
	}
}
