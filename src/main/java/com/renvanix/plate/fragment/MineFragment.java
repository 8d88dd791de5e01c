/*
 * Shows a member screen that switches between a login form and a member dashboard. doLogin posts
 * either a stored ticket or a phone number with a password or SMS code to the login endpoint
 * through the shared Volley queue. A reply that succeeds and has an account stores the user and
 * sends message 1, and initMainPage then loads the dashboard data, which returns as message 3 and
 * fills the labels, grids and list rows. Network callbacks and the countdown Timer change the UI
 * only by sending codes to mHandler, and onAttach gives that same handler to MainActivity. Message
 * 4 clears the stored ticket and shows the login form again.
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
import com.android.volley.Request;
import com.android.volley.Response;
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
import com.renvanix.plate.events.RefreshOpenDoorImg;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.FenRunModel;
import com.renvanix.plate.model.MineNewModel;
import com.renvanix.plate.model.NewUserModel;
import com.renvanix.plate.model.UserModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.MarqueeTextView;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.ParserUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener: onClick dispatches on the view id of every view that initlayout
 * registers with this.
 */
public class MineFragment extends BaseFragmentActivity implements OnClickListener{
	private final static String TAG = "MINELOGIN";
	private static final String QIANDAOTAG = "qianDao";
	private TextView tv_getcode;
	private EditText et_yaoqin,phone,password;
	private Button btn_sure;
	private ImageLoader imageLoader;
	private Timer mTimer;
	private AlertDialog callDialog;
	private LayoutInflater inflater;
	private TextView bindphone,title,login_register,tv_dongjie,tv_choose_longin_type;
	
	private CustomProgress dialog;
	private LinearLayout li_discount,li_qianbao,li_main;
	private NewMineOrderAdapter adapter;
	private NewMineCollectionAdapter mineCollectionAdapter;
	private NewMineDiscountAdapter discountAdapter;
	private GridView new_ordergridnew,new_collectiongridnew,new_discountgrid;
	private TextView new_vip,new_jifen,new_yue,new_phone,new_name;
	private RoundImageView new_img_top;
	private RelativeLayout mainpage,loginpage;
	private UserStore store;
	private ActionUtil actionUtil;
	private Animation animation_danru,animation_danchu;
	private ImageView mine_set,img_laba;
	/**
	 * True when the current login uses a ticket rather than typed credentials; case 3 reads it to
	 * skip the fade-in animation.
	 */
	private boolean isLoginByTicket = false;
	/**
	 * When true, doLogin's failure branches show no toast, so a background re-login from onResume
	 * fails silently.
	 */
	private boolean isAutoLogin = false ;
	private ImageView weixin_login;
	/**
	 * Set from the user model in message 3; the re_jf and re_dj clicks ignore the tap while these
	 * are empty.
	 */
	private String score_url,level_url;
	
	/**
	 * All four are refreshed from the user model in each message 3; re_frqb and re_ye do nothing
	 * while their URL is empty.
	 */
	private String fenrun_url ,  // 分润钱包
     fenrun_now_money_url ,  // 账户余额
     fenrun_score_url ,   //我的积分
     fenrun_level_url  ,  //等级权益      
    djyjUrl,kyyjUrl;
	private TextView tv_yuedu,tv_fr_name,tv_fr_much,tv_kyyj,tv_djyj;
	private MarqueeTextView tv_pmd;
	/**
	 * True means password mode and false means SMS code mode; the same password field holds either
	 * value, and doLogin sends it as passwd or as code to match.
	 */
	private boolean isDefultPswLogin = true;
	/**
	 * Passed to GetVaildCode with every code request; nothing in this class changes it from "0".
	 */
	private String type = "0";
	private TextView tv_qiandao;
	private View view_yaoqingcode;
	/**
	 * Cached from the last profile reply so the li_qianbao click can pass it to MyWalletActivity;
	 * reset to 0 and nulls when the reply has no frozen money.
	 */
	private double frozen_money;
	private String frozen_reason,frozen_time;
	/**
	 * Time of the last ticket login started from onResume; it starts at 0, so the first resume
	 * always logs in.
	 */
	long times;
	
