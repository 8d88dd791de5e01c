/*
 * Turns the server's JSON reply text into model objects, lists, maps and SparseArrays, with one
 * static parser for each reply shape. Most parsers build a JSONObject, copy the reply's error code
 * and message into two shared static fields, and return null unless the code is "0" and the
 * message is "success". The payload is then read from the "result" member with opt getters, so
 * absent keys give empty strings, 0, false or NaN instead of failing. Some parsers also write
 * settings into static SHTApp fields as they go, so that shared state depends on which replies
 * were parsed and in what order. In most parsers malformed JSON is caught as JSONException and
 * turned into null.
 */
package com.renvanix.plate.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.City;
import com.renvanix.plate.model.AboutUsModel;
import com.renvanix.plate.model.AccountManagerModel;
import com.renvanix.plate.model.AddressModel;
import com.renvanix.plate.model.AllCategoryFatherModel;
import com.renvanix.plate.model.AllCategorySonModel;
import com.renvanix.plate.model.Area;
import com.renvanix.plate.model.AroundMersModel;
import com.renvanix.plate.model.BBSModel;
import com.renvanix.plate.model.BaseModel;
import com.renvanix.plate.model.BianMingModel;
import com.renvanix.plate.model.CAppointModel;
import com.renvanix.plate.model.CGroupModel;
import com.renvanix.plate.model.CMealModel;
import com.renvanix.plate.model.CNewsModel;
import com.renvanix.plate.model.CanJoinModel;
import com.renvanix.plate.model.CityFatherModel;
import com.renvanix.plate.model.CityListModel;
import com.renvanix.plate.model.CommnuityListModel;
import com.renvanix.plate.model.CommnuityModel;
import com.renvanix.plate.model.CommunitePhoneModel;
import com.renvanix.plate.model.CommunityModel;
import com.renvanix.plate.model.CommunitySearchModel;
import com.renvanix.plate.model.ConfigurationParametersModel;
import com.renvanix.plate.model.CreateOrderModel;
import com.renvanix.plate.model.DiQuModel;
import com.renvanix.plate.model.FenLeiInFosModel;
import com.renvanix.plate.model.FenRunModel;
import com.renvanix.plate.model.FirstPageMerchantsModel;
import com.renvanix.plate.model.GetWeiXinPayCodeModel;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.GunDongImgModel;
import com.renvanix.plate.model.HeadLineTitleModel;
import com.renvanix.plate.model.HongBaoModel;
import com.renvanix.plate.model.HotSearchModel;
import com.renvanix.plate.model.HotelFatherModel;
import com.renvanix.plate.model.HotelModel;
import com.renvanix.plate.model.HotelSonModel;
import com.renvanix.plate.model.HoverImgModel;
import com.renvanix.plate.model.HuHaoModel;
import com.renvanix.plate.model.KeyValueModel;
import com.renvanix.plate.model.KuaiDianModel;
import com.renvanix.plate.model.LockModel;
import com.renvanix.plate.model.MainMenuModel;
import com.renvanix.plate.model.MainPageModel;
import com.renvanix.plate.model.MerchantsFatherModel;
import com.renvanix.plate.model.MerchantsSonModel;
import com.renvanix.plate.model.MineNewModel;
import com.renvanix.plate.model.MyWalletModel;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.model.NewGroupModel;
import com.renvanix.plate.model.NewGroupOtherModel;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.model.NewUserModel;
import com.renvanix.plate.model.NewsEntity;
import com.renvanix.plate.model.NewsTitleModel;
import com.renvanix.plate.model.Node;
import com.renvanix.plate.model.NowAdressModel;
import com.renvanix.plate.model.PGroupModel;
import com.renvanix.plate.model.PTHongBaoModel;
import com.renvanix.plate.model.PayWayModel;
import com.renvanix.plate.model.PickAddressModel;
import com.renvanix.plate.model.SearchAddressModle;
import com.renvanix.plate.model.SortModel;
import com.renvanix.plate.model.ThreeAdsModel;
import com.renvanix.plate.model.TopImgModel;
import com.renvanix.plate.model.UserAdressModel;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.model.WeiXinGetTokenModel;
import com.renvanix.plate.model.WeiXinUserInfoModel;
import com.renvanix.plate.model.YuYueModel;
import com.renvanix.plate.model.ZiTiAddressModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state, since every member is static. Results come back as raw List, Map and
 * SparseArray values, so a caller must know, method by method, which position or key holds which
 * model type and which Java type such as String, Integer or Double.
 */
public class ParserUtil {

	/**
	 * Error code from the most recent reply parsed by any method that assigns it. Each such parser
	 * overwrites it before its success test, so the value reflects only the last call and is
	 * shared by all callers of this class.
	 */
	private static String ERRORCODE;
	/**
	 * Error message paired with ERRORCODE. In the parsers that test it, a reply counts as
	 * successful only when this equals "success" and the code equals "0".
	 */
	private static String ERRORMSG;

	/** 得到网络配置 */
	public static SparseArray getNetInfos(String json) {
		// Parses the startup configuration reply. Besides building its return value, it writes
		// many settings into static SHTApp fields, including on paths that later return null. In
		// the returned SparseArray, the ConfigurationParametersModel is at key 1. The footer menu
		// items are at keys 2 to 5 when there are exactly four of them. The url_check_arr keys are
		// at key 15. All other keys stay empty.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			// Unlike the other parsers here, a failed reply also copies its code and message into
			// SHTApp.errorCode and SHTApp.errorMsg, so both can be read from SHTApp after this
			// method returns null.
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success")) {
				SHTApp.errorCode = ERRORCODE;
				SHTApp.errorMsg = ERRORMSG;
				return null;
			}
			JSONObject resultObject = object.optJSONObject("result");
			// A success reply with no "result" object returns null before any SHTApp setting is
			// written, so the values from earlier calls stay as they were.
			if (resultObject == null)
				return null;
			SparseArray sparseArray = new SparseArray();
			ConfigurationParametersModel parametersModel = new ConfigurationParametersModel();
			JSONObject cityObject = resultObject.optJSONObject("city");
			int many_city = resultObject.optInt("many_city");
			JSONObject payObject = resultObject.optJSONObject("pay_share");
			JSONObject appConfig = resultObject.optJSONObject("appConfig");
			// This global and the ones below it, including the whole config block, are written
			// before the city, pay_share and appConfig check further down. They therefore take
			// effect even when the method later returns null because one of those sections is
			// missing.
			SHTApp.wap_around_show_type = resultObject.optInt("wap_around_show_type");
			JSONObject configObject = resultObject.optJSONObject("config");
			JSONArray url_check_arr = resultObject.optJSONArray("url_check_arr");
			
			JSONObject house = resultObject.optJSONObject("house");
			// The "house" block is optional. When it is absent, SHTApp.show_open_door_btn keeps
			// whatever value it already had.
			if(house != null)
			{
				SHTApp.show_open_door_btn = house.optInt("show_open_door_btn");
			}
			
			SHTApp.is_app_adver = resultObject.optBoolean("is_app_adver");
			SHTApp.setCaiNiXiHuanType(resultObject.optString("home_like_type"));
			SHTApp.search_default_type = resultObject.optString("search_default_type");
			if (configObject != null) {
				try {
					// Color.parseColor throws on an empty or malformed string, and an empty string
					// is what optString gives for a missing key. Any such failure falls back to
					// the fixed default colour instead of aborting the parse.
					SHTApp.mobile_head_color = Color.parseColor(configObject.optString("mobile_head_color"));
				} catch (Exception e) {
					SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
					e.printStackTrace();
				}
				SHTApp.shop_alias_name = configObject.optString("shop_alias_name");
				SHTApp.open_voice_search = configObject.optInt("open_voice_search");
				SHTApp.house_show_center = configObject.optInt("house_show_center");
				SHTApp.house_position = configObject.optInt("house_position");
				SHTApp.house_market_name = configObject.optString("house_market_name");
				// The pay_alipay_ values and their new_ variants go only into the parameters
				// model. The group and meal alias names are copied both into the model and into
				// SHTApp.
				parametersModel.pay_alipay_app_open = configObject.optInt("pay_alipay_app_open");
				parametersModel.pay_alipay_app_pid = configObject.optString("pay_alipay_app_pid");
				parametersModel.pay_alipay_app_count = configObject.optString("pay_alipay_app_count");
				parametersModel.pay_alipay_app_private_key = configObject.optString("pay_alipay_app_private_key");
				parametersModel.new_pay_alipay_app_pid = configObject.optString("new_pay_alipay_app_pid");
				parametersModel.new_pay_alipay_app_private_key = configObject.optString("new_pay_alipay_app_private_key");
				parametersModel.group_alias_name = configObject.optString("group_alias_name");
				parametersModel.meal_alias_name = configObject.optString("meal_alias_name");
				SHTApp.have_appoint = configObject.optInt("have_appoint");
				SHTApp.group_alias_name = configObject.optString("group_alias_name");
				SHTApp.meal_alias_name = configObject.optString("meal_alias_name");
				SHTApp.shop_alias_name = configObject.optString("shop_alias_name");
				SHTApp.cash_alias_name = configObject.optString("cash_alias_name");
				SHTApp.open_score_fenrun = configObject.optString("open_score_fenrun");
				SHTApp.find_msg = configObject.optInt("find_msg");
				// This method only ever sets isBuildNew to true. A value other than 1 leaves it
				// unchanged, so a true from an earlier parse survives a later reply.
				if (configObject.optInt("open_score_fenrun") == 1) {
					SHTApp.isBuildNew = true;
				}
				SHTApp.fenrun_btn_location = configObject.optInt("fenrun_btn_location");
				SHTApp.fenrun_award_url = configObject.optString("fenrun_award_url");
				SHTApp.fenrun_money_url = configObject.optString("fenrun_money_url");
			}

			// city, pay_share and appConfig are all required. If any one is missing, the result is
			// null and the parameters model is discarded, even though the config block above has
			// already been applied to SHTApp.
			if (cityObject == null || payObject == null || appConfig == null)
				return null;
			parametersModel.area_id = cityObject.optString("area_id");
			parametersModel.area_name = cityObject.optString("area_name");
			parametersModel.many_city = many_city;
			parametersModel.pay_weixinapp_key = payObject
					.optString("pay_weixinapp_key");
			parametersModel.pay_weixinapp_appsecret = payObject
					.optString("pay_weixinapp_appsecret");
			parametersModel.pay_weixinapp_appid = payObject
					.optString("pay_weixinapp_appid");
			parametersModel.pay_weixinapp_mchid = payObject
					.optString("pay_weixinapp_mchid");
			parametersModel.android_download_url = appConfig
					.optString("android_download_url");
			parametersModel.versionCode = appConfig
					.optInt("android_version_code");
			parametersModel.versionName = appConfig.optString("android_version");
			parametersModel.about = appConfig.optString("android_version_desc");
			// Key 1 holds the parameters model. The footer items use keys starting at 2 and the
			// URL list uses 15, so no other entry can overwrite it.
			sparseArray.put(1, parametersModel);
			JSONArray jsonarray = resultObject.optJSONArray("footer_menu_list");
			
			SHTApp.register_agreement_url = resultObject.optString("register_agreement_url");
			String score_name = resultObject.optString("score_name");
			// score_name overrides the SHTApp value only when the reply supplies a non-empty one.
			// A blank or missing field keeps the previous name.
			if (!TextUtils.isEmpty(score_name)) {
				SHTApp.score_name = resultObject.optString("score_name");
			}
			
