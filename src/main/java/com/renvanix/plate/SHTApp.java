/*
 * Holds the app's process-wide state in static fields and sets up shared services when the process
 * starts. onCreate builds the preference-backed stores first. It then reads the saved ticket,
 * phone and community from them, sets default location values, starts or stops push according to a
 * stored flag and configures the image loader. Helpers such as getHttpQueue, isNetworkConnected,
 * storeUser and the push calls use applicationContext, so they only work once onCreate has set it.
 * Sign-in data moves between the UserStore preferences and the static ticket and phone fields
 * through storeUser and clearUser, and sendLandBroadcast picks a broadcast action from two stored
 * flags.
 */
package com.renvanix.plate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renvanix.plate.model.AllCategoryFatherModel;
import com.renvanix.plate.model.CategoryFatherModel;
import com.renvanix.plate.model.CidModel;
import com.renvanix.plate.model.DiQuModel;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.model.NewSortModel;
import com.renvanix.plate.model.TypeModel;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.util.CrashHandler;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 通用管理接口
 *
 */
public class SHTApp extends MultiDexApplication {

	/**
	 * The Application instance the system created, set in onCreate().
	 */
	private static SHTApp instance;  
	/**
	 * Set from getApplicationContext() in onCreate and null until then; getHttpQueue,
	 * isNetworkConnected, storeUser, clearUser, initApi and the push helpers all use it.
	 */
	public static Context applicationContext;
	public static Gson gson;
	/**
	 * Created in onCreate before initJPash, which reads the isOpenJpush flag from it.
	 */
	public GPSStore gpsStore;
	public UserStore userStore;
	/** 用户票据 **/
	public static String ticket;
	/**返回错误号**/
	public static String errorCode;
	/**返回错误消息**/
	public static String errorMsg;
	/*****************Locate*****************/
	/**系统判断定位是否有效**/
	public static boolean LOC_VALID ;
	/**定位信息**/
	public static String LocateName , area_id,area_name,area_url,CityName,city_id,district_name,district_id,
	area_id2,area_name2;
	/**定位经纬度信息**/
	public static double Lat, Lng;
	/*****************************************/

	/*****************系统屏幕参数******************/
	/*系统屏幕宽度*/
	public static int screenWidth ;
	/*系统屏幕高度*/
	public static int screenHeight ;
	/*************************************************/

	/**分站ID**/
	public static String door_id,village_id,village_name,
	house_market_name,phone,advUrl,cash_alias_name="优惠买单",group_alias_name,meal_alias_name,shop_alias_name,
	BuildCode,deviceUuid,search_default_type="group"/**新增全局搜索类型**/,mch_id;
	public static int pay_alipay_app_open; 
	/**
	 * Built lazily by getHttpQueue and then reused by every caller in the process.
	 */
	public static RequestQueue queue;/**全局共享queue**/

	public static List<String> listString;
	/**是否有变化过城市**/
	public static boolean isChangCity,isComeFromCommunity,isRuningProcess/**是否有正在运行的进程**/;
	public static boolean isStopUpdateThread;/**是否停止后台的查询更新线程**/
	/**当前控制中心打开的选项卡 0 商户 1 商品 2 团购**/
	public static int cIndex;
	/**大首页的区域全局变量**/
	public static String areaIdNew;
	/**大首页的区域名称全局变量**/
	public static String areaIdNewName;
	
	/**积分名称**/
	public static String score_name="积分";
	/**POST参数请求队列**/
	public static String queueString = "-1";
    /**是否有更新**/
	public static boolean isNeedUpdateVersion = false;
	
    public static String fenrun_money_url,fenrun_award_url,open_score_fenrun,register_agreement_url;
    public static int fenrun_btn_location,open_voice_search;
    public static boolean is_app_adver,is_app_adver_communite = true;
    public static int find_msg;
    public static boolean isSingleCity;
    /**是否是从欢迎界面进去的，如果是则刷新大首页**/
    public static boolean isChangCityForSY,isChangCityForKuaiDian;

    public static boolean isHaveDiquList = false;
    public static List<DiQuModel> diquList;

    public static List<TypeModel> type_list;

	public static List<NewSortModel> sort_list;
    public static boolean isBuildNew;
	public static boolean isHaveGorungCategoryList;
	/**大微店搜索商家的列表*/
	public static List<NewGroupMerchanterModel> sjList =  new ArrayList<NewGroupMerchanterModel>();

	public static List<AllCategoryFatherModel> groupGategoryList;
	public static List<CategoryFatherModel> category_list;
	public static List<CidModel> cidList;
	