	private View re_new_top;
	/**
	 * Codes: 1 loads the dashboard after login, 3 renders it, 4 resets to the login form, 5 and 6
	 * log in again, 8 starts the code countdown, 9 is a countdown tick, and 2 and 7 only hide the
	 * progress dialog. Codes 2, 5, 6 and 7 are never sent from this class; MainActivity holds the
	 * handler through onAttach.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:  // 登录成功
				hideProgressDialog();
				initMainPage();
				break;
			case 2:
				hideProgressDialog();
				break;
			case 3:  // 获得个人信息
				// A ticket login shows the dashboard without the fade-in, so a background refresh
				// on resume does not replay the animation.
				if(isLoginByTicket){
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				}else{
					loginpage.setVisibility(View.GONE);
					mainpage.startAnimation(animation_danru);
					mainpage.setVisibility(View.VISIBLE);
				}
				// Posted before the payload is checked, so listeners refresh even when the list is
				// empty.
				EventBus.getDefault().post(new RefreshOpenDoorImg());
				
				// Expected layout: index 0 is the NewUserModel, 1 the orders, 2 the collection
				// items, 3 the discounts, 4 the list rows and 5 the FenRunModel list; any
				// non-empty list must have all six.
				List<Object> data = (List<Object>) msg.obj;
				if (data == null||data.size()==0) {
					return;
				}
				NewUserModel user = (NewUserModel) data.get(0);
				if(user != null){
					score_url = user.score_url;
					level_url = user.level_url;
					//如果图片链接不空,图片不空 则加载图片
					if(!TextUtils.isEmpty(user.scroll_image)&&img_laba!=null){
						 imageLoader.displayImage(user.scroll_image ,img_laba,SHTApp.options_cacheOnDisc);
					}
					// 跑马灯文字为空时才设置
					if(tv_pmd != null&&TextUtils.isEmpty(tv_pmd.getText().toString().trim())){
						if(tv_pmd !=null){
						tv_pmd.setText(user.scrollString);
					}
					}
				}
			    sign_today  = user.sign_today;
			    sign_get_score = user.sign_get_score;
			    // A positive frozen amount shows the label with the value formatted by
			    // Utils.doubleTrans, and keeps the amount, reason and time for the wallet screen.
			    if(user.frozen_money > 0){
			    	tv_dongjie.setVisibility(View.VISIBLE);
			    	tv_dongjie.setText("（冻结："+Utils.doubleTrans(user.frozen_money)+"）");
			    	frozen_money = user.frozen_money;
			    	frozen_reason = user.frozen_reason;
			    	frozen_time = user.frozen_time;
			    }else{
			    	tv_dongjie.setVisibility(View.GONE);
			    	frozen_money = 0 ;
			    	frozen_reason = null;
			    	frozen_time = null;
			    }
			    // sign_today is 0 when the user has not signed in today; any other value shows the
			    // signed label.
			    if(sign_today == 0){
			    	tv_qiandao.setText("签到");
			    }else{
			    	tv_qiandao.setText("已签到");
			    }
			    // A non-empty phone hides the bind-phone link; an empty or null phone shows the
			    // link instead of the number.
			    if(user.phone!=null&&!user.phone.equals("")){
			    	new_phone.setVisibility(View.VISIBLE);
			    	new_phone.setText(user.phone);
			    	bindphone.setVisibility(View.GONE);
			    }else{
			    	new_phone.setVisibility(View.GONE);
			    	bindphone.setVisibility(View.VISIBLE);
			    }
				new_name.setText(user.nickname);
				imageLoader.displayImage(user.avatar, new_img_top,SHTApp.options_cacheOnDisc_HeadImg);
				new_yue.setText(user.now_money);
				new_jifen.setText(user.score_count);
				// 分润钱包
				tv_fr_much.setText(user.fenrun_money);
				tv_fr_name.setText(user.fenrun_name);
				
				fenrun_level_url = user.fenrun_level_url;
				fenrun_score_url = user.fenrun_score_url;
				fenrun_now_money_url = user.fenrun_now_money_url;
				fenrun_url = user.fenrun_url;
				// Only the level "VIP0" gets the grey text color.
				if(user.level!=null&&user.level.equals("VIP0")){
					new_vip.setTextColor(Color.parseColor("#9D9D9D"));
				}
				new_vip.setText(user.level);
				initOrder((List) data.get(1));
				initCollectionGridView((List) data.get(2));
				initDiscount((List) data.get(3));
				List<MineNewModel> adList = (List<MineNewModel>) data.get(4);
				
		    		// Rows are added only while li_main is empty, so later refreshes never
		    		// duplicate them, and a changed list from the server is not shown while the
		    		// old rows stay.
		    		if (li_main.getChildCount() == 0) {
		    			if (adList!=null) {
		    				for (MineNewModel pageModel : adList) {
								li_main.addView(getSonView(pageModel));
							}
						}
				     }
				List<FenRunModel> fenRunModel = (List<FenRunModel>) data.get(5);
				if(SHTApp.isBuildNew){
					// Index 0 holds the available amount and index 1 the frozen commission; a list
					// of any other size leaves both views and URLs unchanged.
					if(fenRunModel!=null&&fenRunModel.size()==2){
					FenRunModel fenRunModel1 = fenRunModel.get(0);	// 可用余额
					FenRunModel fenRunModel2 = fenRunModel.get(1); //冻结佣金
					tv_kyyj.setText(fenRunModel1.money);
					kyyjUrl = fenRunModel1.url;
					tv_djyj.setText(fenRunModel2.money);
					djyjUrl = fenRunModel2.url;
					}
					
				}
				break;
			case 4:  // 未登录
				hideProgressDialog();
				// Clearing both the stored ticket and SHTApp.ticket stops onResume and doLogin
				// from sending the old ticket again.
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();
				title.setText("会员登录");
				phone.setText("");
				if(tv_pmd!=null){
					tv_pmd.setText("");
				}
				password.setText("");
				// The fade-out runs only when the dashboard is visible, so a logout that starts
				// from the login form does not animate a hidden view.
				if(mainpage.getVisibility()!= View.GONE){
					mainpage.startAnimation(animation_danchu);
				}
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);
				mine_set.setVisibility(View.GONE);
				break;
			case 9:
				// curTime counts down from 60 on the Timer thread; when a tick reads 0 the timer
				// stops and the button gets back its label and click.
				if(curTime ==0){
					mTimer.cancel();
					tv_getcode.setText(R.string.nav_get_verifycode);
					tv_getcode.setEnabled(true);
				}else{
					tv_getcode.setText("已发送("+curTime+"s)");
				}
				break;
			case 8:  // 获得验证码成功
				hideProgressDialog();
				Toast.makeText(getActivity(), "获得验证码成功!", Toast.LENGTH_SHORT).show();
				// The button stays disabled until the countdown in case 9 reaches zero.
				tv_getcode.setEnabled(false);
				setTimerTask();
				break;
			case 5:
				isAutoLogin = false;
				doLogin(null);
				break;
			case 6:  // 自动登录成功
				updateProgressContent("登录成功，请稍候！");
				// Reads the ticket from the store again, so message 6 logs in only if a ticket is
				// still saved.
				String ticket = store.getString("ticket", null);
				if(ticket != null&&!ticket.equals("")){
					isLoginByTicket = true;
					doLogin(ticket);
				}
				break;
			case 7:
				hideProgressDialog();
				break;
			}
		};
	};;
	@Override
	public int getFragmentLayout() {
		return  R.layout.fragment_mine;
	}
	@Override
	public void initlayout(View view) {
		// Binds views and listeners once per view creation; store, dialog and the adapters are
		// created here, so the handlers and onResume depend on it having run.
		changeBackgroundResources(view.findViewById(R.id.re_top_new));
		changeBackgroundResources(view.findViewById(R.id.rl));
		img_laba = (ImageView)view.findViewById(R.id.img_laba);
		tv_pmd = (MarqueeTextView)view.findViewById(R.id.tv_pmd);
		((TextView)view.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);
		tv_yuedu = (TextView)view.findViewById(R.id.tv_yuedu);
		tv_dongjie = (TextView)view.findViewById(R.id.tv_dongjie);
		tv_yuedu.setText(Html.fromHtml("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意"+"<font color=\"#0adfc9\">"+"《注册协议》"+"</font>"));
		tv_yuedu.setOnClickListener(this);
		tv_getcode = (TextView) view.findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);
		et_yaoqin = (EditText) view.findViewById(R.id.et_yaoqin);
		view_yaoqingcode = view.findViewById(R.id.view_yaoqingcode);
		tv_fr_name = (TextView) view.findViewById(R.id.tv_fr_name);
		tv_fr_much =  (TextView) view.findViewById(R.id.tv_fr_much);
		/** 分润钱包  */
		li_qianbao = (LinearLayout) view.findViewById(R.id.li_qianbao);
		// With isBuildNew the commission wallet rows are inflated and made clickable, and
		// li_qianbao gets no listener; otherwise re_frqb is hidden and li_qianbao opens
		// MyWalletActivity. tv_kyyj and tv_djyj are bound only in the first branch.
		if(SHTApp.isBuildNew){
			view.findViewById(R.id.arrow).setVisibility(View.GONE);
			view.findViewById(R.id.re_frqb).setOnClickListener(this);
			view.findViewById(R.id.re_ye).setOnClickListener(this);
			ViewStub views = (ViewStub) view.findViewById(R.id.viewstub);
			// The ViewStub must be inflated before re_ky, re_djyj, tv_kyyj and tv_djyj can be
			// found, because those views exist only after inflation.
			views.inflate();
			view.findViewById(R.id.re_ky).setOnClickListener(this);
			view.findViewById(R.id.re_djyj).setOnClickListener(this);
			
			tv_kyyj  = (TextView) view.findViewById(R.id.tv_kyyj);
			tv_djyj = (TextView) view.findViewById(R.id.tv_djyj);
		}else{
			view.findViewById(R.id.re_frqb).setVisibility(View.GONE);
			li_qianbao.setOnClickListener(this);
		}
		