			// Footer items are read only when the array holds exactly four entries. Any other
			// length, such as three or five, skips them all. Entry i goes to key i + 2, so the
			// four items land at keys 2, 3, 4 and 5.
			if (jsonarray != null && jsonarray.length() == 4) 
			{
				int size = jsonarray.length();
				for (int i = 0; i < size; i++) {
					JSONObject itemObject = jsonarray.optJSONObject(i);
					HoverImgModel model = new HoverImgModel();
					model.name = itemObject.optString("name");
					model.pic_path = itemObject.optString("pic_path");
					model.url = itemObject.optString("url");
					model.hover_pic_path = itemObject.optString("hover_pic_path");
					sparseArray.put(i + 2, model);
				}
			}
			
			
			// Each url_check_arr element is expected to be an object, and its "key" string is
			// collected. Elements that are not objects are skipped. The list is stored at key 15
			// only when the array is non-empty, so an empty key 15 means no entries were sent.
			if(url_check_arr != null && url_check_arr.length() != 0)
			{
				int size = url_check_arr.length();
				List<String> urlLstString = new ArrayList<String>();
				for (int i = 0; i < size; i++) 
				{
					JSONObject itemObject = url_check_arr.optJSONObject(i);
					if(itemObject != null)
					{
						urlLstString.add(itemObject.optString("key"));
					}
				}
				sparseArray.put(15, urlLstString);
			}
			return sparseArray;
		} catch (JSONException e) {
			return null;
		}
	}
	
	
	/**********************大社区店铺首页信息**************************/
	public static Map getCommunityFirstPageData(String json)
	{
		// Parses the community home page into one Map keyed by Integer. The slider list goes under
		// 100 and the module order list under 0. Each other module goes under the integer from its
		// own "sort" field. All of these share one key space, so a module whose sort value equals
		// another key replaces the entry stored there earlier.
		Map map = new HashMap();
		List mainImageLs = new ArrayList();
		List qualityFoodLs = new ArrayList();
		List mainMenuLs = new ArrayList();
		List cNewsLs = new ArrayList();
		List bbsLs = new ArrayList();
		List cGroupLs = new ArrayList();
		List cMealLs = new ArrayList();
		List cAppointLs = new ArrayList();
		if(json == null)
			return null;
		
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			// A failed reply returns null without touching SHTApp. Only the configuration parser
			// publishes the error code.
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) 
			{
				return null;
			}
			
			JSONObject itemObject = object.optJSONObject("result");
			if (itemObject != null) 
			{
				//轮播
				JSONArray array = itemObject.optJSONArray("slider");
				// The slider key is added only when the array has at least one item, so a missing
				// key 100 means no slides were sent.
				if(array != null && array.length() != 0)
				{
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject objectItem = array.optJSONObject(i);
						TopImgModel model = new TopImgModel();
						model.url = objectItem.optString("url");
						model.pic = objectItem.optString("pic");
						mainImageLs.add(model);
					}
					map.put(100, mainImageLs);
				}
				
				//模块排序
				JSONArray qFjsonArray = itemObject.optJSONArray("sort");
				// "sort" is a plain array of module numbers, kept in server order: [3, 1, 2] gives
				// a list of 3, 1 and 2. An element that is not a number becomes 0 through optInt.
				if (qFjsonArray != null && qFjsonArray.length() != 0) {
					int size = qFjsonArray.length();
					for (int i = 0; i < size; i++) {
						qualityFoodLs.add(qFjsonArray.optInt(i));
					}
					map.put(0, qualityFoodLs);
				}	
				
				//主体菜单
				JSONObject categoryObject = itemObject.optJSONObject("category");
				if (categoryObject != null) {
					int sort = categoryObject.optInt("sort");
					JSONArray categoryJsonArray = categoryObject.optJSONArray("list");
					// The category list is stored only when it is non-empty. The news, bbs, group,
					// meal and appoint sections below store their list even when it is empty, as
					// long as the section object itself exists.
					if (categoryJsonArray != null
							&& categoryJsonArray.length() != 0) {
						int size = categoryJsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject objectItem = categoryJsonArray
									.optJSONObject(i);
							MainMenuModel model = new MainMenuModel();
							model.url = objectItem.optString("cat_url");
							model.pic = objectItem.optString("cat_img");
							model.cat_id = objectItem.optString("cat_id");
							model.name = objectItem.optString("cat_name");
							mainMenuLs.add(model);
						}
						// With "sort": 2 and three entries in "list", map.get(2) returns a list of
						// three MainMenuModel objects, each with its link taken from cat_url and
						// its image from cat_img.
						map.put(sort, mainMenuLs);
					}
				}
				
				//社区新闻
				JSONObject CnewsObject = itemObject.optJSONObject("news");
				if(CnewsObject != null)
				{
					int sort = CnewsObject.optInt("sort");
					JSONArray CnewsJsonArray = CnewsObject.optJSONArray("list");
					// news_url belongs to the whole section and is copied into each item as
					// more_url, so every news row carries the section's link as well as its own
					// url.
					String cNewsUrl = CnewsObject.optString("news_url");
					if (CnewsJsonArray != null
							&& CnewsJsonArray.length() != 0) {
						int size = CnewsJsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject objectItem = CnewsJsonArray
									.optJSONObject(i);
							CNewsModel model = new CNewsModel();
							model.add_time_s = objectItem.optString("add_time_s");
							model.title = objectItem.optString("title");
							model.url = objectItem.optString("url");
							model.more_url = cNewsUrl;
							cNewsLs.add(model);
						}
					}
					// Put even when the list is empty, so the key for this sort value exists
					// whenever the "news" object is present.
					map.put(sort, cNewsLs);
				}

				
				JSONObject bBSObject = itemObject.optJSONObject("bbs");
				if(bBSObject != null)
				{
					int sort = bBSObject.optInt("sort");
					String bbsUrl = bBSObject.optString("bbs_url");
					JSONArray  jsonArray = bBSObject.optJSONArray("aricle");
					if (jsonArray != null
							&& jsonArray.length() != 0) {
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							BBSModel model = new BBSModel();
							JSONObject objectItem = jsonArray
									.optJSONObject(i);
							model.aricle_id = objectItem.optString("aricle_id");
							model.aricle_img = objectItem.optString("aricle_img");
							model.aricle_title = objectItem.optString("aricle_title");
							model.aricle_praise_num = objectItem.optString("aricle_praise_num");
							model.aricle_comment_num = objectItem.optString("aricle_comment_num");
							model.url = objectItem.optString("url");
							model.update_time = objectItem.optString("update_time");
							model.more_url = bbsUrl;
							bbsLs.add(model);
						}
					}
					map.put(sort, bbsLs);
				}
				
				JSONObject group_list = itemObject.optJSONObject("group");
				if(group_list != null)
				{
					int sort = group_list.optInt("sort");
					// The group, meal and appoint sections each read their section-level list_url
					// into a local named bbsUrl and copy it into each item's more_url, the same
					// pattern as the news and bbs sections.
					String bbsUrl = group_list.optString("list_url");
					JSONArray  jsonArray = group_list.optJSONArray("list");
					if (jsonArray != null
							&& jsonArray.length() != 0) {
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							CGroupModel model = new CGroupModel();
							JSONObject objectItem = jsonArray
									.optJSONObject(i);
							model.group_name = objectItem.optString("group_name");
							model.prefix_title = objectItem.optString("prefix_title");
							model.pin_num = objectItem.optInt("pin_num");
							model.list_pic = objectItem.optString("list_pic");
							model.name = objectItem.optString("name");
							model.more_url = bbsUrl;
							model.url = objectItem.optString("url");
							model.group_name = objectItem.optString("group_name");
							model.group_id = objectItem.optString("group_id");
							// price and wx_cheap use optDouble, so a missing value gives NaN
							// rather than 0, and any code that formats them has to handle NaN.
							model.price = objectItem.optDouble("price");
							model.wx_cheap = objectItem.optDouble("wx_cheap");
							model.sale_count = objectItem.optInt("sale_count");
							cGroupLs.add(model);
						}
					}
					map.put(sort, cGroupLs);
				}
				
				
				JSONObject meal_list = itemObject.optJSONObject("meal");
				
				if(meal_list != null)
				{
					int sort = meal_list.optInt("sort");
					String bbsUrl = meal_list.optString("list_url");
					JSONArray  jsonArray = meal_list.optJSONArray("list");
					if (jsonArray != null
							&& jsonArray.length() != 0) {
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							CMealModel model = new CMealModel();
							JSONObject objectItem = jsonArray
									.optJSONObject(i);
							model.name = objectItem.optString("name");
							model.adress = objectItem.optString("adress");
							model.list_pic = objectItem.optString("list_pic");
							model.wap_url = objectItem.optString("wap_url");
							model.mean_money = objectItem.optDouble("mean_money");
							model.more_url = bbsUrl;
							// store_type and sale_count default to 0 when absent, while mean_money
							// defaults to NaN. range and adress stay as the strings sent.
							model.store_type = objectItem.optInt("store_type");
							model.range = objectItem.optString("range");
							model.sale_count = objectItem.optInt("sale_count");
							cMealLs.add(model);
						}
					}
					map.put(sort, cMealLs);
				}

				
				JSONObject appoint_list = itemObject.optJSONObject("appoint");
				
				if(appoint_list != null)
				{
					int sort = appoint_list.optInt("sort");
					String bbsUrl = appoint_list.optString("list_url");
					JSONArray  jsonArray = appoint_list.optJSONArray("list");
					if (jsonArray != null
							&& jsonArray.length() != 0) {
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							CAppointModel model = new CAppointModel();
							JSONObject objectItem = jsonArray
									.optJSONObject(i);
							model.appoint_name = objectItem.optString("appoint_name");
							model.appoint_content = objectItem.optString("appoint_content");
							model.list_pic = objectItem.optString("list_pic");
							model.url = objectItem.optString("url");
							model.range = objectItem.optString("range");
							model.more_url = bbsUrl;
							model.appoint_sum = objectItem.optInt("appoint_sum");
							model.appoint_type = objectItem.optInt("appoint_type");
							model.payment_money = objectItem.optDouble("payment_money");
							cAppointLs.add(model);
						}
					}
					map.put(sort, cAppointLs);
				}
				
				// When "result" is present, the map is returned even if every section was missing,
				// which gives an empty map. Null comes only from a missing "result", null input, a
				// failed reply or malformed JSON.
				return map;
			}
			return null;
			
		} catch (JSONException e) {
			return null;
		}
	}
	
	
	
	/** 得到首页所有信息 */
	public static Map getShouYeAllInfos(String json) {
		// Parses the main home page into a Map keyed by section name: imgList, menuList,
		// threeAdsList, gunDongImgList, fenleiList, communityModel and titleList. A key is present
		// only when its section had data, so each key has to be checked for null. The reply is
		// expected to contain a "result" object.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemObject = object.optJSONObject("result");
			// 顶部图片轮播
			JSONArray jsonArray = itemObject.optJSONArray("head_adver");
			if (jsonArray != null && jsonArray.length() != 0) {
				int size = jsonArray.length();
				List topImgList = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = jsonArray.optJSONObject(i);
					TopImgModel model = new TopImgModel();
					model.url = objectItem.optString("url");
					model.pic = objectItem.optString("pic");
					topImgList.add(model);
				}
				map.put("imgList", topImgList);
			}

			// 菜单栏
			JSONArray menuJsonArray = itemObject.optJSONArray("slider");
			// The slider limit is only ever lowered here. Any value other than 10, including a
			// missing one read as 0, sets SHTApp.silder_limit to 8. A value of exactly 10 leaves
			// the current setting as it is.
			int silder_limit = itemObject.optInt("silder_limit");
			if(silder_limit != 10)
			{
				SHTApp.silder_limit = 8;
			}
			if (menuJsonArray != null && menuJsonArray.length() != 0) {
				int size = menuJsonArray.length();
				List menuList = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = menuJsonArray.optJSONObject(i);
					MainMenuModel model = new MainMenuModel();
					model.url = objectItem.optString("url");
					model.pic = objectItem.optString("pic");
					model.cat_id = objectItem.optString("cat_id");
					model.name = objectItem.optString("name");
					model.id = objectItem.optString("id");
					menuList.add(model);
				}
				map.put("menuList", menuList);
			}

			// 整屏宽的广告
			JSONArray adJsonArray = itemObject.optJSONArray("Adver");
			if (adJsonArray != null && adJsonArray.length() != 0) {
				int size = adJsonArray.length();
				List threeAdsList = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = adJsonArray.optJSONObject(i);
					ThreeAdsModel model = new ThreeAdsModel();
					model.url = objectItem.optString("url");
					model.pic = objectItem.optString("pic");
					threeAdsList.add(model);
				}
				map.put("threeAdsList", threeAdsList);
			}

			// 滚动的商品
			JSONObject activity_time = itemObject.optJSONObject("activity_time");
			if (activity_time != null) {
				// The countdown in activity_time is split into days, hours, minutes and seconds,
				// and copied onto every scrolling item, so all items share the same remaining
				// time. The sActivity array is read only when activity_time exists; without it,
				// the array is ignored.
				int days = activity_time.optInt("d");
				int hours = activity_time.optInt("h");
				int minutes = activity_time.optInt("m");
				int seconds = activity_time.optInt("s");
				JSONArray gjsonArray = itemObject.optJSONArray("sActivity");
				if (gjsonArray != null && gjsonArray.length() != 0) {
					int size = gjsonArray.length();
					List gunDongImgList = new ArrayList();
					for (int i = 0; i < size; i++) {
						JSONObject objectItem = gjsonArray.optJSONObject(i);
						GunDongImgModel model = new GunDongImgModel();
						model.url = objectItem.optString("cat_url");
						model.pic = objectItem.optString("pic");
						model.name = objectItem.optString("name");
						model.list_pic = objectItem.optString("list_pic");
						model.title = objectItem.optString("title");
						model.pigcms_id = objectItem.optString("pigcms_id");
						model.part_count = objectItem.optInt("part_count");
						model.all_count = objectItem.optInt("all_count");
						// model.url was first set from cat_url and is overwritten here from url.
						// When the item has no url, the field ends up as an empty string, not the
						// cat_url value.
						model.url = objectItem.optString("url");
						model.d = days;
						model.h = hours;
						model.m = minutes;
						model.s = seconds;
						gunDongImgList.add(model);
					}
					map.put("gunDongImgList", gunDongImgList);
				}
			}

			// 二级分类
			JSONArray fenleijsonArray = itemObject.optJSONArray("zcategorys");
			if (fenleijsonArray != null && fenleijsonArray.length() != 0) {
				int size = fenleijsonArray.length();
				List fenleiList = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = fenleijsonArray.optJSONObject(i);
					FenLeiInFosModel model = new FenLeiInFosModel();
					model.cat_name = objectItem.optString("cat_name");
					model.cid = objectItem.optString("cid");
					model.cat_pic = objectItem.optString("cat_pic");
					// The category's cat_url is stored in the model's url field. The same mapping
					// is used by the standalone category parser below.
					model.url = objectItem.optString("cat_url");
					fenleiList.add(model);
				}
				map.put("fenleiList", fenleiList);
			}

			// 社区信息
			JSONObject commnunityObject = itemObject.optJSONObject("community");
			if (commnunityObject != null) {
				CommunityModel model = new CommunityModel();
				model.img = commnunityObject.optString("img");
				model.name = commnunityObject.optString("name");
				model.url = commnunityObject.optString("url");
				model.house_open = commnunityObject.optString("house_open");
				map.put("communityModel", model);
			}
			
			// 头部滚动的文字广告
			JSONArray headNewsArray = itemObject.optJSONArray("news_list");
			if (headNewsArray != null && headNewsArray.length() != 0) {
				int size = headNewsArray.length();
				// News titles are paired two per row, so the row count is half the array length
				// rounded up. With five titles, size is 3: the rows hold items 0 and 1, then 2 and
				// 3, then 4 alone. optJSONObject(5) returns null, so title2 and cat_name2 stay
				// unset on the last row.
				if ((headNewsArray.length() % 2) == 0) {
					size = headNewsArray.length() / 2;
				} else {
					size = headNewsArray.length() / 2 + 1;
				}
				List titleList = new ArrayList();
				for (int i = 0; i < size; i++) {
					HeadLineTitleModel model = new HeadLineTitleModel();
					JSONObject objectItem = headNewsArray
							.optJSONObject(2 * i);
					JSONObject objectItem2 = headNewsArray
							.optJSONObject(2 * i + 1);
					if (objectItem != null) {
						model.title = objectItem.optString("title");
						model.cat_name = objectItem.optString("cat_name");
					}
					if (objectItem2 != null) {
						model.title2 = objectItem2.optString("title");
						model.cat_name2 = objectItem2.optString("cat_name");
					}
					titleList.add(model);
				}
				map.put("titleList", titleList);
			}
			// Sections absent from the reply simply have no key, and an entirely empty result
			// still returns an empty map.
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Parses a result array of deal items into FirstPageMerchantsModel objects. A missing or empty
	 * array gives an empty list; null is returned only for null input, a failed reply or malformed
	 * JSON. The display name comes from "s_name" and old_price is a double, while price,
	 * sale_count and wx_cheap stay as the strings sent.
	 */
	public static List getCaiNiXiHuan(String json) {
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONArray jsonArray = object.optJSONArray("result");
			if(jsonArray != null && jsonArray.length() != 0)
			{
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = jsonArray.optJSONObject(i);
					FirstPageMerchantsModel model = new FirstPageMerchantsModel();
					model.group_name = objectItem.optString("group_name");
					model.merchant_name = objectItem.optString("merchant_name");
					model.group_id = objectItem.optString("group_id");
					model.list_pic = objectItem.optString("list_pic");
					model.url = objectItem.optString("url");
					model.range = objectItem.optString("range");
					model.sale_count = objectItem.optString("sale_count");
					model.wx_cheap = objectItem.optString("wx_cheap");
					model.old_price = objectItem.optDouble("old_price");
					model.pin_num = objectItem.optInt("pin_num");
					model.price = objectItem.optString("price");
					model.name = objectItem.optString("s_name");
					list.add(model);
				}
			}
			
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 好店铺分类的信息 */
	public static List getFeiLeiInfos(String json) {
		// Reads result.zcategorys into FenLeiInFosModel items, with the same field mapping as the
		// fenleiList section of the home page parser. Unlike the list parsers that return an empty
		// list, an absent or empty array returns null here, so null does not by itself mean an
		// error.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemObject = object.optJSONObject("result");
			JSONArray jsonArray = itemObject.optJSONArray("zcategorys");
			if (jsonArray != null && jsonArray.length() != 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = jsonArray.optJSONObject(i);
					FenLeiInFosModel model = new FenLeiInFosModel();
					model.cat_name = objectItem.optString("cat_name");
					model.cid = objectItem.optString("cid");
					model.cat_pic = objectItem.optString("cat_pic");
					model.url = objectItem.optString("cat_url");
					list.add(model);
				}
				return list;
			}
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 首页的图片集合与名称 */
	public static List getMainPage(String json) {
		// Reads result.slider into MainMenuModel entries holding url, pic, cat_id, name and id,
		// matching the menuList section of the home page parser. An absent or empty slider returns
		// null rather than an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemObject = object.optJSONObject("result");
			JSONArray jsonArray = itemObject.optJSONArray("slider");
			if (jsonArray != null && jsonArray.length() != 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = jsonArray.optJSONObject(i);
					MainMenuModel model = new MainMenuModel();
					model.url = objectItem.optString("url");
					model.pic = objectItem.optString("pic");
					model.cat_id = objectItem.optString("cat_id");
					model.name = objectItem.optString("name");
					model.id = objectItem.optString("id");
					list.add(model);
				}
				return list;
			}
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到城市列表 */
	public static List getCityList(String json) {
		// Builds the city picker data as a positional List. When aCity has entries, the result is
		// [hot cities, letter groups, letters, letter-to-index map, current city]. Otherwise it
		// holds only the hot cities list. The size therefore has to be checked before reading any
		// position beyond 0.
		List list = new ArrayList();
		List hotCity = new ArrayList();
		List citylist = new ArrayList();
		List fatherCityList = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemIbject = object.optJSONObject("result");
			// now_city stays null when the now_city array is missing or empty, and that null is
			// still appended as the last element of the full result.
			City now_city = null;
			List child = null;
			JSONArray now_cityArray = itemIbject.optJSONArray("now_city");
			if (now_cityArray != null && now_cityArray.length() != 0) {
				// Only the first entry of now_city is used; any further entries are ignored.
				JSONObject citeyItem = now_cityArray.optJSONObject(0);
				if (citeyItem != null) {
					now_city = new City();
					now_city.setArea_id(citeyItem.optString("area_id"));
					now_city.setName(citeyItem.optString("area_name"));
					now_city.setArea_url(citeyItem.optString("area_url"));
					now_city.setSelect_name(itemIbject
							.optString("select_name"));
					JSONArray citeyjsJsonArray = citeyItem.optJSONArray("child");
					if (citeyjsJsonArray != null && citeyjsJsonArray.length() != 0) {
						int size = citeyjsJsonArray.length();
						child = new ArrayList();
						// A synthetic first area labelled 全城 ("whole city") carries the city's own
						// id and name. The real districts follow it, so district positions start
						// at 1.
						Area quanCheng = new Area();
						quanCheng.setArea_id(citeyItem.optString("area_id"));
						quanCheng.setArea_name(citeyItem.optString("area_name"));
						quanCheng.setShowName("全城");
						child.add(quanCheng);
						for (int i = 0; i < size; i++) {
							JSONObject cityChild = citeyjsJsonArray
									.optJSONObject(i);
							Area cm = new Area();
							cm.setArea_id(cityChild.optString("area_id"));
							cm.setArea_name(cityChild.optString("area_name"));
							cm.setShowName(cityChild.optString("area_name"));
							child.add(cm);
						}
						now_city.setChild(child);
					}
				}
			}
			JSONArray hotCityArray = itemIbject.optJSONArray("hot_city");
			if (hotCityArray != null && hotCityArray.length() != 0) {
				int size = hotCityArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject citeyItem = hotCityArray.optJSONObject(i);
					CityListModel model = new CityListModel();
					model.area_id = citeyItem.optString("area_id");
					model.area_name = citeyItem.optString("area_name");
					model.area_url = citeyItem.optString("area_url");
					hotCity.add(model);
				}
			}
			// Hot cities are added before any letter data, so whenever a list is returned,
			// position 0 holds them, possibly as an empty list.
			list.add(hotCity);
			JSONArray allCityName = itemIbject.optJSONArray("aCity");
			// Maps each letter to the position of its first city, counted across all cities in
			// letter order. If letter A holds two cities and letter B holds three, A maps to 0 and
			// B maps to 2. That is the row of each letter's first city in one flattened list of
			// all groups.
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			int count = 0;
			if (allCityName != null && allCityName.length() != 0) {
				int size = allCityName.length();
				for (int i = 0; i < size; i++) {
					String cityName = allCityName.optString(i);
					// Each letter is also a key into the all_city object, whose value is that
					// letter's city array, so all_city must be present. Letters with a missing or
					// empty array are skipped entirely: neither the letter nor the count advances.
					JSONArray cityArray = itemIbject.optJSONObject("all_city")
							.optJSONArray(cityName);
					if (cityArray == null || cityArray.length() == 0)
						continue;
					int ecitycount = cityArray.length();
					citylist.add(cityName);
					CityFatherModel cfm = new CityFatherModel();
					cfm.setName(cityName);
					// containsKey keeps the first index when a letter repeats in aCity. The repeat
					// still adds another letter entry and another group.
					if (!map.containsKey(cityName)) {
						map.put(cityName, count);
					}
					List childCity = new ArrayList();
					for (int j = 0; j < ecitycount; j++) {
						JSONObject cityItem = cityArray.optJSONObject(j);
						City c = new City();
						c.setArea_id(cityItem.optString("area_id"));
						c.setFirstLetter(cityName);
						c.setName(cityItem.optString("area_name"));
						c.setArea_url(cityItem.optString("area_url"));
						childCity.add(c);
						
						JSONArray childAreaJsonArray = cityItem.optJSONArray("child");
						if(childAreaJsonArray != null && childAreaJsonArray.length() != 0)
						{
							int childCOunt = childAreaJsonArray.length();
							// child is reassigned for each city, so each city gets its own
							// district list. The same variable earlier held the current city's
							// districts, which are already attached to now_city and are
							// unaffected.
							child = new ArrayList();
							Area area = new Area();
							area.setArea_id(cityItem.optString("area_id"));
							area.setArea_name(cityItem.optString("area_name"));
							area.setShowName("全城");
							child.add(area);
							for (int k = 0; k < childCOunt; k++) {
								JSONObject cityChild = childAreaJsonArray
										.optJSONObject(k);
								Area cm = new Area();
								cm.setArea_id(cityChild.optString("area_id"));
								cm.setArea_name(cityChild.optString("area_name"));
								cm.setShowName(cityChild.optString("area_name"));
								child.add(cm);
							}
							c.setChild(child);
						}
						// count advances once for each city kept, including cities without
						// districts, so the letter indexes stay aligned with the flattened rows.
						count++;
					}
					cfm.setSonList(childCity);
					fatherCityList.add(cfm);
				}
				list.add(fatherCityList);
				list.add(citylist);
				list.add(map);
				list.add(now_city);
				return list;
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/** 热门搜索 */
	public static List hotSearch(String json) {
		// Maps the result array directly to HotSearchModel items. is_group_category is read as an
		// int that defaults to 0. An empty or absent array returns an empty list, so null means
		// only null input, a failed reply or malformed JSON.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				HotSearchModel model = new HotSearchModel();
				model.url = objectItem.optString("url");
				model.name = objectItem.optString("name");
				model.cat_url = objectItem.optString("cat_url");
				model.is_group_category = objectItem.optInt("is_group_category");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 团购搜索 */
	public static List tuanGouSearch(String json) {
		// Parses group-deal search results from result.group_list into FirstPageMerchantsModel
		// items. The fields match the recommendation parser except that the s_name display name is
		// not read.
		List list = new ArrayList();
		SoftReference softReference = new SoftReference(list);
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemObject = object.optJSONObject("result");
			// "result" is expected to be an object. An absent or empty group_list gives an empty
			// list.
			JSONArray jsonArray = itemObject.optJSONArray("group_list");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				FirstPageMerchantsModel model = new FirstPageMerchantsModel();
				model.group_name = objectItem.optString("group_name");
				model.merchant_name = objectItem.optString("merchant_name");
				model.group_id = objectItem.optString("group_id");
				model.list_pic = objectItem.optString("list_pic");
				model.url = objectItem.optString("url");
				model.range = objectItem.optString("range");
				model.sale_count = objectItem.optString("sale_count");
				model.wx_cheap = objectItem.optString("wx_cheap");
				model.pin_num = objectItem.optInt("pin_num");
				model.old_price = objectItem.optDouble("old_price");
				model.price = objectItem.optString("price");
				list.add(model);
			}
			return list;

		} catch (JSONException e) {
			return null;
		}
	}

	/** 快店搜索的的信息 */
	public static List kuaidianSearch(String json) {
		// Reads search results from result.group_list into KuaiDianModel items, and gives each one
		// a page count derived from meal_count.
		List list = new ArrayList();
		SoftReference softReference = new SoftReference(list);
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemObject = object.optJSONObject("result");
			int allCount = itemObject.optInt("meal_count");// 商家总数
			int totalPage = 0;
			// The page count treats ten items as one page and rounds up. A meal_count of 25 gives
			// 25 / 10 + 1 = 3, 30 gives exactly 3, and a missing count of 0 gives 0.
			if (allCount % 10 == 0)
				totalPage = allCount / 10;
			else
				totalPage = allCount / 10 + 1;
			JSONArray jsonArray = object.optJSONObject("result").optJSONArray(
					"group_list");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				KuaiDianModel model = new KuaiDianModel();
				model.txt_info = objectItem.optString("txt_info");
				// The shown name comes from "search_name", not "name". The page parser further
				// below reads "name" instead.
				model.name = objectItem.optString("search_name");
				model.image = objectItem.optString("image");
				model.url = objectItem.optString("url");
				model.sale_count = objectItem.optInt("sale_count");
				model.mean_money = objectItem.optString("mean_money");
				model.basic_price = objectItem.optString("basic_price");
				// Every item carries the same totalpage, so the page count can be read from any
				// item in the list.
				model.totalpage = totalPage;
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 预约搜索的信息 */
	public static List yuYueSearch(String json) {
		// Same paging and layout as the search parser above, but builds YuYueModel items, with
		// appoint_name taken from search_name and the price kept as the appoint_price string.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			JSONObject itemObject = object.optJSONObject("result");
			// The total is also read from meal_count here. With 11 results, totalPage is 11 / 10 +
			// 1 = 2.
			int allCount = itemObject.optInt("meal_count");// 商家总数
			int totalPage = 0;
			if (allCount % 10 == 0)
				totalPage = allCount / 10;
			else
				totalPage = allCount / 10 + 1;
			JSONArray jsonArray = object.optJSONObject("result").optJSONArray(
					"group_list");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				YuYueModel model = new YuYueModel();
				model.appoint_content = objectItem.optString("appoint_content");
				model.appoint_name = objectItem
						.optString("search_name");
				model.list_pic = objectItem.optString("list_pic");
				model.list_pic = objectItem.optString("list_pic");
				model.appoint_type = objectItem.optInt("appoint_type");
				model.appoint_sum = objectItem.optInt("appoint_sum");
				model.appoint_price = objectItem.optString("appoint_price");
				model.url = objectItem.optString("url");
				model.totalPage = totalPage;
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 团购的分类和排序信息 */
	public static List getTuanGouThreeFeiLei(String json) {
		// Parses the filter bar for the group-deal listing. The category tree is not returned: it
		// is published to SHTApp.groupGategoryList and flagged with
		// SHTApp.isHaveGorungCategoryList. The returned list holds only the SortModel sort
		// options. A missing result gives an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject itemObject = object.optJSONObject("result");
			if (itemObject == null)
				return list;
			// 分类信息
			JSONArray jsonArray = itemObject.optJSONArray("all_category_list");
			if (jsonArray != null && jsonArray.length() != 0) {
				List topList = new ArrayList();
				SHTApp.isHaveGorungCategoryList = true;
				// A leading entry named 全部分类, with a null id and url and a count of 0, comes
				// first. The server's categories follow it, so index 0 never corresponds to a
				// server category.
				AllCategoryFatherModel allModel = new AllCategoryFatherModel();
				allModel.cat_url = null;
				allModel.cat_id = null;
				allModel.cat_name = "全部分类";
				allModel.cat_url = null;
				allModel.cat_count = 0;
				topList.add(allModel);

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = jsonArray.optJSONObject(i);
					AllCategoryFatherModel model = new AllCategoryFatherModel();
					model.cat_id = objectItem.optString("cat_id");
					model.cat_name = objectItem.optString("cat_name");
					model.cat_url = objectItem.optString("cat_url");
					model.cat_count = objectItem.optInt("cat_count");
					JSONArray sonjsonArray = objectItem
							.optJSONArray("category_list_tmp");
					if (sonjsonArray != null && sonjsonArray.length() != 0) {
						List sonList = new ArrayList();
						// Each non-empty sub-list starts with a 全部 entry that reuses the parent's
						// id and url and shows the parent's name as displayname. Categories
						// without sub-items leave sonLists at the model's default.
						AllCategorySonModel allModelSon = new AllCategorySonModel();
						allModelSon.cat_name = "全部";
						allModelSon.cat_url = objectItem.optString("cat_url");
						allModelSon.cat_id = objectItem.optString("cat_id");
						allModelSon.displayname = objectItem.optString("cat_name");
						sonList.add(allModelSon);
						int sonSize = sonjsonArray.length();
						for (int j = 0; j < sonSize; j++) {
							JSONObject sonObjectItem = sonjsonArray
									.optJSONObject(j);
							AllCategorySonModel sonModel = new AllCategorySonModel();
							sonModel.cat_id = sonObjectItem
									.optString("cat_id");
							sonModel.cat_name = sonObjectItem
									.optString("cat_name");
							sonModel.displayname = sonObjectItem.optString("cat_name");
							sonModel.cat_url = sonObjectItem.optString("cat_url");
							sonList.add(sonModel);
						}
						model.sonLists = sonList;
					}
					topList.add(model);
					// The same topList object is assigned on every pass, so once the loop ends
					// SHTApp holds the complete list. It is replaced only when all_category_list
					// is non-empty; otherwise the previous list stays.
					SHTApp.groupGategoryList = topList;
				}
			}
			// 排序方式的信息
			JSONArray sortJsonArray = itemObject.optJSONArray("sort_array");
			if (sortJsonArray != null && sortJsonArray.length() != 0) {
				int sortSize = sortJsonArray.length();
				for (int i = 0; i < sortSize; i++) {
					JSONObject sortItemObject = sortJsonArray.optJSONObject(i);
					SortModel sortModel = new SortModel();
					sortModel.sort_id = sortItemObject.optString("sort_id");
					sortModel.sort_value = sortItemObject
							.optString("sort_value");
					list.add(sortModel);
				}
			}
			return list;

		} catch (JSONException e) {
			return null;
		}

	}

	/** 团购的分页请求数据集 */
	public static List getTuanList(String json) {
		// Parses one page of the group-deal listing. The "style" field chooses the shape. "store"
		// reads store_list into MerchantsFatherModel items with their deals nested in sonList.
		// "group" reads group_list into flat items. Any other style, or an empty array for the
		// chosen style, gives an empty list. totalPage and style are copied onto each item.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject itemObject = object.optJSONObject("result");
			JSONArray storeJsonArray = itemObject.optJSONArray("store_list");
			JSONArray groupJsonArray = itemObject.optJSONArray("group_list");
			String style = itemObject.optString("style");
			int totalpage = itemObject.optInt("totalPage");
			// The store branch is tested first, and only its own array is read, so a reply with
			// style "store" ignores group_list even when it is present.
			if (storeJsonArray != null && storeJsonArray.length() != 0
					&& style != null && !style.equals("")
					&& style.equals("store")) {
				for (int j = 0; j < storeJsonArray.length(); j++) {
					JSONObject objectItem = storeJsonArray.optJSONObject(j);
					MerchantsFatherModel model = new MerchantsFatherModel();
					model.store_id = objectItem.optString("store_id");
					model.store_name = objectItem.optString("store_name");
					model.pic_info = objectItem.optString("pic_info");
					model.url = objectItem.optString("url");
					model.mer_id = objectItem.optString("mer_id");
					model.trade_type = objectItem.optString("trade_type");
					model.range_txt = objectItem.optString("range_txt");
					model.store_id = objectItem.optString("store_id");
					model.s_name = objectItem.optString("s_name");
					model.intro = objectItem.optString("intro");
					model.totalPage = totalpage;
					model.sale_txt = objectItem.optString("sale_txt");
					model.type = style;
					JSONArray sonArray = objectItem.optJSONArray("group_list");
					if (sonArray != null && sonArray.length() != 0) {
						// son_counts records how many deals the store has. It stays at the model's
						// default when the nested group_list is missing or empty.
						model.son_counts = sonArray.length();
						List sonlist = new ArrayList();
						for (int k = 0; k < sonArray.length(); k++) {
							JSONObject sonItemObject = sonArray
									.optJSONObject(k);
							MerchantsSonModel sonModel = new MerchantsSonModel();
							sonModel.pin_num = sonItemObject
									.optInt("pin_num");
							sonModel.sale_txt = sonItemObject
									.optString("sale_txt");
							sonModel.group_id = sonItemObject
									.optString("group_id");
							sonModel.group_name = sonItemObject
									.optString("group_name");
							sonModel.trade_type = sonItemObject
									.optString("trade_type");
							sonModel.s_name = sonItemObject
									.optString("s_name");
							sonModel.sale_count = sonItemObject
									.optInt("sale_count");
							sonModel.wx_cheap = sonItemObject
									.optString("wx_cheap");
							sonModel.intro = sonItemObject
									.optString("intro");
							sonModel.old_price = sonItemObject
									.optDouble("old_price");
							sonModel.price = sonItemObject
									.optString("price");
							sonModel.list_pic = sonItemObject
									.optString("list_pic");
							sonModel.url = sonItemObject.optString("url");
							sonlist.add(sonModel);
						}
						model.sonList = sonlist;
					}
					list.add(model);
				}
			} else if (groupJsonArray != null && groupJsonArray.length() != 0
					&& style != null && !style.equals("")
					&& style.equals("group")) {
				int groatesize = groupJsonArray.length();
				for (int i = 0; i < groatesize; i++) {
					JSONObject groupItem = groupJsonArray.optJSONObject(i);
					MerchantsFatherModel models = new MerchantsFatherModel();
					models.totalPage = totalpage;
					models.type = style;
					models.url = groupItem.optString("url");
					models.group_id = groupItem.optString("group_id");
					models.group_name = groupItem.optString("group_name");
					models.merchant_name = groupItem
							.optString("merchant_name");
					models.s_name = groupItem.optString("s_name");
					models.name = groupItem.optString("name");
					models.list_pic = groupItem.optString("list_pic");
					models.old_price = groupItem.optDouble("old_price");
					models.trade_type = groupItem.optString("trade_type");
					models.price = groupItem.optString("price");
					models.wx_cheap = groupItem.optString("wx_cheap");
					models.intro = groupItem.optString("intro");
					models.pin_num = groupItem.optInt("pin_num");
					models.sale_count = groupItem.optInt("sale_count");
					models.sale_txt = groupItem.optString("sale_txt");
					list.add(models);

				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 快店的三级分类信息 */
	public static List getKuaiDianThreeFeiLei(String json) {
		// Parses the quick-shop filter bar and returns [sort options, categories]. District data
		// is not part of the returned list: it is built into SHTApp.diquList only while
		// SHTApp.isHaveDiquList is false. That flag is set to true here on the first non-empty
		// all_area_list, which blocks any rebuild while it stays true.
		List list = new ArrayList();
		List diquList = new ArrayList();
		List fenleiList = new ArrayList();
		List sortList = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject itemObject = object.optJSONObject("result");
			if (itemObject != null) {
				JSONArray cityJsonArray = itemObject.optJSONArray("all_area_list");
				if (cityJsonArray != null && cityJsonArray.length() != 0 && SHTApp.isHaveDiquList == false) {
					SHTApp.isHaveDiquList = true;
					DiQuModel DiQuModle = new DiQuModel();
					// A 全城 entry with a null url and no id leads the district list, so the
					// server's districts start at index 1.
					DiQuModle.area_name = "全城";
					DiQuModle.area_url = null;
					diquList.add(DiQuModle);
					for (int i = 0; i < cityJsonArray.length(); i++) {
						JSONObject diquItemObject = cityJsonArray
								.optJSONObject(i);
						DiQuModel model = new DiQuModel();
						model.area_id = diquItemObject.optString("area_id");
						model.area_name = diquItemObject
								.optString("area_name");
						model.area_url = diquItemObject.optString("area_url");
						JSONArray sonArray = diquItemObject
								.optJSONArray("area_list");
						if (sonArray != null && sonArray.length() != 0) {

							// Districts with sub-areas get soncount and a sonList that starts with
							// a 全部 entry. That entry reuses the district's own url and id, with
							// the district name as its displayname.
							model.soncount = sonArray.length();
							List sonlist = new ArrayList();
							DiQuModel dimodle = new DiQuModel();
							dimodle.area_url = diquItemObject.optString("area_url");
							dimodle.area_id = diquItemObject.optString("area_id");
							dimodle.area_name = "全部";
							dimodle.displayname = diquItemObject.optString("area_name");
							sonlist.add(dimodle);
							for (int j = 0; j < sonArray.length(); j++) {
								JSONObject sonItemObject = sonArray.optJSONObject(j);
								DiQuModel dq = new DiQuModel();
								dq.area_url = sonItemObject.optString("area_url");
								dq.area_id = sonItemObject.optString("area_id");
								dq.area_name = sonItemObject.optString("area_name");
								dq.displayname = sonItemObject.optString("area_name");
								sonlist.add(dq);
							}
							model.sonList = sonlist;
						}
						diquList.add(model);
						// Assigned inside the loop with the same list object, so SHTApp.diquList
						// is complete once the loop ends.
						SHTApp.diquList = diquList;
					}
				}

			}
			JSONArray fenleiJsonArray = itemObject.optJSONArray("all_category_list");
			if (fenleiJsonArray != null && fenleiJsonArray.length() != 0) {
				
				
				AllCategoryFatherModel allModel = new AllCategoryFatherModel();
				allModel.cat_url = null;
				allModel.cat_id = null;
				allModel.cat_name = "全部分类";
				allModel.cat_url = null;
				allModel.cat_count = 0;
				fenleiList.add(allModel);
				
				for (int i = 0; i < fenleiJsonArray.length(); i++) {
					JSONObject fenleiItemObject = fenleiJsonArray.optJSONObject(i);
					AllCategoryFatherModel model = new AllCategoryFatherModel();
					model.cat_id = fenleiItemObject.optString("cat_id");
					model.cat_name = fenleiItemObject.optString("cat_name");
					model.cat_url = fenleiItemObject.optString("cat_url");
					model.cat_count = fenleiItemObject.optInt("cat_count");
					JSONArray sonArray = fenleiItemObject.optJSONArray("one_category_list");
					if (sonArray != null && sonArray.length() != 0) {
						List sonList = new ArrayList();
						AllCategorySonModel allModelSon = new AllCategorySonModel();
						// Categories are read from one_category_list. Here the 全部 child carries
						// the parent's url and name as displayname, but no cat_id.
						allModelSon.cat_url = fenleiItemObject.optString("cat_url");
						allModelSon.cat_name = "全部";
						allModelSon.displayname = fenleiItemObject.optString("cat_name");
						sonList.add(allModelSon);
						for (int j = 0; j < sonArray.length(); j++) {
							JSONObject sonItemObject = sonArray.optJSONObject(j);
							AllCategorySonModel sonModel = new AllCategorySonModel();
							sonModel.cat_id = sonItemObject.optString("cat_id");
							sonModel.cat_name = sonItemObject.optString("cat_name");
							sonModel.displayname = sonItemObject.optString("cat_name");
							sonModel.cat_url = sonItemObject.optString("cat_url");
							sonList.add(sonModel);
						}
						model.sonLists = sonList;
					}
					fenleiList.add(model);
				}
			}
			JSONArray sortJsonArray = itemObject.optJSONArray("sort_array");
			if (sortJsonArray != null && sortJsonArray.length() != 0) {
				for (int i = 0; i < sortJsonArray.length(); i++) {
					JSONObject sortItemObject = sortJsonArray.optJSONObject(i);
					SortModel model = new SortModel();
					model.sort_id = sortItemObject.optString("sort_id");
					model.sort_value = sortItemObject.optString("sort_value");
					sortList.add(model);
				}
			}
			// The order is fixed: index 0 holds the sort options and index 1 the categories. Both
			// are always added, possibly as empty lists.
			list.add(sortList);
			list.add(fenleiList);
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 快店分页请求的数据集 */
	public static List getKuaiDianList(String json) {
		// Reads one page of quick-shop stores from result.merchant_store.meal_list. When result
		// exists, merchant_store is expected to be present as well. Its totalPage is copied onto
		// each KuaiDianModel. A missing result or an empty meal_list gives an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject itemObject = object.optJSONObject("result");
			if (itemObject != null) {
				JSONObject merchantStore = itemObject.optJSONObject("merchant_store");
				int totalPage = merchantStore.optInt("totalPage");
				JSONArray mealJsonArray = merchantStore.optJSONArray("meal_list");
				if (mealJsonArray != null && mealJsonArray.length() != 0) {
					for (int i = 0; i < mealJsonArray.length(); i++) {
						JSONObject objectItem = mealJsonArray.optJSONObject(i);
						KuaiDianModel model = new KuaiDianModel();
						model.txt_info = objectItem.optString("txt_info");
						model.name = objectItem.optString("name");
						model.image = objectItem.optString("image");
						model.adress = objectItem.optString("adress");
						// The link comes from wap_url here, whereas the search parser reads url.
						model.url = objectItem.optString("wap_url");
						model.range = objectItem.optString("range");
						model.sale_count = objectItem.optInt("sale_count");
						model.mean_money = objectItem.optString("mean_money");
						model.basic_price = objectItem.optString("basic_price");
						model.totalpage = totalPage;
						// state and store_type default to 0 when absent. The money fields stay
						// strings.
						model.state = objectItem.optInt("state");
						model.store_type = objectItem.optInt("store_type");
						list.add(model);
					}
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 预约分页请求的数据集 */
	public static List getYuYueList(String json) {
		// Same structure as the quick-shop page parser, but reads merchant_store.group_list into
		// YuYueModel items, with payment_money and appoint_price kept as strings.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject itemObject = object.optJSONObject("result");
			if (itemObject != null) {
				JSONObject merchantStore = itemObject.optJSONObject("merchant_store");
				int totalPage = merchantStore.optInt("totalPage");
				JSONArray group_listJsonArray = merchantStore.optJSONArray("group_list");
				if (group_listJsonArray != null
						&& group_listJsonArray.length() != 0) {
					for (int i = 0; i < group_listJsonArray.length(); i++) {
						JSONObject objectItem = group_listJsonArray
								.optJSONObject(i);
						YuYueModel model = new YuYueModel();
						model.appoint_name = objectItem
								.optString("appoint_name");
						model.list_pic = objectItem.optString("list_pic");
						model.url = objectItem.optString("url");
						model.appoint_content = objectItem.optString("appoint_content");
						model.range = objectItem.optString("range");
						model.appoint_type = objectItem.optInt("appoint_type");
						model.appoint_sum = objectItem.optInt("appoint_sum");
						model.appoint_price = objectItem
								.optString("appoint_price");
						model.payment_money = objectItem
								.optString("payment_money");
						model.totalPage = totalPage;
						list.add(model);
					}
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 单个解析后台返回的字符串 */
	public static BaseModel parserBaseModel(String json) {
		// Returns the raw code and message without testing them against "0" and "success", so the
		// caller has to make that test. The shared ERRORCODE and ERRORMSG fields are not written.
		BaseModel model = new BaseModel();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			model.errorCode = object.optString(Node.errorCode);
			model.errorMsg = object.optString(Node.errorMsg);
			return model;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 微信的二维码 */
	public static GetWeiXinPayCodeModel parserGetWeiXinPayCodeModel(String json) {
		// Also reports the code and message without a success test. The input is trimmed before
		// parsing, and result is read as a string into code.
		GetWeiXinPayCodeModel model = new GetWeiXinPayCodeModel();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json.trim());
			model.errorCode = object.optString(Node.errorCode);
			model.errorMsg = object.optString(Node.errorMsg);
			model.code = object.optString("result");
			return model;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 解析用户登录后用户数据 */
	public static UserModel parserUserModel(String json) {
		// Parses the login reply. Unlike most parsers, it returns the model on every path it
		// returns from. A failed reply or malformed JSON gives a model with only the error code
		// and message filled in, so callers test errorCode instead of testing for null.
		UserModel model = new UserModel();
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			model.errorCode = ERRORCODE;
			model.errorMsg = ERRORMSG;
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return model;
			JSONObject resultObject = object.optJSONObject(Node.result);
			// ticket is read before the user object, so it is set even on a reply that carries no
			// account.
			model.ticket = resultObject.optString("ticket");
			JSONObject objectItem = resultObject.optJSONObject("user");
			// A success reply without a "user" object marks isHasAccount false. This separates an
			// accepted reply that has no account from a failed one, which leaves isHasAccount at
			// the model's default.
			if (objectItem == null) {
				model.isHasAccount = false;
				return model;
			}
			model.uid = objectItem.optString("uid");
			model.openid = objectItem.optString("openid");
			model.web_openid = objectItem.optString("web_openid");
			model.union_id = objectItem.optString("union_id");
			model.phone = objectItem.optString("phone");
			model.nickname = objectItem.optString("nickname");
			model.sex = objectItem.optString("sex");
			model.province = objectItem.optString("province");
			model.city = objectItem.optString("city");
			model.avatar = objectItem.optString("avatar");
			model.qq = objectItem.optString("qq");
			model.add_time = objectItem.optString("add_time");
			model.add_ip = objectItem.optString("add_ip");
			model.last_time = objectItem.optString("last_time");
			model.last_ip = objectItem.optString("last_ip");
			model.score_count = objectItem.optString("score_count");
			model.now_money = objectItem.optString("now_money");
			model.is_check_phone = objectItem.optString("is_check_phone");
			model.is_follow = objectItem.optString("is_follow");
			model.status = objectItem.optString("status");
			model.truename = objectItem.optString("truename");
			model.birthday = objectItem.optString("birthday");
			model.occupation = objectItem.optString("occupation");
			model.message = objectItem.optString("message");
			model.weidian_sessid = objectItem.optString("weidian_sessid");
			model.email = objectItem.optString("email");
			model.importid = objectItem.optString("importid");
			model.level = objectItem.optString("level");
			model.youaddress = objectItem.optString("youaddress");
			model.coupon_count = objectItem.optString("coupon_count");
			// isHasAccount becomes true only after the user object was found and all its fields
			// were copied.
			model.isHasAccount = true;
			return model;
		} catch (JSONException e) {
			return model;
		}
	}

	/** 解析普通商户登录后的数据信息 */
	public static List parserUserCenter(String json) {
		// Parses a user-centre reply whose result is an array of arrays, one per section. Each
		// non-empty inner array becomes a List of MainPageModel. Empty or non-array entries are
		// skipped, so section positions in the returned list shift when the server sends an empty
		// group.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray itemJsonArray = jsonArray.optJSONArray(i);
				if (itemJsonArray == null || itemJsonArray.length() == 0)
					continue;
				List tmplist = new ArrayList();
				for (int j = 0; j < itemJsonArray.length(); j++) {
					JSONObject objectItem = itemJsonArray.optJSONObject(j);
					MainPageModel model = new MainPageModel();
					model.title = objectItem.optString("title");
					model.intro = objectItem.optString("intro");
					model.image = objectItem.optString("image");
					model.title = objectItem.optString("title");
					model.url = objectItem.optString("url");
					model.avatar = objectItem.optString("avatar");
					model.score_count = objectItem.optString("score_count");
					model.nickname = objectItem.optString("nickname");
					// now_money is a double here and NaN when missing, while score_count stays a
					// string.
					model.now_money = objectItem.optDouble("now_money");
					tmplist.add(model);
				}
				list.add(tmplist);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	
	/** 解析普通商户登录后的数据信息new */
	public static List parserUserCenter_new(String json) {
		// Parses the newer user-centre reply into a six-element list in fixed order: NewUserModel,
		// order links, collections, coupons, release links and fenrun links. All six are added
		// even when result is missing, as a blank model and empty lists, so positions 0 to 5 can
		// be read without size checks.
		List list = new ArrayList();
		NewUserModel userModel = new NewUserModel();
		List orderLst = new ArrayList();
		List collectLst = new ArrayList();
		List couponLst = new ArrayList();
		List userLinkLst = new ArrayList();
		List fenrunLinkLst = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObjcect = object.optJSONObject("result");
			if (resultObjcect != null) {

				//个人信息以及层级用户信息
				JSONObject user_info = resultObjcect.optJSONObject("user");
				JSONObject user_link = resultObjcect.optJSONObject("user_link");
				if(user_info != null)
				{
					userModel.phone = user_info.optString("phone");
					userModel.nickname = user_info.optString("nickname");
					userModel.now_money = user_info.optString("now_money");//余额
					userModel.score_count = user_info.optString("score_count");
					userModel.frozen_money = user_info.optDouble("frozen_money");
					userModel.frozen_reason = user_info.optString("frozen_reason");
					userModel.frozen_time = user_info.optString("frozen_time");
					userModel.level = user_info.optString("level");
					userModel.avatar = user_info.optString("avatar");
					userModel.fenrun_money = user_info.optString("fenrun_money");
					// sign_get_score, scroll_image and scroll_msg come from the result object, not
					// from user, but they are copied only when user is present.
					userModel.sign_get_score = resultObjcect.optString("sign_get_score");
					userModel.fenrun_name = user_info.optString("fenrun_name");
					
					// score_url and level_url come from the separate user_link object and stay
					// unset when it is missing.
					if(user_link != null)
					{
						userModel.score_url = user_link.optString("score_url");
						userModel.level_url = user_link.optString("level_url");
					}
					
					
					
					userModel.fenrun_url = user_info.optString("fenrun_url");
					userModel.fenrun_now_money_url = user_info.optString("fenrun_now_money_url");
					userModel.fenrun_score_url = user_info.optString("fenrun_score_url");
					userModel.fenrun_level_url = user_info.optString("fenrun_level_url"); 
					userModel.sign_today = user_info.optInt("sign_today");
					userModel.scroll_image = resultObjcect.optString("scroll_image");
					
					JSONArray scroll_msg = resultObjcect.optJSONArray("scroll_msg");
					if(scroll_msg != null && scroll_msg.length() != 0)
					{
						int size = scroll_msg.length();
						// The messages are joined into one string with three spaces after each,
						// including the last: ["a", "b"] gives "a   b   ". An empty or missing
						// array leaves scrollString unset.
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < size; i++) 
						{
							String itemMsg = scroll_msg.optString(i);
							builder.append(itemMsg);
							builder.append("   ");
						}
						userModel.scrollString = builder.toString();
					}
					
				}
				
				
				//分润链接和参数
				JSONArray fenrunJsonArray = resultObjcect.optJSONArray("fenrun");
				if(fenrunJsonArray != null && fenrunJsonArray.length() != 0)
				{
					int size = fenrunJsonArray.length();
					for (int j = 0; j < size; j++) 
					{
						JSONObject orderObject = fenrunJsonArray.optJSONObject(j);
						FenRunModel model = new FenRunModel();
						model.money = orderObject.optString("money");
						model.url = orderObject.optString("url");
						fenrunLinkLst.add(model);
					}
				}
				
				
				//order
				JSONArray order = resultObjcect.optJSONArray("order");
				if(order != null && order.length() != 0)
				{
					int size = order.length();
					for (int j = 0; j < size; j++) 
					{
						JSONObject orderObject = order.optJSONObject(j);
						MineNewModel model = new MineNewModel();
						model.image = orderObject.optString("image");
						model.title = orderObject.optString("title");
						model.url = orderObject.optString("url");
						orderLst.add(model);
						
					}
				}
				
				//collection
				JSONArray collection = resultObjcect.optJSONArray("collection");
				if(collection != null && collection.length() != 0)
				{
					int size = collection.length();
					for (int j = 0; j < size; j++) 
					{
						JSONObject collectionObject = collection.optJSONObject(j);
						MineNewModel model = new MineNewModel();
						model.title = collectionObject.optString("title");
						model.url = collectionObject.optString("url");
						// Collection rows take their count from "count", while coupon rows use
						// "number"; both end up in the number field.
						model.number = collectionObject.optString("count");
						collectLst.add(model);
						
					}
				}
				
				//优惠卷
				JSONArray discount = resultObjcect.optJSONArray("discount");
				if(discount != null && discount.length() != 0)
				{
					int size = discount.length();
					for (int j = 0; j < size; j++) 
					{
						JSONObject y_discount = discount.optJSONObject(j);
						MineNewModel model = new MineNewModel();
						model.title = y_discount.optString("title");
						model.url = y_discount.optString("url");
						model.number = y_discount.optString("number");
						model.image = y_discount.optString("pic_url");
						couponLst.add(model);
						
					}
				}
				
				//帮我发布
				JSONArray release = resultObjcect.optJSONArray("release");
				if(release != null && release.length() != 0)
				{
					int size = release.length();
					for (int j = 0; j < size; j++) 
					{
						// Release entries go into userLinkLst, the fifth element, and also carry a
						// phone value, which the order and collection rows do not read.
						JSONObject party = release.optJSONObject(j);
						MineNewModel model = new MineNewModel();
						model.title = party.optString("title");
						model.url = party.optString("url");
						model.image = party.optString("image");
						model.phone = party.optString("phone");
						userLinkLst.add(model);
						
					}
				}
			}
			
			
			// The order of these adds defines the positions that readers of this list depend on.
			list.add(userModel);
			list.add(orderLst);
			list.add(collectLst);
			list.add(couponLst);
			list.add(userLinkLst);
			list.add(fenrunLinkLst);
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/** 解析普通商户登录后的数据信息new */
	public static List parserUserCenter_new_kd(String json) {
		// A shorter variant that returns [NewUserModel, coupon list], with both elements added
		// even when result is missing. It fills fewer user fields than the six-part parser and
		// reads no order, collection, release or fenrun data.
		List list = new ArrayList();
		NewUserModel userModel = new NewUserModel();
		List couponLst = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObjcect = object.optJSONObject("result");
			if (resultObjcect != null) {

				//个人信息以及层级用户信息
				JSONObject user_info = resultObjcect.optJSONObject("user");
				JSONObject user_link = resultObjcect.optJSONObject("user_link");
				if(user_info != null)
				{
					userModel.phone = user_info.optString("phone");
					userModel.nickname = user_info.optString("nickname");
					userModel.now_money = user_info.optString("now_money");//余额
					userModel.score_count = user_info.optString("score_count");
					
					if(user_link != null)
					{
						userModel.score_url = user_link.optString("score_url");
						userModel.level_url = user_link.optString("level_url");
					}
					
					userModel.frozen_money = user_info.optDouble("frozen_money");
					userModel.frozen_reason = user_info.optString("frozen_reason");
					userModel.frozen_time = user_info.optString("frozen_time");
					userModel.level = user_info.optString("level");
					userModel.avatar = user_info.optString("avatar");
					userModel.scroll_image = resultObjcect.optString("scroll_image");
					
					JSONArray scroll_msg = resultObjcect.optJSONArray("scroll_msg");
					if(scroll_msg != null && scroll_msg.length() != 0)
					{
						int size = scroll_msg.length();
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < size; i++) 
						{
							String itemMsg = scroll_msg.optString(i);
							builder.append(itemMsg);
							builder.append("   ");
						}
						userModel.scrollString = builder.toString();
					}
					
				}
				
				
				
				
				//优惠卷
				JSONArray discount = resultObjcect.optJSONArray("discount");
				if(discount != null && discount.length() != 0)
				{
					int size = discount.length();
					for (int j = 0; j < size; j++) 
					{
						JSONObject y_discount = discount.optJSONObject(j);
						MineNewModel model = new MineNewModel();
						model.title = y_discount.optString("title");
						model.url = y_discount.optString("url");
						model.number = y_discount.optString("number");
						model.image = y_discount.optString("pic_url");
						couponLst.add(model);
						
					}
				}
			}
			
			
			list.add(userModel);
			list.add(couponLst);
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/** 解析普通商户登录后的数据信息new2 */
	public static List parserUserCenter_new2(String json) {
		// Parses a flat result array into MineNewModel rows holding number, title and url. An
		// absent or empty array gives an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray resultObjcect = object.optJSONArray("result");
			if (resultObjcect == null || resultObjcect.length() == 0)
				return list;
			int size = resultObjcect.length();
			for (int i = 0; i < size; i++) 
			{
				JSONObject orderObject = resultObjcect.optJSONObject(i);
				MineNewModel model = new MineNewModel();
				model.number = orderObject.optString("number");
				model.title = orderObject.optString("title");
				model.url = orderObject.optString("url");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 解析社区登录后的数据信息 */
	public static List parserUserCenterForCommunity(String json) {
		// Parses the community user centre. The header MainPageModel is added first, but only when
		// result.user exists, so element 0 is either that model or the first section list, and its
		// type has to be checked. Each non-empty inner array of result.list then becomes a List of
		// MainPageModel.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject != null) {
				JSONObject itemObject = resultObject.optJSONObject("user");
				if (itemObject != null) {
					MainPageModel topModel = new MainPageModel();
					// The display name is read from "name" into nickname, and "usernum" is read
					// into code.
					topModel.nickname = itemObject.optString("name");
					topModel.url = itemObject.optString("url");
					topModel.avatar = itemObject.optString("avatar");
					topModel.address = itemObject.optString("address");
					topModel.code = itemObject.optString("usernum");
					topModel.img = itemObject.optString("img");
					topModel.money = itemObject.optString("money");
					topModel.score = itemObject.optString("score");
					topModel.level = itemObject.optString("level");
					topModel.type = itemObject.optInt("type");
					topModel.memo = itemObject.optString("memo");
					topModel.my_money_url = itemObject.optString("my_money_url");
					list.add(topModel);
				}
				JSONArray jsonArray = resultObject.optJSONArray("list");
				if (jsonArray != null && jsonArray.length() != 0) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONArray itemJsonArray = jsonArray.optJSONArray(i);
						if (itemJsonArray != null
								&& itemJsonArray.length() != 0) {
							List tmplist = new ArrayList();
							int tmpSize = itemJsonArray.length();
							for (int j = 0; j < tmpSize; j++) {
								JSONObject objectItem = itemJsonArray
										.optJSONObject(j);
								MainPageModel model = new MainPageModel();
								model.title = objectItem.optString("title");
								model.image = objectItem.optString("img");
								model.url = objectItem.optString("url");
								tmplist.add(model);
							}
							list.add(tmplist);
						}
					}
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 获取微信token */
	public static WeiXinGetTokenModel getTokens(String json) {
		// Parses a token reply that has no errorCode wrapper, so no success test is made and the
		// shared error fields are not written.
		WeiXinGetTokenModel model = new WeiXinGetTokenModel();
		if (json == null)
			return null;
		try {
			// If the raw text contains the characters 40003 anywhere, null is returned before
			// parsing, whatever field they appear in.
			if (json.contains("40003")) {
				return null;
			}
			JSONObject object = new JSONObject(json);
			model.access_token = object.optString("access_token");
			model.expires_in = object.optString("expires_in");
			model.refresh_token = object.optString("refresh_token");
			model.openid = object.optString("openid");
			model.scope = object.optString("scope");
			model.unionid = object.optString("unionid");
			return model;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到微信用户数据 */
	public static WeiXinUserInfoModel getWeiXinUser(String json) {
		// Applies the same 40003 text check as the token parser, then copies the profile fields.
		// sex is an int that defaults to 0.
		WeiXinUserInfoModel userModel = new WeiXinUserInfoModel();
		if (json == null)
			return null;
		try {
			if (json.contains("40003")) {
				return null;
			}
			JSONObject object = new JSONObject(json);
			userModel.openid = object.optString("openid");
			userModel.nickname = object.optString("nickname");
			userModel.language = object.optString("language");
			userModel.sex = object.optInt("sex");
			userModel.headimgurl = object.optString("headimgurl");
			userModel.unionid = object.optString("unionid");
			userModel.unionid = object.optString("unionid");
			return userModel;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到可用支付方式 */
	public static List getPayWay(String json) {
		// Builds the payment-method list for an order. The order summary, coupon, balance and
		// score figures are read once and copied onto each server-supplied payment entry. The
		// reply is expected to contain order_info, now_user, cheap_info and score objects whenever
		// result exists.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultJsonObject = object.optJSONObject("result");
			if (resultJsonObject != null) {
				String order_type = resultJsonObject.optJSONObject(
						"order_info").optString("order_type");
				String order_name = resultJsonObject.optJSONObject(
						"order_info").optString("order_name");
				String order_num = resultJsonObject.optJSONObject("order_info")
						.optString("order_num");
				String order_price = resultJsonObject.optJSONObject(
						"order_info").optString("order_price");
				String order_total_money = resultJsonObject.optJSONObject(
						"order_info").optString("order_total_money");
				String order_txt_type = resultJsonObject.optJSONObject(
						"order_info").optString("order_txt_type");
				// now_coupon, merchant_balance, pay_money and now_money are doubles and NaN when
				// absent. The other figures stay strings, or ints that default to 0.
				double now_coupon = resultJsonObject.optDouble("now_coupon");
				double merchant_balance = resultJsonObject
						.optDouble("merchant_balance");
				double pay_money = resultJsonObject.optDouble("pay_money");
				double now_money = resultJsonObject.optJSONObject("now_user")
						.optDouble("now_money");
				int show_card = resultJsonObject.optInt("show_card");
				int show_pay_info = resultJsonObject.optInt("show_pay_info");
				int notOffline = resultJsonObject.optInt("notOffline");
				int notOnline = resultJsonObject.optInt("notOnline");
				String wx_cheap = resultJsonObject.optJSONObject("cheap_info")
						.optString("wx_cheap");
				int score_can_use_count = resultJsonObject.optJSONObject(
						"score").optInt("score_can_use_count");
				String score_deducte = resultJsonObject.optJSONObject("score")
						.optString("score_deducte");
				int user_score_use_condition = resultJsonObject.optJSONObject(
						"score").optInt("user_score_use_condition");
				JSONArray pay_methodJsonArray = resultJsonObject
						.optJSONArray("pay_method");
				if (pay_methodJsonArray != null
						&& pay_methodJsonArray.length() != 0) {
					for (int i = 0; i < pay_methodJsonArray.length(); i++) {
						PayWayModel model = new PayWayModel();
						JSONObject objectItem = pay_methodJsonArray
								.optJSONObject(i);
						model.name = objectItem.optString("name");
						model.type = objectItem.optString("type");
						model.pic = objectItem.optString("pic");
						
						model.order_type = order_type;
						model.order_name = order_name;
						model.order_num = order_num;
						model.app_cheap  = wx_cheap;
						
						model.order_price = order_price;
						model.order_total_money = order_total_money;
						model.now_coupon = now_coupon;
						model.merchant_balance = merchant_balance;
						model.pay_money = pay_money;
						model.show_card = show_card;
						model.order_txt_type = order_txt_type;
						model.show_pay_info = show_pay_info;
						
						model.notOffline = notOffline;
						model.notOnline = notOnline;
						model.now_money = now_money;
						model.score_can_use_count = score_can_use_count;
						model.dikouCounts = score_deducte;
						model.use_condition_counts = user_score_use_condition;
						
						list.add(model);
					}
					// After the server's methods, a 微信支付 entry of type "weixin" is always
					// appended, followed by a 支付宝支付 entry of type "myalipay" when
					// SHTApp.pay_alipay_app_open is 1. These appended entries carry no order data.
					// With two server methods and that flag set, the list has four items.
					PayWayModel modelWeiXin = new PayWayModel();
					modelWeiXin.name = "微信支付";
					modelWeiXin.type = "weixin";
					list.add(modelWeiXin);
					
					if(SHTApp.pay_alipay_app_open == 1)
					{
						PayWayModel modelZFB = new PayWayModel();
						modelZFB.name = "支付宝支付";
						modelZFB.type = "myalipay";
						list.add(modelZFB);
					}
				} else {
					
					// When there is no pay_method list, a single weixin entry is built and given
					// the full order data, so the order figures are at position 0, followed by the
					// optional myalipay entry.
					PayWayModel payWayModel = new PayWayModel();
					payWayModel.order_type = order_type;
					payWayModel.order_name = order_name;
					payWayModel.order_num = order_num;
					payWayModel.app_cheap = wx_cheap;
					
					payWayModel.order_price = order_price;
					payWayModel.order_total_money = order_total_money;
					payWayModel.now_coupon = now_coupon;
					payWayModel.merchant_balance = merchant_balance;
					payWayModel.pay_money = pay_money;
					payWayModel.show_card = show_card;
					payWayModel.order_txt_type = order_txt_type;
					payWayModel.show_pay_info = show_pay_info;
					
					payWayModel.notOffline = notOffline;
					payWayModel.notOnline = notOnline;
					payWayModel.now_money = now_money;
					payWayModel.score_can_use_count = score_can_use_count;
					payWayModel.dikouCounts = score_deducte;
					payWayModel.use_condition_counts = user_score_use_condition;
					
					
					payWayModel.name = "微信支付";
					payWayModel.type = "weixin";
					list.add(payWayModel);
					
					if(SHTApp.pay_alipay_app_open == 1)
					{
						PayWayModel modelZFB = new PayWayModel();
						modelZFB.name = "支付宝支付";
						modelZFB.type = "myalipay";
						list.add(modelZFB);
					}
				
				}
				return list;
			}
			// A success reply without a result object gives null.
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 获取可用的红包类型 */
	public static List getDisCountCard(String json) {
		// Reads the coupon cards for an order. An absent or empty result array returns null rather
		// than an empty list, so null here can mean either no cards or a failure.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return null;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				HongBaoModel model = new HongBaoModel();
				model.card_id = objectItem.optString("card_id");
				model.title = objectItem.optString("title");
				model.price = objectItem.optDouble("price");
				// statdate and enddate are read as seconds and multiplied by 1000 to get
				// milliseconds before being passed to Utils.changeToTime. A missing value is read
				// as 0.
				model.create_time = Utils.changeToTime(objectItem
						.optLong("statdate") * 1000);
				model.out_time = Utils
						.changeToTime(objectItem.optLong("enddate") * 1000);
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**可用的平台红包类型*/
	public static List getPTDisCountCard(String json) {
		// Same shape as the card parser but builds PTHongBaoModel items: "id" goes into coupon_id
		// and discount is a double. An empty or absent array also returns null here.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return null;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				PTHongBaoModel model = new PTHongBaoModel();
				model.coupon_id = objectItem.optString("id");
				model.cate_name = objectItem.optString("cate_name");
				model.discount = objectItem.optDouble("discount");
				// optLong returns a long, so the multiplication by 1000 is done in long arithmetic
				// and a seconds value does not overflow on the way to milliseconds.
				model.start_time = Utils.changeToTime(objectItem.optLong("start_time") * 1000);
				model.end_time = Utils.changeToTime(objectItem.optLong("end_time") * 1000);
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到微信订单回来的数据 */
	public static String weiXinPaySuccess(String json) {
		// After the success test, returns the result member as text; a missing result gives an
		// empty string.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			return object.optString("result");
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到周边商家数据 */
	public static List searchAroundMers(String json) {
		// Parses nearby merchants into AroundMersModel items. An empty array gives an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			for (int i = 0; i < jsonArray.length(); i++) {
				AroundMersModel model = new AroundMersModel();
				JSONObject objectItem = jsonArray.optJSONObject(i);
				model.url = objectItem.optString("url");
				model.adress = objectItem.optString("adress");
				model.phone = objectItem.optString("phone");
				model.name = objectItem.optString("name");
				model.lat = objectItem.optDouble("lat");
				// The longitude is read from the key "long". Both coordinates are doubles and NaN
				// when missing.
				model.lng = objectItem.optDouble("long");
				model.sname = objectItem.optString("sname");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 关于我们 */
	public static List aboutUs(String json) {
		// Turns result into title and url pairs. An empty or missing array gives an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				AboutUsModel model = new AboutUsModel();
				model.title = objectItem.optString("title");
				model.url = objectItem.optString("url");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 头条标题列表 */
	public static List getTopTitle(String json) {
		// Reads the news category tabs from result.category. A missing result returns null, but an
		// empty category array returns an empty list. The id is an int and 0 when missing.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			JSONArray categoryArray = resultObject.optJSONArray("category");
			if (categoryArray == null || categoryArray.length() == 0)
				return list;
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject objectItem = categoryArray.optJSONObject(i);
				NewsTitleModel model = new NewsTitleModel();
				model.name = objectItem.optString("cat_name");
				model.id = objectItem.optInt("cat_id");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 头条新闻列表 */
	public static List getListTitle(String json) {
		// Reads one page of news items from result.news_list and copies totalPage onto each item.
		// A missing result returns null, and an empty page returns an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			JSONArray jsonArray = resultObject.optJSONArray("news_list");
			int totalPage = resultObject.optInt("totalPage");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				NewsEntity model = new NewsEntity();
				model.totalPage = totalPage;
				model.id = objectItem.optInt("id");
				model.category_id = objectItem.optString("category_id");
				model.title = objectItem.optString("title");
				// add_time arrives in seconds and is scaled to milliseconds before being passed to
				// Utils.changeToTimeYMDHms.
				model.add_time = Utils.changeToTimeYMDHms(objectItem
						.optLong("add_time") * 1000);
				model.url = objectItem.optString("url");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到社区列表和我的社区列表 */
	public static CommnuityListModel getCommunityList(String json) {
		// Parses village_list into villageList and village_me into villageListMe, together with
		// totalPage, on one CommnuityListModel. Each list is set only when its array is non-empty;
		// otherwise the field keeps the model's default.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;

			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			CommnuityListModel commnuityListModel = new CommnuityListModel();
			int totalPage = resultObject.optInt("totalPage");
			JSONArray villageListArray = resultObject.optJSONArray("village_list");
			commnuityListModel.totalPage = totalPage;
			if (villageListArray != null && villageListArray.length() != 0) {
				List villageList = new ArrayList();
				int villageSize = villageListArray.length();
				for (int i = 0; i < villageSize; i++) {
					JSONObject objectItem = villageListArray.optJSONObject(i);
					CommnuityModel model = new CommnuityModel();
					model.village_id = objectItem.optString("village_id");
					model.village_name = objectItem.optString("village_name");
					model.village_address = objectItem
							.optString("village_address");
					model.market_url = objectItem.optString("market_url");
					model.range = objectItem.optString("range");
					villageList.add(model);
				}
				commnuityListModel.villageList = villageList;
			}
			JSONArray villageListArrayMe = resultObject
					.optJSONArray("village_me");
			if (villageListArrayMe != null && villageListArrayMe.length() != 0) {
				List villageListMe = new ArrayList();
				int villageSize = villageListArrayMe.length();
				for (int i = 0; i < villageSize; i++) {
					JSONObject objectItem = villageListArrayMe
							.optJSONObject(i);
					CommnuityModel model = new CommnuityModel();
					model.village_id = objectItem.optString("village_id");
					model.village_name = objectItem.optString("village_name");
					model.market_url = objectItem.optString("market_url");
					model.village_address = objectItem
							.optString("village_address");
					model.range = objectItem.optString("range");
					villageListMe.add(model);
				}
				commnuityListModel.villageListMe = villageListMe;
			}
			return commnuityListModel;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 选择用户列表 */
	public static List chooseHuHao(String json) {
		// Accepts two reply shapes. If result is a non-empty array, its entries become HuHaoModel
		// items directly. Otherwise result is treated as an object whose "bind" array is read. Any
		// missing part gives an empty list.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			List list = new ArrayList();
			if (jsonArray != null && jsonArray.length() != 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = jsonArray.optJSONObject(i);
					HuHaoModel model = new HuHaoModel();
					model.pigcms_id = objectItem.optString("pigcms_id");
					model.address = objectItem.optString("address");
					model.usernum = objectItem.optString("usernum");
					list.add(model);
				}
			} else {
				// An empty result array also lands here, but optJSONObject returns null for an
				// array, so the empty list is returned. In this shape the object's url is copied
				// onto each item.
				JSONObject resultObject = object.optJSONObject("result");
				if (resultObject == null)
					return list;
				JSONArray bdJsonArray = resultObject.optJSONArray("bind");
				if (bdJsonArray == null || bdJsonArray.length() == 0)
					return list;
				int size = bdJsonArray.length();
				String url = resultObject.optString("url");
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = bdJsonArray.optJSONObject(i);
					HuHaoModel model = new HuHaoModel();
					model.pigcms_id = objectItem.optString("pigcms_id");
					model.address = objectItem.optString("address");
					model.usernum = objectItem.optString("usernum");
					model.url = url;
					list.add(model);
				}

			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到便民缴费数据 */
	public static List getBianMingData(String json) {
		// Returns rows of BianMingModel cells that hold only cat_name. Row 0 holds the hot
		// categories from hot_cat_list and is always present, even when empty. Each further row
		// comes from one non-empty inner array of cat_list.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			List fatherList = new ArrayList();
			List sonList = new ArrayList();
			JSONObject itenmObject = object.optJSONObject("result");
			if (itenmObject == null)
				return null;
			JSONArray hot_cat_listArray = itenmObject
					.optJSONArray("hot_cat_list");
			if (hot_cat_listArray != null
					&& hot_cat_listArray.length() != 0) {
				int size = hot_cat_listArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = hot_cat_listArray.optJSONObject(i);
					BianMingModel model = new BianMingModel();
					model.setCat_name(objectItem.optString("cat_name"));
					sonList.add(model);
				}
			}
			// 第一行
			fatherList.add(sonList);
			// Inner arrays that are empty or not arrays are skipped, so the row count can be
			// smaller than the cat_list length.
			JSONArray jsonArray = itenmObject.optJSONArray("cat_list");
			if (jsonArray != null && jsonArray.length() != 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONArray tmpJsonArray = jsonArray.optJSONArray(i);
					if (tmpJsonArray != null && tmpJsonArray.length() != 0) {
						int tmpSize = tmpJsonArray.length();
						List tmpList = new ArrayList();
						for (int j = 0; j < tmpSize; j++) {
							JSONObject tmpObjectItem = tmpJsonArray
									.optJSONObject(j);
							// One model is added per entry, so the row size matches the JSON.
							BianMingModel model = new BianMingModel();
							model.setCat_name(tmpObjectItem.optString("cat_name"));
							tmpList.add(model);
						}
						fatherList.add(tmpList);
					}
				}
			}
			return fatherList;
		} catch (JSONException e) {
			return null;
		}

	}

	/** 电话薄的数据 */
	public static List getCommnityPhoneData(String json) 
	{
		// Returns a mixed list. Element 0 is a single CommunitePhoneModel built from result.phone.
		// It is followed by one List for each non-empty inner array of phone_list, whose entries
		// also carry their cat_name in f_name. This parser catches every Exception, so a missing
		// phone object ends in null instead of an exception reaching the caller.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			List lastList = new ArrayList();
			JSONObject resultObject = object.optJSONObject("result");
			// Without a result object, the empty list is returned rather than null.
			if (resultObject != null) {
				JSONObject phoneObject = resultObject.optJSONObject("phone");
				CommunitePhoneModel model = new CommunitePhoneModel();
				model.name = phoneObject.optString("name");
				model.phone = phoneObject.optString("phone");
				lastList.add(model);
				JSONArray jsonArray = resultObject.optJSONArray("phone_list");
				if (jsonArray != null && jsonArray.length() != 0) {
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONArray tmpJsonArray = jsonArray.optJSONArray(i);
						if (tmpJsonArray != null
								&& tmpJsonArray.length() != 0) {
							List tmpList = new ArrayList();
							int tmpSize = tmpJsonArray.length();
							for (int j = 0; j < tmpSize; j++) {
								JSONObject objectItem = tmpJsonArray
										.optJSONObject(j);
								CommunitePhoneModel model2 = new CommunitePhoneModel();
								model2.name = objectItem.optString("name");
								model2.phone = objectItem.optString("phone");
								model2.f_name = objectItem.optString("cat_name");
								tmpList.add(model2);
							}
							lastList.add(tmpList);
						}
					}
					return lastList;
				}
			}
			return lastList;
		} catch (Exception e) {
			return null;
		}

	}

	// ----------------------------------物业的东西-----------------------------------
	/** 门锁功能列表列表 */
	public static List getLockList(String json) {
		// Parses the door list into LockModel items, one per door. open_status is an int that
		// defaults to 0, with its text label stored alongside.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				LockModel model = new LockModel();
				model.door_id = objectItem.optString("door_id");
				model.door_device_id = objectItem.optString("door_device_id");
				model.door_name = objectItem.optString("door_name");
				model.door_psword = objectItem.optString("door_psword");
				model.floor_name = objectItem.optString("floor_name");
				model.floor_layer = objectItem.optString("floor_layer");
				model.open_status = objectItem.optInt("open_status");
				model.open_status_txt = objectItem.optString("open_status_txt");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到钱包信息列表 */
	public static List getMyWalletInfos(String json) {
		// Copies the wallet totals from result.user onto each row of result.data. With no user
		// object or no data rows, an empty list is returned even when totals exist.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject itemObject = object.optJSONObject("result");
			if (itemObject != null) {
				JSONObject userObject = itemObject.optJSONObject("user");
				if (userObject != null) {
					// The value read here from "now_money2" is the one stored in each row's
					// now_money field.
					String now_money2 = userObject.optString("now_money2");
					String recharge = userObject.optString("recharge");
					String withdraw = userObject.optString("withdraw");
					int is_withdraw = userObject.optInt("is_withdraw");
					JSONArray dataJsonArray = itemObject.optJSONArray("data");
					if (dataJsonArray != null && dataJsonArray.length() != 0) {
						int size = dataJsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject dataObject = dataJsonArray
									.optJSONObject(i);
							MyWalletModel model = new MyWalletModel();
							model.url = dataObject.optString("url");
							model.title = dataObject.optString("title");
							model.content = dataObject.optString("content");
							model.now_money = now_money2;
							model.recharge = recharge;
							model.withdraw = withdraw;
							model.is_withdraw = is_withdraw;
							list.add(model);
						}
					}
				}
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 得到账户管理 */
	public static List getAccountManagerInfos(String json) {
		// Maps result into url, content and title rows. An empty or missing array gives an empty
		// list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				AccountManagerModel model = new AccountManagerModel();
				model.url = objectItem.optString("url");
				model.content = objectItem.optString("content");
				model.title = objectItem.optString("title");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 团购的详细信息接口 */
	public static Map getNewGroupData(String json) {
		// Parses a group-deal detail page into a Map with the keys groupBase, cue_arr, taocan,
		// pingjia, other and store, plus share_url, share_pic, share_title and share_content. Each
		// key appears only when its section has data. The reply is expected to contain a result
		// object.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			// 团购的详细信息
			JSONObject base_now = resultObject.optJSONObject("now_group");
			if (base_now != null) {
				NewGroupModel model = new NewGroupModel();
				model.group_start_time = (base_now
						.optLong("group_start_time"));
				model.now_server_time = (base_now.optLong("now_server_time"));
				model.image = base_now.optString("image");
				model.group_name = base_now.optString("group_name");
				model.intro = base_now.optString("intro");
				model.trade_type = base_now.optString("trade_type");
				model.s_name = base_now.optString("s_name");
				model.no_refund = base_now.optInt("no_refund");
				JSONArray imagesJsonArray = base_now.optJSONArray("images");
				if (imagesJsonArray != null
						&& imagesJsonArray.length() != 0) {
					int size = imagesJsonArray.length();
					for (int i = 0; i < size; i++) {
						// model.images is appended to directly, so this relies on NewGroupModel
						// providing a non-null list.
						model.images.add(imagesJsonArray.optString(i));
					}
				}
				model.is_collect = base_now.optInt("is_collect");
				model.price = base_now.optString("price");
				model.old_price = base_now.optString("old_price");
				model.wx_cheap = base_now.optString("wx_cheap");
				// wx_cheap is stored twice: as the text sent and as a double that is NaN when
				// missing.
				model.double_wx_cheap = base_now.optDouble("wx_cheap");
				model.group_share_num = base_now.optInt("group_share_num");
				model.open_now_num = base_now.optInt("open_now_num");
				model.sale_txt = base_now.optString("sale_txt");
				model.open_num = base_now.optInt("open_num");
				model.sale_count = base_now.optInt("sale_count");
				model.score_mean = base_now.optDouble("score_mean");
				model.reply_count = base_now.optInt("reply_count");
				model.tuan_type = base_now.optString("tuan_type");
				model.merchant_name = base_now.optString("merchant_name");
				model.is_time = base_now.optInt("is_time");
				model.score = base_now.optInt("score");
				model.score_money = base_now.optString("score_money");
				// url and time_array use getString rather than optString. A now_group object
				// lacking either one throws JSONException, so the whole method returns null and
				// every other section is discarded.
				model.url = base_now.getString("url");
				model.time_array = base_now.getString("time_array");
				model.map_url = base_now.optString("map_url");
				model.content = base_now.optString("content");
				map.put("groupBase", model);
			}

			JSONArray cue_arrayjsonArray = resultObject.optJSONArray("cue_arr");
			if (cue_arrayjsonArray != null
					&& cue_arrayjsonArray.length() != 0) {
				int size = cue_arrayjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = cue_arrayjsonArray.optJSONObject(i);
					KeyValueModel model = new KeyValueModel();
					model._key = objectItem.optString("key");
					model._value = objectItem.optString("value");
					list.add(model);
				}
				map.put("cue_arr", list);
			}
			// 套餐
			JSONArray mpackagesArray = resultObject.optJSONArray("mpackages");
			if (mpackagesArray != null && mpackagesArray.length() != 0) {
				int taocansize = mpackagesArray.length();
				List taocanList = new ArrayList();
				for (int i = 0; i < taocansize; i++) {
					JSONObject objectItem = mpackagesArray.optJSONObject(i);
					KeyValueModel model = new KeyValueModel();
					model._key = objectItem.optString("key");
					model._value = objectItem.optString("value");
					taocanList.add(model);
				}
				map.put("taocan", taocanList);
			}
			// 评论
			JSONArray plArray = resultObject.optJSONArray("reply_list");
			if (plArray != null && plArray.length() != 0) {
				int size = plArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = plArray.optJSONObject(i);
					NewPingJiaModel model = new NewPingJiaModel();
					model.nickname = objectItem.optString("nickname");
					model.add_time = objectItem.optString("add_time");
					model.comment = objectItem.optString("comment");
					model.merchant_reply_content = objectItem
							.optString("merchant_reply_content");
					// Review scores are doubles. pics becomes a list of image strings only when it
					// is non-empty; otherwise picList keeps its default.
					model.score = objectItem.optDouble("score");
					// 图片
					JSONArray tmpjsonArray = objectItem.optJSONArray("pics");
					if (tmpjsonArray != null && tmpjsonArray.length() != 0) {
						List photos = new ArrayList();
						int phoSize = tmpjsonArray.length();
						for (int j = 0; j < phoSize; j++) {
							photos.add(tmpjsonArray.optString(j));
						}
						model.picList = photos;
					}

					list.add(model);
				}
				map.put("pingjia", list);
			}
			// 商家的其他团购
			JSONArray publicgroupsArray = resultObject
					.optJSONArray("merchant_group_list");
			if (publicgroupsArray != null && publicgroupsArray.length() != 0) {
				List publicGroupsList = new ArrayList();
				int size = publicgroupsArray.length();
				for (int i = 0; i < size; i++) {
					NewGroupOtherModel model = new NewGroupOtherModel();
					JSONObject objectItem = publicgroupsArray.optJSONObject(i);
					model.list_pic = objectItem.optString("list_pic");
					model.group_id = objectItem.optString("group_id");
					model.name = objectItem.optString("name");
					model.group_name = objectItem.optString("group_name");
					model.price = objectItem.optString("price");
					model.wx_cheap = objectItem.optString("wx_cheap");
					model.sale_count = objectItem.optString("sale_count");
					model.sale_count = objectItem.optString("sale_count");
					model.pin_num = objectItem.optInt("pin_num");
					model.double_wx_cheap = objectItem.optDouble("wx_cheap");
					model.sale_txt = objectItem.optString("sale_txt");
					model.trade_type = objectItem.optString("trade_type");
					publicGroupsList.add(model);
				}
				map.put("other", publicGroupsList);
			}

			// 团购对应的商家
			JSONArray merchantsjsonArray = resultObject.optJSONArray("store_list");
			if (merchantsjsonArray != null && merchantsjsonArray.length() != 0) {
				int size = merchantsjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = merchantsjsonArray.optJSONObject(i);
					NewGroupMerchanterModel model = new NewGroupMerchanterModel();
					model.store_id = objectItem.optString("store_id");
					model.name = objectItem.optString("name");
					model.area_name = objectItem.optString("area_name");
					// The store address is read from the key "adress".
					model.address = objectItem.optString("adress");
					model.range = objectItem.optString("range");
					model.phone = objectItem.optString("phone");
					list.add(model);
				}
				map.put("store", list);
			}
			// 分享的信息
			JSONObject shareObject = resultObject.optJSONObject("share");
			if (shareObject != null) {
				// The share fields are plain strings placed directly in the map, and are empty
				// when the share object lacks them.
				map.put("share_url", shareObject.optString("url"));
				map.put("share_pic", shareObject.optString("pic"));
				map.put("share_title", shareObject.optString("title"));
				map.put("share_content", shareObject.optString("content"));
			}
			return map;

		} catch (JSONException e) {
			return null;
		}

	}

	/** 酒店团购的 详细信息信息接口 hotel_list */
	public static Map getNewGroupDataHotel(String json) {
		// Hotel version of the deal-detail parser. It uses the same keys and the same getString
		// rule for url and time_array, and adds trade_hotel for the stay dates and fList for room
		// types. Here content is read together with the other base fields.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			// 团购的详细信息
			JSONObject base_now = resultObject.optJSONObject("now_group");
			if (base_now != null) {
				NewGroupModel model = new NewGroupModel();
				model.group_start_time = (base_now
						.optLong("group_start_time"));
				model.now_server_time = (base_now.optLong("now_server_time"));
				model.image = base_now.optString("image");
				model.group_name = base_now.optString("group_name");
				model.intro = base_now.optString("intro");
				model.trade_type = base_now.optString("trade_type");
				model.s_name = base_now.optString("s_name");
				model.content = base_now.optString("content");
				model.no_refund = base_now.optInt("no_refund");
				JSONArray imagesJsonArray = base_now.optJSONArray("images");
				if (imagesJsonArray != null
						&& imagesJsonArray.length() != 0) {
					int size = imagesJsonArray.length();
					for (int i = 0; i < size; i++) {
						model.images.add(imagesJsonArray.optString(i));
					}
				}
				model.is_collect = base_now.optInt("is_collect");
				model.price = base_now.optString("price");
				model.old_price = base_now.optString("old_price");
				model.wx_cheap = base_now.optString("wx_cheap");
				model.double_wx_cheap = base_now.optDouble("wx_cheap");
				model.group_share_num = base_now.optInt("group_share_num");
				model.open_now_num = base_now.optInt("open_now_num");
				model.sale_txt = base_now.optString("sale_txt");
				model.open_num = base_now.optInt("open_num");
				model.sale_count = base_now.optInt("sale_count");
				model.score_mean = base_now.optDouble("score_mean");
				model.reply_count = base_now.optInt("reply_count");
				model.tuan_type = base_now.optString("tuan_type");
				model.merchant_name = base_now.optString("merchant_name");
				model.is_time = base_now.optInt("is_time");
				model.score = base_now.optInt("score");
				model.score_money = base_now.optString("score_money");
				// As in the non-hotel parser, a missing url or time_array throws JSONException and
				// the method returns null.
				model.url = base_now.getString("url");
				model.time_array = base_now.getString("time_array");
				model.map_url = base_now.optString("map_url");
				map.put("groupBase", model);
			}

			JSONArray cue_arrayjsonArray = resultObject.optJSONArray("cue_arr");
			if (cue_arrayjsonArray != null
					&& cue_arrayjsonArray.length() != 0) {
				int size = cue_arrayjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = cue_arrayjsonArray.optJSONObject(i);
					KeyValueModel model = new KeyValueModel();
					model._key = objectItem.optString("key");
					model._value = objectItem.optString("value");
					list.add(model);
				}
				map.put("cue_arr", list);
			}
			// 套餐
			JSONArray mpackagesArray = resultObject.optJSONArray("mpackages");
			if (mpackagesArray != null && mpackagesArray.length() != 0) {
				int taocansize = mpackagesArray.length();
				List taocanList = new ArrayList();
				for (int i = 0; i < taocansize; i++) {
					JSONObject objectItem = mpackagesArray.optJSONObject(i);
					KeyValueModel model = new KeyValueModel();
					model._key = objectItem.optString("key");
					model._value = objectItem.optString("value");
					taocanList.add(model);
				}
				map.put("taocan", taocanList);
			}
			// 评论
			JSONArray plArray = resultObject.optJSONArray("reply_list");
			if (plArray != null && plArray.length() != 0) {
				int size = plArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = plArray.optJSONObject(i);
					NewPingJiaModel model = new NewPingJiaModel();
					model.nickname = objectItem.optString("nickname");
					model.add_time = objectItem.optString("add_time");
					model.comment = objectItem.optString("comment");
					model.merchant_reply_content = objectItem
							.optString("merchant_reply_content");
					model.score = objectItem.optDouble("score");
					// 图片
					JSONArray tmpjsonArray = objectItem.optJSONArray("pics");
					if (tmpjsonArray != null && tmpjsonArray.length() != 0) {
						List photos = new ArrayList();
						int phoSize = tmpjsonArray.length();
						for (int j = 0; j < phoSize; j++) {
							photos.add(tmpjsonArray.optString(j));
						}
						model.picList = photos;
					}

					list.add(model);
				}
				map.put("pingjia", list);
			}
			// 商家的其他团购
			JSONArray publicgroupsArray = resultObject
					.optJSONArray("merchant_group_list");
			if (publicgroupsArray != null && publicgroupsArray.length() != 0) {
				List publicGroupsList = new ArrayList();
				int size = publicgroupsArray.length();
				for (int i = 0; i < size; i++) {
					NewGroupOtherModel model = new NewGroupOtherModel();
					JSONObject objectItem = publicgroupsArray.optJSONObject(i);
					model.list_pic = objectItem.optString("list_pic");
					model.group_id = objectItem.optString("group_id");
					model.name = objectItem.optString("name");
					model.group_name = objectItem.optString("group_name");
					model.price = objectItem.optString("price");
					model.wx_cheap = objectItem.optString("wx_cheap");
					model.sale_count = objectItem.optString("sale_count");
					model.sale_count = objectItem.optString("sale_count");
					model.pin_num = objectItem.optInt("pin_num");
					model.double_wx_cheap = objectItem.optDouble("wx_cheap");
					model.sale_txt = objectItem.optString("sale_txt");
					model.trade_type = objectItem.optString("trade_type");
					publicGroupsList.add(model);
				}
				map.put("other", publicGroupsList);
			}

			// 团购对应的商家
			JSONArray merchantsjsonArray = resultObject.optJSONArray("store_list");
			if (merchantsjsonArray != null && merchantsjsonArray.length() != 0) {
				int size = merchantsjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = merchantsjsonArray.optJSONObject(i);
					NewGroupMerchanterModel model = new NewGroupMerchanterModel();
					model.store_id = objectItem.optString("store_id");
					model.name = objectItem.optString("name");
					model.area_name = objectItem.optString("area_name");
					model.address = objectItem.optString("adress");
					model.range = objectItem.optString("range");
					model.phone = objectItem.optString("phone");
					list.add(model);
				}
				map.put("store", list);
			}
			// 分享的信息
			JSONObject shareObject = resultObject.optJSONObject("share");
			if (shareObject != null) {
				map.put("share_url", shareObject.optString("url"));
				map.put("share_pic", shareObject.optString("pic"));
				map.put("share_title", shareObject.optString("title"));
				map.put("share_content", shareObject.optString("content"));
			}
			// 酒店入住信息
			JSONObject trade_hotel_obj = resultObject.optJSONObject("trade_hotel");
			if(trade_hotel_obj != null)
			{
				HotelModel model = new HotelModel();
				// The stay dates come in several string forms for each end (time_, show_ and
				// plain), plus text labels and a day count. None of them are converted here.
				model.time_dep_time = trade_hotel_obj.optString("time_dep_time");
				model.show_dep_time = trade_hotel_obj.optString("show_dep_time");
				model.dep_time = trade_hotel_obj.optString("dep_time");
				model.time_end_time = trade_hotel_obj.optString("time_end_time");
				model.show_end_time = trade_hotel_obj.optString("show_end_time");
				model.end_time = trade_hotel_obj.optString("end_time");
				model.dep_time_txt = trade_hotel_obj.optString("dep_time_txt");
				model.end_time_txt = trade_hotel_obj.optString("end_time_txt");
				model.days = trade_hotel_obj.optString("days");
				map.put("trade_hotel", model);
			}
			
			//hotel_list
			JSONArray hotel_listArray = resultObject.optJSONArray("hotel_list");
			if(hotel_listArray != null && hotel_listArray.length() != 0)
			{
				List fatherList = new ArrayList();
				int size = hotel_listArray.length();
				for (int i = 0; i < size; i++) 
				{
					JSONObject object2 = hotel_listArray.optJSONObject(i);
					HotelFatherModel hfm = new HotelFatherModel();
					hfm.cat_id = object2.optString("cat_id");
					hfm.cat_fid = object2.optString("cat_fid");
					hfm.cat_name = object2.optString("cat_name");
					hfm.book_day = object2.optString("book_day");
					hfm.discount_room = object2.optString("discount_room");
					hfm.window_info = object2.optString("window_info");
					hfm.floor_info = object2.optString("floor_info");
					hfm.room_size = object2.optString("room_size");
					hfm.bed_info = object2.optString("bed_info");
					hfm.network_info = object2.optString("network_info");
					hfm.cat_info = object2.optString("cat_info");
					hfm.breakfast_info = object2.optString("breakfast_info");
					hfm.min_price = object2.optString("min_price");
					// has_room is a boolean and false when missing; min_price stays a string.
					hfm.has_room = object2.optBoolean("has_room");
					
					//cat_pic_list
					JSONArray cat_pic_listArray = object2.optJSONArray("cat_pic_list");
					if(cat_pic_listArray != null && cat_pic_listArray.length() != 0)
					{
						int picSize = cat_pic_listArray.length();
						List <String> picList = new ArrayList<String>();
						for (int j = 0; j < picSize; j++) 
						{
							// Each picture entry is expected to be an object, and its m_image
							// string is taken.
							picList.add(cat_pic_listArray.optJSONObject(j).optString("m_image"));
						}
						hfm.cat_pic_list = picList;
					}
					
				    //son_list
					JSONArray son_listArray = object2.optJSONArray("son_list");
					if(son_listArray != null && son_listArray.length() != 0)
					{
						int sonSize = son_listArray.length();
						// Each room type may hold several HotelSonModel offers. has_receipt is an
						// int, while has_refund stays a string.
						List sonList = new ArrayList <HotelSonModel>();
						for (int j = 0; j < sonSize; j++) 
						{
							JSONObject object3 = son_listArray.optJSONObject(j);
							HotelSonModel sonModel = new HotelSonModel();
							sonModel.cat_id =  object3.optString("cat_id");
							sonModel.cat_fid =  object3.optString("cat_fid");
							sonModel.cat_name =  object3.optString("cat_name");
							sonModel.enter_time =  object3.optString("enter_time");
							sonModel.has_receipt =  object3.optInt("has_receipt");
							sonModel.has_refund =  object3.optString("has_refund");
							sonModel.cat_info =  object3.optString("cat_info");
							sonModel.refund_hour =  object3.optString("refund_hour");
							sonModel.book_day =  object3.optString("book_day");
							sonModel.discount_room =  object3.optString("discount_room");
							sonModel.stock_num =  object3.optString("stock_num");
							sonModel.price_txt =  object3.optString("price_txt");
							sonModel.discount_price_txt =  object3.optString("discount_price_txt");
							sonModel.refund_txt =  object3.optString("refund_txt");
							sonList.add(sonModel);
						}
						hfm.son_list = sonList;
					}
					
					fatherList.add(hfm);
					
				}
				map.put("fList", fatherList);
			}
			
			return map;

		} catch (JSONException e) {
			return null;
		}

	}

	/** 得到评论信息结构 */
	public static Map getPingLunData(String json) {
		// Parses a page of reviews under result.reply_return into the keys "pingjia" and "total".
		// A missing result returns null; a missing reply_return returns an empty map.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			JSONObject reply_returnObject = resultObject
					.optJSONObject("reply_return");
			if (reply_returnObject != null) {
				// 评论
				JSONArray plArray = reply_returnObject.optJSONArray("list");
				if (plArray != null && plArray.length() != 0) {
					int size = plArray.length();
					List list = new ArrayList();
					for (int i = 0; i < size; i++) {
						JSONObject objectItem = plArray.optJSONObject(i);
						NewPingJiaModel model = new NewPingJiaModel();
						model.nickname = objectItem.optString("nickname");
						model.add_time = objectItem.optString("add_time");
						model.comment = objectItem.optString("comment");
						model.merchant_reply_content = objectItem
								.optString("merchant_reply_content");
						model.score = objectItem.optDouble("score");
						// 图片
						JSONArray tmpjsonArray = objectItem
								.optJSONArray("pics");
						if (tmpjsonArray != null
								&& tmpjsonArray.length() != 0) {
							List photos = new ArrayList();
							int phoSize = tmpjsonArray.length();
							for (int j = 0; j < phoSize; j++) {
								photos.add(tmpjsonArray.optString(j));
							}
							model.picList = photos;
						}

						list.add(model);
					}
					map.put("pingjia", list);
				}
				// total is put whenever reply_return exists, even when the list is empty, so the
				// map can hold total without pingjia.
				map.put("total", reply_returnObject.optInt("total"));
			}
			return map;

		} catch (JSONException e) {
			return null;
		}

	}

	/** 得到店铺的详细信息 */
	public static Map getDianPuData(String json) {
		// Parses a store page into a flat Map of strings and doubles. The share fields are read
		// from result, not from now_store. Without now_store, the method returns null even if
		// store_score was already parsed.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;

			// 店铺对应的评论数量
			JSONObject store_scoreObject = resultObject
					.optJSONObject("store_score");
			if (store_scoreObject != null) {
				// reply_count is stored as a Double, NaN when missing, and lng and lat below are
				// Doubles too.
				map.put("reply_count", store_scoreObject.optDouble("reply_count"));
			}

			// 店铺的相关信息
			JSONObject now_storeObject = resultObject.optJSONObject("now_store");
			if (now_storeObject != null) {
				map.put("store_id", now_storeObject.optString("store_id"));
				map.put("name", now_storeObject.optString("name"));
				map.put("adress", now_storeObject.optString("adress"));
				map.put("phone", now_storeObject.optString("phone"));
				map.put("all_pic", now_storeObject.optString("all_pic"));
				map.put("store_url", now_storeObject.optString("store_url"));
				map.put("pay_url", now_storeObject.optString("pay_url"));
				map.put("map_url", now_storeObject.optString("map_url"));
				map.put("lng", now_storeObject.optDouble("lng"));
				map.put("lat", now_storeObject.optDouble("lat"));
				map.put("share_title", resultObject.optString("share_title"));
				map.put("share_content", resultObject.optString("share_content"));
				map.put("share_image", resultObject.optString("share_image"));
				map.put("share_url", resultObject.optString("share_url"));

				JSONArray store_group_listArray = resultObject
						.optJSONArray("store_group_list");
				// The store's deals go under "other" as NewGroupOtherModel items, with fewer
				// fields than the deal-detail parser fills.
				if (store_group_listArray != null
						&& store_group_listArray.length() != 0) {
					List list = new ArrayList();
					int size = store_group_listArray.length();
					for (int i = 0; i < size; i++) {
						NewGroupOtherModel model = new NewGroupOtherModel();
						JSONObject objectItem = store_group_listArray
								.optJSONObject(i);
						model.list_pic = objectItem.optString("list_pic");
						model.group_id = objectItem.optString("group_id");
						model.name = objectItem.optString("name");
						model.group_name = objectItem.optString("group_name");
						model.price = objectItem.optString("price");
						model.wx_cheap = objectItem.optString("wx_cheap");
						model.pin_num = objectItem.optInt("pin_num");
						model.sale_count = objectItem.optString("sale_count");
						model.double_wx_cheap = objectItem
								.optDouble("wx_cheap");
						list.add(model);
					}

					map.put("other", list);
				}
				return map;
			}
			return null;

		} catch (JSONException e) {
			return null;
		}

	}

	/** 得到社区搜索的信息 */
	public static List getCommnunitySearchInfos(String json) {
		// Parses community search hits from result.list. The reply is expected to contain a result
		// object, and an empty or missing list gives an empty list.
		List list = new ArrayList();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			JSONArray jsonArray = resultObject.optJSONArray("list");
			if (jsonArray == null || jsonArray.length() == 0)
				return list;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				CommunitySearchModel model = new CommunitySearchModel();
				model.url = objectItem.optString("url");
				model.name = objectItem.optString("name");
				model.address = objectItem.optString("address");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}

	}

	/** 获得图文的信息 */
	public static Map getTuWenData(String json) {
		// Keeps only content, is_time and url from result.now_group. A missing now_group gives an
		// empty map.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			JSONObject now_groupObject = resultObject
					.optJSONObject("now_group");
			if (now_groupObject != null) {
				map.put("content", now_groupObject.optString("content"));
				map.put("is_time", now_groupObject.optInt("is_time"));
				map.put("url", now_groupObject.optString("url"));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}

	}

	/** 得到订单详情的信息 */
	public static Map createOrder(String json) {
		// Parses the order form. user_adress, pick_address and delivery_time lists are added only
		// when they are non-empty.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			
			JSONObject now_group = resultObject.optJSONObject("now_group");
			CreateOrderModel nowGroupModel = new CreateOrderModel();
			if(now_group != null)
			{
				nowGroupModel.s_name = now_group.optString("s_name");
				nowGroupModel.mer_id = now_group.optString("mer_id");
				// price, wx_cheap and pd_price are doubles and NaN when missing. The limits and
				// flags are ints that default to 0.
				nowGroupModel.price = now_group.optDouble("price");
				nowGroupModel.wx_cheap = now_group.optDouble("wx_cheap");
				nowGroupModel.once_min = now_group.optInt("once_min");
				nowGroupModel.once_max = now_group.optInt("once_max");
				nowGroupModel.tuan_type = now_group.optInt("tuan_type");
				nowGroupModel.pick_in_store = now_group.optInt("pick_in_store");
				nowGroupModel.level = now_group.optInt("level");
				nowGroupModel.open_express = now_group.optInt("open_express");
				nowGroupModel.pd_price = now_group.optDouble("pd_price");
				
			}
			
			JSONObject user = resultObject.optJSONObject("user");
			if(user != null)
			{
				nowGroupModel.phone = user.optString("phone");
			}
			
			
			
			
			// 用户地址
			JSONArray user_adressJsonArray = resultObject
					.optJSONArray("user_adress");
			if (user_adressJsonArray != null
					&& user_adressJsonArray.length() != 0) {
				int addreSize = user_adressJsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < addreSize; i++) {
					JSONObject objectItem = user_adressJsonArray
							.optJSONObject(i);
					UserAdressModel model = new UserAdressModel();
					model.adress_id = objectItem.optString("adress_id");
					model.name = objectItem.optString("name");
					model.phone = objectItem.optString("phone");
					model.province_txt = objectItem.optString("province_txt");
					model.city_txt = objectItem.optString("city_txt");
					model.area_txt = objectItem.optString("area_txt");
					model.adress = objectItem.optString("adress");
					model.detail = objectItem.optString("detail");
					model.zipcode = objectItem.optString("zipcode");
					list.add(model);
				}
				map.put("user_adress", list);
			}

			// 自提地址
			JSONArray pick_address_uJsonArray = resultObject
					.optJSONArray("pick_address");
			if (pick_address_uJsonArray != null
					&& pick_address_uJsonArray.length() != 0) {
				int pickAdressSize = pick_address_uJsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < pickAdressSize; i++) {
					JSONObject objectItem = pick_address_uJsonArray
							.optJSONObject(i);
					PickAddressModel model = new PickAddressModel();
					model.pick_addr_id = objectItem.optString("pick_addr_id");
					model.name = objectItem.optString("name");
					model.phone = objectItem.optString("phone");
					model.province = objectItem.optString("province");
					model.city = objectItem.optString("city");
					model.area = objectItem.optString("area");
					list.add(model);
				}
				map.put("pick_address", list);
			}
			
			//delivery_time
			JSONArray delivery_timeJsonArray = resultObject
					.optJSONArray("delivery_time");
			if (delivery_timeJsonArray != null
					&& delivery_timeJsonArray.length() != 0) {
				int deliveryTimeSize = delivery_timeJsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < deliveryTimeSize; i++) {
					KeyValueModel model = new KeyValueModel();
					JSONObject objectItem = delivery_timeJsonArray.optJSONObject(i);
					// Delivery slots are stored as key and value strings in the order sent.
					model._key = objectItem.optString("key");
					model._value = objectItem.optString("value");
					list.add(model);
				}
				map.put("delivery_time", list);
			}
			
			// now_group is always put, filled from the deal and the user's phone, or left at
			// defaults when those objects are absent.
			map.put("now_group", nowGroupModel);
			return map;
		} catch (JSONException e) {
			return null;
		}

	}
	
	
	/** 得到下单后的订单信息 */
	public static Map createOrder2(String json) {
		// Reads the new order's id and type from result.order as strings. A missing order object
		// leaves the map empty.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			JSONObject orderObject = resultObject.optJSONObject("order");
			if(orderObject != null)
			{
				String order_id = orderObject.optString("order_id");
				String type = orderObject.optString("type");
				map.put("order_id", order_id);
				map.put("type", type);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}

	}

	/** 获取用户地址 */
	public static List getAddress(String json) {

		// Parses the user's saved addresses into GroupAddress items. An empty or missing array
		// returns null.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return null;
			int size = jsonArray.length();
			List list = new ArrayList();
			SoftReference softReference = new SoftReference(list);
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				GroupAddress model = new GroupAddress();
				model.adress_id = objectItem.optString("adress_id");
				model.phone = objectItem.optString("phone");

				// province_txt is cleared when it is empty or the literal text "null", so that
				// text never reaches the model's province field.
				String maString = objectItem.optString("province_txt");
				if (TextUtils.isEmpty(maString) || maString.equals("null")) 
				{
					maString = "";
				}
				model.province_txt = maString;
				model.city_txt = objectItem.optString("city_txt");
				model.area_txt = objectItem.optString("area_txt");
				model.adress = objectItem.optString("adress");
				model.name = objectItem.optString("name");
				model.zipcode = objectItem.optString("zipcode");
				model.defaults = objectItem.optInt("defaults");
				model.detail = objectItem.optString("detail");
				// is_deliver is a boolean and false when missing; lat and lng are doubles and NaN
				// when missing.
				model.is_deliver = objectItem.optBoolean("is_deliver");
				model.lat = objectItem.optDouble("lat");
				model.lng = objectItem.optDouble("lng");
				list.add(model);
			}

			return list;
		} catch (JSONException e) {
			return null;
		}

	}

	// 得到自提地址信息
	public static List getZiTiAddressInfos(String json) {
		// Reads pick-up points into ZiTiAddressModel items, with the same fields as pick_address
		// in the order parser. An empty or missing array returns null.
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0)
				return null;
			int size = jsonArray.length();
			List list = new ArrayList();
			SoftReference softReference = new SoftReference(list);
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				ZiTiAddressModel model = new ZiTiAddressModel();
				model.name = objectItem.optString("name");
				model.pick_addr_id = objectItem.optString("pick_addr_id");
				model.phone = objectItem.optString("phone");
				model.province = objectItem.optString("province");
				model.city = objectItem.optString("city");
				model.area = objectItem.optString("area");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 增加地址的信息 */
	public static Map getAddressInfos(String json) {
		// Parses the address edit form. Only the first now_adress entry is used, stored as
		// "model". province_list, city_list and area_list become AddressModel lists holding id,
		// parent id and name.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;
			// 当前地址
			JSONArray now_adressJsonArray = resultObject
					.optJSONArray("now_adress");
			if (now_adressJsonArray != null
					&& now_adressJsonArray.length() != 0) {
				JSONObject objectItem = now_adressJsonArray.optJSONObject(0);
				NowAdressModel model = new NowAdressModel();
				model.adress_id = objectItem.optString("adress_id");
				model.uid = objectItem.optString("uid");
				model.name = objectItem.optString("name");
				model.phone = objectItem.optString("phone");
				model.province = objectItem.optString("province");
				model.city = objectItem.optString("city");
				model.area = objectItem.optString("area");
				model.adress = objectItem.optString("adress");
				model.zipcode = objectItem.optString("zipcode");
				// The server key is "default", which is read into defaults.
				model.defaults = objectItem.optInt("default");
				// longitude and latitude are doubles and NaN when missing.
				model.longitude = objectItem.optDouble("longitude");
				model.latitude = objectItem.optDouble("latitude");
				model.detail = objectItem.optString("detail");
				map.put("model", model);
			}

			JSONArray province_listjsonArray = resultObject
					.optJSONArray("province_list");
			if (province_listjsonArray != null
					&& province_listjsonArray.length() != 0) {
				int provinceSize = province_listjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < provinceSize; i++) {
					JSONObject objectItem = province_listjsonArray
							.optJSONObject(i);
					AddressModel model = new AddressModel();
					model.area_id = objectItem.optString("area_id");
					model.area_pid = objectItem.optString("area_pid");
					model.area_name = objectItem.optString("area_name");
					list.add(model);
				}
				map.put("province_list", list);
			}

			JSONArray city_listjsonArray = resultObject
					.optJSONArray("city_list");
			if (city_listjsonArray != null
					&& city_listjsonArray.length() != 0) {
				int citySize = city_listjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < citySize; i++) {
					JSONObject objectItem = city_listjsonArray.optJSONObject(i);
					AddressModel model = new AddressModel();
					model.area_id = objectItem.optString("area_id");
					model.area_pid = objectItem.optString("area_pid");
					model.area_name = objectItem.optString("area_name");
					list.add(model);
				}
				map.put("city_list", list);
			}

			JSONArray area_listjsonArray = resultObject
					.optJSONArray("area_list");
			if (area_listjsonArray != null
					&& area_listjsonArray.length() != 0) {
				int areaSize = area_listjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < areaSize; i++) {
					JSONObject objectItem = area_listjsonArray.optJSONObject(i);
					AddressModel model = new AddressModel();
					model.area_id = objectItem.optString("area_id");
					model.area_pid = objectItem.optString("area_pid");
					model.area_name = objectItem.optString("area_name");
					list.add(model);
				}
				map.put("area_list", list);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}

	}

	/** 地址信息更改 */
	public static Map changeAddress(String json) {
		// Returns only city_list and area_list, built the same way as in the form parser. A
		// missing result gives null.
		Map map = new WeakHashMap();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;

			JSONArray city_listjsonArray = resultObject
					.optJSONArray("city_list");
			if (city_listjsonArray != null
					&& city_listjsonArray.length() != 0) {
				int citySize = city_listjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < citySize; i++) {
					JSONObject objectItem = city_listjsonArray.optJSONObject(i);
					AddressModel model = new AddressModel();
					model.area_id = objectItem.optString("area_id");
					model.area_pid = objectItem.optString("area_pid");
					model.area_name = objectItem.optString("area_name");
					list.add(model);
				}
				map.put("city_list", list);
			}

			JSONArray area_listjsonArray = resultObject
					.optJSONArray("area_list");
			if (area_listjsonArray != null
					&& area_listjsonArray.length() != 0) {
				int areaSize = area_listjsonArray.length();
				List list = new ArrayList();
				for (int i = 0; i < areaSize; i++) {
					JSONObject objectItem = area_listjsonArray.optJSONObject(i);
					AddressModel model = new AddressModel();
					model.area_id = objectItem.optString("area_id");
					model.area_pid = objectItem.optString("area_pid");
					model.area_name = objectItem.optString("area_name");
					list.add(model);
				}
				map.put("area_list", list);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}

	}

	/** 解析用户搜索的地址 */
	public static List<SearchAddressModle> parserSearchAddressModel(String json) {
		// Parses address search hits into SearchAddressModle items with name, coordinates, address
		// and distance.
		List<SearchAddressModle> list = new ArrayList<SearchAddressModle>();
		SoftReference softReference = new SoftReference(list);
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			// A missing "result" array gives an empty list.
			JSONArray jsonArray = object.optJSONArray("result");
			if (jsonArray == null)
				return list;
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject objectItem = jsonArray.optJSONObject(i);
				String lat = objectItem.optString("lat");
				String lng = objectItem.optString("long");
				// Entries without usable coordinates are dropped, and the literal text "null"
				// counts as missing just like an empty string. With three hits of which one has
				// "lat": "null", two models are returned. The longitude is read from the key
				// "long".
				if (lat == null || lat.equals("") || lng == null
						|| lng.equals("") || lat.equals("null")
						|| lng.equals("null"))
					continue;
				SearchAddressModle model = new SearchAddressModle();
				model.name = objectItem.optString("name");
				model.lat = lat;
				model.lng = lng;
				model.address = objectItem.optString("address");
				model.distance = objectItem.optString("distance");
				list.add(model);
			}

			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 根据坐标得到周边地址 */
	public static List getAllAddressByLocation(String location) {
		// Parses a location reply whose JSON sits inside a wrapper of the form name(...). It tests
		// "status" instead of errorCode, and takes each point of interest's name, addr and point
		// coordinates.
		List<SearchAddressModle> list = new ArrayList<SearchAddressModle>();
		SoftReference softReference = new SoftReference(list);
		try {
			if (location == null)
				return null;
			// The opening parenthesis has to appear after at least one character. An index of -1
			// or 0 returns null.
			int size = location.indexOf("(");
			if (size <= 0)
				return null;
			// 去掉外层的回调包装，只保留括号内的JSON
			String tmplocation = location.substring(size + 1,
					location.length() - 1);
			// The slice runs from just after the first "(" to one before the end, which drops the
			// final character. For cb({"a":1}), the "(" is at index 2, so the text from 3 up to
			// length - 1 is {"a":1}.
			JSONObject object = new JSONObject(tmplocation);
			ERRORCODE = object.optString("status");
			// Only a status of "0" counts as success. Any other value, or a missing status,
			// returns null.
			if (ERRORCODE == null || !ERRORCODE.equals("0"))
				return null;
			JSONObject resutJsonObject = object.optJSONObject("result");
			JSONArray poisArray = resutJsonObject.optJSONArray("pois");
			if (poisArray == null || poisArray.equals("")
					|| poisArray.equals("null"))
				return null;
			int sizes = poisArray.length();
			for (int i = 0; i < sizes; i++) {
				JSONObject objectItem = poisArray.optJSONObject(i);
				String name = objectItem.optString("name");
				String address = objectItem.optString("addr");
				// y is taken as the latitude and x as the longitude. The point object is expected
				// on each entry.
				String lat = objectItem.optJSONObject("point").optString("y");
				String lon = objectItem.optJSONObject("point").optString("x");
				// Entries missing any of name, address or either coordinate are skipped, so the
				// list can be shorter than pois.
				if (name == null || name.equals("") || address == null
						|| address.equals("") || lat == null || lat.equals("")
						|| lon == null || lon.equals(""))
					continue;
				SearchAddressModle model = new SearchAddressModle();
				model.name = name;
				model.address = address;
				model.lat = lat;
				model.lng = lon;
				list.add(model);
			}

			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 拼团的详细信息数据 */
	public static SparseArray getPGroupData(String json) {

		// Parses the detail page from result.now_group into a SparseArray with fixed keys. 1 holds
		// image URLs, 2 the PGroupModel, 3 pin_sign, 4 pin_rule, 5 stores, 6 reviews and 7
		// cue_arr. 8 to 11 hold the share url, pic, title and content, and 12 holds the can_join
		// entries. Keys other than 2 are set only when their data exists.
		SparseArray sparseArray = new SparseArray();
		if (json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success"))
				return null;
			JSONObject resultObject = object.optJSONObject("result");
			if (resultObject == null)
				return null;

			JSONObject now_groupObject = resultObject
					.optJSONObject("now_group");
			// A missing now_group returns null before any other section is read.
			if (now_groupObject == null)
				return null;

			// 图片数组
			JSONArray img_arrArray = now_groupObject.optJSONArray("img_arr");
			if (img_arrArray != null && img_arrArray.length() != 0) {
				int size = img_arrArray.length();
				ArrayList imgList = new ArrayList();
				for (int i = 0; i < size; i++) {
					imgList.add(img_arrArray.optString(i));
				}
				sparseArray.put(1, imgList);
			}
			// 基本的信息
			PGroupModel model = new PGroupModel();
			model.group_name = now_groupObject.optString("group_name");
			model.group_desc = now_groupObject.optString("group_desc");
			model.group_start_time = now_groupObject.optLong("group_start_time");
			model.now_server_time = now_groupObject.optLong("now_server_time");
			model.price = now_groupObject.optString("price");
			model.is_collect = now_groupObject.optInt("is_collect");
			model.time_desc = now_groupObject.optString("time_desc");
			model.wx_cheap = now_groupObject.optDouble("wx_cheap");
			model.score = now_groupObject.optInt("score");
			model.score_money = now_groupObject.optString("score_money");
			model.invite_num = now_groupObject.optString("invite_num");
			model.pin_num = now_groupObject.optString("pin_num");
			model.old_price = now_groupObject.optString("old_price");
			model.content = now_groupObject.optString("content");
			model.pin_need_num = now_groupObject.optInt("pin_need_num");
			model.score_mean = now_groupObject.optDouble("score_mean");
			model.reply_count = now_groupObject.optInt("reply_count");
			model.can_join = now_groupObject.optInt("can_join");
			// Key 2 is set whenever now_group exists, even if all of its fields are defaults.
			sparseArray.put(2, model);

			// 拼单流程
			JSONArray pin_sign_Array = resultObject.optJSONArray("pin_sign");
			if (pin_sign_Array != null && pin_sign_Array.length() != 0) {
				int size = pin_sign_Array.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					list.add(pin_sign_Array.optString(i));
				}
				sparseArray.put(3, list);
			}

			// 拼单说明
			JSONArray pin_rule_Array = resultObject.optJSONArray("pin_rule");
			if (pin_rule_Array != null && pin_rule_Array.length() != 0) {
				int size = pin_rule_Array.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					list.add(pin_rule_Array.optString(i));
				}
				sparseArray.put(4, list);
			}

			// 适用商家
			JSONArray store_listArray = resultObject.optJSONArray("store_list");
			if (store_listArray != null && store_listArray.length() != 0) {
				int size = store_listArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = store_listArray.optJSONObject(i);
					NewGroupMerchanterModel merModel = new NewGroupMerchanterModel();
					merModel.store_id = objectItem.optString("store_id");
					merModel.name = objectItem.optString("name");
					merModel.area_name = objectItem.optString("area_name");
					merModel.address = objectItem.optString("adress");
					merModel.range = objectItem.optString("range");
					merModel.phone = objectItem.optString("phone");
					list.add(merModel);
				}
				sparseArray.put(5, list);
			}

			// 评价详情
			JSONArray reply_listArray = resultObject.optJSONArray("reply_list");
			if (reply_listArray != null && reply_listArray.length() != 0) {
				int size = reply_listArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					// 评价
					JSONObject objectItem = reply_listArray.optJSONObject(i);
					NewPingJiaModel pingModel = new NewPingJiaModel();
					pingModel.nickname = objectItem.optString("nickname");
					pingModel.add_time = objectItem.optString("add_time");
					pingModel.comment = objectItem.optString("comment");
					pingModel.merchant_reply_content = objectItem
							.optString("merchant_reply_content");
					pingModel.score = objectItem.optDouble("score");
					// 图片
					JSONArray tmpjsonArray = objectItem.optJSONArray("pics");
					if (tmpjsonArray != null && tmpjsonArray.length() != 0) {
						List pictureList = new ArrayList();
						int phoSize = tmpjsonArray.length();
						for (int j = 0; j < phoSize; j++) {
							pictureList.add(tmpjsonArray.optString(j));
						}
						pingModel.picList = pictureList;
					}
					list.add(pingModel);

				}
				sparseArray.put(6, list);
			}

			// 购买帮助
			JSONArray cue_arrArray = resultObject.optJSONArray("cue_arr");
			if (cue_arrArray != null && cue_arrArray.length() != 0) {
				int size = cue_arrArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = cue_arrArray.optJSONObject(i);
					KeyValueModel keyModel = new KeyValueModel();
					keyModel._key = objectItem.optString("key");
					keyModel._value = objectItem.optString("value");
					list.add(keyModel);
				}
				sparseArray.put(7, list);
			}

			JSONArray can_joinArray = resultObject.optJSONArray("can_join");
			if (can_joinArray != null && can_joinArray.length() != 0) {
				int size = can_joinArray.length();
				List list = new ArrayList();
				for (int i = 0; i < size; i++) {
					JSONObject objectItem = can_joinArray.optJSONObject(i);
					CanJoinModel joinModel = new CanJoinModel();
					joinModel.nickname = objectItem.optString("nickname");
					joinModel.need_num = objectItem.optString("need_num");
					joinModel.avatar = objectItem.optString("avatar");
					joinModel.price = objectItem.optString("price");
					// end_time and server_time are kept raw as longs, 0 when missing. Unlike the
					// coupon parsers, no conversion to milliseconds happens here.
					joinModel.end_time = objectItem.optLong("end_time");
					joinModel.server_time = objectItem.optLong("server_time");
					joinModel.group_id = objectItem.optString("group_id");
					joinModel.id = objectItem.optString("id");
					list.add(joinModel);

				}
				sparseArray.put(12, list);
			}

			// 分享的信息
			JSONObject shareObject = resultObject.optJSONObject("share");
			if (shareObject != null) {

				// The share values are strings and are empty when a field is absent. Keys 8 to 11
				// are set together or not at all.
				sparseArray.put(8, shareObject.optString("url"));
				sparseArray.put(9, shareObject.optString("pic"));
				sparseArray.put(10, shareObject.optString("title"));
				sparseArray.put(11, shareObject.optString("content"));
			}

			return sparseArray;
		} catch (JSONException e) {
			return null;
		}
	}
	
	// ---------------------------分割线----------------------------------------
	public static String parserAliPayString(String json) {
		// Returns result.alipay_sign after the success test. The reply is expected to contain a
		// result object.
		if(json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			
			return object.optJSONObject("result").optString("alipay_sign");
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Returns result.url after the success test, and likewise expects a result object to be
	 * present.
	 */
	public static String app_alipay_back(String json) {
		if(json == null)
			return null;
		try {
			JSONObject object = new JSONObject(json);
			ERRORCODE = object.optString(Node.errorCode);
			ERRORMSG = object.optString(Node.errorMsg);
			if (ERRORCODE == null || !ERRORCODE.equals("0") || ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}
			
			return object.optJSONObject("result").optString("url");
		} catch (JSONException e) {
			return null;
		}
	}
	
	
	// ---------------------------分割线------------------------------------------
	/** 传过来的参数兼容 */
	public static String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		// Null input and text without the marker pass through unchanged. Only a single leading
		// U+FEFF is removed; anything after it, including a second marker, is kept.
		return in;
	}
}
