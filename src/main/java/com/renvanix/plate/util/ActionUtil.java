/*
 * Runs each server request from DataUtil on an AsyncTask, with the network work in doInBackground,
 * and hands the result to a listener on the main thread in onPostExecute. Screens register one
 * listener per kind of reply through the setters on the shared instance, then call the matching
 * request method. Each handler decides success or failure from the reply, such as null, an empty
 * list or an errorMsg of "success", and calls success() or faild() on that listener. Some handlers
 * also store or clear the logged-in user through SHTApp, and only the most recently started task
 * is kept for cancel().
 */
package com.renvanix.plate.util;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BaseModel;
import com.renvanix.plate.model.CommnuityListModel;
import com.renvanix.plate.model.GetWeiXinPayCodeModel;
import com.renvanix.plate.model.Node;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.model.WeiXinUserInfoModel;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.store.UserStore;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handlers read their listener field when the reply arrives, not when the request starts. If a
 * setter is called again while a request is running, the newer listener gets the reply.
 * getListTitle is the only method that captures its listener when it is called.
 */
public class ActionUtil {

	private static ActionUtil mActionUtil;
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards. The null
	 * check and the creation have no lock around them.
	 */
	public static ActionUtil getInstance() {
		if (mActionUtil == null) {
			mActionUtil = new ActionUtil();
		}
		return mActionUtil;
	}
	
	
	private GPSStore gpsStore;
	
	/**
	 * Static and overwritten by every request method, so it only ever holds the task started last.
	 * cancel() can reach that task and no earlier one.
	 */
	private static AsyncTask task;
	
	private UserStore userStore;
	
	/**
	 * Answers both getNetInfos and getPGroupData, so a screen using both receives both kinds of
	 * SparseArray through this one listener.
	 */
	private InterFaces.interSparseArray sparseArray;
	
	public void setSparseArray(InterFaces.interSparseArray sparseArray) {
		this.sparseArray = sparseArray;
	}
	
	
	private InterFaces.interGetKDList getKDList;
	private InterFaces.interKuaiDianSearch kuaiDianSearch;
	/**
	 * Shared by BindPhone and modifyPhone: both report "success" through success() and any other
	 * reply through faild(errorMsg).
	 */
	private InterFaces.interBindPhone bindPhone;
	
	public void setBindPhone(InterFaces.interBindPhone bindPhone) {
		this.bindPhone = bindPhone;
	}
	
	private InterFaces.interAboutUs aboutUs;
	
	
	public void setAboutUs(InterFaces.interAboutUs aboutUs) {
		this.aboutUs = aboutUs;
	}
	
	/**
	 * Shared by GetVaildCode, ModifyName and deleteAddress. Each reports success only when
	 * errorMsg is exactly "success", so the screen must set it before whichever of the three it
	 * calls.
	 */
	private InterFaces.interGetValidCode getValidCode;
	
	
	public void setGetValidCode(InterFaces.interGetValidCode getValidCode) {
		this.getValidCode = getValidCode;
	}
	
	/**
	 * Used only by AddorModifyAddress, with the same "success" rule as the other BaseModel
	 * replies.
	 */
	private InterFaces.interBaseModel baseModel;
	
	public void setBaseModel(InterFaces.interBaseModel baseModel) {
		this.baseModel = baseModel;
	}
	
	private InterFaces.interGetTitleList titleList;
	
	public void setTitleList(InterFaces.interGetTitleList titleList) {
		this.titleList = titleList;
	}
	
	private InterFaces.interGetTuanGouList getTuanGouList;
	
	public void setGetTuanGouList(InterFaces.interGetTuanGouList getTuanGouList) {
		this.getTuanGouList = getTuanGouList;
	}
	
	private InterFaces.interTuanGouThreeFenLei threeFenLei;
	private InterFaces.interGetCommnuityListModel commnuityListModel;
	
	public void setCommnuityListModel(
			InterFaces.interGetCommnuityListModel commnuityListModel) {
		this.commnuityListModel = commnuityListModel;
	}

	public void setThreeFenLei(InterFaces.interTuanGouThreeFenLei threeFenLei) {
		this.threeFenLei = threeFenLei;
	}
	
	private InterFaces.interYuYueSearch yuYueSearch;
	
	public void setYuYueSearch(InterFaces.interYuYueSearch yuYueSearch) {
		this.yuYueSearch = yuYueSearch;
	}
	
	/**
	 * Answers both getKuaiDianThreeFeiLei and getYuyueFeiLei.
	 */
	private InterFaces.interKuaiDianThreeFenLei dianThreeFenLei;
	
	public void setDianThreeFenLei(InterFaces.interKuaiDianThreeFenLei dianThreeFenLei) {
		this.dianThreeFenLei = dianThreeFenLei;
	}
	
