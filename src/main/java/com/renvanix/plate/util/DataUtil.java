/*
 * Builds form-style POST requests to the app's backend and a few external web services, and
 * returns parsed results. Almost every method follows one path: take an endpoint from UrlUtil,
 * fill a string map with parameters, send it through the single NetUtil owned by the shared
 * instance, and hand the response text to a matching ParserUtil method. Most parameters come from
 * static fields on SHTApp (device id, login ticket, city id, area name, village id, coordinates).
 * Those fields are read each time a method runs, so any change to them applies to the next
 * request. The methods return only after executePost has returned the response text.
 */
package com.renvanix.plate.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.BaseModel;
import com.renvanix.plate.model.CommnuityListModel;
import com.renvanix.plate.model.GetWeiXinPayCodeModel;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.model.WeiXinGetTokenModel;
import com.renvanix.plate.model.WeiXinUserInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil
{
	/**
	 * The shared instance. getInstance creates it on the first call and keeps it for the life of
	 * the process.
	 */
	private static DataUtil mDataUtil;
	/**
	 * Created once in the constructor and reused by every request this instance sends.
	 */
	private NetUtil mNetUtil;

	/**
	 * Lazy singleton: the first call builds the instance and later calls return the same one. The
	 * constructor is package-private, so code in this package can still create separate instances,
	 * each with its own NetUtil.
	 */
	public static DataUtil getInstance()
	{
		if (mDataUtil == null)
			mDataUtil = new DataUtil();
		return mDataUtil;
	}

	DataUtil()
	{
		mNetUtil = new NetUtil();
	}

	/**
	 * Sends the device id and the current area name. The result is a SparseArray whose keys are
	 * chosen by ParserUtil.getNetInfos.
	 */
	public SparseArray getNetInfos()
	{
		String url = UrlUtil.getNetInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("area_name", SHTApp.area_name);
		return ParserUtil.getNetInfos(mNetUtil.executePost(url, params));
	}

	/**
	 * Home-page bundle for the current city. Appending "" turns each coordinate into text whatever
	 * its declared type, so a latitude of 30.5 is sent as "30.5".
	 */
	public Map getShouYeAllInfos()
	{
		String url = UrlUtil.getShouYeAllInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getShouYeAllInfos(mNetUtil.executePost(url, params));
	}

	/**
	 * Unlike its neighbours, this request sends no city id, only the device id and the
	 * coordinates.
	 */
	public List getCaiNiXiHuan()
	{
		String url = UrlUtil.getCaiNiXiHuan();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getCaiNiXiHuan(mNetUtil.executePost(url, params));
	}

	/**
	 * Uses the same parameter set as the home page: device, city and both coordinates.
	 */
	public List getFeiLeiInfos()
	{
		String url = UrlUtil.getFeiLeiInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getFeiLeiInfos(mNetUtil.executePost(url, params));
	}

	/**
	 * Same parameters as getShouYeAllInfos; only the endpoint and the parser differ.
	 */
	public List getMainPage()
	{
		String url = UrlUtil.getMainPage();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getMainPage(mNetUtil.executePost(url, params));
	}

	/**
	 * Needs nothing but the device id, so it works before a city or a location is known.
	 */
	public List getCityList()
	{
		String url = UrlUtil.getCityList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getCityList(mNetUtil.executePost(url, params));
	}

	/**
	 * Hot search terms for the city held in SHTApp.area_id.
	 */
	public List hotSearch()
	{
		String url = UrlUtil.hotSearch();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		return ParserUtil.hotSearch(mNetUtil.executePost(url, params));
	}

	/**
	 * tuanGouSearch, kuaiDianSearch and yuYueSearch build identical maps (keyword under "w", sort,
	 * page as decimal text such as 2 → "2") and differ only in endpoint and parser. None of them
	 * sends a city or coordinates.
	 */
	public List tuanGouSearch(String key, String sort, int page)
	{
		String url = UrlUtil.tuanGouSearch();
		Map<String, String> params = new HashMap<String, String>();
		params.put("w", key);
		params.put("sort", sort);
		params.put("page", page + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.tuanGouSearch(mNetUtil.executePost(url, params));
	}

	/**
	 * The parser is ParserUtil.kuaidianSearch, whose lower-case spelling differs from the method
	 * name.
	 */
	public List kuaiDianSearch(String key, String sort, int page)
	{
		String url = UrlUtil.kuaiDianSearch();
		Map<String, String> params = new HashMap<String, String>();
		params.put("w", key);
		params.put("sort", sort);
		params.put("page", page + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.kuaidianSearch(mNetUtil.executePost(url, params));
	}

	/**
	 * Same request shape as the two searches above it, sent to the booking search endpoint.
	 */
	public List yuYueSearch(String key, String sort, int page)
	{
		String url = UrlUtil.yuYueSearch();
		Map<String, String> params = new HashMap<String, String>();
		params.put("w", key);
		params.put("sort", sort);
		params.put("page", page + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.yuYueSearch(mNetUtil.executePost(url, params));
	}

	/**
	 * The city comes from the argument rather than SHTApp.area_id, so a caller can load categories
	 * for a city other than the current one. The raw response is logged before it is parsed.
	 */
	public List getTuanGouThreeFeiLei(String city_id)
	{
		String url = UrlUtil.getTuanGouThreeFeiLei();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", city_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		String response = mNetUtil.executePost(url, params);
		LogcatUtil.println("getTuanGouThreeFeiLei," + response);
		return ParserUtil.getTuanGouThreeFeiLei(response);
	}

	public List getKuaiDianThreeFeiLei()
	{
		String url = UrlUtil.getKuaiDianThreeFeiLei();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getKuaiDianThreeFeiLei(mNetUtil.executePost(url, params));
	}

	/**
	 * The city comes from city_id. Category, district and sort filters are optional, and each one
	 * is added only when it is non-null and non-empty, so a blank value leaves the key out instead
	 * of sending it empty. Example: cate_id="", counties_id=null, sort_id="2" → only sort_id is
	 * added to the base parameters.
	 */
	public List getTuanList(String cate_id, String counties_id, String sort_id, int page, String city_id)
	{
		String url = UrlUtil.getTuanList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", city_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		params.put("page", page + "");
		if (cate_id != null && !cate_id.equals(""))
			params.put("cat_url", cate_id);
		if (counties_id != null && !counties_id.equals(""))
			params.put("area_url", counties_id);
		if (sort_id != null && !sort_id.equals(""))
			params.put("sort_id", sort_id);
		// The response is kept in a local so it can be logged and then parsed.
		String response = mNetUtil.executePost(url, params);
		LogcatUtil.println("getTuanList," + response);
		return ParserUtil.getTuanList(response);
	}

	/**
	 * Uses the same optional-filter rule as getTuanList, but the city is always SHTApp.area_id.
	 */
	public List getKuaiDianList(String cate_id, String counties_id, String sort_id, int page)
	{
		String url = UrlUtil.getKuaiDianList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		params.put("page", page + "");
		if (cate_id != null && !cate_id.equals(""))
			params.put("cat_url", cate_id);
		if (counties_id != null && !counties_id.equals(""))
			params.put("area_url", counties_id);
		if (sort_id != null && !sort_id.equals(""))
			params.put("sort_id", sort_id);
		return ParserUtil.getKuaiDianList(mNetUtil.executePost(url, params));
	}

	/**
	 * Identical to getKuaiDianList apart from the endpoint and the parser.
	 */
	public List getYuYueList(String cate_id, String counties_id, String sort_id, int page)
	{
		String url = UrlUtil.getYuYueList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		params.put("page", page + "");
		if (cate_id != null && !cate_id.equals(""))
			params.put("cat_url", cate_id);
		if (counties_id != null && !counties_id.equals(""))
			params.put("area_url", counties_id);
		if (sort_id != null && !sort_id.equals(""))
			params.put("sort_id", sort_id);
		return ParserUtil.getYuYueList(mNetUtil.executePost(url, params));
	}

	/**
	 * Asks the backend to send a verification code. type is passed through unchanged and tells the
	 * server which flow the code is for.
	 */
	public BaseModel GetVaildCode(String phone, String type)
	{
		String url = UrlUtil.GetVaildCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("phone", phone);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserBaseModel(mNetUtil.executePost(url, params));
	}

	/**
	 * The ticket identifies the logged-in user whose nickname is changed.
	 */
	public BaseModel ModifyName(String nickName)
	{
		String url = UrlUtil.ModifyName();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("nickname", nickName);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserBaseModel(mNetUtil.executePost(url, params));
	}

	/**
	 * adress_id is added only when non-empty, and that is the only difference between the add and
	 * modify requests built here. The street address goes under the key "adress". isDefault and
	 * both coordinates are sent as text, so isDefault=1 becomes "1".
	 */
	public BaseModel AddorModifyAddress(String adress_id, String name, String phone, String province, String city, String area, String addr, String detail, String zipcode, int isDefault,
			double longitude, double latitude)
	{
		String url = UrlUtil.AddorModifyAddress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		if (!TextUtils.isEmpty(adress_id))
			params.put("adress_id", adress_id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("adress", addr);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("detail", detail);
		params.put("zipcode", zipcode);
		params.put("default", isDefault + "");
		params.put("longitude", longitude + "");
		params.put("latitude", latitude + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserBaseModel(mNetUtil.executePost(url, params));
	}

	/**
	 * Deletes the address with this id for the user named by the ticket.
	 */
	public BaseModel deleteAddress(String adress_id)
	{
		String url = UrlUtil.deleteAddress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("adress_id", adress_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserBaseModel(mNetUtil.executePost(url, params));
	}

	/**
	 * The response is not parsed. Any response text containing the substring "success" gives "OK",
	 * and anything else gives "FAILD". For example, {"status":"success"} → "OK".
	 */
	public String checkVaildCode(String phone, String code, String type)
	{
		String url = UrlUtil.checkVaildCode();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("type", type);
		params.put("Device-Id", SHTApp.deviceUuid);
		if (mNetUtil.executePost(url, params).contains("success"))
			return "OK";
		else
			return "FAILD";
	}

	/**
	 * Uses the same substring test as checkVaildCode, so callers compare the result against "OK"
	 * or "FAILD".
	 */
	public String updatePassword(String phone, String code, String passwd)
	{
		String url = UrlUtil.updatePassword();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("passwd", passwd);
		params.put("Device-Id", SHTApp.deviceUuid);
		if (mNetUtil.executePost(url, params).contains("success"))
			return "OK";
		else
			return "FAILD";
	}

	/**
	 * client is always "2". spread_code is sent only when spid is non-empty. The response is
	 * parsed into a UserModel the same way as a login.
	 */
	public UserModel Regist(String phone, String passwd, String code, String type, String spid)
	{
		String url = UrlUtil.Regist();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		params.put("passwd", passwd);
		params.put("code", code);
		if (!TextUtils.isEmpty(spid))
			params.put("spread_code", spid);
		params.put("client", "2");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserModel(mNetUtil.executePost(url, params));
	}

	/**
	 * Links a phone number to the account known by the ticket and also sends the third-party
	 * openid and union_id. The result is a plain BaseModel.
	 */
	public BaseModel BindPhone(String phone, String passwd, String code, String type, String openid, String unionId)
	{
		String url = UrlUtil.BindPhone();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("openid", openid);
		params.put("union_id", unionId);
		params.put("passwd", passwd);
		params.put("code", code);
		params.put("type", type);
		params.put("client", "2");
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserBaseModel(mNetUtil.executePost(url, params));
	}

	/**
	 * Same fields as BindPhone without the third-party ids, sent to the phone-change endpoint.
	 */
	public BaseModel modifyPhone(String phone, String passwd, String code, String type)
	{
		String url = UrlUtil.modifyPhone();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("passwd", passwd);
		params.put("code", code);
		params.put("type", type);
		params.put("client", "2");
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserBaseModel(mNetUtil.executePost(url, params));
	}

	/**
	 * 登录
	 * 
	 * @param phone
	 * @param passwordOrCode
	 * @param ticket
	 * @param type
	 *            true是密码登录，false 是验证码登录
	 * @param spid
	 * @return
	 */
	public UserModel getLogin(String phone, String passwordOrCode, String ticket, boolean type , String spid )
	{
		String url = UrlUtil.getLogin();
		Map<String, String> params = new HashMap<String, String>();
		// A non-empty ticket takes priority: in that case only the ticket is sent and phone,
		// passwordOrCode and spid are ignored.
		if (ticket == null || ticket.equals(""))
		{
			params.put("phone", phone);
			// The same argument is sent under "passwd" or under "code" depending on type. Only
			// code login can carry spread_code. Example: ticket="", type=false, spid="" → phone,
			// code, client and Device-Id.
			if (type)
			{
				params.put("passwd", passwordOrCode);
			} else
			{
				params.put("code", passwordOrCode);
				if (!TextUtils.isEmpty(spid)) {
					params.put("spread_code", spid);
				}
			}
		} else
		{
			params.put("ticket", ticket);
		}
		// Added in every branch, so each login request identifies the client kind and the device.
		params.put("client", "2");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserModel(mNetUtil.executePost(url, params));
	}

	/**
	 * User centre page for the user named by SHTApp.ticket.
	 */
	public List getMineMainPage()
	{
		String url = UrlUtil.getUserCenter();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserCenter(mNetUtil.executePost(url, params));
	}

	/**
	 * getMineMainPage_new and getMineMainPage_new_kd call the same endpoint and differ only in the
	 * parser, so calling both sends two identical requests.
	 */
	public List getMineMainPage_new()
	{
		String url = UrlUtil.getUserCenter_new();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserCenter_new(mNetUtil.executePost(url, params));
	}
	
	/**
	 * Same request as getMineMainPage_new; parserUserCenter_new_kd reads the response differently.
	 */
	public List getMineMainPage_new_kd()
	{
		String url = UrlUtil.getUserCenter_new();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserCenter_new_kd(mNetUtil.executePost(url, params));
	}

	/**
	 * Same ticket-plus-device request sent to the second variant of the user centre endpoint.
	 */
	public List getMineMainPage_new2()
	{
		String url = UrlUtil.getUserCenter_new2();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserCenter_new2(mNetUtil.executePost(url, params));
	}

	/**
	 * Community version of the user centre. It adds the current village from SHTApp and the
	 * caller's pigcms id and type.
	 */
	public List getMineMainPageForCommunite(String pigcmsId, String pigcmsType)
	{
		String url = UrlUtil.getMineMainPageForCommunite();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("village_id", SHTApp.village_id);
		params.put("pigcms_id", pigcmsId);
		params.put("pigcms_type", pigcmsType);
		return ParserUtil.parserUserCenterForCommunity(mNetUtil.executePost(url, params));
	}

	/**
	 * Booking categories are parsed with getKuaiDianThreeFeiLei, so this endpoint's response must
	 * have the shape that parser reads.
	 */
	public List getYuyueFeiLei()
	{
		String url = UrlUtil.getYuyueFeiLei();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getKuaiDianThreeFeiLei(mNetUtil.executePost(url, params));
	}

	/**
	 * Two steps: exchange the authorization code for a token, with the app id, secret and code in
	 * the query string and an empty parameter map. Only when both access_token and openid are
	 * non-empty does it fetch the profile; otherwise it returns null.
	 */
	public WeiXinUserInfoModel getAccess_token(String code)
	{
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + SHTApp.WEIXINAPPID + "&secret=" + SHTApp.WEIXINAppSecret + "&code=" + code
				+ "&grant_type=authorization_code";
		Map<String, String> params = new HashMap<String, String>();
		WeiXinGetTokenModel getToken_model = ParserUtil.getTokens(mNetUtil.executePost(url, params));
		if (getToken_model.access_token != null && !getToken_model.access_token.equals("") && getToken_model.openid != null && !getToken_model.openid.equals(""))
			return getWeiXinUserInfos(getToken_model.access_token, getToken_model.openid);
		return null;
	}

	/**
	 * The token and openid travel in the query string, and the POST carries an empty map. The
	 * result is parsed directly into the user model.
	 */
	public WeiXinUserInfoModel getWeiXinUserInfos(String access_token_, String openid_)
	{
		String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token_ + "&openid=" + openid_;
		Map<String, String> params = new HashMap<String, String>();
		return ParserUtil.getWeiXinUser(mNetUtil.executePost(url, params));
	}

	/**
	 * Passes the third-party identity and profile fields to the backend, which answers with the
	 * app's own UserModel. client is fixed at "2".
	 */
	public UserModel validWeiXinLogin(String openId, String unionId, String nickName, String sex, String avatar)
	{
		String url = UrlUtil.validWeiXinLogin();
		Map<String, String> params = new HashMap<String, String>();
		params.put("weixin_open_id", openId);
		params.put("weixin_union_id", unionId);
		params.put("avatar", avatar);
		params.put("nickname", nickName);
		params.put("client", "2");
		params.put("sex", sex);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.parserUserModel(mNetUtil.executePost(url, params));
	}

	/**
	 * Sends the order, its type, the location and the ticket. cat_url is added only when non-null
	 * and non-empty.
	 */
	public List getPayWay(String cardId, String type, String orderId, String immediately_pay ,String cat_url)
	{
		String url = UrlUtil.getPayWay();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Lng + "");
		params.put("type", type);
		params.put("order_id", orderId);
		if (cat_url != null && !cat_url.equals("")) {
			params.put("cat_url", cat_url);
		}
		return ParserUtil.getPayWay(mNetUtil.executePost(url, params));
	}

	/**
	 * getDisCountCard and getPTDisCountCard send identical parameters and differ only in endpoint
	 * and parser.
	 */
	public List getDisCountCard(String type, String orderId)
	{
		String url = UrlUtil.getDisCountCard();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Lng + "");
		params.put("type", type);
		params.put("order_id", orderId);
		return ParserUtil.getDisCountCard(mNetUtil.executePost(url, params));
	}
	
	/**
	 * The same order-scoped request as getDisCountCard, sent to the other discount card endpoint.
	 */
	public List getPTDisCountCard(String type, String orderId)
	{
		String url = UrlUtil.getPTDisCountCard();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("now_city", SHTApp.area_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Lng + "");
		params.put("type", type);
		params.put("order_id", orderId);
		return ParserUtil.getPTDisCountCard(mNetUtil.executePost(url, params));
	}

	/**
	 * Tells the backend that a payment finished for this order and user. The return value is
	 * whatever string the parser extracts.
	 */
	public String weiXinPaySuccess(String orderId, String order_type, String uid)
	{
		String url = UrlUtil.weiXinPaySuccess();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("order_type", order_type);
		params.put("order_id", orderId);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.weiXinPaySuccess(mNetUtil.executePost(url, params));
	}

	public List searchAroundMers(double lat, double lng)
	{
		String url = UrlUtil.searchAroundMers();
		Map<String, String> params = new HashMap<String, String>();
		// A coordinate at or below zero, including any negative value, is treated as missing, and
		// the app's stored coordinate is sent instead. Example: lat=0 → SHTApp.Lat, lng=120.1 →
		// "120.1".
		if (lat > 0)
			params.put("lat", lat + "");
		else
			params.put("lat", SHTApp.Lat + "");
		if (lng > 0)
			params.put("lng", lng + "");
		else
			params.put("lng", SHTApp.Lng + "");
		// Longitude goes under the key "lng" here, while most other requests use "long".
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		// The raw response is logged before parsing.
		String response = mNetUtil.executePost(url, params);
		LogcatUtil.println("searchAroundMers," + response);
		return ParserUtil.searchAroundMers(response);
	}

	public GetWeiXinPayCodeModel checkPreWeiXinPay(String order_id, String order_type, String card_id, String use_score, String score_deducte, String score_used_count, String coupon_id,
			String use_sys_coupon, String use_mer_coupon, String use_merchant_money, String use_balance)
	{
		// The request is fixed to pay_type "weixin". coupon_id is added only when non-empty. The
		// balance flag is sent under the key "use_balance_money", and the score fields are passed
		// through as given.
		String url = UrlUtil.checkPreWeiXinPay();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("order_id", order_id);
		params.put("order_type", order_type);
		if (!TextUtils.isEmpty(coupon_id))
			params.put("coupon_id", coupon_id);
		params.put("pay_type", "weixin");
		params.put("card_id", card_id);
		params.put("use_sys_coupon", use_sys_coupon);
		params.put("use_mer_coupon", use_mer_coupon);
		params.put("use_merchant_money", use_merchant_money);
		params.put("use_mer_coupon", use_mer_coupon);
		params.put("use_balance_money", use_balance);
		params.put("use_score", use_score);
		params.put("score_deducte", score_deducte);
		params.put("score_used_count", score_used_count);
		return ParserUtil.parserGetWeiXinPayCodeModel(mNetUtil.executePost(url, params));
	}

	/**
	 * Static page content, requested with the ticket and the device id.
	 */
	public List aboutUs()
	{
		String url = UrlUtil.aboutUs();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.aboutUs(mNetUtil.executePost(url, params));
	}

	/**
	 * Category titles; each one supplies the cat_id that getListTitle uses.
	 */
	public List getTopTitle()
	{
		String url = UrlUtil.getTopTitle();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getTopTitle(mNetUtil.executePost(url, params));
	}

	/**
	 * Items of one category. page is sent as decimal text.
	 */
	public List getListTitle(String cat_id, int page)
	{
		String url = UrlUtil.getListTitle();
		Map<String, String> params = new HashMap<String, String>();
		params.put("cat_id", cat_id);
		params.put("page", page + "");
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getListTitle(mNetUtil.executePost(url, params));
	}

	/**
	 * Community search by keyword near the stored coordinates, limited to the current city id and
	 * paged.
	 */
	public CommnuityListModel getCommunityList(String keyword, int page)
	{
		String url = UrlUtil.getCommunityList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("keyword", keyword);
		params.put("lat", SHTApp.Lat + "");
		params.put("ticket", SHTApp.ticket);
		params.put("long", SHTApp.Lng + "");
		params.put("city", SHTApp.area_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getCommunityList(mNetUtil.executePost(url, params));
	}

	/**
	 * Data for the community selected in SHTApp.village_id.
	 */
	public Map getCommunityFirstPageData()
	{
		String url = UrlUtil.getCommunityFirstPageData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getCommunityFirstPageData(mNetUtil.executePost(url, params));
	}

	/**
	 * The URL, parameters and parser are the same in both cases. isTiJiao only chooses which
	 * NetUtil send method carries them. pigcms_type is fixed at "1".
	 */
	public List chooseHuHao(boolean isTiJiao)
	{
		String url = UrlUtil.chooseHuHao();
		Map<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("pigcms_type", "1");
		return ParserUtil.chooseHuHao(isTiJiao ? mNetUtil.executePostForCommunicate(url, params) : mNetUtil.executePost(url, params));
	}

	/**
	 * Service listings for the current village.
	 */
	public List getBianMingData()
	{
		String url = UrlUtil.getBianMingData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getBianMingData(mNetUtil.executePost(url, params));
	}

	/**
	 * Phone directory for the current village.
	 */
	public List getCommnityPhoneData()
	{
		String url = UrlUtil.getCommnityPhoneData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("village_id", SHTApp.village_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getCommnityPhoneData(mNetUtil.executePost(url, params));
	}

	/**
	 * Lock list for the user named by the ticket.
	 */
	public List getLockList()
	{
		String url = UrlUtil.getLockList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getLockList(mNetUtil.executePost(url, params));
	}

	/**
	 * Wallet data for the user named by the ticket.
	 */
	public List getMyWalletInfos()
	{
		String url = UrlUtil.getMyWalletInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getMyWalletInfos(mNetUtil.executePost(url, params));
	}

	/**
	 * Account management data for the user named by the ticket.
	 */
	public List getAccountManagerInfos()
	{
		String url = UrlUtil.getAccountManagerInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getAccountManagerInfos(mNetUtil.executePost(url, params));
	}

	/**
	 * Keyword search within the current city and village. The city id goes under "city_id" rather
	 * than "now_city".
	 */
	public List getCommnunitySearchInfos(String key)
	{
		String url = UrlUtil.getCommnunitySearchInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("city_id", SHTApp.area_id);
		params.put("keyword", key);
		params.put("village_id", SHTApp.village_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getCommnunitySearchInfos(mNetUtil.executePost(url, params));
	}

	/**
	 * Group detail. The coordinates are included so the server can relate the group to the user's
	 * position.
	 */
	public Map getNewGroupData(String groupId)
	{
		String url = UrlUtil.getNewGroupData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", groupId);
		params.put("ticket", SHTApp.ticket);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getNewGroupData(mNetUtil.executePost(url, params));
	}

	/**
	 * One page of reviews for the group.
	 */
	public Map getPingLunData(String groupId, int page)
	{
		String url = UrlUtil.getPingLunData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("ticket", SHTApp.ticket);
		params.put("group_id", groupId);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getPingLunData(mNetUtil.executePost(url, params));
	}

	/**
	 * Store page data with the user's coordinates.
	 */
	public Map getDianPuData(String store_id)
	{
		String url = UrlUtil.getDianPuData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		params.put("ticket", SHTApp.ticket);
		params.put("store_id", store_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getDianPuData(mNetUtil.executePost(url, params));
	}

	/**
	 * Rich text detail for the group.
	 */
	public Map getTuWenData(String group_id)
	{
		String url = UrlUtil.getTuWenData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("group_id", group_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getTuWenData(mNetUtil.executePost(url, params));
	}

	public Map createOrder(String group_id, int type, String quantity, String delivery_type, String adress_id, String delivery_comment, boolean isDefault, String pick_addr_id,
			boolean showAddress, int gType, String gid)
	{
		// type 2 needs extra fields and its own parser. For any other type, only the ticket, group
		// id, group_type, optional gid and type are sent.
		String url = UrlUtil.createOrder();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("group_id", group_id);
		params.put("group_type", gType + "");
		params.put("Device-Id", SHTApp.deviceUuid);
		if (!TextUtils.isEmpty(gid))
			params.put("gid", gid);
		params.put("type", type + "");
		// With showAddress false, isDefault picks delivery (method, address and note) or a pick-up
		// point. With showAddress true, neither is sent. Example: type=2, showAddress=false,
		// isDefault=false → quantity and pick_addr_id.
		if (type == 2)
		{
			params.put("quantity", quantity);
			if (!showAddress)
			{
				if (isDefault)
				{
					params.put("delivery_type", delivery_type);
					params.put("adress_id", adress_id);
					params.put("delivery_comment", delivery_comment);
				} else
				{
					params.put("pick_addr_id", pick_addr_id);
				}
			}
		}
		String response = mNetUtil.executePost(url, params);
		// The parser follows the same split on type, so createOrder2 only ever sees type 2
		// responses.
		if (type == 2)
		{
			return ParserUtil.createOrder2(response);
		} else
		{
			return ParserUtil.createOrder(response);
		}
	}

	/**
	 * store_id is optional. The response is logged and then parsed into the user's addresses.
	 */
	public List getAddress(String store_id)
	{
		String url = UrlUtil.getAddress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		if (!TextUtils.isEmpty(store_id))
			params.put("store_id", store_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		String response = mNetUtil.executePost(url, params);
		LogcatUtil.println("getAddress," + response);
		return ParserUtil.getAddress(response);
	}

	/**
	 * adress_id is added only when non-empty. area_type is fixed at "2", alongside the current
	 * city.
	 */
	public Map getAddressInfos(String adress_id)
	{
		String url = UrlUtil.getAddressInfos();
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(adress_id))
			params.put("adress_id", adress_id);
		params.put("ticket", SHTApp.ticket);
		params.put("area_type", "2");
		params.put("now_city", SHTApp.area_id);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.getAddressInfos(mNetUtil.executePost(url, params));
	}

	public Map changeAddress(String pid, int type)
	{
		String url = UrlUtil.changeAddress();
		// coordinates are put as they are, without string conversion
		Map params = new HashMap();
		// The int type is sent as text, so 3 becomes "3".
		params.put("area_type", type + "");
		params.put("pid", pid);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("long", SHTApp.Lng);
		params.put("lat", SHTApp.Lat);
		return ParserUtil.changeAddress(mNetUtil.executePost(url, params));
	}

	/**
	 * fromType "shop" is added only when isShop is true. store_id and group_id are each added only
	 * when non-empty.
	 */
	public List getZiTiAddressInfos(String mer_id, boolean isShop, String store_id, String group_id)
	{
		String url = UrlUtil.getZiTiAddressInfos();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mer_id", mer_id);
		params.put("ticket", SHTApp.ticket);
		if (isShop)
			params.put("fromType", "shop");
		params.put("Device-Id", SHTApp.deviceUuid);
		if (!TextUtils.isEmpty(store_id))
			params.put("store_id", store_id);
		if (!TextUtils.isEmpty(group_id))
			params.put("group_id", group_id);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return ParserUtil.getZiTiAddressInfos(mNetUtil.executePost(url, params));
	}

	public List getAllAddressByLocation(String location)
	{
		// The location text is appended straight to the base URL, followed by the output and pois
		// options. The overload without a parameter map is used.
		String url = UrlUtil.getBaiduApiWeb() + location + "&output=json&pois=1";
		return ParserUtil.getAllAddressByLocation(mNetUtil.executePost(url));
	}

	/**
	 * Returns the raw response text without parsing it, so the caller must parse it.
	 */
	public String getPGroupData(String group_id)
	{
		String url = UrlUtil.getPGroupData();
		Map<String, String> params = new HashMap<String, String>();
		params.put("group_id", group_id);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("lat", SHTApp.Lat + "");
		params.put("long", SHTApp.Lng + "");
		return mNetUtil.executePost(url, params);
	}

	/**
	 * 搜索地址
	 * 
	 * @param query
	 * @param localcity
	 * @return
	 */
	public List SearchAddress(String query, String localcity)
	{
		String url = UrlUtil.SearchAddress();
		Map<String, String> params = new HashMap<String, String>();
		// An empty or null query is turned into "", so the key is always present with a non-null
		// value.
		if (TextUtils.isEmpty(query))
			query = "";
		// The caller's city wins when given; otherwise the stored area name is used.
		if (TextUtils.isEmpty(localcity))
			params.put("area_name", SHTApp.area_name);
		else {
			params.put("area_name", localcity);
		}
		params.put("query", query);
		params.put("Device-Id", SHTApp.deviceUuid);
		// The ticket is attached only when the user is logged in (non-empty ticket).
		if (!TextUtils.isEmpty(SHTApp.ticket))
			params.put("ticket", SHTApp.ticket);
		// Coordinates go under "latitude" and "longitude" here, not "lat" and "long".
		params.put("latitude", SHTApp.Lat + "");
		params.put("longitude", SHTApp.Lng + "");

		return ParserUtil.parserSearchAddressModel(mNetUtil.executePost(url, params));
	}

	/**
	 * 通过百度地理编码接口按地址查询，返回原始结果
	 * 
	 * @return
	 */
	public String doSearchMerchantsByCityName(String city_name)
	{
		// The city name is joined into the query string as given. The raw geocoder response is
		// returned unparsed.
		String url = "http://api.map.baidu.com/geocoder/v2/?address=" + city_name;
		url += "&output=json&ak=YOUR_BAIDU_AK";
		Map<String, String> params = new HashMap<String, String>();
		return mNetUtil.executePost(url, params);
	}

	/**
	 * Forwards the payment client's result message to the backend under "alipay_return" for this
	 * order.
	 */
	public String app_alipay_back(String orderId, String type, String msg)
	{
		String url = UrlUtil.app_alipay_back();
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		params.put("order_type", type);
		params.put("alipay_return", msg);
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		return ParserUtil.app_alipay_back(mNetUtil.executePost(url, params));
	}

	/**
	 * 获取支付信息
	 * @param type
	 * @param orderId
	 * @param total_amount
	 * @return
	 */
	public String aliPay(String type, String orderId, String total_amount)
	{
		// The amount text is passed through unchanged. The parser pulls out the string the payment
		// step needs.
		String url = UrlUtil.aliPay();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", SHTApp.ticket);
		params.put("Device-Id", SHTApp.deviceUuid);
		params.put("order_type", type);
		params.put("order_id", orderId);
		params.put("money", total_amount);
		return ParserUtil.parserAliPayString(mNetUtil.executePost(url, params));
	}
}
