/*
 * Shows an owner's personal-centre page inside CommunityMainActivity: a login form (password, SMS
 * code or WeChat) and, after login, a member page with the user's details and link sections. A
 * login goes through ActionUtil, and its success posts code 1 to mHandler. Code 1 starts an
 * AsyncTask that fetches the user's house numbers and picks one: the id locked in CommunityStore
 * if it is present in the list, otherwise the first. A second AsyncTask then loads the main-page
 * list, which mHandler code 3 renders. Async callbacks, timer ticks and dialog buttons reach the
 * UI only through mHandler, which is also handed to the host activity. Flags such as
 * isShowNoHouseIdDialog and isJumpToWebview hold UI work until setUserVisibleHint reports the
 * fragment as visible.
 */
package com.renvanix.plate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.CommunityMainActivity;
import com.renvanix.plate.activity.ForgetPasswordActivity;
import com.renvanix.plate.activity.RegisterActivity;
import com.renvanix.plate.activity.SetUpActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.dialog.BindSheQuDialog;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.HuHaoModel;
import com.renvanix.plate.model.MainPageModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.Utils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 业主个人中心的页面
 */

public class FragmentCommunityMine extends BaseFragmentActivity implements View.OnClickListener {
	// 判断是否登录过
	private boolean isLoginByTicket = false;
	// 是否可见
	private boolean isVisible = false;
	// 是否显示该小区ID不匹配的界面
	private boolean isShowNoHouseIdDialog = false;
	// 是否显示默认为密码登录
	private boolean isDefultPswLogin = true;
	// 输入的手机号和密码（或验证码）
	private String phoneNumber, pwd;
	private ActionUtil actionUtil;
	private UserStore store;
	private CommunityStore communityStore;
	private CustomProgress dialog;
	private CommunityMainActivity mainActivity;
	// 输入手机号码
	private EditText phone;
	// 输入密码
	private EditText password;
	// 快速登录按钮
	private Button btn_sure;
	// 密码登录和验证码登录之间的切换
	private TextView tv_choose_longin_type;
	// 注册
	private TextView login_register;
	// 当前户号ID
	private String _pigcms_id;

	/**
	 * Bind-phone prompt, created once on first use and reused; showNoHouseIDView checks it so that
	 * the not-owner dialog never opens on top of it.
	 */
	private InteractiveDialog mInteractiveDlg;
	private RelativeLayout loginpage, mainpage, re_nopage;
	private LinearLayout li_mainpage, li_main;
	private TextView title, topname, code, address, new_yue,
			new_jifen, new_vip;
	// 微信登陆
	private ImageView weixin_login;
	private ImageView mine_set, img_qianbao;
	private RoundImageView new_img_top;
	private RelativeLayout re_top, re_getout;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private MainPageModel model;
	/**
	 * Set from each rendered main-page model in handler code 3; being static, it outlives any one
	 * fragment instance.
	 */
	private static String topUrl;
	private MyAsyncTask_initMainPage asyncTask_initMainPage;
	private MyAsyncTask_CheckHuHao asyncTask_CheckHuHao;
	/**
	 * Not-owner dialog, created lazily in showNoHouseIDView and reused after that.
	 */
	private BindSheQuDialog interactiveDialog;
	// 我的钱包的url地址
	private String qianbaoUrl;
	// 淡出、淡入动画
	private Animation animation_danchu, animation_danru;
	// 退出登录确认对话框
	private InteractiveDialog getOutInteractiveDialog;
	// 当是否跳转到webview界面时
	private String jumpUrl;
	/**
	 * Set by checkHuHaoResult when the first house entry carries a url; consumed and cleared the
	 * next time the fragment becomes visible.
	 */
	private boolean isJumpToWebview = false;
	/**
	 * Passed unchanged as the second argument of GetVaildCode for every SMS-code request.
	 */
	private String type = "0";
	// 输入邀请码
	private EditText et_yaoqin;
	private View view_yaoqingcode;
	/**
	 * Countdown timer behind the "resend code" label; a new one is created for each successful
	 * code request and cancelled when the countdown reaches 0.
	 */
	private Timer mTimer;
	/**
	 * Seconds left before the code can be requested again: set to 60, decremented on the timer
	 * thread and read by handler code 10.
	 */
	private int curTime = 0;
	private TextView tv_getcode;
	private TextView tv_yuedu;