	private InterFaces.interRegist regist;
	
	public void setRegist(InterFaces.interRegist regist) {
		this.regist = regist;
	}
	
	/**
	 * Answers both checkVaildCode and updatePassword. Both report success only when the reply
	 * string is exactly "OK".
	 */
	private InterFaces.intercheckValidCodeForgetPsw validCodeForgetPsw;
	
	public void setValidCodeForgetPsw(
			InterFaces.intercheckValidCodeForgetPsw validCodeForgetPsw) {
		this.validCodeForgetPsw = validCodeForgetPsw;
	}
	
	private InterFaces.interLogin login;
	/**
	 * Shared by many list requests, including getMineMainPage_new2, getDisCountCard, chooseHuHao,
	 * getCommnityPhoneData, getLockList, getMyWalletInfos, getAccountManagerInfos and
	 * getCommnunitySearchInfos. Most of them call it without a null check, so it must be set
	 * before the reply arrives. Only getDisCountCard checks it for null first.
	 */
	private InterFaces.interGetList getList;
	
	
	public void setGetList(InterFaces.interGetList getList) {
		this.getList = getList;
	}

	public void setLogin(InterFaces.interLogin login) {
		this.login = login;
	}
	
	/**
	 * Answers getMineMainPage, the two _new variants and getMineMainPageForCommunite. In each of
	 * these an empty list is reported as failure.
	 */
	private InterFaces.interGetMinePage getminepage;
	private InterFaces.interGetYuYueList getYuYueList;
	
	public void setGetYuYueList(InterFaces.interGetYuYueList getYuYueList) {
		this.getYuYueList = getYuYueList;
	}
	
	
	public void setGetminepage(InterFaces.interGetMinePage getminepage) {
		this.getminepage = getminepage;
	}
	
	private InterFaces.interWeiXinLogin weiXinLogin;
	
	
	public void setWeiXinLogin(InterFaces.interWeiXinLogin weiXinLogin) {
		this.weiXinLogin = weiXinLogin;
	}
	
	private InterFaces.interGetPayWay getPayWay;
	
	public void setGetPayWay(InterFaces.interGetPayWay getPayWay) {
		this.getPayWay = getPayWay;
	}
	
	private InterFaces.interGetDisCountCard disCountCard;

	
	public void setDisCountCard(InterFaces.interGetDisCountCard disCountCard) {
		this.disCountCard = disCountCard;
	}
	
	private InterFaces.interCaiNiXiHuan caiNiXiHuan;

	
	public void setCaiNiXiHuan(InterFaces.interCaiNiXiHuan caiNiXiHuan) {
		this.caiNiXiHuan = caiNiXiHuan;
	}
	
	private InterFaces.interGetMainPage getMainPage;

	
	public void setGetMainPage(InterFaces.interGetMainPage getMainPage) {
		this.getMainPage = getMainPage;
	}
	
	private InterFaces.interFenLeiInfos fenLeiInfos;

	
	public void setFenLeiInfos(InterFaces.interFenLeiInfos fenLeiInfos) {
		this.fenLeiInfos = fenLeiInfos;
	}
	
	private InterFaces.getNetInfos netInfos;
	
	public void setNetInfos(InterFaces.getNetInfos netInfos) {
		this.netInfos = netInfos;
	}
	
	private InterFaces.getShouYeAllInfos allInfos;
	private InterFaces.getCityList cityList;
	private InterFaces.getLists lists;
	
	public void setAllInfos(InterFaces.getShouYeAllInfos allInfos) {
		this.allInfos = allInfos;
	}
	
	public void setCityList(InterFaces.getCityList cityList) {
		this.cityList = cityList;
	}
	
	public void setLists(InterFaces.getLists lists) {
		this.lists = lists;
	}
	
	private InterFaces.hotSearch search;
	
	public void setSearch(InterFaces.hotSearch search) {
		this.search = search;
	}
	
	private InterFaces.tuangouSearch tugouS;
	
	public void setTugouS(InterFaces.tuangouSearch tugouS) {
		this.tugouS = tugouS;
	}
	
	
	public void setGetTopTitle(InterFaces.interGetTopTitle getTopTitle) {
		this.getTopTitle = getTopTitle;
	}

	private InterFaces.interGetTopTitle getTopTitle;
	
	public void setKuaiDianSearch(InterFaces.interKuaiDianSearch kuaiDianSearch) {
		this.kuaiDianSearch = kuaiDianSearch;
	}
	
	public void setSearchAroundMers(InterFaces.interSearchAroundMers searchAroundMers) {
		this.searchAroundMers = searchAroundMers;
	}
	