	/**检测版本的更新**/
	public static int versionCode = 0;
	public static String versionName;

	/***************微信支付信息*****************/
    public static String WEIXINAPPID; /**微信APPID**/
    public static String WEIXINAppSecret; /**微信appSecret**/
	public static String API_KEY; /**API密钥**/
	/**
	 * Stays -1 until setCaiNiXiHuanType receives one of its five known strings.
	 */
	public static int guess_you_like_tpye = -1; /**猜你喜欢的类型,1为group,2为shop,3为meal,4为mall,5为store**/

	public static int mobile_head_color;
	public static int silder_limit = 10;/**首页默认有几个钻石图标**/

	public static IWXAPI api;
	
	/**
	 * Reads the static list, so every SHTApp object, including a bare one from getInstance, sees
	 * the same value; null until setDiquList is called.
	 */
	public List<DiQuModel> getDiquList() {
		return diquList;
	}
	
	public static boolean isShowOpenDoorImg = true;
	
	public static int have_appoint,house_position = 1,show_open_door_btn,
	house_show_center;

    public static int wap_around_show_type= 1;

	/**
	 * Maps a type name to its numeric code: "meal" gives 3 and "store" gives 5. Null or empty
	 * input returns at once, and any other string leaves the previous value untouched, initially
	 * -1. The comparison is case-sensitive, so "Shop" changes nothing.
	 */
	public static void setCaiNiXiHuanType(String guess_you_like_tpye1) {
		if(TextUtils.isEmpty(guess_you_like_tpye1))
			return;
		if(guess_you_like_tpye1.equals("shop")){
			SHTApp.guess_you_like_tpye = 2;
		}else if(guess_you_like_tpye1.equals("group")){
			SHTApp.guess_you_like_tpye = 1;
		}else if(guess_you_like_tpye1.equals("meal")){
			SHTApp.guess_you_like_tpye = 3;
		}else if(guess_you_like_tpye1.equals("mall")){
			SHTApp.guess_you_like_tpye = 4;
		}else if(guess_you_like_tpye1.equals("store")){
			SHTApp.guess_you_like_tpye = 5;
		}
	}

	/**
	 * Decodes with an integer sample size and RGB_565, which uses two bytes per pixel instead of
	 * the four of ARGB_8888 and so halves bitmap memory; these options do not cache on disk.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Same decoding plus a disk cache, a placeholder for empty or failed URIs, and corners rounded
	 * with a 12-pixel radius.
	 */
	public static final DisplayImageOptions options_cacheOnDiscWithRound = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc()
			.showImageForEmptyUri(R.drawable.hitload2)
			.showImageOnFail(R.drawable.hitload2)
			.displayer(new RoundedBitmapDisplayer(12))
			.build();
	
