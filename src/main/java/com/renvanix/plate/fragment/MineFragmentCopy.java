/*
 * Runs a member-centre screen that switches between a login form and an account page. A login by
 * password, SMS code or stored ticket goes out through doLogin as a Volley POST. A successful
 * response posts message 1 to mHandler, whose initMainPage call requests the page data and posts
 * message 3 with a six-slot list that fills the profile, grids, service rows and commission
 * figures. Views are changed through mHandler's numbered messages, and the Timer thread and
 * network callbacks also post to it. Values cached from message 3, such as the frozen-money fields
 * and detail URLs, are read later by onClick.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.AccountManagerActivity;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.ForgetPasswordActivity;
import com.renvanix.plate.activity.KKDDActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.MyWalletActivity;
import com.renvanix.plate.activity.SetUpActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.NewMineCollectionAdapter;
import com.renvanix.plate.adapter.NewMineDiscountAdapter;
import com.renvanix.plate.adapter.NewMineOrderAdapter;
import com.renvanix.plate.dialog.InteractiveSingleBtnDialog;
import com.renvanix.plate.interfaces.InterFaces.interGetMinePage;
import com.renvanix.plate.interfaces.InterFaces.interGetValidCode;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.FenRunModel;
import com.renvanix.plate.model.MineNewModel;
import com.renvanix.plate.model.NewUserModel;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.ParserUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick serves every view registered with this in initlayout and dispatches on the view id.
 */