	/**
	 * Runs work that was held back until the fragment is visible: the pending WebView jump, the
	 * not-owner view, and the bind-phone prompt when no phone is stored.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			isVisible = true;
			// 是否跳转到webview
			if (isJumpToWebview) {
				isJumpToWebview = false;
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", jumpUrl);
				startActivity(intent);
			}
			// 是否显示小区ID不匹配的界面
			if (isShowNoHouseIdDialog) {
				showNoHouseIDView();
			}
			// store is assigned in initlayout, so a visibility change that arrives before the
			// layout is built skips the phone check instead of failing.
			if (store != null) {
				String tel = store.getString("phone", null);
				if (TextUtils.isEmpty(tel)) {
					showBindPhoneDialog();
				}
			}
		} else {
			isVisible = false;
		}
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_communitymine;
	}

	@Override
	public void initlayout(View parent) {
		// Binds the views, listeners, stores, animations and the progress dialog; every other
		// method assumes these fields are set.
		changeBackgroundResources(parent.findViewById(R.id.rl));
		actionUtil = ActionUtil.getInstance();
		tv_yuedu = (TextView) parent.findViewById(R.id.tv_yuedu);
		tv_yuedu.setText(Html.fromHtml("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意<font color=\"#0adfc9\">《注册协议》</font>"));
		tv_yuedu.setOnClickListener(this);
		tv_getcode = (TextView) parent.findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_yaoqin = (EditText) parent.findViewById(R.id.et_yaoqin);
		view_yaoqingcode = parent.findViewById(R.id.view_yaoqingcode);
		imageLoader = ImageLoader.getInstance();
		dialog = new CustomProgress(getActivity());
		re_nopage = (RelativeLayout) parent.findViewById(R.id.re_nopage);
		communityStore = new CommunityStore(getActivity().getApplicationContext());

		btn_sure = (Button) parent.findViewById(R.id.btn_sure);
		tv_choose_longin_type = (TextView) parent.findViewById(R.id.tv_choose_longin_type);
		login_register = (TextView) parent.findViewById(R.id.login_register);
		btn_sure.setOnClickListener(this);
		login_register.setOnClickListener(this);
		tv_choose_longin_type.setOnClickListener(this);
		// 登录对应的SharePreference
		store = new UserStore(getActivity().getApplicationContext());

		phone = (EditText) parent.findViewById(R.id.phone);
		password = (EditText) parent.findViewById(R.id.password);

		mine_set = (ImageView) parent.findViewById(R.id.mine_set);
		mine_set.setOnClickListener(this);
		title = (TextView) parent.findViewById(R.id.title);
		// 动态添加的相关界面
		li_mainpage = (LinearLayout) parent.findViewById(R.id.li_mainpage);

		loginpage = (RelativeLayout) parent.findViewById(R.id.loginpage);

		mainpage = (RelativeLayout) parent.findViewById(R.id.mainpage);

		animation_danchu = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danchu);

		animation_danru = AnimationUtils
				.loadAnimation(getActivity(), R.anim.danru);
		((TextView) parent.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);
		new_img_top = (RoundImageView) parent.findViewById(R.id.new_img_top);
		re_top = (RelativeLayout) parent.findViewById(R.id.re_top);
		li_main = (LinearLayout) parent.findViewById(R.id.li_main);
		topname = (TextView) parent.findViewById(R.id.topname);
		address = (TextView) parent.findViewById(R.id.address);
		code = (TextView) parent.findViewById(R.id.code);

		inflater = LayoutInflater.from(getActivity());

		re_getout = (RelativeLayout) parent.findViewById(R.id.re_getout);
		re_getout.setOnClickListener(this);
		weixin_login = (ImageView) parent.findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
		img_qianbao = (ImageView) parent.findViewById(R.id.img_qianbao);
		// An empty listener makes re_top consume taps, so they do not fall through to views
		// beneath it.
		re_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，不做处理
			}
		});
		new_yue = (TextView) parent.findViewById(R.id.new_yue);
		new_jifen = (TextView) parent.findViewById(R.id.new_jifen);
		new_vip = (TextView) parent.findViewById(R.id.new_vip);
		parent.findViewById(R.id.li_qianbao).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Handles every click listener set in initlayout, each keyed by view id.
		switch (view.getId()) {
		case R.id.btn_sure:
			// 点击快速登录按钮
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
			// Both branches apply the same non-empty check to the same field; only the toast text
			// shows whether a password or an SMS code is missing.
			if (isDefultPswLogin) {
				// 密码登陆
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), "请输入密码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else {
				// 验证码登陆
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			showProgressDialog("正在登录...", true);
			// A manual login clears the ticket flag, so handler code 3 fades the main page in with
			// an animation instead of swapping pages directly.
			isLoginByTicket = false;
			doLogin(null);
			break;
		case R.id.tv_getcode:
			String teltl = phone.getText().toString().trim();
			// The number must be non-empty and pass Utils.isMobileNo before a code is requested.
			if (!TextUtils.isEmpty(teltl)) {
				if (!Utils.isMobileNo(teltl)) {
					Toast.makeText(getActivity(), "请输入正确的手机号码！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				getSmsCode(teltl);
			} else {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			break;
		case R.id.tv_yuedu:
			if (!TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", SHTApp.register_agreement_url);
				startActivity(intent);
			}
			break;
		// Switches between password and SMS-code mode and clears the typed secret. The label
		// always names the other mode: it reads "密码登录" while in code mode and "手机号登录" while in
		// password mode.
		case R.id.tv_choose_longin_type:
			password.setText("");
			if (isDefultPswLogin) {
				isDefultPswLogin = false;
				// The invite-code field appears only when SHTApp.open_score_fenrun is exactly "1";
				// leaving code mode always hides it again.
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
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newcode, 0, 0, 0);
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
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newpsw, 0, 0, 0);
			}
			break;
		case R.id.login_register:
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
			break;
		// Writes the two UserStore flags and commits them before sending the auth request. The
		// progress dialog shown here is not dismissed by any code on this path in the class.
		case R.id.weixin_login:
			if (SHTApp.api != null) {
				if (SHTApp.api.isWXAppInstalled()) {
					store.putBoolean("isComeFromLoginActivity", false);
					store.putBoolean("isComeFromCommunityActivity", true);
					store.commit();
					showProgressDialog("正在登录...", true);
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					SHTApp.api.sendReq(req);
				} else {
					Toast.makeText(getActivity(), "您还未安装微信客户端",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(), "微信打开失败，请查看网络连接是否正常！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mine_set:
			startActivity(new Intent(getActivity(), SetUpActivity.class));
			break;
		case R.id.li_qianbao:
			// Rewrites the first path segment before opening it, for example ".../appapi/x"
			// becomes ".../wap/x"; replaceAll treats the pattern as a regex, which here matches
			// plain letters.
			if (!TextUtils.isEmpty(qianbaoUrl)) {
				Intent intent1 = new Intent(getActivity(),
						WebViewActivity.class);
				intent1.putExtra("url",
						qianbaoUrl.replaceAll("appapi", "wap"));
				startActivity(intent1);
			}
			break;
		case R.id.re_getout:
			// Built and wired on the first logout tap only; later taps reuse the same dialog and
			// listener.
			if (getOutInteractiveDialog == null) {
				getOutInteractiveDialog = new InteractiveDialog(getActivity());
				getOutInteractiveDialog.setTitle("退出登录");
				getOutInteractiveDialog.setSummary("确定退出登录吗？");
				getOutInteractiveDialog
						.setOnDialogClickListener(new OnDialogClickListener() {

							@Override
							public void onOk() {
								// 点击确定按钮
								showProgressDialog("正在退出...", true);
								mine_set.setVisibility(View.GONE);
								// 点击退出时，取消锁定户号
								communityStore.putBoolean("isChooseCommunity",
										false);
								communityStore.commit();
								// The 300 ms delay keeps the "正在退出..." progress visible briefly
								// before handler code 4 clears the ticket and resets the form.
								mHandler.sendEmptyMessageDelayed(4, 300);
							}

							@Override
							public void onCancel() {

							}
						});
			}
			getOutInteractiveDialog.show();
			break;
		// Opens the password-recovery screen for a view with the id forgetpsw.
		case R.id.forgetpsw:
			Intent intent1 = new Intent(getActivity(),
					ForgetPasswordActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the code request and then registers the result callback. Success waits 400 ms and
	 * posts code 9, which starts the countdown; failure hides the progress dialog and shows the
	 * server message.
	 */
	private void getSmsCode(String teltl) {
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(teltl, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			@Override
			public void success() {
				// Routed through mHandler so that the toast and the timer start run on the
				// handler's thread.
				mHandler.sendEmptyMessageDelayed(9, 400);
			}

			@Override
			public void faild(String msg) {
				hideProgressDialog();
				Toast.makeText(getActivity(), "获得验证码失败," + msg + "！",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 发送登录时的信息
	private void doLogin(String ticket) {
		// Uses the phoneNumber and pwd fields from the last button press together with the invite
		// code. A non-null ticket means a silent re-login; on success, code 1 starts the
		// house-number check.
		String yaoqinCode = et_yaoqin.getText().toString().trim();
		actionUtil.getLogin(phoneNumber, pwd, ticket, isDefultPswLogin, yaoqinCode);
		actionUtil.setLogin(new InterFaces.interLogin() {
			// The login-success path hides the progress dialog only in handler code 1, so the
			// dialog stays up until then.
			public void success() {
				mHandler.sendEmptyMessage(1);
			}

			public void faild(String msg) {
				Toast.makeText(FragmentCommunityMine.this.getActivity(), msg, Toast.LENGTH_SHORT).show();

				FragmentCommunityMine.this.hideProgressDialog();
			}
		});
	}

	/**
	 * 初始化定时器
	 */
	private void setTimerTask() {
		// Schedules a tick every 1000 ms starting at once; each tick posts code 10 and decrements
		// curTime, so the label counts down from about 60 to 0.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message m = new Message();
				m.what = 10;
				mHandler.sendMessage(m);
				curTime--;

			}
		}, 0, 1000);
	}

	/**
	 * 获取二级类型的View
	 * 
	 * @param mm
	 *            对应的每个信息model
	 * @return View
	 */
	private View getSonView(MainPageModel mm) {
		// Builds one link tile (image and title) for a section row; tapping the tile opens the
		// model's url through TrunToWebView.
		final MainPageModel model = mm;
		View v = inflater.inflate(R.layout.myitem2, null);
		ImageView limg = (ImageView) v.findViewById(R.id.limg);
		TextView lname = (TextView) v.findViewById(R.id.lname);
		imageLoader.displayImage(model.image, limg, SHTApp.options);
		lname.setText(model.title);
		// 点击时跳转到webview界面
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrunToWebView(model.url);
			}
		});
		return v;
	}

	/**
	 * 进入WebView界面
	 * 
	 * @param url
	 *            （跳转链接）
	 */
	private void TrunToWebView(String url) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// Two passes over the url: "Appapi" becomes "wap", then each "wap" becomes "wap_house", so
		// ".../Appapi/x" ends as ".../wap_house/x".
		intent.putExtra("url", url.replaceAll("Appapi", "wap").replaceAll("wap", "wap_house"));
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Each time the fragment resumes, a stored ticket with a stored phone triggers a silent
		// ticket login. A ticket without a phone opens the bind-phone prompt, and no ticket shows
		// the login page.
		super.onStart();
		if (!this.isAdded())
			return;
		String ticket = store.getString("ticket", null);
		String phone = store.getString("phone", null);
		if (!TextUtils.isEmpty(ticket)) {
			if (!TextUtils.isEmpty(phone)) {
				// Marks the login as ticket-based, so handler code 3 hides the login page and
				// shows the main page without animation.
				isLoginByTicket = true;
				doLogin(ticket);
			} else {
				showBindPhoneDialog();
			}

		} else {
			loginpage.setVisibility(View.VISIBLE);
			mainpage.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测登录业主的户号和小区ID是否匹配
	 * 
	 * @param mm
	 */
	private void checkHuHaoResult(List mm) {
		// A non-empty pigcms_id in CommunityStore locks the user to that house number; the
		// returned list must contain it, or the not-owner view is shown.
		String isSuoding = communityStore.getString("pigcms_id", null);
		if (mm != null && mm.size() != 0) {
			// 有户号
			HuHaoModel ll = (HuHaoModel) mm.get(0);
			// 判断是否为进入webview页面
			if (!TextUtils.isEmpty(ll.url)) {
				isJumpToWebview = true;
				jumpUrl = ll.url;
			}
			// With a locked id, the loop stops at the first match and loads that house. With no
			// lock, the first house in the list is loaded; for example, a list of [A, B] with no
			// lock loads A.
			if (!TextUtils.isEmpty(isSuoding)) {
				boolean isMatch = false;
				for (int i = 0; i < mm.size(); i++) {
					if (((HuHaoModel) mm.get(i)).pigcms_id.equals(isSuoding)) {
						// 匹配上
						isMatch = true;
						initMainPage(isSuoding);
						break;
					}
				}
				if (!isMatch) {
					// The flag is set even while the fragment is hidden, so setUserVisibleHint can
					// show the view later.
					isShowNoHouseIdDialog = true;
					if (isVisible) {
						// 没有匹配上小区ID，显示对应的界面
						showNoHouseIDView();
					}

				}
			} else {
				// 判断为固定选择第一个绑定的户号
				initMainPage(((HuHaoModel) mm.get(0)).pigcms_id);
			}

		} else {
			// An empty or null list from the house lookup means no house, handled the same way as
			// a failed match.
			isShowNoHouseIdDialog = true;
			if (isVisible) {
				// 没有找到对应的户号
				showNoHouseIDView();
			}

		}
	}

	/**
	 * 检测登录业主是否有户号
	 */
	private void CheckHuHao() {
		// Each call starts a new task; only the latest task is kept for cancellation in onDestroy.
		asyncTask_CheckHuHao = new MyAsyncTask_CheckHuHao(this);
		asyncTask_CheckHuHao.execute();
	}

	/**
	 * 提示绑定手机
	 */
	private void showBindPhoneDialog() {
		// Returns without showing anything when SHTApp.ticket is empty, so logged-out users are
		// never asked to bind a phone.
		if (TextUtils.isEmpty(SHTApp.ticket))
			return;
		// The blank overlay fades in only when it is hidden, so repeated calls do not restart the
		// animation.
		if (re_nopage.getVisibility() == View.GONE) {
			re_nopage.setAnimation(animation_danru);
			re_nopage.setVisibility(View.VISIBLE);
		}
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle("绑定手机");
			mInteractiveDlg.setSummary("您还没绑定手机,去绑定？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(),
							BindPhoneActivity.class);
					intent.putExtra("iscomefromcommunity", true);
					startActivity(intent);
				}

				@Override
				public void onCancel() {
					mainActivity.trunToFirstPage();
				}
			});

		}
		// The dialog is reused, and show is skipped while it is already on screen, so repeated
		// calls add no second window.
		if (!mInteractiveDlg.isShowing()) {
			mInteractiveDlg.show();
		}
	}

	/**
	 * 提示不是当前小区业主
	 */
	private void showNoHouseIDView() {
		// Cancelling this dialog asks the host activity to return to its first page; confirming
		// opens a WebView listing units of SHTApp.village_id.
		if (re_nopage.getVisibility() == View.GONE) {
			re_nopage.setAnimation(animation_danru);
			re_nopage.setVisibility(View.VISIBLE);
		}
		if (interactiveDialog == null) {
			interactiveDialog = new BindSheQuDialog(getActivity());
			interactiveDialog.setTitle("温馨提示");
			interactiveDialog.setSummary("您不是当前小区业主!");
			interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", "https://www.community.example/wap.php?g=Wap&c=House&a=empty_village_unit_list&village_id="
							+ SHTApp.village_id);
					startActivity(intent);
				}

				@Override
				public void onCancel() {
					mainActivity.trunToFirstPage();
				}
			});

		}
		// The bind-phone prompt wins: while it is showing, this dialog stays closed.
		if (mInteractiveDlg == null || !mInteractiveDlg.isShowing()) {
			if (!interactiveDialog.isShowing()) {
				interactiveDialog.show();
			}
		}

	}

	/**
	 * 检测初始化主页的返回值，并显示主页的界面
	 */
	private void checkiInitMainPage(List mm) {
		// An empty or null page list is treated like a missing house. Otherwise the list is passed
		// to handler code 3 for rendering.
		if (mm == null || mm.size() == 0) {
			re_nopage.setVisibility(View.VISIBLE);
			showNoHouseIDView();

		} else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = mm;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 进入主页
	 */
	private void initMainPage(String pigcms_id) {
		// _pigcms_id is read on the background thread by MyAsyncTask_initMainPage, so it must be
		// set before execute is called.
		this._pigcms_id = pigcms_id;
		// 物业信息，登录并初始化成功
		mine_set.setVisibility(View.VISIBLE);
		title.setText("会员中心");
		asyncTask_initMainPage = new MyAsyncTask_initMainPage(this);
		asyncTask_initMainPage.execute();
	}

	/**
	 * Codes sent from this class are 1 (login ok), 3 (render page), 4 (logout), 9 (code sent) and
	 * 10 (timer tick). Codes 2, 5, 6, 7 and 8 are never sent here; the handler is handed to the
	 * host activity in onAttach.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 跳转到主界面
			case 1:
				hideProgressDialog();
				// 匹配户号
				CheckHuHao();
				break;
			case 2:
				hideProgressDialog();
				break;
			case 3:
				// Ticket logins swap the pages directly; manual logins animate the main page in.
				if (isLoginByTicket) {
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				} else {
					mainpage.startAnimation(animation_danru);
					mainpage.setVisibility(View.VISIBLE);
				}
				List mm = (List) msg.obj;
				if (mm == null || mm.size() == 0) {
					return;
				}
				// Element 0 of the list is the header MainPageModel; elements 1 to n are lists of
				// MainPageModel, each list forming one section.
				MainPageModel fast = (MainPageModel) mm.get(0);
				if (fast != null) {
					MainPageModel model = fast;
					topname.setText("业主名称: " + model.nickname);
					// Type 4 shows the work number and the memo, which may be blank; every other
					// type shows the property number and the address.
					if (model.type == 4) {
						code.setText("工作编号: " + model.code);
						if (TextUtils.isEmpty(model.memo)) {
							address.setText("");
						} else {
							address.setText(model.memo);
						}

					} else {
						// 非社区默认为物业
						code.setText("物业编号: " + model.code);
						address.setText("地址: " + model.address);

					}

					imageLoader.displayImage(model.avatar,
							new_img_top, SHTApp.options_cacheOnDisc);
					topUrl = model.url;
					imageLoader.displayImage(model.img,
							img_qianbao, SHTApp.options_cacheOnDisc);
					// 余额
					new_yue.setText(model.money);
					// 积分
					new_jifen.setText(model.score);
					// vip等级
					new_vip.setText(model.level);
					// 钱包url
					qianbaoUrl = model.my_money_url;
				}
				// Sections are built only when li_main is empty, so a second render after another
				// login does not append duplicate sections. Header values are still refreshed.
				if (li_main.getChildCount() == 0) {
					// 如果没有新的二级信息数据，跳过，防止二次加载
					// 二级信息
					View v = null;

					// Starts at index 1 because index 0 is the header. Null or empty sections are
					// skipped, so they produce no empty row.
					for (int i = 1; i < mm.size(); i++) {
						// 加载额外的其他栏目
						List ll = (List) mm.get(i);
						if (ll != null && ll.size() != 0) {
							v = inflater.inflate(R.layout.myitem1, null);
							LinearLayout liadd = (LinearLayout) v
									.findViewById(R.id.liadd);
							if (liadd.getChildCount() > 0) {
								liadd.removeAllViews();
							}
							for (Iterator iterator = ll.iterator(); iterator
									.hasNext();) {
								MainPageModel pageModel = (MainPageModel) iterator
										.next();
								liadd.addView(getSonView(pageModel));
							}
							li_main.addView(v);
						}
					}
				}
				break;
			// Logout writes an empty ticket to the store and nulls SHTApp.ticket. onResume and
			// code 8 then both treat the user as logged out, because TextUtils.isEmpty covers both
			// cases.
			case 4:
				hideProgressDialog();
				// 清空ticket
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
			// Retries the login with the phone and password already held in the fields.
			case 5:
				doLogin(null);
				break;
			// Shows the success text for 400 ms and then runs code 8, which decides between the
			// bind-phone prompt and a ticket login.
			case 6:
				updateProgressContent("登录成功，请稍候！");
				mHandler.sendEmptyMessageDelayed(8, 400);
				break;
			case 7:
				hideProgressDialog();
				break;
			// With no stored phone, the bind-phone prompt is shown. Otherwise a stored ticket
			// triggers a ticket login, and a missing ticket falls back to the login page.
			case 8:
				String tel = store.getString("phone", null);
				if (TextUtils.isEmpty(tel)) {
					hideProgressDialog();
					showBindPhoneDialog();
				} else {
					String ticket = store.getString("ticket", null);
					if (TextUtils.isEmpty(ticket)) {
						loginpage.setVisibility(View.VISIBLE);
						mainpage.setVisibility(View.GONE);
					} else {
						isLoginByTicket = true;
						doLogin(ticket);
					}
				}
				break;
			case 9:
				hideProgressDialog();
				Toast.makeText(getActivity(), "获得验证码成功!", Toast.LENGTH_SHORT).show();
				tv_getcode.setEnabled(false);
				setTimerTask();
				break;
			// The timer is cancelled and the button re-enabled only when curTime is read as
			// exactly 0; any other value is shown as "已发送(Ns)".
			case 10:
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
		};
	};

	/**
	 * 物业信息初始化异步操作
	 */
	static class MyAsyncTask_initMainPage extends
			AsyncTask<Void, Void, List> {

		/**
		 * A soft reference, so that this task alone does not keep the fragment in memory; every
		 * step checks get() for null first.
		 */
		private SoftReference<FragmentCommunityMine> mineRef;

		public MyAsyncTask_initMainPage(FragmentCommunityMine mine) {
			mineRef = new SoftReference<FragmentCommunityMine>(mine);
		}

		@Override
		protected List doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance();
			// Returns null when the fragment has already been collected; onPostExecute then skips
			// as well, because the reference is still empty.
			if (mineRef.get() != null) {
				return data.getMineMainPageForCommunite(
						mineRef.get()._pigcms_id, "1");
			}
			return null;
		}

		@Override
		protected void onPostExecute(List result) {
			// 显示
			super.onPostExecute(result);
			// Runs on the UI thread; the result goes to checkiInitMainPage, which treats null like
			// an empty page.
			if (mineRef.get() != null) {
				mineRef.get().checkiInitMainPage(result);
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a CommunityMainActivity; any other host throws
		// ClassCastException here.
		mainActivity = (CommunityMainActivity) activity;
		mainActivity.setMineHandler(mHandler);
	}

	/**
	 * Does nothing until initlayout has created the dialog, so calls made before layout are
	 * ignored.
	 */
	private void showProgressDialog(String msg, boolean cancelable) {
		if (dialog == null) {
			return;
		}

		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	private void updateProgressContent(String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
		}
	}

	private void showProgressDialog(String msg) {
		showProgressDialog(msg, false);
	}

	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending messages, such as the delayed logout and the timer ticks, so that none of
		// them touches views after destroy.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (asyncTask_CheckHuHao != null) {
			// cancel stops onPostExecute from running for these tasks, so checkHuHaoResult and
			// checkiInitMainPage are not called after destroy.
			asyncTask_CheckHuHao.cancel(true);
		}
		if (asyncTask_initMainPage != null) {
			asyncTask_initMainPage.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 匹配户号异步操作
	 */
	static class MyAsyncTask_CheckHuHao extends
			AsyncTask<Void, Void, List> {

		private SoftReference<FragmentCommunityMine> mineRef;

		public MyAsyncTask_CheckHuHao(FragmentCommunityMine mine) {
			mineRef = new SoftReference<FragmentCommunityMine>(mine);
		}

		@Override
		protected List doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance();
			if (mineRef.get() != null) {
				// The false argument is passed through to DataUtil unchanged. The returned list
				// holds HuHaoModel entries, which checkHuHaoResult reads.
				return data.chooseHuHao(false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List result) {
			// 显示
			super.onPostExecute(result);
			if (mineRef.get() != null) {
				mineRef.get().checkHuHaoResult(result);
			}
		}
	}

}