	public static final DisplayImageOptions options_cacheOnDisc = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisc()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Caches head images on disk; an empty or failing URI shows the default user icon instead.
	 */
	public static final DisplayImageOptions options_cacheOnDisc_HeadImg = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisc()
			.showImageForEmptyUri(R.drawable.def_user_icon2)
			.showImageOnFail(R.drawable.def_user_icon2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();


	/**
	 * The running Application once onCreate() has run; before that the lazy path builds a bare
	 * SHTApp that is attached to no Context and whose stores are null.
	 */
	public static SHTApp getInstance() {
		if(instance == null){
			instance = new SHTApp();
		}
		return instance;
	}

    /**
     * On the first call, creates and starts a Volley queue, then enqueues a ClearCacheRequest on a
     * DiskBasedCache in the "volley" subfolder of the cache directory, the same folder
     * Volley.newRequestQueue uses for its response cache. Later calls return the same queue
     * without clearing again. Before onCreate, applicationContext is null, so creation fails
     * inside the try.
     */
    public static RequestQueue getHttpQueue() {
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(SHTApp.applicationContext);
                File cacheDir = new File(SHTApp.applicationContext.getCacheDir(), "volley");
                DiskBasedCache cache = new DiskBasedCache(cacheDir);
                queue.start();
                queue.add(new ClearCacheRequest(cache, null));
            }
        } catch (Exception e) {
        	// Returns whatever was assigned so far: null if newRequestQueue itself failed,
        	// otherwise the queue even if the cache clear could not be queued.
        	return queue;
		}
		return queue;
    }

	/**
	 * Writes the static field, so the list is shared with every reader of diquList rather than
	 * kept per instance.
	 */
	public void setDiquList(List<DiQuModel> diquList) {
		SHTApp.diquList = diquList;
	}

	/**使用系统默认的证书校验和主机名校验**/
	@SuppressLint("TrulyRandom")
	public static void handleSSLHandshake() {
        try {
            // Passing null key and trust managers to init makes the context use the platform
            // defaults. The resulting socket factory becomes the default for every later
            // HttpsURLConnection in the process. Any failure is swallowed and the previous default
            // stays.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }
	@Override
	public void onCreate(){
		super.onCreate();
		// Set first so that getInstance returns this object instead of building a detached one.
		instance = this;

		handleSSLHandshake();
		// Must come before the store constructors and the static helpers, all of which use this
		// context.
		applicationContext = getApplicationContext();
		gpsStore = new GPSStore(applicationContext);
		gson = new Gson();
		// Has to exist before iniData, which reads ticket and phone from it.
		this.userStore  = new UserStore(applicationContext);
		initCrashConfig(getApplicationContext());
		
		// Also fills in the default location through initLocate, so the location fields hold those
		// values until other code replaces them.
		iniData();
		
		/**注册推送服务**/
		JPushInterface.init(this);
		
		/**初始化**/
		initJPash();
		/**初始化小区服务*/
		initCommnity();
		
		// Disk cache directory for images; the Volley queue uses a separate folder.
		File cacheDir = StorageUtils.getOwnCacheDirectory(applicationContext,
				"com.renvanix.plate");
		// Bitmaps in memory are held through WeakMemoryCache, decoded no larger than 480x800, and
		// kept at only one size per URI. Three worker threads run below normal priority, and LIFO
		// order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				applicationContext)
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				// 线程池内加载的数量
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2) // default
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				// You can pass your own memory cache
				// implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(applicationContext,
								5 * 1000, 30 * 1000)) // connectTimeout (5 s),
				// readTimeout (30 s)超时时间
				.build();
		// Must run before any ImageLoader display call; the option sets above are passed per call
		// on top of this configuration.
		ImageLoader.getInstance().init(config);

	}
	/**捕获错误的异常**/
	private void initCrashConfig(Context context) {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// Passes this Application along with the context; what the handler does with them is
		// decided in CrashHandler.
		crashHandler.init(context,this);
	}
	/**
	 * 小区服务的初始化
	 */
	private void initCommnity() {
		// Absent keys give null, so village_id and village_name stay null until a community has
		// been saved.
		CommunityStore store = new CommunityStore(getApplicationContext());
		village_name = store.getString("village_name", null);
		village_id = store.getString("village_id", null);
		
	}
	/**以设备标识作为推送标签**/
	public static void initJpashTags(){
		// The set holds a single entry, deviceUuid, which is null if it has not been assigned yet.
		Set<String> tags = new LinkedHashSet<String>();
		tags.add(deviceUuid);
		
		// The alias is passed as null and only the tag set is given.
		JPushInterface.setAliasAndTags(applicationContext,null, tags, null);
	}
	
	private void initJPash() {
		// Push defaults to on when the flag has never been stored; JPushInterface.init has already
		// run in onCreate before this call.
		boolean isOpenJpush = gpsStore.getBoolean("isOpenJpush", true);
		if(isOpenJpush){
			JPushInterface.resumePush(getApplicationContext());
		}else{
			JPushInterface.stopPush(getApplicationContext());
		}
	}
	/**
	 * Needs WEIXINAPPID, which iniData sets, and applicationContext, so it must run after
	 * onCreate. Each call creates and registers a new IWXAPI that replaces the previous one in
	 * api.
	 */
	public static void  initApi() {
		SHTApp.api = WXAPIFactory.createWXAPI(applicationContext, WEIXINAPPID, true);
		SHTApp.api.registerApp(WEIXINAPPID);
	}
	/**
	 * Only switches push for the running process; the choice is not saved here, and at the next
	 * start initJPash reads the stored isOpenJpush flag instead.
	 */
	public static void openOrCloseJpush(boolean isOpenJPush){
		if(isOpenJPush){
			JPushInterface.resumePush(applicationContext);
		}else{
			JPushInterface.stopPush(applicationContext);
		}
	}

	private void iniData() {
		WEIXINAPPID = "YOUR_WEIXIN_APP_ID";
		WEIXINAppSecret ="YOUR_WEIXIN_APP_SECRET"; 
		mch_id="YOUR_MCH_ID";
		API_KEY ="YOUR_API_KEY";
		// Null when no user has ever signed in; after clearUser the stored value is an empty
		// string, so callers can see either null or "".
		ticket = userStore.getString("ticket", null);
		phone = userStore.getString("phone", null);
		initLocate();
	}

	/**
	 * Resets location to fixed defaults, with LOC_VALID false marking that no real fix is held. It
	 * is public, so callers can restore these defaults at any time.
	 */
	public void initLocate() {
		/*****************Locate*****************/
		/**系统判断定位是否有效**/
		LOC_VALID = false;
		/**定位信息**/
		LocateName = "路口镇";
		Lat = 28.364683;
		Lng = 113.509743;

		area_id="49048";
		area_name="路口镇";
		area_url="lkz";
		CityName="长沙市";
		city_id="1482";
		district_name="长沙县";
		district_id="48942";
		area_id2="49048";
		area_name2="路口镇";
	}
	
	/**通过屏幕宽高百分比设置linearLayout的参数**/
	public static void AdapterScreenForLinearLayout( View v,double screenWidth0Precent,double screenHeight0Precent) {
		LinearLayout.LayoutParams  linearParams =(LinearLayout.LayoutParams) v.getLayoutParams(); //取控件当前的布局参数
		// The cast truncates: with a screenWidth of 1080, 0.5 gives 540 and 0.333 gives 359. If
		// screenWidth or screenHeight is still 0, that side comes out 0. The view must carry
		// LinearLayout.LayoutParams, or the cast throws ClassCastException.
		int param0 = (int) (screenWidth * screenWidth0Precent);
		int param1 = (int) (screenHeight * screenHeight0Precent);
		linearParams.width = param0;
		linearParams.height = param1;
		v.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
	}
	/**通过屏幕宽高百分比设置relativeLayout的参数**/
	public static void AdapterScreenForRelativeLayout( View v,double screenWidth0Precent,double screenHeight0Precent) {
		// Same calculation as the LinearLayout version; the view must carry
		// RelativeLayout.LayoutParams or the cast throws.
		RelativeLayout.LayoutParams  linearParams =(RelativeLayout.LayoutParams) v.getLayoutParams(); //取控件当前的布局参数
		int param0 = (int) (screenWidth * screenWidth0Precent);
		int param1 = (int) (screenHeight * screenHeight0Precent);
		linearParams.width = param0;
		linearParams.height = param1;
		v.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
	}
	/**通过屏幕宽高百分比设置frameLayout的参数**/
	public static void AdapterScreenForFrameLayout( View v,double screenWidth0Precent,double screenHeight0Precent) {
		// Same calculation; the view must carry FrameLayout.LayoutParams or the cast throws.
		FrameLayout.LayoutParams   linearParams =(FrameLayout.LayoutParams ) v.getLayoutParams(); //取控件当前的布局参数
		int param0 = (int) (screenWidth * screenWidth0Precent);
		int param1 = (int) (screenHeight * screenHeight0Precent);
		linearParams.width = param0;
		linearParams.height = param1;
		v.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
	}

	private void resetLayout() {
		RelativeLayout.LayoutParams colorlp = (RelativeLayout.LayoutParams) ((View) null)
				.getLayoutParams();
		colorlp.topMargin = 6;
		((View) null).setLayoutParams(colorlp);
	}

	public static boolean isNetworkConnected() {
		boolean available;
		// Depends on applicationContext, so it can only be called after onCreate has run.
		ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected; otherwise the result is
		// whether that network reports itself available.
		if(ni!=null){
			available = ni.isAvailable();
		}else{
			available =false;
		}
		return available;
	}
	
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5
	    // + 0.5 = 8 px, and at density 3.0, 10 dp gives 30 px.
	    return (int) (dpValue * scale + 0.5f);
	} 

	public static boolean isWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return false;
		}
		// Only Wi-Fi counts; mobile and every other connection type return false, as does having
		// no active network.
		boolean isWifi = (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
		if (isWifi) {
			return true;
		}
		return false;
	}
	/**重新存储用户信息**/
	public static void storeUser(UserModel user) {
		// Uses a fresh store object on each call; every value is put before the single commit at
		// the end.
		UserStore userStore2 = new UserStore(applicationContext);
		userStore2.putString("ticket", user.ticket);
		// The static ticket and phone change together with the stored copies, so code reading
		// SHTApp.ticket or SHTApp.phone sees the new user at once.
		SHTApp.ticket = user.ticket;
		SHTApp.phone = user.phone;
		userStore2.putString("uid", user.uid);
		userStore2.putString("web_openid", user.web_openid);
		userStore2.putString("union_id", user.union_id);
		userStore2.putString("phone", user.phone);
		userStore2.putString("nickname", user.nickname);
		userStore2.putString("sex", user.sex);
		userStore2.putString("province", user.province);
		userStore2.putString("city", user.city);
		userStore2.putString("avatar", user.avatar);
		userStore2.putString("coupon_count", user.coupon_count);
		userStore2.putString("qq", user.qq);
		userStore2.putString("add_time", user.add_time);
		userStore2.putString("add_ip", user.add_ip);
		userStore2.putString("last_time", user.last_time);
		userStore2.putString("last_ip", user.last_ip);
		userStore2.putString("score_count", user.score_count);
		userStore2.putString("now_money", user.now_money);
		userStore2.putString("is_check_phone", user.is_check_phone);
		userStore2.putString("is_follow", user.is_follow);
		userStore2.putString("status", user.status);
		userStore2.putString("truename", user.truename);
		userStore2.putString("birthday", user.birthday);
		userStore2.putString("occupation", user.occupation);
		userStore2.putString("message", user.message);
		userStore2.putString("weidian_sessid", user.weidian_sessid);
		userStore2.putString("email", user.email);
		userStore2.putString("importid", user.importid);
		userStore2.putString("level", user.level);
		userStore2.putString("youaddress", user.youaddress);
		userStore2.commit();
	}
	/**保存微信openid **/
	public static void storeWeixinOpenUnionID(String openid,String union_id) {
		// Writes the openid key, which is separate from the web_openid key that storeUser writes.
		UserStore userStore2 = new UserStore(applicationContext);
		userStore2.putString("openid", openid);
		userStore2.putString("union_id", union_id);
		userStore2.commit();
	}

	/**清楚用户信息**/
	public static void clearUser() {
		// Overwrites the keys storeUser writes with empty strings rather than removing them, so
		// readers that pass a null default get "" afterwards.
		UserStore userStore2 = new UserStore(applicationContext);
		userStore2.putString("ticket", "");
		SHTApp.ticket = "";
		userStore2.putString("uid", "");
		userStore2.putString("web_openid", "");
		userStore2.putString("union_id", "");
		userStore2.putString("phone", "");
		userStore2.putString("nickname", "");
		userStore2.putString("sex", "");
		userStore2.putString("province", "");
		userStore2.putString("city", "");
		userStore2.putString("avatar", "");
		userStore2.putString("coupon_count", "");
		userStore2.putString("qq", "");
		userStore2.putString("add_time", "");
		userStore2.putString("add_ip", "");
		userStore2.putString("last_time", "");
		userStore2.putString("last_ip", "");
		userStore2.putString("score_count", "");
		userStore2.putString("now_money", "");
		userStore2.putString("is_check_phone", "");
		userStore2.putString("is_follow", "");
		userStore2.putString("status", "");
		userStore2.putString("truename", "");
		userStore2.putString("birthday", "");
		userStore2.putString("occupation", "");
		userStore2.putString("message", "");
		userStore2.putString("weidian_sessid", "");
		userStore2.putString("email", "");
		userStore2.putString("importid", "");
		userStore2.putString("level", "");
		userStore2.putString("youaddress", "");

		userStore2.commit();
	}
	/**是否登陆成功的微信回调**/
	public static void sendLandBroadcast(boolean isLoginState) {
		// Checks the flags in order: isComeFromLoginActivity first, then
		// isComeFromCommunityActivity, and if neither is set it uses the general action. Exactly
		// one broadcast is sent, carrying the login result as the isLoginStatus extra. Both flags
		// read as false when they have never been stored.
		UserStore userStore2 = new UserStore(applicationContext);
		boolean isComeFromLoginActivity = userStore2.getBoolean("isComeFromLoginActivity", false);
		if(isComeFromLoginActivity){
			Intent intents = new Intent("com.weixin.loginhuidiao");
			intents.putExtra("isLoginStatus",isLoginState);
			applicationContext.sendBroadcast(intents);
		}else{
			boolean isComeFromCommunityActivity = userStore2.getBoolean("isComeFromCommunityActivity", false);
			if(isComeFromCommunityActivity){
				Intent intents = new Intent("com.weixin.huidiaoforcommunity");
				intents.putExtra("isLoginStatus",isLoginState);
				applicationContext.sendBroadcast(intents);
			}else{
				Intent intents = new Intent("com.weixin.huidiao");
				intents.putExtra("isLoginStatus",isLoginState);
				applicationContext.sendBroadcast(intents);
			}
		
		}
		
	}
}