	private InterFaces.interCheckWeiXinPay checkWeiXinPay;
	
	public void setCheckWeiXinPay(InterFaces.interCheckWeiXinPay checkWeiXinPay) {
		this.checkWeiXinPay = checkWeiXinPay;
	}
	
	private InterFaces.interWeiXinPaySuccessDo weiXinPaySuccessDo;
	
	public void setWeiXinPaySuccessDo(InterFaces.interWeiXinPaySuccessDo weiXinPaySuccessDo) {
		this.weiXinPaySuccessDo = weiXinPaySuccessDo;
	}

	private InterFaces.interSearchAroundMers searchAroundMers;
	
	/**
	 * Set to null by cancel(). A later getCommunityFirstPageData then delivers nothing until the
	 * setter is called again.
	 */
	private InterFaces.OnGetCommunityMap communityMap;
	
	public void setCommunityMap(InterFaces.OnGetCommunityMap communityMap) {
		this.communityMap = communityMap;
	}
	
	private InterFaces.interStringReturn stringReturn;
	
	public void setStringReturn(InterFaces.interStringReturn stringReturn) {
		this.stringReturn = stringReturn;
	}
	
	private InterFaces.interSearchAddress searchAddress;
	private InterFaces.interGetAddressByLocation addressByLocation;
	
	public void setAddressByLocation(
			InterFaces.interGetAddressByLocation addressByLocation) {
		this.addressByLocation = addressByLocation;
	}
	
	public void setSearchAddress(InterFaces.interSearchAddress searchAddress) {
		this.searchAddress = searchAddress;
	}
	
	
	/**
	 * Both listener calls are guarded, so with no listener set the reply is dropped. A null reply
	 * is reported as faild with an empty message.
	 */
	public void getNetInfos() {
		task = new AsyncTask<Void, Void, SparseArray>() {

			@Override
			protected SparseArray doInBackground(Void... params) {
				return DataUtil.getInstance().getNetInfos();
			}

			protected void onPostExecute(SparseArray result) {
				if (result != null) {
					if(sparseArray != null)
					sparseArray.success(result);
				} else {
					if(sparseArray != null)
					sparseArray.faild("");
				}
			}

		}.execute();
	}

	/**
	 * A null map means failure. An empty map is still passed to success().
	 */
	public void getShouYeAllInfos() {
		task = new AsyncTask<Void, Void, Map>() {

			@Override
			protected Map doInBackground(Void... params) {
				return DataUtil.getInstance().getShouYeAllInfos();
			}

			protected void onPostExecute(Map result) {
				if (result != null) {
					if (allInfos != null)
						allInfos.success(result);
				} else {
					if (allInfos != null)
						allInfos.faild();
				}
			}

		}.execute();
	}

