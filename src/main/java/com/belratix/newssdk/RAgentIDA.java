/*
 * Keeps one shared instance that, on init, stores the config, opens the "CITY" preferences and
 * starts a single high-accuracy location fix, writing its province, city and district to those
 * preferences. Three static methods each build a GET URL from a JSONObject plus the app key, uuid
 * and current time, and send it asynchronously with OkHttp. Each reports progress through one
 * volatile status string that goes to GOING, then FINISH or FAILED. A successful, parseable reply
 * replaces the static reqJson, so callers poll getDefaultRecomStatus and then read reqJson. All
 * three methods share both fields, so whichever call writes last decides what a caller sees.
 */
package com.belratix.newssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belratix.android.MAgent;
import com.belratix.newssdk.constant.Constants;
import com.belratix.newssdk.handle.SDKConfigHandle;
import com.belratix.newssdk.tools.TLog;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制推荐流
 */
public class RAgentIDA {
	private static RAgentIDA instance=new RAgentIDA();
	/**
	 * Stays null until the first successful, parseable reply; after that it is replaced only by a
	 * later one, from any of the three requests.
	 */
	public static JSONObject reqJson;//返回的json数据
	public static SDKConfigHandle config=null;
	private SharedPreferences.Editor editor ;
	/**
	 * Starts as WAIT and is never set back to it in this class; volatile so a value written on the
	 * OkHttp callback thread is seen by the thread that polls it.
	 */
	private static volatile String JsonStatus = "0";

	public final static String WAIT = "0";
	public final static String GOING = "1";
	public final static String FINISH = "2";
	public final static String FAILED = "3";

	private RAgentIDA(){

	}

	/**
	 * Returns one of the four constants above, for example "3" after the most recent request
	 * failed.
	 */
	public String getDefaultRecomStatus(){
		return JsonStatus;
	}

	/**
	 * 获取定制推荐实例
	 */
	public static RAgentIDA getInstance(){
		return instance;
	}
	/**
	 * 保存配置信息并开始定位
	 * @param cfg
	 * @throws Exception
	 */
	public void init(Context context,SDKConfigHandle cfg) throws Exception {
		// The editor is kept in a field because the location listener writes through it later;
		// init must run before any fix arrives or the listener has no editor.
		SharedPreferences mPreferences = context.getSharedPreferences("CITY", Context.MODE_PRIVATE);
		editor = mPreferences.edit();
		// Static, so each init replaces the config seen through RAgentIDA.config.
		config=cfg;
		// The private constructor makes instance the only object, so this call runs on this same
		// object.
		RAgentIDA.getInstance().doUarAsynchronousHttp(context);
	}




	/**
	 * 初始化并启动定位
	 */
	public void doUarAsynchronousHttp(Context context){
		TLog.log("这里是doUarAsynchronousHttp");
		// initLocation must come first: it creates locationClient, which startLocation uses
		// without a null check.
		initLocation(context);
		startLocation();
	}