		re_new_top = view.findViewById(R.id.re_new_top);
		re_new_top.setOnClickListener(this);
		bindphone = (TextView) view.findViewById(R.id.bindphone);
		bindphone.setOnClickListener(this);
		new_ordergridnew =(GridView) view.findViewById(R.id.new_ordergridnew);
		li_discount = (LinearLayout) view.findViewById(R.id.li_discount);
		
		new_collectiongridnew =(GridView) view.findViewById(R.id.new_collectiongrid);
		new_discountgrid =(GridView) view.findViewById(R.id.new_discountgrid);
		
		
		// The adapters use the application context and start with empty lists until message 3
		// calls setList.
		adapter = new NewMineOrderAdapter(getActivity().getApplicationContext());
		mineCollectionAdapter = new NewMineCollectionAdapter(getActivity().getApplicationContext());
		discountAdapter = new NewMineDiscountAdapter(getActivity().getApplicationContext());
		new_ordergridnew.setAdapter(adapter);
		new_collectiongridnew.setAdapter(mineCollectionAdapter);
		new_discountgrid.setAdapter(discountAdapter);
		
		
		// Each grid looks up the clicked model by position in its adapter's current list and
		// routes its url through TrunToWebView.
		new_discountgrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MineNewModel item = (MineNewModel) discountAdapter.getList().get(position);
				TrunToWebView(item.url);
			}
		});
		new_collectiongridnew.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MineNewModel item = (MineNewModel) mineCollectionAdapter.getList().get(position);
				TrunToWebView(item.url);
			}
			     
		});
		new_ordergridnew.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MineNewModel item = (MineNewModel) adapter.getList().get(position);
				TrunToWebView(item.url);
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
		tv_choose_longin_type = (TextView) view.findViewById(R.id.tv_choose_longin_type);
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
		animation_danchu = AnimationUtils.loadAnimation(getActivity(), R.anim.danchu);
		animation_danru = AnimationUtils.loadAnimation(getActivity(), R.anim.danru);
		li_main = (LinearLayout) view.findViewById(R.id.li_main);
		inflater = LayoutInflater.from(getActivity());
				
				weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
				weixin_login.setOnClickListener(this);
		
		tv_qiandao = (TextView)view.findViewById(R.id.tv_qiandao);
		tv_qiandao.setOnClickListener(this);
	};
	@Override
	public void onResume() {
		super.onResume();
		// Returns early when the fragment is not attached, because the login path below uses
		// getActivity.
		if(!isAdded()){
			return;
		}
		if(store!=null){
			String ticket = store.getString("ticket", null);
			if(ticket != null&&!ticket.equals("")){
				isLoginByTicket = true;
				isAutoLogin = true;
				// Throttles ticket logins to one per 5000 ms; for example, a resume 3 seconds
				// after the last login sends no request.
				if(System.currentTimeMillis()-times > 5000){
					times =  System.currentTimeMillis(); 
					doLogin(ticket);
				}
			}else{
				// With no saved ticket the login form appears after 300 ms through message 4,
				// which also clears any stale SHTApp.ticket.
				mHandler.sendEmptyMessageDelayed(4, 300);
				EventBus.getDefault().post(new RefreshOpenDoorImg());
			}
		}
	}
	/**
	* @param phone
	* 获得验证码
	*/
	private void getSmsCode(String phone) {
		showProgressDialog("正在发送验证码...", true);
		// Starts the request and then sets the callback: success sends message 8 after 400 ms to
		// start the countdown, and failure hides the dialog and shows the server's error text.
		actionUtil.GetVaildCode(phone, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
				@Override
				public void success() {
					mHandler.sendEmptyMessageDelayed(8, 400);
				}
				@Override
				public void faild(String errorString) {
					hideProgressDialog();
					Toast.makeText(getActivity(), "获得验证码失败,"+errorString+"！", Toast.LENGTH_SHORT).show();
				}
			});
	}
	/**
	 * 签到
	 */
	private void qianDao(){
		// Cancels any pending sign-in request by its tag, so only the latest tap gets a reply
		// dialog.
		SHTApp.getHttpQueue().cancelAll(QIANDAOTAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.qiandao(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A reply that looks like an HTML page (it contains both DOCTYPE and
						// PUBLIC) is dropped without a dialog, so it never reaches the JSON
						// parser.
						if (response.contains("DOCTYPE") && response.contains("PUBLIC")) {
							return;
						}
						BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
						// Success needs error code 0 and the message "success"; any other parsed
						// reply shows the failure dialog.
						if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
							showSingedDialog(1);			
						} else {
							showSingedDialog(-1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					param.put("ticket", SHTApp.ticket);
				}
				return param;
			}
		};
		stringRequest.setTag(QIANDAOTAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}
	private  InteractiveSingleBtnDialog interactiveSingleBtnDialog;
	private String sign_get_score;
	private int sign_today;
	/**
	 * 显示签到结果提示
	 * @param point -1 签到失败，1 签到成功，2 已签到过
	 */
	private void showSingedDialog(int point){
		if( interactiveSingleBtnDialog == null){
			interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(getActivity());
			interactiveSingleBtnDialog.setTitle("提示");
		}
		switch (point) {
		case -1:
			interactiveSingleBtnDialog.setSummary("签到失败");
			break;
		case 1:
			
			interactiveSingleBtnDialog.setSummary("签到成功,已领取"+sign_get_score+SHTApp.score_name);
			//2已签到过,1签到成功
			tv_qiandao.setText("已签到");
			sign_today = 1;
			break;
		case 2:
			interactiveSingleBtnDialog.setSummary("您已签到过了，请明天再来！");
			break;
		}
		// Avoids calling show on a dialog that is already visible when replies come quickly one
		// after another.
		if(!interactiveSingleBtnDialog.isShowing())
		interactiveSingleBtnDialog.show();
	}
	private  String phoneNumber,pwd;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			 // phoneNumber and pwd are fields because doLogin's getParams reads them later, when the
			 // request is sent.
			 phoneNumber = phone.getText().toString().trim();
			 pwd = password.getText().toString().trim();
			 // Checks run in order: empty phone, invalid phone, then an empty password or code,
			 // depending on the current mode. The first failure shows a toast and stops.
			 if(TextUtils.isEmpty(phoneNumber)){
					Toast.makeText(getActivity(),"请输入手机号！" ,Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Utils.isMobileNo(phoneNumber)){
					Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(isDefultPswLogin==true){
					//如果是默认方式 登录，则检测是否输入密码，如果没有输入密码则提示。
						if(TextUtils.isEmpty(pwd)){
							Toast.makeText(getActivity(),"请输入密码！" , Toast.LENGTH_SHORT).show();
						return;
					}
				}	else{
					 // 如果不是默认方式 登录，则检测验证码是不是空。
						if(TextUtils.isEmpty(pwd)){
							Toast.makeText(getActivity(),"请输入验证码！" ,Toast.LENGTH_SHORT).show();
						return;
					}
				}
				showProgressDialog("正在登录...", true);
				// Clearing both flags makes this login show toasts on failure and fade the
				// dashboard in on success.
				isLoginByTicket = false;
				isAutoLogin = false;
				doLogin(null);
			break;
		case R.id.tv_getcode:
			// This local shadows the field, so requesting a code does not change the number that
			// doLogin sends.
			String phoneNumber = phone.getText().toString().trim();
			if(TextUtils.isEmpty(phoneNumber)){
				Toast.makeText(getActivity(),"请输入手机号" ,Toast.LENGTH_SHORT).show();
				return;
			}
			if(!Utils.isMobileNo(phoneNumber)){
				Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				return;
			}
			// 获取验证码
			getSmsCode(phoneNumber);
			break;
			
		case R.id.tv_yuedu:
			//跳转网址
			if(TextUtils.isEmpty(SHTApp.register_agreement_url)){
				return;
			}
			Intent intent= new Intent(getActivity(),WebViewActivity.class);
			intent.putExtra("url", SHTApp.register_agreement_url);
			startActivity(intent);
			break;
		
		// 登录方式
		case R.id.tv_choose_longin_type:
				// Clearing the field stops a typed password from being sent as an SMS code, or a
				// code as a password, after the switch.
				password.setText("");
			if(isDefultPswLogin==true){
				isDefultPswLogin = false;
				// The invite code field appears only when open_score_fenrun is exactly "1";
				// doLogin sends it only in code mode.
				if(!TextUtils.isEmpty(SHTApp.open_score_fenrun)&&SHTApp.open_score_fenrun.equals("1")){
					et_yaoqin.setVisibility(View.VISIBLE);
					view_yaoqingcode.setVisibility(View.VISIBLE);
				}
				
				tv_yuedu.setVisibility(View.VISIBLE);
				password.setHint("请输入验证码");
				tv_getcode.setVisibility(View.VISIBLE);
				tv_choose_longin_type.setText("密码登录");
				// Code mode uses a numeric keyboard; password mode below combines a text class
				// with a password variation to hide the input.
				password.setInputType(InputType.TYPE_CLASS_NUMBER);
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newcode, 0, 0, 0);
			}else{
				isDefultPswLogin = true;
				tv_yuedu.setVisibility(View.GONE);
				if(et_yaoqin.getVisibility()!=View.GONE){
				et_yaoqin.setVisibility(View.GONE);}
				if(view_yaoqingcode.getVisibility()!=View.GONE){
				view_yaoqingcode.setVisibility(View.GONE);
				}
				tv_choose_longin_type.setText("手机号登录");
				tv_getcode.setVisibility(View.GONE);
				password.setHint("请输入密码");
				password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newpsw, 0, 0, 0);
			}
				break;
		case R.id.login_register:
			// 跳转到 找回密码
			startActivity(new Intent(getActivity(),ForgetPasswordActivity.class));
			break;
		case R.id.weixin_login:
			if(SHTApp.api!=null){
				if(!SHTApp.api.isWXAppInstalled()){
					Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both flags are set to false before the auth request is sent.
				store.putBoolean("isComeFromLoginActivity", false);
				store.putBoolean("isComeFromCommunityActivity", false);
				store.commit();
				showProgressDialog("正在登录...", true);
				SendAuth.Req req = new SendAuth.Req();
				// Asks for the user-info scope; the state string is sent with the request.
				req.scope = "snsapi_userinfo";
				req.state = "carjob_wx_login";
				SHTApp.api.sendReq(req);
				}else{
				Toast.makeText(getActivity(), "微信打开失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();	
				}
			break;
		case R.id.re_jf:
			if(TextUtils.isEmpty(score_url)){
				return;
			}
			jumpToWebview(score_url);			
			break;
		case R.id.mine_set:
			// 跳转到设置界面
			startActivity(new Intent(getActivity(),SetUpActivity.class));
			break;
		case R.id.li_qianbao:
			intent = new Intent(getActivity(),MyWalletActivity.class);
			intent.putExtra("frozen_money",frozen_money);
			intent.putExtra("frozen_reason",frozen_reason);
			intent.putExtra("frozen_time",frozen_time);
			startActivity(intent);
			break;
		case R.id.re_ye:   //账户余额
			if(TextUtils.isEmpty(fenrun_now_money_url)){
				return;
			}
			jumpToWebview(fenrun_now_money_url);
			break;
		case R.id.re_dj:   //等级权益
			if(TextUtils.isEmpty(level_url)){
				return;
			}
			jumpToWebview(level_url);
			break;
		case R.id.re_getout:
			// Logout goes through message 4 after 300 ms; case 4 hides this progress dialog.
			showProgressDialog("正在退出...", true);
			mHandler.sendEmptyMessageDelayed(4, 300);
			break;
		
		case R.id.re_new_top:
			// 前往 账户管理界面
			startActivity(new Intent(getActivity(),AccountManagerActivity.class));
			break;
		case R.id.bindphone:
			startActivity(new Intent(getActivity(),BindPhoneActivity.class));
			break;
		case R.id.tv_qiandao:
			// Once sign_today is 1 the tap only shows the already-signed dialog and sends no
			// request.
			if(sign_today ==1){
				//显示 老客已经签到的 界面 
				showSingedDialog(2);
				return;
			}
			qianDao();
			break;
		case R.id.re_frqb: //点击 分润钱包
			if(TextUtils.isEmpty(fenrun_url)){
				return;
			}
			jumpToWebview(fenrun_url);
			break;
		case R.id.re_ky:
			if(TextUtils.isEmpty(kyyjUrl)){
				return ;
			}
			jumpToWebview(kyyjUrl);
			break;
		case R.id.re_djyj:
			if(TextUtils.isEmpty(djyjUrl)){
				return ;
			}
			jumpToWebview(djyjUrl);
		break;
		default:
			break;
		}
	}
	/**
	 * Unlike TrunToWebView, this passes the url to WebViewActivity unchanged.
	 */
	private void jumpToWebview(String url){
		final Intent intent = new Intent(getActivity(),WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	/**
	 * A non-empty ticket argument sends a ticket login; null or empty sends the phone with passwd
	 * in password mode, or with code and an optional spread_code in code mode. Any login still
	 * pending under TAG is cancelled first. The invite code is read now, but phoneNumber and pwd
	 * are read when the request builds its parameters.
	 */
	private void doLogin(final String ticket) {
		 final String yaoqinString = et_yaoqin.getText().toString().trim();
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,UrlUtil.getLogin(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Every reply hides the progress dialog before it is parsed, whatever the
						// result.
						hideProgressDialog();
						UserModel model = ParserUtil.parserUserModel(response);
						if (model==null) {
							if (!isAutoLogin) {
								Toast.makeText(getActivity(),"登录失败",Toast.LENGTH_SHORT).show();
							} 
						}else if (model == null || model.equals("")) {
							SHTApp.clearUser();
							if (!isAutoLogin) {
								Toast.makeText(getActivity(), model.errorMsg,Toast.LENGTH_SHORT).show();
							}
						} else if (model.errorMsg != null&& model.errorMsg.equals("登录失败")) {
							SHTApp.clearUser();
							if (!isAutoLogin) {
								Toast.makeText(getActivity(), model.errorMsg,Toast.LENGTH_SHORT).show();
							}
						} else if (model.errorMsg != null&& model.errorMsg.equals("success")) {
							// A "success" reply with an account stores the user and loads the
							// dashboard through message 1; a "success" reply without an account
							// clears the user and shows the login form after 300 ms.
							if (model.isHasAccount) {
								SHTApp.storeUser(model);
								mHandler.sendEmptyMessage(1);
							} else {
								SHTApp.clearUser();
								mHandler.sendEmptyMessageDelayed(4, 300);
							}
						} else {
							SHTApp.clearUser();
							if (!isAutoLogin) {
								Toast.makeText(getActivity(), model.errorMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					param.put("ticket", SHTApp.ticket);
				}
				param.put("client", "2");
				param.put("app_version", SHTApp.versionCode + "");
				param.put("now_city", SHTApp.area_id);
				param.put("app_type", "2");
				// A ticket passed in replaces the "ticket" entry already put from SHTApp.ticket,
				// because HashMap.put overwrites the key.
				if(ticket != null&&!ticket.equals("")){
					param.put("ticket", ticket);
				}else{
					param.put("phone", phoneNumber);
					if (isDefultPswLogin) {
						param.put("passwd", pwd);
					} else {
						param.put("code", pwd);
						if(!TextUtils.isEmpty(yaoqinString)){
						param.put("spread_code", yaoqinString);
						}
					}
				}
				return param;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}
	/**
	 * The grid has four columns, so rows = ceil(size / 4) and its height is rows times the width80
	 * dimension; for example, 5 items give 2 rows, and 0 items give height 0. The list must not be
	 * null.
	 */
	private void initOrder(List<MineNewModel> modelOrders) {
		int size = modelOrders.size();
		int hang =0;
		if(size%4==0){
			hang = size/4;
		}else{
			hang = size/4 + 1 ;
		}
		int width = (int) (getResources().getDimension(R.dimen.width80) * hang);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
		new_ordergridnew.setLayoutParams(params);
		adapter.setList(modelOrders);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Same sizing as initOrder with the width60 dimension: 8 items give 2 rows and 9 give 3.
	 */
	private void initCollectionGridView(List<MineNewModel> modelCollections) {
		
			int size = modelCollections.size();
			int hang =0;
			if(size%4==0){
				hang = size/4;
			}else{
				hang = size/4 + 1 ;
			}
			int width = (int) (getResources().getDimension(R.dimen.width60) * hang);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
			new_collectiongridnew.setLayoutParams(params);
		
		mineCollectionAdapter.setList(modelCollections);
		mineCollectionAdapter.notifyDataSetChanged();
	}
	private int curTime = 0;
	/**
	 * Each call makes a new Timer whose first tick runs at once and then every 1000 ms; each tick
	 * sends message 9 and decrements curTime, so the UI is only touched through the handler.
	 */
	private void setTimerTask() {
		curTime = 60;
		TimerTask mTimerTask = null;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 9;
				mHandler.sendMessage(msg);
				curTime--;
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	private View getSonView(final MineNewModel pageModel) {
		// Inflates one list row; pageModel.phone must not be null because it is split here.
		View view = inflater.inflate(R.layout.myitem2, null);
		ImageView limg = (ImageView) view.findViewById(R.id.limg);
		TextView lname = (TextView) view.findViewById(R.id.lname);
		final TextView phone = (TextView) view.findViewById(R.id.phone);
		//拿到  pageModel.phone 如果不为空，则不需要设置gone
		String[] listString = pageModel.phone.split(" ");
		if(listString!=null&&listString.length!=0){
			phone.setVisibility(View.VISIBLE);
			phone.setText(listString[0]);
		}else{
			phone.setVisibility(View.GONE);
		}
		imageLoader.displayImage(pageModel.image, limg, SHTApp.options);
		lname.setText(pageModel.title);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// phone 为空则跳转网页，否则拨号或弹出号码选择
				if(!TextUtils.isEmpty(pageModel.phone)){
					String[] string = pageModel.phone.split(" ");
					int mlenth = string.length;
					if(mlenth==1){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
		    					.parse("tel:"+pageModel.phone));
		    			startActivity(intent);
					}else{
						showDialog(string);
					}
				}else{
		    			TrunToWebView(pageModel.url);
				}
			}
		});
		return view;
	}      
	/**
	    * 
	    * @param listString
	    *            可供选择拨打的电话号码
	    */
		private void showDialog(final String[] listString) {
			// 弹出显示框
			callDialog = new AlertDialog.Builder(getActivity()).create();
			callDialog.setCancelable(true);
			callDialog.show();
			Window window = callDialog.getWindow();
			window.setContentView(R.layout.docall);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.mystyle);
			window.setGravity(Gravity.BOTTOM);
			TextView tv_cancel = (TextView) window.findViewById(R.id.quxiao);
			tv_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View cancelView) {
					callDialog.dismiss();
				}
			});
			ListView plistview = (ListView) window.findViewById(R.id.plistview);
			DoCallAdapter adapter = new DoCallAdapter(getActivity());
			adapter.setList(listString);
			plistview.setAdapter(adapter);
	        plistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			plistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
						long id) {
					callDialog.dismiss();
					// Dashes are removed before dialing, so "010-1234" becomes "0101234".
					callDirectly(listString[position].replaceAll("-", ""));
				}
			});
			
			callDialog.show();
		}
		/**
		    * 
		    * @param phone
		    *            需要直拨的电话号码
		    */
		    private void callDirectly(String phone) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("tel:" + phone));
				startActivity(intent);
			}
		    /**
		     * 
		     * @param url 需要跳转的web页面
		     * 订单列表链接改为打开订单界面
		     */
		    private void TrunToWebView(String url){
		    	LogcatUtil.println(url);
		    	if(url.contains("a=shop_order_list")){
		    			Intent intent = new Intent(getActivity(),KKDDActivity.class);
		    			startActivity(intent);
		    	}else{
		    		Intent intent = new Intent(getActivity(),WebViewActivity.class);
		    		intent.putExtra("url", url.replaceAll("Appapi", "wap").replaceAll("appapi", "wap"));
		    		startActivity(intent);
		    	}
		    }
			/**
			 * Shows the settings icon and member title, then requests the page; success sends the
			 * data list as message 3, and failure leaves the screen unchanged.
			 */
			private void initMainPage() {
				mine_set.setVisibility(View.VISIBLE);
				title.setText("会员中心");
				actionUtil.getMineMainPage_new();
				actionUtil.setGetminepage(new InterFaces.interGetMinePage() {
					@Override
					public void success(List data) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = data;
						mHandler.sendMessage(msg);
					}
					@Override
					public void faild() {
						
					}
				});		
			}
			MainActivity mainActivity;
			@Override
			public void onAttach(Activity activity) {
				super.onAttach(activity);
				mainActivity = (MainActivity) activity;
				mainActivity.setRegisterHandler(mHandler);
			}
			// 显示加载动画
			private void showProgressDialog(String text, boolean isCancel) {
				// The dialog is null until initlayout runs, so early calls do nothing.
				if (dialog == null ) {
					return;
				}
					dialog.setMessage(text);
					dialog.setCancelable(isCancel);
					dialog.show();
			}
			private void updateProgressContent(String text) {
				if (dialog != null ) {
					dialog.setMessage(text);
				}
			}
			/**
			 * This overload makes a dialog that cannot be cancelled.
			 */
			private void showProgressDialog(String text) {
				showProgressDialog(text, false);
			}
			// 取消加载动画
			private void hideProgressDialog() {
				if (dialog != null){
						dialog.dismiss();
				}
			}
			/**
			 * A null or empty list hides the discount section and returns without updating the
			 * adapter. Otherwise the grid has two columns, so rows = ceil(size / 2); 3 items give
			 * 2 rows times the width70 dimension.
			 */
			private void initDiscount(List<MineNewModel> modelDiscounts) {
				if (modelDiscounts == null || modelDiscounts.size() == 0) {
					li_discount.setVisibility(View.GONE);
					return;
				}else{
					int size = modelDiscounts.size();
					int hang =0;
					if(size%2==0){
						hang = size/2;
					}else{
						hang = size/2 + 1 ;
					}
					int width = (int) (getResources().getDimension(R.dimen.width70) * hang);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
					new_discountgrid.setLayoutParams(params);
				}
				discountAdapter.setList(modelDiscounts);
				discountAdapter.notifyDataSetChanged();
			}
			@Override
			public void onDestroy() {
				if(mHandler!=null){
					// Removes pending delayed messages such as 4 and 8 so they do not touch views
					// after the fragment is destroyed.
					mHandler.removeCallbacksAndMessages(null);
				}
				super.onDestroy();
			}
	}