	/**
	 * Only null counts as failure, so an empty list is passed to success(). The listener is called
	 * without a null check and must be set first.
	 */
	public void getCaiNiXiHuan() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getCaiNiXiHuan();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					caiNiXiHuan.success(result);
				} else {
					caiNiXiHuan.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Same rules as getCaiNiXiHuan: null fails, an empty list succeeds, and the fenLeiInfos
	 * listener must be set first.
	 */
	public void getFeiLeiInfos() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getFeiLeiInfos();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					fenLeiInfos.success(result);
				} else {
					fenLeiInfos.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Null fails and an empty list succeeds. The getMainPage field here is the listener, not this
	 * method.
	 */
	public void getMainPage() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMainPage();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					getMainPage.success(result);
				} else {
					getMainPage.faild();
				}
			}

		}.execute();
	}

	/**
	 * Null fails and an empty list succeeds. The cityList listener is called without a null check.
	 */
	public void getCityList() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getCityList();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					cityList.success(result);
				} else {
					cityList.faild();
				}
			}

		}.execute();
	}

	public void hotSearch() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().hotSearch();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					search.success(result);
				} else {
					search.faild();
				}
			}

		}.execute();
	}

	/**
	 * The arguments are final so the background thread can read them. page is passed through to
	 * DataUtil unchanged.
	 */
	public void tuanGouSearch(final String searchString, final String sort,
			final int page) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().tuanGouSearch(searchString, sort,
						page);
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					tugouS.success(result);
				} else {
					tugouS.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Same shape as tuanGouSearch, but the reply goes to kuaiDianSearch.
	 */
	public void kuaiDianSearch(final String searchString, final String sort,
			final int page) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().kuaiDianSearch(searchString, sort,
						page);
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					kuaiDianSearch.success(result);
				} else {
					kuaiDianSearch.faild();
				}
			}

		}.execute();
	}
	/**
	 * Same shape as tuanGouSearch, but the reply goes to the yuYueSearch listener.
	 */
	public void yuYueSearch(final String searchString, final String sort,
			final int page) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().yuYueSearch(searchString, sort,
						page);
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					yuYueSearch.success(result);
				} else {
					yuYueSearch.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * SHTApp.district_id is read on the background thread when the task runs, so a district change
	 * made after this call but before the task starts is still picked up.
	 */
	public void getTuanGouThreeFeiLei() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getTuanGouThreeFeiLei(SHTApp.district_id);
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					threeFenLei.success(result);
				} else {
					threeFenLei.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Unlike the search methods, an empty page counts as failure. For example, a page past the
	 * last one returns an empty list and calls faild(), which can serve as an end-of-list signal.
	 * district_id is read when the task runs.
	 */
	public void getTuanList(final String cat_url, final String area_url,
			final String sort_id, final int page) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getTuanList(cat_url, area_url,
						sort_id, page, SHTApp.district_id);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getTuanGouList.success(result);
				} else {
					getTuanGouList.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * An empty list counts as failure, and both listener calls are guarded. getKDList has no
	 * setter among these methods.
	 */
	public void getKuaiDianList(final String cat_url, final String area_url,
			final String sort_id, final int page) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getKuaiDianList(cat_url, area_url,
						sort_id, page);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					if (getKDList != null)
						getKDList.success(result);
				} else {
					if (getKDList != null)
						getKDList.faild();
				}
			}

		}.execute();
	}
	
	
	
	/**
	 * Null fails and an empty list succeeds. The reply goes to dianThreeFenLei, the same listener
	 * that getYuyueFeiLei uses.
	 */
	public void getKuaiDianThreeFeiLei() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getKuaiDianThreeFeiLei();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					dianThreeFenLei.success(result);
				} else {
					dianThreeFenLei.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Success needs a non-null reply whose errorMsg is exactly "success". Any other reply calls
	 * faild() with that errorMsg, or with null when the reply itself is null.
	 */
	public void GetVaildCode(final String phone, final String type) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				return DataUtil.getInstance().GetVaildCode(phone, type);
			}

			protected void onPostExecute(BaseModel result) {
				if (result != null
						&& result.errorMsg != null
						&& result.errorMsg.equals("success")) {
					getValidCode.success();
				} else {
					getValidCode.faild(result != null ? result.errorMsg : null);
				}
			}

		}.execute();
	}
	
	public void Regist(final String phone, final String psw,
			final String validCode, final String type, final String code) {
		task = new AsyncTask<Void, Void, UserModel>() {

			@Override
			protected UserModel doInBackground(Void... params) {
				return DataUtil.getInstance().Regist(phone, psw, validCode,
						type, code);
			}

			// The user is stored only on "success". The two named errors and any other message
			// leave the stored user untouched.
			protected void onPostExecute(UserModel result) {
				if (result != null) {
					String errorMsg = result.errorMsg;
					
					// Only three replies are handled: "手机号已注册", "验证码错误" and "success". Any other
					// non-null reply, including a null errorMsg, is reported as a failure with
					// that message.
					if (errorMsg != null
							&& result.errorMsg.equals("手机号已注册")) {
						regist.faild(errorMsg);
					} else if (errorMsg != null
							&& result.errorMsg.equals("验证码错误")) {
						regist.faild(errorMsg);
					}else if (errorMsg != null
							&& result.errorMsg.equals("success")) {
						// The user is stored before success() is called, so the store is done by
						// the time the listener runs.
						SHTApp.storeUser(result);
						regist.success();
					} else {
						regist.faild(errorMsg);
					}

				} else {
					// A null reply is reported with the same text as a wrong verification code, so
					// the listener cannot tell the two cases apart.
					regist.faild("验证码错误");
				}
			}

		}.execute();
	}

	/**
	 * openid and union_id are passed through so that DataUtil can link the phone to the WeChat
	 * account. A null reply gives faild(null).
	 */
	public void BindPhone(final String phone, final String psw,
			final String validCode, final String type ,final String openid, final String union_id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				return DataUtil.getInstance().BindPhone(phone, psw, validCode,
						type ,openid, union_id);
			}

			protected void onPostExecute(BaseModel result) {
				String errorMsg = result != null ? result.errorMsg : null;
				if (errorMsg != null
						&& result.errorMsg.equals("success")) {
					bindPhone.success();
				}else {
					bindPhone.faild(errorMsg);
				}

				
			}

		}.execute();
	}
	
	/**
	 * Reuses the bindPhone listener and the same "success" rule as BindPhone, so a screen waiting
	 * on either call gets the same callbacks.
	 */
	public void modifyPhone(final String phone, final String psw,
			final String validCode, final String type) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				return DataUtil.getInstance().modifyPhone(phone, psw, validCode,
						type);
			}

			protected void onPostExecute(BaseModel result) {
				String errorMsg = result != null ? result.errorMsg : null;
				if (errorMsg != null
						&& result.errorMsg.equals("success")) {
					bindPhone.success();
				}else {
					bindPhone.faild(errorMsg);
				}

				
			}

		}.execute();
	}
	
	/**
	 * The handler calls equals on the reply directly, so DataUtil is expected to return a non-null
	 * string here.
	 */
	public void checkVaildCode(final String phone, final String validcode,
			final String type) {
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return DataUtil.getInstance().checkVaildCode(phone, validcode,
						type);
			}

			protected void onPostExecute(String result) {
				if (result.equals("OK")) {
					validCodeForgetPsw.success();
				} else {
					validCodeForgetPsw.faild();
				}
			}

		}.execute();
	}

	/**
	 * Reports through validCodeForgetPsw with the same "OK" rule as checkVaildCode.
	 */
	public void updatePassword(final String phone, final String validcode,
			final String psw) {
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return DataUtil.getInstance().updatePassword(phone, validcode,
						psw);
			}

			protected void onPostExecute(String result) {
				if (result.equals("OK")) {
					validCodeForgetPsw.success();
				} else {
					validCodeForgetPsw.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * On "success" the returned user is stored. Any other message, "登录失败" included, clears the
	 * stored user and passes the message to faild. A null reply calls faild(null) without clearing
	 * anything.
	 */
	public void getLogin(final String phone, final String psw,
			final String ticket, final boolean isDefultPswLogin , final String yaoqinString) {
		task = new AsyncTask<Void, Void, UserModel>() {

			@Override
			protected UserModel doInBackground(Void... params) {
				return DataUtil.getInstance().getLogin(phone, psw, ticket, isDefultPswLogin, yaoqinString);
			}

			protected void onPostExecute(UserModel result) {
				if (result != null) {
					if ( result != null && !result.equals("")) {
						String errorMsg = result.errorMsg;
						if (errorMsg != null
								&& result.errorMsg.equals("登录失败")) {
							// Clearing before notifying means the listener never sees a user left
							// over from an earlier login.
							SHTApp.clearUser();
							login.faild(result.errorMsg);
						}else if (errorMsg != null
								&& result.errorMsg.equals("success")) {
							SHTApp.storeUser(result);
							login.success();
						} else {
							SHTApp.clearUser();
							login.faild(result.errorMsg);
						}
					}else {
						SHTApp.clearUser();
						login.faild(result.errorMsg);
					}
					

				} else {
					login.faild(null);
				}
			}

		}.execute();
	}
	
	
	
	/**
	 * An empty list counts as failure.
	 */
	public void getMineMainPage() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMineMainPage();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Same listener and empty-list rule as getMineMainPage. Only the DataUtil source differs.
	 */
	public void getMineMainPage_new() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMineMainPage_new();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Same listener and rule as getMineMainPage; only the DataUtil source differs.
	 */
	public void getMineMainPage_new_kd() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMineMainPage_new_kd();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Unlike the other mine-page methods, this one answers through getList rather than
	 * getminepage.
	 */
	public void getMineMainPage_new2() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMineMainPage_new2();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getList.success(result);
				} else {
					getList.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * The two ids are passed straight to DataUtil. The reply goes to getminepage, with an empty
	 * list counting as failure.
	 */
	public void getMineMainPageForCommunite(final String pigcms_id,
			final String pigcms_type) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMineMainPageForCommunite(
						pigcms_id, pigcms_type);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getminepage.success(result);
				} else {
					getminepage.faild();
				}
			}

		}.execute();
	}
	
	
	
	/**
	 * Shares dianThreeFenLei with getKuaiDianThreeFeiLei, so the screen must set that listener
	 * before this call.
	 */
	public void getYuyueFeiLei() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getYuyueFeiLei();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					dianThreeFenLei.success(result);
				} else {
					dianThreeFenLei.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * An empty list counts as failure, for example past the last page.
	 */
	public void getYuYueList(final String cat_url, final String area_url,
			final String sort_id, final int page) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getYuYueList(cat_url, area_url,
						sort_id, page);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getYuYueList.success(result);
				} else {
					getYuYueList.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Passes the whole user-info model to the listener. Both listener calls are guarded against
	 * null.
	 */
	public void getAccess_token(final String code) {
		task = new AsyncTask<Void, Void, WeiXinUserInfoModel>() {

			@Override
			protected WeiXinUserInfoModel doInBackground(Void... params) {
				return DataUtil.getInstance().getAccess_token(code);
			}

			protected void onPostExecute(WeiXinUserInfoModel result) {
				if (result != null) {
					if(weiXinLogin!=null)
					    weiXinLogin.success(result);
				} else {
					if(weiXinLogin != null)
					weiXinLogin.faild();
				}
			}

		}.execute();
	}

	public void validWeiXinLogin(final String weixin_open_id,
			final String weixin_union_id, final String nickname,
			final String sex, final String avatar) {
		// Runs on the caller's thread before the task starts, so the WeChat ids are stored even if
		// the login that follows fails.
		SHTApp.storeWeixinOpenUnionID(weixin_open_id, weixin_union_id);
		task = new AsyncTask<Void, Void, UserModel>() {

			@Override
			protected UserModel doInBackground(Void... params) {
				return DataUtil.getInstance().validWeiXinLogin(weixin_open_id,
						weixin_union_id, nickname, sex, avatar);
			}

			protected void onPostExecute(UserModel result) {
				// A null result sends the failure broadcast. The inner check is always true, so a
				// non-null result always sends the success broadcast.
				if (result != null) {
					if (result != null) {
						
						SHTApp.storeUser(result);
						SHTApp.sendLandBroadcast(true);
					} else {
						SHTApp.sendLandBroadcast(false);
					}

				} else {
					SHTApp.sendLandBroadcast(false);
				}
			}

		}.execute();
	}
	
	/**
	 * All five arguments go to DataUtil. Null or an empty list fails, and the getPayWay listener
	 * is called without a null check.
	 */
	public void getPayWay(final String uid, final String type,
			final String order_id , final String phone , final String card_id) {
		
		
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getPayWay(uid, type, order_id , phone , card_id);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getPayWay.success(result);
				} else {
					getPayWay.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Answers through getList, and both calls are guarded. An empty list counts as failure.
	 */
	public void getDisCountCard(final String type, final String order_id) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getDisCountCard(type, order_id);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					if(getList != null)
					getList.success(result);
				} else {
					if(getList != null)
					getList.faild();
				}
			}

		}.execute();
	}

	/**
	 * Same empty-list rule as getDisCountCard, but it reports to disCountCard, which is called
	 * without a null check.
	 */
	public void getPTDisCountCard(final String type, final String order_id) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getPTDisCountCard(type, order_id);
			}

			protected void onPostExecute(List result) {
				if (result != null  && result.size() != 0) {
					
					disCountCard.success(result);
					
				} else {
					
					disCountCard.faild();
				}
			}

		}.execute();
	}


	/**
	 * Any non-empty string counts as success and is passed through as is. Null or "" calls
	 * faild().
	 */
	public void weiXinPaySuccess(final String order_id, final String order_type,
			final String uid) {
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return DataUtil.getInstance().weiXinPaySuccess(order_id, order_type,
						uid);
			}

			protected void onPostExecute(String result) {
				if (result != null && !result.equals("")) {
					weiXinPaySuccessDo.success(result);
				} else {
					weiXinPaySuccessDo.faild();
				}
			}

		}.execute();
	}
	
	public void searchAroundMers(final double latitude, final double longitude) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().searchAroundMers(latitude,longitude);
			}

			protected void onPostExecute(List result) {
				// A List never equals a String, so only a null reply fails here. An empty list of
				// merchants is passed to success().
				if (result != null && !result.equals("")) {
					searchAroundMers.success(result);
				} else {
					searchAroundMers.faild();
				}
			}

		}.execute();
	}

	/**
	 * All eleven arguments go to DataUtil as given. The handler checks the reply both by code and
	 * by message.
	 */
	public void checkPreWeiXinPay(final String order_id,
			final String order_type, final String card_id,
			final String use_score, final String score_deducte,
			final String score_used_count, final String coupon_id,
			final String use_sys_coupon, final String use_mer_coupon,
			final String use_merchant_money , final String use_balance_money) {
		task = new AsyncTask<Void, Void, GetWeiXinPayCodeModel>() {

			@Override
			protected GetWeiXinPayCodeModel doInBackground(Void... params) {
				return DataUtil.getInstance().checkPreWeiXinPay(order_id,
						order_type, card_id, use_score, score_deducte,
						score_used_count, coupon_id, use_sys_coupon,
						use_mer_coupon, use_merchant_money , use_balance_money);
			}

			protected void onPostExecute(GetWeiXinPayCodeModel result) {
				String errorMsg = result != null ? result.errorMsg : null;
				String errorCode = result != null ? result.errorCode : null;
				// Success needs errorCode "0" and errorMsg "success" together; only then is
				// result.code passed on. For example, errorCode "0" with errorMsg "fail" gives
				// faild("fail"), and a null reply gives faild(null).
				if (!StringUtil.isEmpty(errorCode) && errorCode.equals("0")
						&& result != null && errorMsg != null
						&& errorMsg.equals("success")) {
					checkWeiXinPay.success(result.code);
				} else {
					checkWeiXinPay.faild(errorMsg);
				}
			}

		}.execute();
	}

	/**
	 * Null fails and an empty list succeeds. The aboutUs listener must be set first.
	 */
	public void aboutUs() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().aboutUs();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					aboutUs.success(result);
				} else {
					aboutUs.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Null fails and an empty list succeeds.
	 */
	public void getTopTitle() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getTopTitle();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					getTopTitle.success(result);
				} else {
					getTopTitle.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Answers the listener set before this call: tabs that load at the same time through this
	 * shared instance each get their own reply.
	 */
	public void getListTitle(final String cat_id, final int page) {
		// Keeping a local copy means a later setTitleList call, from another tab, cannot redirect
		// this reply.
		final InterFaces.interGetTitleList titleList = this.titleList;
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getListTitle(cat_id,page);
			}

			protected void onPostExecute(List result) {
				// An empty page counts as failure.
				if (result != null && result.size()!=0) {
					titleList.success(result);
				} else {
					titleList.faild();
				}
			}

		}.execute();
	}
	
	
	/**
	 * The keyword and page go to DataUtil. The success rule is described in the handler below.
	 */
	public void getCommunityList(final String keyword, final int page) {
		task = new AsyncTask<Void, Void, CommnuityListModel>() {

			@Override
			protected CommnuityListModel doInBackground(Void... params) {
				return DataUtil.getInstance().getCommunityList(keyword,page);
			}

			protected void onPostExecute(CommnuityListModel result) {
				// A null result reports failure. A result counts as a failure only when
				// both village lists are null; one empty list is still success.
				if (result != null) {
					if(result.villageList == null && result.villageListMe == null){
						commnuityListModel.faild();
					}else {
						commnuityListModel.success(result);
					}
				} else {
					commnuityListModel.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Both listener calls are guarded, since cancel() can set communityMap to null while this task
	 * runs.
	 */
	public void getCommunityFirstPageData() {
		task = new AsyncTask<Void, Void, Map>() {

			@Override
			protected Map doInBackground(Void... params) {
				return DataUtil.getInstance().getCommunityFirstPageData();
			}

			protected void onPostExecute(Map result) {
				if (result != null) {
					if (communityMap != null)
						communityMap.success(result);
				} else {
					if (communityMap != null)
						communityMap.faild();
				}
			}

		}.execute();
	}

	/**
	 * Null fails and an empty list succeeds. The flag is passed through to DataUtil.
	 */
	public void chooseHuHao(boolean isFromClist) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().chooseHuHao(isFromClist);
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					getList.success(result);
				} else {
					getList.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * Null fails and an empty list succeeds. The reply goes to the lists listener.
	 */
	public void getBianMingData() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getBianMingData();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					lists.success(result);
				} else {
					lists.faild();
				}
			}

		}.execute();
	}

	/**
	 * Only null fails, so an empty phone list goes to getList.success().
	 */
	public void getCommnityPhoneData() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getCommnityPhoneData();
			}

			protected void onPostExecute(List result) {
				if (result != null) {
					getList.success(result);
				}else {
					getList.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * An empty list counts as failure.
	 */
	public void getLockList() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getLockList();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getList.success(result);
				}else {
					getList.faild();
				}
			}

		}.execute();
	}
	
	
	/**
	 * An empty list counts as failure. Same listener as the other account lists.
	 */
	public void getMyWalletInfos() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getMyWalletInfos();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getList.success(result);
				}else {
					getList.faild();
				}
			}

		}.execute();
	}
	/**
	 * Reports through getList, with an empty list counting as failure.
	 */
	public void getAccountManagerInfos() {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getAccountManagerInfos();
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getList.success(result);
				}else {
					getList.faild();
				}
			}

		}.execute();
	}
	
	/**
	 * An empty list, for example when no community matches the keyword, is reported as failure.
	 */
	public void getCommnunitySearchInfos(final String keyword) {
		task = new AsyncTask<Void, Void, List>() {

			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getCommnunitySearchInfos(keyword);
			}

			protected void onPostExecute(List result) {
				if (result != null && result.size() != 0) {
					getList.success(result);
				}else {
					getList.faild();
				}
			}

		}.execute();
	}
	
	
	/**
	 * Reuses getValidCode for its reply, with the same "success" rule as GetVaildCode.
	 */
	public void ModifyName(final String name) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				return DataUtil.getInstance().ModifyName(name);
			}

			protected void onPostExecute(BaseModel result) {
				if (result != null
						&& result.errorMsg != null
						&& result.errorMsg.equals("success")) {
					getValidCode.success();
				} else {
					getValidCode.faild(result != null ? result.errorMsg : null);
				}
			}

		}.execute();
	}
	/**
	 * Also reports through getValidCode, so the screen must set that listener before deleting.
	 */
	public void deleteAddress(final String adress_id) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				return DataUtil.getInstance().deleteAddress(adress_id);
			}

			protected void onPostExecute(BaseModel result) {
				if (result != null
						&& result.errorMsg != null
						&& result.errorMsg.equals("success")) {
					getValidCode.success();
				} else {
					getValidCode.faild(result != null ? result.errorMsg : null);
				}
			}

		}.execute();
	}
	
	/**
	 * Null or an empty list calls searchAddress.faild(), so "no matches" and "request failed" look
	 * the same to the listener.
	 */
	public void SearchAddress(final String address,final String city){
		task = new AsyncTask<Void, Void, List>() {
			
			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().SearchAddress(address, city);
			}
			
			protected void onPostExecute(List result) {
				if (result != null
						&&  result.size() != 0) {
					searchAddress.success(result);
				} else {
					searchAddress.faild();
				}
			}
			
		}.execute();
	}
	
	/**
	 * Same rule as SearchAddress, reported to addressByLocation.
	 */
	public void getAllAddressByLocation(final String location){
		task = new AsyncTask<Void, Void, List>() {
			
			@Override
			protected List doInBackground(Void... params) {
				return DataUtil.getInstance().getAllAddressByLocation(location);
			}
			
			protected void onPostExecute(List result) {
				if (result != null
						&&  result.size() != 0) {
					addressByLocation.success(result);
				} else {
					addressByLocation.faild();
				}
			}
			
		}.execute();
	}
	
	
	/**
	 * One call both adds and edits an address; the arguments go to DataUtil as given. Success
	 * needs errorMsg "success", and a null reply gives faild(null).
	 */
	public void AddorModifyAddress(final String adress_id, final String name, final String phone,
			final String province, final String city, final String area,
			final String adress, final String detail, final String zipcode,
			final int defaults ,final double longitude,final double latitude) {
		
		
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				return DataUtil.getInstance().AddorModifyAddress(adress_id ,name, phone, province, city, area, adress, detail, zipcode, defaults , longitude , latitude);
			}

			protected void onPostExecute(BaseModel result) {
				if (result != null
						&& result.errorMsg != null
						&& result.errorMsg.equals("success")) {
					baseModel.success();
				} else {
					baseModel.faild(result != null ? result.errorMsg : null);
				}
			}

		}.execute();
	}
	
	
	
	public void app_alipay_back(final String order_id,final String order_type,final String alipay_return){
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return DataUtil.getInstance().app_alipay_back(order_id,order_type,alipay_return);
			}

			protected void onPostExecute(String result) {
				// StringUtil.isEmpty decides success, so a null or empty reply fails. Both
				// listener calls are guarded.
				if (!StringUtil.isEmpty(result)) {
					if(stringReturn != null){
						stringReturn.success(result);
					}
					
				} else {
					if(stringReturn != null){
						stringReturn.faild();
					}
				}
			}

		}.execute();
	}
	
	
	/**
	 * The raw reply string is parsed in onPostExecute, on the main thread, rather than in the
	 * background.
	 */
	public void getPGroupData(final String group_id) {
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return DataUtil.getInstance().getPGroupData(group_id);
			}

			protected void onPostExecute(String result) {
				// A null array means the reply is not group data, so the handler falls back to
				// reading it as an error object.
				SparseArray array = ParserUtil
						.getPGroupData(result);
				if (array != null) {
					if (sparseArray != null)
						sparseArray.success(array);
				} else {
					// Not parseable as group data: report the server's error message
					try {
						// For a reply like {"errorMsg":"..."}, the errorMsg text is passed to
						// faild. A missing key gives "" through optString.
						JSONObject obj = new JSONObject(result);
						obj.optString(Node.errorCode);
						String errorMsg = obj.optString(Node.errorMsg);
						sparseArray.faild(errorMsg);
					} catch (Exception e) {
						// If the reply is not JSON, or anything else in this branch throws, the
						// exception is only printed and no listener is called.
						e.printStackTrace();
					}
				}
			}

		}.execute();
	}

	/**
	 * Cancels the last started task and drops the community map callback.
	 */
	public void cancel(){
		if(task != null){
			// With true, the background thread may be interrupted. A cancelled AsyncTask calls
			// onCancelled instead of onPostExecute, so this task's listener is not called.
			task.cancel(true);
			// The callback is cleared only when some task has ever been started. A result that
			// arrives after cancelling is then dropped, since that handler checks the callback
			// for null.
			communityMap = null;
		}
	}
}