			/****************************************************************************************/
	/**控制位置监听**/



	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	AMapLocationListener locationListener=new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Fixes with a nonzero error code are ignored, so the previously saved province, city
			// and district stay in the preferences.
			if (null != location) {
				//解析定位结果
				StringBuffer sb = new StringBuffer();
				//errCode等于0代表定位成功
				if(location.getErrorCode() == 0){
					//定位成功，保存省市区
					editor.putString("district",location.getDistrict());//区
					editor.putString("city",location.getCity());//市
					editor.putString("province",location.getProvince());//省
					// commit writes to disk synchronously and returns only when done, so a reader
					// of "CITY" after this sees all three values together.
					editor.commit();
					TLog.log("省========="+"市========="+"区========="+location.getProvince()+"   +"+location.getCity()+"    +"+location.getDistrict());

				}
			}
		}
	};



	/**
	 * 开始定位
	 */
	private void startLocation(){
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}


	/**
	 * 初始化定位
	 *
	 */
	private void initLocation(Context context){
		//初始化client
		locationClient = new AMapLocationClient(context);
		locationOption = getDefaultOption();
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	/**
	 * 默认的定位参数
	 *
	 */
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(false);//不使用gps优先
		mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
		mOption.setInterval(2000);//定位间隔2秒
		mOption.setNeedAddress(true);//返回逆地理地址信息
		mOption.setOnceLocation(true);//单次定位
		mOption.setOnceLocationLatest(false);//不等待wifi刷新
		// Called on the class, so the HTTP protocol setting applies to every option object, not
		// only mOption.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求协议使用HTTP
		mOption.setSensorEnable(false);//不使用传感器
		mOption.setWifiScan(true); //开启wifi扫描
		mOption.setLocationCacheEnable(true); //使用缓存定位
		return mOption;
	}




	/**
	 * 搜索的HTTP请求
	 */
	public static void doSearchRecomJsonHttp(JSONObject jsonObject) {
		// Status becomes GOING before the URL is built. All five keys are required: getString
		// throws JSONException on a missing key, and then nothing is sent and the status is FAILED.
		JsonStatus = GOING;
		TLog.log("doRecomJsonHttp...........");
		String sendUrl="";
		try {
			//其他字段
			String max_count =jsonObject.getString("max_count");
			String page=jsonObject.getString("page");
			String format = jsonObject.getString("format");
			String type =jsonObject.getString("type");
			String query=URLEncoder.encode(jsonObject.getString("query"));
			// Values other than query go in exactly as given. For example, max_count "10" and page "1" give
			// "...&max_count=10&format=...&page=1&query=...", and t is the current time in
			// milliseconds.
			sendUrl=Constants.searchRecom_url +"appkey="+ NewsAgent.getAppKey() +"&adspot=" + NewsAgent.mNewsSpotTag+"&t="+System.currentTimeMillis()+"&uuid="+MAgent.getUuid()+"&from=m"+"&max_count="+max_count+"&format="+format+"&type="+type+"&page="+page+"&query="+query;
		}catch (JSONException e) {
			e.printStackTrace();
			JsonStatus = FAILED;
			return;
		}
		TLog.log("doRecomJsonHttp="+sendUrl);

		// Each call makes its own client, so concurrent requests do not share one.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(sendUrl).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				JsonStatus = FAILED;
				TLog.log("doRecomJsonHttp onFailure="+e);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// FINISH is set only after a successful reply is parsed. Otherwise the status is
				// FAILED and reqJson still holds the earlier result.
				final String json= response.body().string();
				TLog.log("doRecomJsonHttp response json="+json);
				if(!response.isSuccessful()){
					JsonStatus = FAILED;
					return;
				}
				try {
					JSONObject replyJson=new JSONObject(json);
					JsonStatus =FINISH;
					reqJson=replyJson;
					TLog.log("doRecomJsonHttp response json====="+reqJson);
				}catch (JSONException e) {
					e.printStackTrace();
					JsonStatus = FAILED;
				}
			}
		});
	}

	/**
	 * 资讯流的HTTP请求
	 */
	public static void doRecomJsonHttp(JSONObject jsonObject) {
			// The feed request needs max_count, format, duplicat_flag, show_model and
			// max_behot_time; if any is missing, getString throws, no request is sent and the
			// status becomes FAILED.
			JsonStatus = GOING;
			TLog.log("doRecomJsonHttp...........");
			String sendUrl="";
			try {
				//其他字段
				String max_count=jsonObject.getString("max_count");
				String format = jsonObject.getString("format");
				String duplicat_flag = jsonObject.getString("duplicat_flag");
				String show_model=jsonObject.getString("show_model");
				String max_behot_time=jsonObject.getString("max_behot_time");

			   // For example, max_count "10" and max_behot_time "0" give
			   // "...&max_count=10&format=...&max_behot_time=0&duplicat_flag=...&show_model=...";
			   // none of these five values are URL-encoded.
			   sendUrl= Constants.recom_url +"appkey="+ NewsAgent.getAppKey() +"&t="+System.currentTimeMillis()+"&uuid="+MAgent.getUuid()+"&from=m"+"&max_count="+max_count+"&format="+format+"&max_behot_time="+max_behot_time+"&duplicat_flag="+duplicat_flag+"&show_model="+show_model;
				// Optional keys are appended only when present, always in the order adspot,
				// item_id, titile; only titile is URL-encoded.
				if(jsonObject.has("adspot")){
					String adspot=jsonObject.getString("adspot");
					sendUrl=sendUrl+"&adspot="+adspot;
				}
				if(jsonObject.has("item_id")){
					String item_id=jsonObject.getString("item_id");
					sendUrl=sendUrl+"&item_id="+item_id;
				}
				if(jsonObject.has("titile")){
					String titile=jsonObject.getString("titile");
					sendUrl=sendUrl+"&titile="+URLEncoder.encode(titile);
				}

			}catch (JSONException e) {
				e.printStackTrace();
				JsonStatus = FAILED;
				return;
			}
			TLog.log("doRecomJsonHttp="+sendUrl);

			OkHttpClient mOkHttpClient = new OkHttpClient();
			Request request = new Request.Builder().url(sendUrl).build();
			Call call = mOkHttpClient.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A network or I/O failure leaves reqJson untouched; only the status changes.
					JsonStatus = FAILED;
					TLog.log("doRecomJsonHttp onFailure="+e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					final String json= response.body().string();
					TLog.log("doRecomJsonHttp response json="+response);
					// A non-2xx reply sets FAILED after its body has already been read and logged.
					if(!response.isSuccessful()){
						JsonStatus = FAILED;
						return;
					}
					try {
						JSONObject replyJson=new JSONObject(json);
						JsonStatus =FINISH;
						reqJson=replyJson;
						TLog.log("doRecomJsonHttp response json======"+reqJson);
					}catch (JSONException e) {
						e.printStackTrace();
						JsonStatus = FAILED;
					}
				}
			});
		}
	/**
	 * 点击不喜欢的HTTP请求
	 */
	public static void doNavigationRecomJsonHttp(JSONObject jsonObject) {
		// The negative-feedback request needs do, item and reason; it reports through the same
		// JsonStatus and reqJson as the feed and search requests.
		JsonStatus = GOING;
		TLog.log("doNavigationRecomJsonHttp...........");
		String sendUrl="";
		try {
			//其他字段
			String doing =jsonObject.getString("do");
			String item=jsonObject.getString("item");
			String reason=jsonObject.getString("reason");
			// Only reason is URL-encoded; do and item go into the URL as given.
			String encodeReason=URLEncoder.encode(reason);
			//添加url
			sendUrl=Constants.negativeRecom_url +"&uuid="+MAgent.getUuid()+"&from=m"+"&adspot="+ NewsAgent.mNewsSpotTag+"&do="+doing+"&rec_time="+System.currentTimeMillis()+"&item="+item+"&reason="+encodeReason;

		}catch (JSONException e) {
			e.printStackTrace();
			JsonStatus = FAILED;
			return;
		}
		TLog.log("doNavigationRecomJsonHttp="+sendUrl);

		OkHttpClient mOkHttpClient = new OkHttpClient();
		Request request = new Request.Builder().url(sendUrl).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				JsonStatus = FAILED;
				TLog.log("doNavigationRecomJsonHttp onFailure="+e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String json= response.body().string();
				TLog.log("doNavigationRecomJsonHttp response json="+response);
				if(!response.isSuccessful()){
					JsonStatus = FAILED;
					return;
				}
				try {
					JSONObject replyJson=new JSONObject(json);
					// A reply here replaces reqJson, so a feed result read afterwards has been
					// overwritten by this reply.
					JsonStatus =FINISH;
					reqJson=replyJson;
					TLog.log("doNavigationRecomJsonHttp response json===="+reqJson);
				}catch (JSONException e) {
					e.printStackTrace();
					JsonStatus = FAILED;
				}
			}
		});
		}

}