public class MineFragmentCopy extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Both are loaded in initlayout; danru fades mainpage in after a form login and danchu plays
	 * when logging out.
	 */
	private Animation animation_danchu, animation_danru;
	private TextView title, tv_getcode, tv_yuedu, tv_dongjie,
			tv_choose_longin_type, login_register, tv_fr_name, tv_fr_much,
			new_name, new_phone, bindphone, new_vip, new_jifen, new_yue,
			tv_qiandao, tv_kyyj, tv_djyj;
	private EditText phone, password, et_yaoqin;
	private ImageView mine_set, weixin_login;
	private RelativeLayout loginpage, mainpage, re_new_top;
	private Button btn_sure;
	private ActionUtil actionUtil;
	private AlertDialog callDialog;

	private LinearLayout li_qianbao, li_discount;
	// 界面
	private LinearLayout li_main;
	private LayoutInflater inflater;

	private NewMineOrderAdapter adapter;
	private NewMineCollectionAdapter mineCollectionAdapter;
	private NewMineDiscountAdapter discountAdapter;

	private GridView new_ordergridnew, new_collectiongridnew, new_discountgrid;

	private ImageLoader imageLoader;
	private RoundImageView new_img_top;

	private UserStore store;

	private CustomProgress dialog;

	/**
	 * True for ticket logins (onResume, message 6), which makes message 3 show mainpage at once
	 * without the fade-in animation.
	 */
	private boolean isLoginByTicket = false;
	/**
	 * Set only by onResume's background ticket login, where it suppresses every login-failure
	 * toast in doLogin.
	 */
	private boolean isAutoLogin = false;
	/**
	 * Selects password mode (true) or SMS-code mode (false); doLogin sends the same input field as
	 * passwd or as code depending on it.
	 */
	private boolean isDefultPswLogin = true;

	/**
	 * phoneNumber and pwd are captured when btn_sure is clicked and read later inside doLogin's
	 * getParams; type is passed unchanged to GetVaildCode.
	 */
	private String phoneNumber, pwd, type = "0";

	// 注册当前activity
	MainActivity mainActivity;
	/**
	 * Divider shown and hidden together with the invitation-code field et_yaoqin.
	 */
	private View view_yaoqingcode;

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread creating
	 * the fragment, and posting here is how Timer ticks and network callbacks reach the views.
	 * Codes: 1 login succeeded, 2 and 7 only dismiss progress, 3 bind page data, 4 log out, 5 log
	 * in again from the form fields, 6 log in with the stored ticket, 8 code sent, 9 countdown
	 * tick.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				initMainPage();
				break;
			case 2:
				hideProgressDialog();
				break;
			case 3:
				// A ticket login shows the page immediately; a form login fades it in with danru.
				if (isLoginByTicket) {
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				} else {
					loginpage.setVisibility(View.GONE);
					mainpage.startAnimation(animation_danru);
					mainpage.setVisibility(View.VISIBLE);
				}

				// Slots: 0 NewUserModel, 1 orders, 2 collections, 3 discounts, 4 MineNewModel
				// service rows, 5 two FenRunModel commission entries. Once the list is non-empty,
				// the reads below need at least six entries.
				List<Object> list = (List<Object>) msg.obj;
				if (list != null && list.size() != 0) {
					NewUserModel newUserModel = (NewUserModel) list.get(0);

					sign_today = newUserModel.sign_today;
					sign_get_score = newUserModel.sign_get_score;

					// The frozen values are cached for the wallet screen; when nothing is frozen
					// they are reset to 0/null so values from an earlier account are not passed
					// on.
					if (newUserModel.frozen_money > 0) {
						tv_dongjie.setVisibility(View.VISIBLE);
						tv_dongjie.setText("（冻结："
								+ Utils.doubleTrans(newUserModel.frozen_money)
								+ "）");
						frozen_money = newUserModel.frozen_money;
						frozen_reason = newUserModel.frozen_reason;
						frozen_time = newUserModel.frozen_time;
					} else {
						tv_dongjie.setVisibility(View.GONE);
						frozen_money = 0;
						frozen_reason = null;
						frozen_time = null;
					}

					// Only 0 means not yet signed in today; any other value shows the signed
					// label.
					if (sign_today == 0) {
						tv_qiandao.setText("签到");
					} else {
						tv_qiandao.setText("已签到");
					}

					// A missing or empty phone shows the bind-phone link instead of the number.
					if (newUserModel.phone != null
							&& !newUserModel.phone.equals("")) {
						new_phone.setVisibility(View.VISIBLE);
						new_phone.setText(newUserModel.phone);
						bindphone.setVisibility(View.GONE);
					} else {
						new_phone.setVisibility(View.GONE);
						bindphone.setVisibility(View.VISIBLE);
					}
					new_name.setText(newUserModel.nickname);

					imageLoader.displayImage(newUserModel.avatar, new_img_top,
							SHTApp.options_cacheOnDisc_HeadImg);

					new_yue.setText(newUserModel.now_money);
					new_jifen.setText(newUserModel.score_count);

					tv_fr_much.setText(newUserModel.fenrun_money);
					tv_fr_name.setText(newUserModel.fenrun_name);

					fenrun_level_url = newUserModel.fenrun_level_url;
					fenrun_score_url = newUserModel.fenrun_score_url;
					fenrun_now_money_url = newUserModel.fenrun_now_money_url;
					fenrun_url = newUserModel.fenrun_url;

					// Only the level string VIP0 receives the grey text colour.
					if (newUserModel.level != null
							&& newUserModel.level.equals("VIP0")) {
						new_vip.setTextColor(Color.parseColor("#9D9D9D"));
					}
					new_vip.setText(newUserModel.level);

					// 最近订退单

					initOrder((List<Object>) list.get(1));

					initCollectionGridView((List<Object>) list.get(2));
					initDiscount((List<Object>) list.get(3));

					// 平台列表
					List<Object> listA = (List<Object>) list.get(4);
					// Rows are added only while li_main is empty, so later message 3 deliveries,
					// one per login, do not append duplicate service rows.
					if (li_main.getChildCount() == 0 && listA != null) {
						for (Object item : listA) {

							View view = getSonView((MineNewModel) item);
							li_main.addView(view);
						}
					}
					
					List<Object> list_kyyj_djyj = (List<Object>) list.get(5);
					// tv_kyyj and tv_djyj are assigned only in the isBuildNew branch of
					// initlayout, and this block runs only in that build and only when slot 5 has
					// exactly two entries: available first, frozen second.
					if (SHTApp.isBuildNew&&list_kyyj_djyj!=null&&list_kyyj_djyj.size()==2) {
						FenRunModel fenRunModel = (FenRunModel) list_kyyj_djyj.get(0);
						tv_kyyj.setText(fenRunModel.money);
						kyyjUrl = fenRunModel.url;
						
						FenRunModel djyjModel = (FenRunModel) list_kyyj_djyj.get(1);
						tv_djyj.setText(djyjModel.money);
						djyjUrl = djyjModel.url;
					}
					
				}
				break;
			// Log out: the stored ticket is overwritten with an empty string and committed,
			// SHTApp.ticket is cleared, the form is emptied and the login page replaces mainpage.
			// Posted with a 300 ms delay by the logout row, by onResume when no ticket is stored,
			// and by doLogin when the account is missing.
			case 4:
				hideProgressDialog();
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();
				title.setText("会员登录");
				phone.setText("");
				password.setText("");
				mainpage.startAnimation(animation_danchu);
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);
				break;
			// Logs in again with phoneNumber and pwd left from the last form submit, with failure
			// toasts enabled.
			case 5:
				isAutoLogin = false;
				doLogin(null);
				break;
			// Reads the ticket saved under "ticket" and logs in with it; if none is stored only
			// the progress text changes.
			case 6:
				updateProgressContent("登录成功，请稍候！");
				String ticket = store.getString("ticket", null);
				if (ticket != null && !ticket.equals("")) {
					isLoginByTicket = true;
					doLogin(ticket);
				}
				break;
			case 7:
				hideProgressDialog();
				break;
			// Disables the get-code button before starting the countdown, so a second countdown
			// cannot start while one runs.
			case 8:
				hideProgressDialog();
				Toast.makeText(getActivity(), "获得验证码成功!", Toast.LENGTH_SHORT)
						.show();
				tv_getcode.setEnabled(false);
				setTimerTask();
				break;
			// curTime is read when the message is handled, while the Timer thread decrements it
			// right after posting, so the label counts down from about 60. The first tick handled
			// with curTime at 0 cancels the timer and restores the button.
			case 9:
				if (curTime == 0) {
					mTimer.cancel();
					tv_getcode.setText(R.string.nav_get_verifycode);
					tv_getcode.setEnabled(true);
				} else {
					tv_getcode.setText("已发送(" + curTime + "s)");
				}
				break;

			default:
				break;
			}

		}

	};
	private String sign_get_score;
	private int sign_today;
	private InteractiveSingleBtnDialog singedDialog;
	/**
	 * Cached by message 3 and passed to MyWalletActivity as extras.
	 */
	private double frozen_money;
	private String frozen_reason;
	private String frozen_time;
	/**
	 * Detail-page URLs from the last page load; while a URL is empty, onClick ignores taps on its
	 * row.
	 */
	private String fenrun_level_url;
	private String fenrun_score_url;
	private String fenrun_now_money_url;
	private String fenrun_url;
	private String djyjUrl;
	private String kyyjUrl;

	/**
	 * Sends the code request, then registers the result listener. Success dismisses progress 400
	 * ms later via message 8, which also starts the countdown; failure dismisses at once and shows
	 * the server's info text.
	 */
	private void getSmsCode(String phone) {
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(phone, type);
		actionUtil.setGetValidCode(new interGetValidCode() {

			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(8, 400);
			}

			@Override
			public void faild(String info) {

				hideProgressDialog();
				Toast.makeText(getActivity(), "获得验证码失败," + info + "！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Cancelling the tag first leaves only the newest sign-in request pending.
	 */
	private void qianDao() {
		SHTApp.getHttpQueue().cancelAll("qianDao");
		StringRequest qianDaoRequest = new StringRequest(Method.POST,
				UrlUtil.qiandao(), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A response containing both DOCTYPE and PUBLIC is treated as an HTML page
						// rather than JSON and is dropped without any message.
						if (response.contains("DOCTYPE") && response.contains("PUBLIC")) {
							return;
						}
						BaseModel2 baseModel2 = SHTApp.gson.fromJson(response,
								BaseModel2.class);

						// Success requires errorCode 0 and errorMsg exactly "success"; every other
						// parsed response shows the failure text.
						if (baseModel2 != null
								&& baseModel2.getErrorCode() == 0
								&& baseModel2.getErrorMsg().equals("success")) {
							showSingedDialog(1);
						} else {
							showSingedDialog(-1);
						}
					}
				}, new ErrorListener() {

					// Network errors are ignored, so the user sees no dialog.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// Device-Id is always sent; the ticket only when the app holds a non-empty one.
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}

				return params;
			}
		};
		qianDaoRequest.setTag("qianDao");
		SHTApp.getHttpQueue().add(qianDaoRequest);

	}

	/**
	 * The dialog is created once and reused. 1 shows success and marks today signed, so the next
	 * tap takes the already-signed path without a request. 2 shows already signed, -1 shows
	 * failure, and any other value keeps the previous summary.
	 */
	private void showSingedDialog(int result) {
		if (singedDialog == null) {
			singedDialog = new InteractiveSingleBtnDialog(getActivity());
			singedDialog.setTitle("提示");
		}

		switch (result) {
		case 1:
			singedDialog.setSummary("签到成功,已领取" + sign_get_score + SHTApp.score_name);
			tv_qiandao.setText("已签到");
			sign_today = 1;
			break;
		case 2:
			singedDialog.setSummary("您已签到过了，请明天再来！");
			break;
		case -1:
			singedDialog.setSummary("签到失败");
			break;
		default:
			break;
		}
		if (!singedDialog.isShowing()) {

			singedDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Checks run in order: phone present, phone passes Utils.isMobileNo, then the single
			// input present, which holds a password or an SMS code depending on the mode.
			phoneNumber = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				Toast.makeText(getActivity(), "请输入手机号！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!Utils.isMobileNo(phoneNumber)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (isDefultPswLogin) {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), "请输入密码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else {
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			showProgressDialog("正在登录...", true);
			// A manual login clears both flags so failures are toasted and the page fades in.
			isLoginByTicket = false;
			isAutoLogin = false;
			doLogin(null);

			break;
		// The phone is validated the same way as for login before a code is requested.
		case R.id.tv_getcode:
			String codePhone = phone.getText().toString().trim();
			if (TextUtils.isEmpty(codePhone)) {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (!Utils.isMobileNo(codePhone)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			getSmsCode(codePhone);

			break;
		case R.id.tv_yuedu:
			if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				return;
			}
			Intent intentY = new Intent(getActivity(), WebViewActivity.class);
			intentY.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intentY);
			break;
		// Toggles between password and SMS-code modes and clears the shared input. The invitation
		// field appears only in code mode and only when open_score_fenrun equals "1". Leaving code
		// mode hides it, and its text is not sent in password mode.
		case R.id.tv_choose_longin_type:
			password.setText("");
			if (isDefultPswLogin) {
				isDefultPswLogin = false;
				if (!TextUtils.isEmpty(SHTApp.open_score_fenrun)
						&& SHTApp.open_score_fenrun.equals("1")) {
					et_yaoqin.setVisibility(View.VISIBLE);
					view_yaoqingcode.setVisibility(View.VISIBLE);
				}
				tv_yuedu.setVisibility(View.VISIBLE);
				password.setHint("请输入验证码");
				tv_getcode.setVisibility(View.VISIBLE);
				tv_choose_longin_type.setText("密码登录");
				password.setInputType(InputType.TYPE_CLASS_NUMBER);
				password.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.newcode, 0, 0, 0);
			} else {
				isDefultPswLogin = true;
				tv_yuedu.setVisibility(View.GONE);
				if (et_yaoqin.getVisibility() != View.GONE) {
					et_yaoqin.setVisibility(View.GONE);
				}
				if (view_yaoqingcode.getVisibility() != View.GONE) {
					view_yaoqingcode.setVisibility(View.GONE);
				}
				tv_choose_longin_type.setText("手机号登录");
				tv_getcode.setVisibility(View.GONE);
				password.setHint("请输入密码");
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.newpsw, 0, 0, 0);
			}
			break;
		case R.id.login_register:
			Intent intent = new Intent(getActivity(),
					ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		// Without an initialised api a network-failure toast is shown; with it, the two store
		// flags are reset and committed before the authorization request is sent.
		case R.id.weixin_login:
			if (SHTApp.api != null) {
				if (!SHTApp.api.isWXAppInstalled()) {
					Toast.makeText(getActivity(), "您还未安装微信客户端",
							Toast.LENGTH_SHORT).show();
					return;
				}
				store.putBoolean("isComeFromLoginActivity", false);
				store.putBoolean("isComeFromCommunityActivity", false);
				store.commit();
				showProgressDialog("正在登录...", true);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "carjob_wx_login";
				SHTApp.api.sendReq(req);
			} else {
				Toast.makeText(getActivity(), "微信打开失败，请查看网络连接是否正常！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.re_jf:// 积分明细
			if (TextUtils.isEmpty(fenrun_score_url)) {
				return;
			}
			jumpToWebview(fenrun_score_url);
			break;
		case R.id.mine_set:// 设置
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			break;
		// Reached only outside the isBuildNew build, the only place initlayout registers this
		// click.
		case R.id.li_qianbao:// 钱包
			 Intent intent_myWallet = new Intent(getActivity(),MyWalletActivity.class);
			 intent_myWallet.putExtra("frozen_money", frozen_money);
			 intent_myWallet.putExtra("frozen_reason", frozen_reason);
			 intent_myWallet.putExtra("frozen_time", frozen_time);
			 startActivity(intent_myWallet);
			break;
		case R.id.re_ye:// 余额明细
			if (TextUtils.isEmpty(fenrun_now_money_url)) {
				return;
			}
			jumpToWebview(fenrun_now_money_url);
			break;
		case R.id.re_dj:// 等级明细
			if (TextUtils.isEmpty(fenrun_level_url)) {
				return;
			}
			jumpToWebview(fenrun_level_url);
			break;
		// Hides the settings icon at once; the actual logout runs in message 4 after 300 ms.
		case R.id.re_getout:// 退出
			showProgressDialog("正在退出...", true);
			mine_set.setVisibility(View.GONE);
			mHandler.sendEmptyMessageDelayed(4, 300);
			break;
		case R.id.re_new_top://账号管理
			startActivity(new Intent(getActivity(), AccountManagerActivity.class));
			break;
		case R.id.bindphone:
			startActivity(new Intent(getActivity(), BindPhoneActivity.class));
			break;
		// Skips the request when today's sign-in is already known (sign_today 1).
		case R.id.tv_qiandao:
			if (sign_today == 1) {
				showSingedDialog(2);
				return;
			}
			qianDao();
			break;
		case R.id.re_frqb:// 分润钱包
			if (TextUtils.isEmpty(fenrun_url)) {
				return;
			}
			jumpToWebview(fenrun_url);
			break;
		case R.id.re_ky:// 可用佣金
			if (TextUtils.isEmpty(kyyjUrl)) {
				return;
			}
			jumpToWebview(kyyjUrl);
			break;
		case R.id.re_djyj:
			if (TextUtils.isEmpty(djyjUrl)) {
				return;
			}
			jumpToWebview(djyjUrl);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the given URL unchanged, unlike TrunToWebView, which rewrites it.
	 */
	private void jumpToWebview(String url) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Shared tag for login requests, so cancelAll(TAG) at the start of doLogin drops any earlier
	 * pending login and only the newest response is handled.
	 */
	private static final String TAG = "MINELOGIN";

	private void doLogin(final String ticket) {
		// The invitation code is read here, when doLogin is called, and captured for getParams.
		final String yaoqing = et_yaoqin.getText().toString().trim();
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest loginRequest = new StringRequest(Method.POST,
				UrlUtil.getLogin(), new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Handling of the parsed result: "登录失败" or any message other than
						// "success" clears the stored user and toasts unless auto-login. "success"
						// with an account stores the user and posts 1. "success" without an
						// account clears the user and, if the account page is showing, logs out
						// after 300 ms. A null model only toasts.
						hideProgressDialog();
						UserModel model = ParserUtil.parserUserModel(response);
						if (model != null) {
							if (model != null && !model.equals("")) {
								if (model.errorMsg != null
										&& model.errorMsg.equals("登录失败")) {
									// 清除存储信息
									SHTApp.clearUser();
									if (!isAutoLogin) {
										Toast.makeText(getActivity(),
												model.errorMsg,
												Toast.LENGTH_SHORT).show();
									}
								} else if (model.errorMsg != null
										&& model.errorMsg.equals("success")) {
									// 判断是否有帐号信息
									if (model.isHasAccount) {
										// 存储用户信息
										SHTApp.storeUser(model);
										mHandler.sendEmptyMessage(1);
									} else { // 清除存储信息
										SHTApp.clearUser();
										if (mine_set.getVisibility() == View.VISIBLE) {
											mine_set.setVisibility(View.GONE);
											mHandler.sendEmptyMessageDelayed(4,
													300);
										}
									}
								} else {
									// 清除存储信息
									SHTApp.clearUser();
									if (!isAutoLogin) {
										Toast.makeText(getActivity(),
												model.errorMsg,
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								// 清除存储信息
								SHTApp.clearUser();
								if (!isAutoLogin) {
									Toast.makeText(getActivity(),
											model.errorMsg, Toast.LENGTH_SHORT)
											.show();
								}
							}

						} else {
							if (!isAutoLogin) {
								Toast.makeText(getActivity(), "登录失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new ErrorListener() {

					// Network failures just dismiss progress and leave the current page as it is.
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("Device-Id", SHTApp.deviceUuid);
				// For a ticket login this key is overwritten below by the ticket argument.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}

				params.put("client", "2");
				params.put("app_version", SHTApp.versionCode + "");
				params.put("now_city", SHTApp.area_id);
				params.put("app_type", "2");

				// A null or empty ticket means a form login: phone plus passwd, or phone plus code
				// with an optional spread_code.
				if (ticket == null || ticket.equals("")) {

					params.put("phone", phoneNumber);
					if (isDefultPswLogin) {
						params.put("passwd", pwd);
					} else {
						params.put("code", pwd);
						if (!TextUtils.isEmpty(yaoqing)) {
							params.put("spread_code", yaoqing);
						}
					}

				} else {
					params.put("ticket", ticket);
				}

				return params;
			}
		};
		loginRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(loginRequest);

	}

	/**
	 * Four columns per row, rows = ceil(n / 4), height = rows × width80. Example: 6 items → 6 % 4
	 * = 2 → 6 / 4 + 1 = 2 rows → 2 × width80; 0 items gives height 0.
	 */
	private void initOrder(List<Object> listObjects) {

		int size;

		if (listObjects.size() % 4 == 0) {
			size = listObjects.size() / 4;
		} else {
			size = listObjects.size() / 4 + 1;
		}
		int ht = (int) (size * getResources().getDimension(R.dimen.width80));

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ht);
		new_ordergridnew.setLayoutParams(linearParams);
		adapter.setList(listObjects);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Same four-column sizing with width60 per row; for example 8 items → exactly 2 rows → 2 ×
	 * width60.
	 */
	private void initCollectionGridView(List<Object> listObjects) {

		int size;

		if (listObjects.size() % 4 == 0) {
			size = listObjects.size() / 4;
		} else {
			size = listObjects.size() / 4 + 1;
		}
		int ht = (int) (size * getResources().getDimension(R.dimen.width60));

		LayoutParams linearParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ht);
		new_collectiongridnew.setLayoutParams(linearParams);

		mineCollectionAdapter.setList(listObjects);
		mineCollectionAdapter.notifyDataSetChanged();

	}

	/**
	 * curTime is written by the Timer thread and read by message 9 on the handler thread.
	 */
	private Timer mTimer;
	private int curTime = 0;

	/**
	 * Starts at 60 and ticks every 1000 ms with no initial delay, using a new Timer each time;
	 * message 9 cancels it.
	 */
	private void setTimerTask() {

		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 9;
				mHandler.sendMessage(msg);
				curTime--;
			}
		}, 0, 1000);

	}

	/**
	 * The local phone hides the phone field. The row label shows the first space-separated token,
	 * e.g. "111 222" → "111". A phone made only of spaces splits into an empty array and hides the
	 * label.
	 */
	private View getSonView(final MineNewModel pageModel) {
		View view2 = null;
		view2 = inflater.inflate(R.layout.myitem2, null);
		ImageView limg = (ImageView) view2.findViewById(R.id.limg);
		TextView lname = (TextView) view2.findViewById(R.id.lname);
		TextView phone = (TextView) view2.findViewById(R.id.phone);
		String[] listString = pageModel.phone.split(" ");
		if (listString != null && listString.length != 0) {
			phone.setVisibility(View.VISIBLE);
			phone.setText(listString[0]);

		} else {
			phone.setVisibility(View.GONE);
		}

		imageLoader.displayImage(pageModel.image, limg, SHTApp.options);
		lname.setText(pageModel.title);
		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// One number dials directly, several open the chooser dialog, and a row without a
				// phone opens its URL instead.
				if (!TextUtils.isEmpty(pageModel.phone)) {
					String[] listString = pageModel.phone.split(" ");
					if (listString.length == 1) {
						Intent phoneIntent = new Intent("android.intent.action.VIEW",
								Uri.parse("tel:" + pageModel.phone));
						startActivity(phoneIntent);
					} else {
						// 拨打
						showDialog(listString);
					}
					
				} else {
					TrunToWebView(pageModel.url);
				}

			}

		});
		return view2;
	}

	/**
	 * Builds a new bottom sheet on each call. show() comes first because AlertDialog installs its
	 * own content when shown, and the custom docall layout must replace it afterwards.
	 */
	private void showDialog(final String[] listString) {
		// 显示对话框
		callDialog = new AlertDialog.Builder(getActivity()).create();
		callDialog.setCancelable(true);
		callDialog.show();

		Window window = callDialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.docall);
		// 设置窗口宽度为充满全屏
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置窗口动画
		window.setWindowAnimations(R.style.mystyle);
		// 设置窗口显示位置 显示在底部
		window.setGravity(Gravity.BOTTOM);
		TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});
		ListView plistview = (ListView) window.findViewById(R.id.plistview);
		DoCallAdapter doCallAdapter = new DoCallAdapter(getActivity());
		doCallAdapter.setList(listString);
		plistview.setAdapter(doCallAdapter);
		// A transparent selector removes the list's press highlight.
		plistview.setSelector(new ColorDrawable(0));
		plistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				callDialog.dismiss();
				// Hyphens are stripped before dialing, e.g. "0755-1234" → "07551234".
				callDirectly(listString[position].replaceAll("-", ""));
			}

		});

		callDialog.show();
	}

	/**
	 * ACTION_VIEW with a tel: URI opens the dialer with the number filled in, so the user still
	 * confirms the call.
	 */
	private void callDirectly(String str) {
		Intent phone = new Intent("android.intent.action.VIEW",
				Uri.parse("tel:" + str));
		startActivity(phone);
	}

	/**
	 * URLs containing a=shop_order_list open KKDDActivity. Others have Appapi/appapi replaced by
	 * wap, e.g. ".../Appapi/x" → ".../wap/x"; replaceAll takes a regex, but these patterns contain
	 * no special characters.
	 */
	private void TrunToWebView(String url) {
		// 跳转h5时把url中的Appapi改为wap
		if (url.contains("a=shop_order_list")) {
			startActivity(new Intent(getActivity(), KKDDActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			String mUrl = url.replaceAll("Appapi", "wap").replaceAll("appapi",
					"wap");
			intent.putExtra("url", mUrl);
			startActivity(intent);
		}

	}

	/**
	 * Binds every view and helper the handler and onClick use; store, dialog and actionUtil stay
	 * null until this runs. In the isBuildNew build the ViewStub must be inflated before tv_kyyj,
	 * tv_djyj and their rows can be found. Otherwise the profit-share row is hidden and the wallet
	 * becomes clickable.
	 */
	@Override
	public void initlayout(View view) {
		((TextView) view.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);
		tv_yuedu = (TextView) view.findViewById(R.id.tv_yuedu);
		tv_dongjie = (TextView) view.findViewById(R.id.tv_dongjie);
		String content = "温馨提示：未注册的手机号登录时将自动注册，且代表您已同意<font color=\"#0adfc9\">《注册协议》</font>";
		tv_yuedu.setText(Html.fromHtml(content));
		tv_yuedu.setOnClickListener(this);
		tv_getcode = (TextView) view.findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_yaoqin = (EditText) view.findViewById(R.id.et_yaoqin);
		view_yaoqingcode = view.findViewById(R.id.view_yaoqingcode);
		tv_fr_name = (TextView) view.findViewById(R.id.tv_fr_name);
		tv_fr_much = (TextView) view.findViewById(R.id.tv_fr_much);
		
		li_qianbao = (LinearLayout) view.findViewById(R.id.li_qianbao);
		if (SHTApp.isBuildNew) {
			view.findViewById(R.id.arrow).setVisibility(View.GONE);
			view.findViewById(R.id.re_dj).setOnClickListener(this);
			view.findViewById(R.id.re_frqb).setOnClickListener(this);
			view.findViewById(R.id.re_ye).setOnClickListener(this);
			view.findViewById(R.id.re_jf).setOnClickListener(this);
			
			ViewStub viewById = (ViewStub) view.findViewById(R.id.viewstub);
			viewById.inflate();
			view.findViewById(R.id.re_ky).setOnClickListener(this);
			view.findViewById(R.id.re_djyj).setOnClickListener(this);
			
			tv_kyyj  = (TextView) view.findViewById(R.id.tv_kyyj);
			tv_djyj = (TextView) view.findViewById(R.id.tv_djyj);
		}else {
			view.findViewById(R.id.re_frqb).setVisibility(View.GONE);
			li_qianbao.setOnClickListener(this);
		}
		
		

		re_new_top = (RelativeLayout) view.findViewById(R.id.re_new_top);
		re_new_top.setOnClickListener(this);
		bindphone = (TextView) view.findViewById(R.id.bindphone);
		bindphone.setOnClickListener(this);
		new_ordergridnew = (GridView) view.findViewById(R.id.new_ordergridnew);
		li_discount = (LinearLayout) view.findViewById(R.id.li_discount);
		new_collectiongridnew = (GridView) view
				.findViewById(R.id.new_collectiongrid);
		new_discountgrid = (GridView) view.findViewById(R.id.new_discountgrid);
		// Adapters get the application context.
		adapter = new NewMineOrderAdapter(getActivity()
				.getApplicationContext());
		mineCollectionAdapter = new NewMineCollectionAdapter(getActivity()
				.getApplicationContext());
		discountAdapter = new NewMineDiscountAdapter(getActivity()
				.getApplicationContext());
		new_ordergridnew.setAdapter(adapter);
		new_collectiongridnew.setAdapter(mineCollectionAdapter);
		new_discountgrid.setAdapter(discountAdapter);
		// Each grid's click reads the clicked item from its adapter's list by position and opens
		// its URL through TrunToWebView.
		new_discountgrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MineNewModel pageModel = (MineNewModel) discountAdapter
						.getList().get(position);
				TrunToWebView(pageModel.url);
			}
		});

		new_collectiongridnew.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MineNewModel pageModel = (MineNewModel) mineCollectionAdapter
						.getList().get(position);
				TrunToWebView(pageModel.url);

			}
		});
		new_ordergridnew.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MineNewModel pageModel = (MineNewModel) adapter.getList().get(
						position);
				TrunToWebView(pageModel.url);

			}
		});

		new_vip = (TextView) view.findViewById(R.id.new_vip);
		new_jifen = (TextView) view.findViewById(R.id.new_jifen);
		new_yue = (TextView) view.findViewById(R.id.new_yue);
		imageLoader = ImageLoader.getInstance();
		new_phone = (TextView) view.findViewById(R.id.new_phone);
		new_name = (TextView) view.findViewById(R.id.new_name);
		new_img_top = (RoundImageView) view.findViewById(R.id.new_img_top);
		dialog = new CustomProgress(getActivity());

		actionUtil = ActionUtil.getInstance();
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		tv_choose_longin_type = (TextView) view
				.findViewById(R.id.tv_choose_longin_type);

		login_register = (TextView) view.findViewById(R.id.login_register);
		btn_sure.setOnClickListener(this);
		login_register.setOnClickListener(this);
		tv_choose_longin_type.setOnClickListener(this);

		store = new UserStore(getActivity().getApplicationContext());
		phone = (EditText) view.findViewById(R.id.phone);
		password = (EditText) view.findViewById(R.id.password);
		mine_set = (ImageView) view.findViewById(R.id.mine_set);
		mine_set.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);
		loginpage = (RelativeLayout) view.findViewById(R.id.loginpage);
		mainpage = (RelativeLayout) view.findViewById(R.id.mainpage);

		animation_danchu = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danchu);
		animation_danru = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danru);
		li_main = (LinearLayout) view.findViewById(R.id.li_main);
		inflater = LayoutInflater.from(getActivity());
		weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
		tv_qiandao = (TextView) view.findViewById(R.id.tv_qiandao);
		tv_qiandao.setOnClickListener(this);
	}

	/**
	 * Time of the last onResume ticket login; starting at 0 lets the first resume always log in.
	 */
	long times;

	/**
	 * Returns early if not added, and skips all work while store is still null. With no stored
	 * ticket, a visible account page is logged out after 300 ms. With a ticket, a login is sent at
	 * most once per 5000 ms: resumes at t and t+3000 send one request, while the flags are still
	 * set on the skipped one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isAdded()) {
			return;
		}

		String ticket = null;
		if (store != null) {
			// 判断是否登录过
			ticket = store.getString("ticket", null);
			if (ticket == null || ticket.equals("")) {
				if (mine_set.getVisibility() == View.VISIBLE) {
					mine_set.setVisibility(View.GONE);
					mHandler.sendEmptyMessageDelayed(4, 300);
				}

			} else {
				isLoginByTicket = true;
				isAutoLogin = true;
				if (System.currentTimeMillis() - times > 5000) {
					times = System.currentTimeMillis();

					doLogin(ticket);
				}
			}
		}

	}

	/**
	 * Shows the settings icon and member title, then requests the page data. Success is passed
	 * through message 3 so the views are changed on the handler's thread; failure leaves the page
	 * unfilled.
	 */
	private void initMainPage() {
		mine_set.setVisibility(View.VISIBLE);
		title.setText("会员中心");

		actionUtil.getMineMainPage_new();
		actionUtil.setGetminepage(new interGetMinePage() {

			@Override
			public void success(List list) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = list;
				mHandler.sendMessage(msg);

			}

			@Override
			public void faild() {
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires MainActivity as host; handing it mHandler lets the activity post the
		// codes handled above.
		mainActivity = (MainActivity) activity;
		mainActivity.setRegisterHandler(mHandler);
	}

	/**
	 * Does nothing before initlayout has created the dialog.
	 */
	private void showProgressDialog(String message, boolean isCancel) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(isCancel);
		dialog.show();
	}

	private void updateProgressContent(String content) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(content);
	}

	/**
	 * Non-cancelable variant.
	 */
	private void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * An empty or null list hides the discount section. Two columns, rows = ceil(n / 2), height =
	 * rows × width70; for example 3 items → 3 / 2 + 1 = 2 rows.
	 */
	private void initDiscount(List<Object> listObjects) {

		if (listObjects == null || listObjects.size() == 0) {
			li_discount.setVisibility(View.GONE);
		} else {
			int size;

			if (listObjects.size() % 2 == 0) {
				size = listObjects.size() / 2;
			} else {
				size = listObjects.size() / 2 + 1;
			}
			int ht = (int) (size * getResources().getDimension(
					R.dimen.width70));

			LayoutParams linearParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ht);
			new_discountgrid.setLayoutParams(linearParams);
			discountAdapter.setList(listObjects);
			discountAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Layout resource that holds the views initlayout looks up.
	 */
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_mine;
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops pending delayed messages, such as logout 4, code-sent 8 and countdown 9, so
			// none runs after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
