/*
 * Displays the detail page of the item named by the "group_id" intent extra. onResume calls
 * doAction, which asks ActionUtil for the data and receives a SparseArray whose numbered slots
 * fill the carousel, the start countdown, the price texts, lazily inflated ViewStub sections, the
 * store list, the reviews and the share fields. A Handler loop pages the top carousel every 3500
 * ms while the user is not touching it. Scrolling the ObservableScrollView2 fades the custom
 * action bar in from fully transparent. Click handlers read the fields that the data callback
 * filled, then open other activities, a bottom share or call dialog, or a Volley POST that toggles
 * is_collect.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.NewGroupAdressAdapter;
import com.renvanix.plate.adapter.NewGroupAdressAdapter.OnItemClick;
import com.renvanix.plate.adapter.PGroupTipsAdapter;
import com.renvanix.plate.adapter.PPAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.adapter.TipPayAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.interfaces.InterFaces.OnItemClickCheckBigImgListener;
import com.renvanix.plate.interfaces.InterFaces.interSparseArray;
import com.renvanix.plate.model.BaseModel2;
import com.renvanix.plate.model.CanJoinModel;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.model.PGroupModel;
import com.renvanix.plate.newselfview.ObservableScrollView2;
import com.renvanix.plate.newselfview.OnScrollChangedCallback;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.ListViewForScrollView;
import com.renvanix.plate.userdefineview.NoScrollWebView;
import com.renvanix.plate.userdefineview.PullToRefreshLayout;
import com.renvanix.plate.userdefineview.PullToRefreshLayout.OnRefreshListener;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.userdefineview.TimerTextView2;
import com.renvanix.plate.userdefineview.TimerTextView2.interTimeUp;
import com.renvanix.plate.userdefineview.TimerTextView3;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so that the order buttons, the action bar items and the expand and
 * detail rows all go to the single onClick, which branches on the view id.
 */
public class PGrounpActivity extends Activity implements OnClickListener {

	private static final String TAG = "PGrounpActivity";
	private PullToRefreshLayout refreshview;
	private ActionBar mActionBar;
	private NoScrollWebView webview;
	private RelativeLayout re_time;
	private TimerTextView2 btn_sure;
	private RelativeLayout shareimg;
	private RelativeLayout re_shoucang, re_dandu, re_pintuan,
			re_tuwen;
	/**
	 * Carousel pages built by loadTopImg; once this list is non-empty, later loads skip rebuilding
	 * the carousel.
	 */
	private List viewList;
	private TextView title, showorhide;
	private int topImgLength;// 顶部轮播图数量
	/**
	 * Size in pixels of each page indicator dot, read from R.dimen.margintop6 in onCreate.
	 */
	private int w;
	private ViewPager advPager = null;
	private ImageView[] imageViews = null;
	private ImageView img_shoucang;
	private ImageLoader imageLoader;
	private LinearLayout Points;
	/**
	 * Cleared while a finger is down or moving on the pager and set again on ACTION_UP; the
	 * handler keeps ticking but only advances pages while this is true.
	 */
	private boolean isContinue = true;
	private int prePosition = 0;// 前一个位置
	/**
	 * Taken modulo topImgLength on each tick, e.g. with 3 images the values 0, 1, 2, 3 select
	 * pages 0, 1, 2, 0; onPageSelected also resets it to the page actually shown.
	 */
	int what = 0;// 控制轮播图片的位置
	private PGroupTipsAdapter adapter;
	/**
	 * 用于轮播图的handler，循环轮播
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The topImgLength check keeps the modulo below from dividing by zero before any
				// images are loaded.
				if (isContinue && topImgLength > 0) {
					advPager.setCurrentItem(what % topImgLength);
					what++;
					mHandler.sendEmptyMessageDelayed(1, times);
				} else {
					mHandler.sendEmptyMessageDelayed(1, times);
				}
				break;
			}
		};
	};
	private ListViewForScrollView listview;
	private String group_id;
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	private String now_priceString;
	private String old_priceString;
	private RelativeLayout top_backs;
	private PGroupModel groupModel;
	private CustomProgress customProgress;
	private ActionUtil actionUtil;
	/**
	 * Blocks a second shoucang request until the response or error listener clears it, so repeated
	 * taps send one request.
	 */
	private boolean isShouCanging = false;
	ViewStub vs_as, scorediscount, vs_tuijian, vs_pingjia, vs_pinglun,
			vs_sjaddress;
	private LinearLayout menupoints;
	ListView address_listview;
	RelativeLayout re_pingjia;
	private LayoutInflater inflater;
	private com.nostra13.universalimageloader.core.ImageLoader imgLoader;
	private ObservableScrollView2 scrollView;
	private RelativeLayout re_showorhide;
	protected ImageLoader loader;
	/**
	 * Matched in onRequestPermissionsResult to retry the pending call once CALL_PHONE is granted.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		LogcatUtil.println("PGrounpActivity,onCreate");
		inflater = LayoutInflater.from(this);
		group_id = getIntent().getStringExtra("group_id");
		// Must run before title and top_backs are used further down, because both views come from
		// the custom action bar layout inflated here, not from activity_pgroup.
		setActionBarLayout(R.layout.actionbar_group);
		imgLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		setContentView(R.layout.activity_pgroup);
		// Read after setContentView; initActionBar and onNewScroll both work on this bar, and
		// onNewScroll returns early when it is null.
		mActionBar = getActionBar();
		re_dandu = (RelativeLayout) findViewById(R.id.re_dandu);
		re_dandu.setOnClickListener(this);
		re_pintuan = (RelativeLayout) findViewById(R.id.re_pintuan);
		re_pintuan.setOnClickListener(this);
		// This value must be set before initActionBar, which builds the action bar ColorDrawable
		// from it. It holds a color value, which initActionBar passes to ColorDrawable as is.
		mActionBarBackgroundResId = getResources().getColor(R.color.bg_mycenter_text_hl);
		// A non-zero app-wide header color overrides the resource color.
		if (SHTApp.mobile_head_color != 0) {
			mActionBarBackgroundResId = SHTApp.mobile_head_color;
		}
		

		scrollView = (ObservableScrollView2) findViewById(R.id.fab__scroll_view);
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
		
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText("团购详情");
		} else {
			title.setText(SHTApp.group_alias_name + "详情");
		}
		
		// Placed after mActionBar and mActionBarBackgroundResId are set, because initActionBar
		// builds its drawable from the color and installs it on the bar.
		initActionBar(this);
		re_time = (RelativeLayout) findViewById(R.id.re_time);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		re_shoucang.setOnClickListener(this);
		shareimg.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = new ImageLoader(this, false);
		w = (int) getResources().getDimension(R.dimen.margintop6);
		showorhide = (TextView) findViewById(R.id.showorhide);
		re_showorhide = (RelativeLayout) findViewById(R.id.re_showorhide);
		re_showorhide.setOnClickListener(this);
		re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
		re_tuwen.setOnClickListener(this);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		adapter = new PGroupTipsAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		// A transparent selector keeps tapped rows from showing a highlight.
		listview.setSelector(new ColorDrawable(0));
		customProgress = new CustomProgress(this);
		customProgress.setMessage("加载中...");
		// Dismissed by initTipsPay at the end of a successful load, or by faild just before the
		// activity finishes.
		customProgress.show();
		loader = new ImageLoader(getApplicationContext(), true);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Reloads the data and closes the refresh header after a fixed 1000 ms, without
				// waiting for the load to finish.
				doAction();
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		webview = (NoScrollWebView) findViewById(R.id.webview);

	}

	/**
	 * Set only after a successful load while a login ticket exists, so a page viewed without login
	 * reloads on every resume; returning from LoginActivity then refreshes login-dependent parts
	 * such as the te_jifen text and the is_collect icon.
	 */
	private boolean isLoadCompleted = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (isLoadCompleted)
			return;
		doAction();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending carousel ticks so the self-reposting loop ends with the activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Requests the data for group_id and registers the callback that receives it; success unpacks
	 * the slots in a fixed order and ends in initTipsPay, while faild shows a message and closes
	 * the page.
	 */
	private void doAction() {
		actionUtil.getPGroupData(group_id);
		actionUtil.setSparseArray(new interSparseArray() {

			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override
			public void success(SparseArray obj) {
				// Slot layout: 1 carousel URLs, 2 PGroupModel, 3 tip lines, 4 data for the tips
				// list, 5 stores, 6 reviews, 7 pay tips, 8 to 11 share url, picture, title and
				// content, 12 open groups to join. The carousel is handled even when slot 2 is
				// null.
				loadTopImg((ArrayList<String>) obj.get(1));
				groupModel = (PGroupModel) obj.get(2);
				if (groupModel != null) {
					// The HTML content goes to a local file and is shown in the web view only when
					// it is non-empty.
					if(!TextUtils. isEmpty(groupModel.content))
						saveFile(groupModel.content);
					
					// Skipped while a countdown is already running, so a refresh neither restarts
					// nor resets it.
					if (!btn_sure.isRun()) {
						// Seconds until the start time. A positive value means the item has not
						// started, so both order buttons stay disabled and greyed until the
						// timer's timeUp callback restores them.
						long g_time = groupModel.group_start_time - groupModel.now_server_time;
						if (g_time > 0) {
							re_time.setVisibility(View.VISIBLE);
							re_pintuan.setEnabled(false);
							re_dandu.setEnabled(false);
							re_pintuan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder011));
							re_dandu.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder011));
							btn_sure.setTimeUp(new interTimeUp() {
								
								@Override
								public void timeUp() {
									 re_time.setVisibility(View.GONE);
									 re_pintuan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder11));
									 re_dandu.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder12));
									 re_pintuan.setEnabled(true);
									re_dandu.setEnabled(true);
									btn_sure.stopRun();
								}
							});
							long d = 0;
							long h = 0;
							long m = 0;
							long s = 0;
							// Splits the seconds into days, hours, minutes and seconds; e.g. 90061
							// gives d 1 leaving 3661, h 1 leaving 61, m 1 and s 1. The if checks
							// only skip subtracting zero.
							d = g_time / (60 * 60 * 24);
							if (d > 0) {
								g_time = g_time - d * (60 * 60 * 24);
							}
							h = g_time / 3600;
							if (h > 0) {
								g_time = g_time - h * 3600;
							}
							m = g_time / 60;
							if (m > 0) {
								g_time = g_time - m * 60;
							}
							s = g_time;
							long[] times = { d, h, m, s };
							btn_sure.setTimes(times);
							btn_sure.beginRun();
						} else {
							 re_pintuan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder11));
							 re_dandu.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder12));
							 re_pintuan.setEnabled(true);
							re_dandu.setEnabled(true);
						}
					}
					((TextView) findViewById(R.id.group_name)).setText(groupModel.group_name);
					((TextView) findViewById(R.id.group_desc)).setText(groupModel.group_desc);
					((TextView) findViewById(R.id.price)).setText(groupModel.price);
					((TextView) findViewById(R.id.timerleft)).setText(groupModel.time_desc);
					re_shoucang.setVisibility(View.VISIBLE);
					if (groupModel.is_collect == 1) {
						img_shoucang.setImageResource(R.drawable.shoucangred);
					} else {
						img_shoucang.setImageResource(R.drawable.shoucang);
					}
					// A ViewStub can be inflated only once, so each stub field doubles as an
					// "already inflated" flag and later loads only update the inflated views.
					if (groupModel.wx_cheap > 0) {
						if (vs_as == null) {
							vs_as = (ViewStub) findViewById(R.id.vs_appdiscount);
							vs_as.inflate();
						}
						((TextView) findViewById(R.id.appdixian)).setText("APP购买再减"+ Utils.doubleTrans(groupModel.wx_cheap) + "元");
					}

					// Inflated on the first successful load whatever the values; the score label
					// is set only then.
					if (scorediscount == null) {
						scorediscount = (ViewStub) findViewById(R.id.vs_scorediscount);
						scorediscount.inflate();
						((TextView) findViewById(R.id.jf_bz)).setText(SHTApp.score_name+ "抵现");
					}
					
					// Without a login ticket a login prompt is shown; with a ticket and a score of
					// 0 the whole li_jifen row is hidden.
					if(TextUtils. isEmpty(SHTApp.ticket)){
						((TextView) findViewById(R.id.te_jifen)).setText("请先登录查看可抵现金额");
					}else{
						if (groupModel.score>0) {
							((TextView) findViewById(R.id.te_jifen)).setText("可使用"+groupModel.score+SHTApp.score_name+"抵扣"+groupModel.score_money+"元");
							}else{
							findViewById(R.id.li_jifen).setVisibility(View.GONE);
						}
					}
					
					((TextView) findViewById(R.id.opengrouptips)).setText(Html.fromHtml(" * 开团成功后邀请 <font color=\"red\">"+groupModel.invite_num+"人</font>参团,人数不足自动退款"));
					((TextView) findViewById(R.id.pin_num)).setText(groupModel.pin_num+ "人拼团");
					((TextView) findViewById(R.id.te_price)).setText("¥ " + groupModel.price);
					((TextView) findViewById(R.id.oldprice)).setText("¥ " + groupModel.old_price);

					// Slot 12 holds the open groups shown as join rows.
					final List<CanJoinModel> list = (List<CanJoinModel>) obj.get(12);
					if (list != null && list.size() > 0) {
						if (vs_tuijian == null) {
							vs_tuijian = (ViewStub) findViewById(R.id.vs_tuijian);
							vs_tuijian.inflate();
						}
						LinearLayout li_add = (LinearLayout) findViewById(R.id.li_add_new);
						li_add.removeAllViews();
						// The container height is set to width50 per row, e.g. 3 rows give 3 ×
						// width50 pixels, because the rows are plain views stacked inside the
						// scroll view.
						int height = (int) (getResources().getDimension(R.dimen.width50) * list.size());
						LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(
								ListView.LayoutParams.MATCH_PARENT, height);
						li_add.setLayoutParams(paramsline);
						for (CanJoinModel cj : list) {
							li_add.addView(getCanJoinView(cj));
						}
					} else if (vs_tuijian != null) {
						LinearLayout li_tuijian = (LinearLayout) findViewById(R.id.li_tuijian);
						if (li_tuijian != null) {
							li_tuijian.setVisibility(View.GONE);
						}
					}
					// The rating block appears only with both replies and a positive mean score;
					// otherwise a block shown earlier is hidden.
					if (groupModel.reply_count > 0 && groupModel.score_mean > 0) {
						if (vs_pinglun == null) {
							vs_pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
							vs_pinglun.inflate();
						}
						re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
						TextView howmany = (TextView) findViewById(R.id.howmany);
						TextView re_rating = (TextView) findViewById(R.id.re_rating);
						RatingBar rating = (RatingBar) findViewById(R.id.rating);
						howmany.setVisibility(View.VISIBLE);
						howmany.setText(groupModel.reply_count + "人评论");
						re_rating.setText(groupModel.score_mean + "");
						rating.setRating((float) groupModel.score_mean);
						re_pingjia.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent in = new Intent(PGrounpActivity.this, PingLunInFoActivity.class);
								in.putExtra("group_id", group_id);
								in.putExtra("howmany", groupModel.reply_count+"");
								in.putExtra("rating", groupModel.score_mean);
								startActivity(in);
							}
						});
					}else if(re_pingjia!=null){
						re_pingjia.setVisibility(View.GONE);
					}
					// Kept for the re_tuwen click, which forwards both prices to
					// TuWenInfosActivity.
					now_priceString = groupModel.price;
					old_priceString = groupModel.old_price;
					loadTips((List<String>) obj.get(3));
					initStore((List<NewGroupMerchanterModel>) (obj.get(5)));
					adapter.setList((List) obj.get(4));
					adapter.notifyDataSetChanged();
					initReply((List<NewPingJiaModel>) obj.get(6));
					initTipsPay((List)obj.get(7));
					// Read as strings; onClick checks all four for emptiness before it opens the
					// share dialog.
					share_url = obj.get(8).toString();
					share_pic = obj.get(9).toString();
					share_title = obj.get(10).toString();
					share_content = obj.get(11).toString();
					if(!TextUtils. isEmpty(SHTApp.ticket)){
						isLoadCompleted=true;
					}
				}
			}

			@Override
			public void faild(String err) {
				// Any failure closes the page, showing the server message or a default text when
				// the message is empty.
				Toast(TextUtils.isEmpty(err) ? "获得数据失败！" : err);
				if (customProgress != null) {
					customProgress.dismiss();
				}
				finish();
			}
		});

	}

	/**
	 * Builds one join row with avatar, the kaituan string formatted with need_num, nickname, price
	 * and a countdown to end_time; the countdown starts only when end_time is still after
	 * server_time, using the same split into days, hours, minutes and seconds as doAction.
	 */
	private View getCanJoinView(final CanJoinModel cj) {
		View view = inflater.inflate(R.layout.can_group, null);
		RoundImageView head = (RoundImageView) view.findViewById(R.id.img_avator);
		imgLoader.displayImage(cj.avatar, head, SHTApp.options_cacheOnDisc_HeadImg);
		((TextView) view.findViewById(R.id.tv_group)).setText(getResources().getString(R.string.kaituan,cj.need_num));
		((TextView) view.findViewById(R.id.tv_name_new)).setText(cj.nickname);
		((TextView) view.findViewById(R.id.tv_price_new)).setText("¥" + cj.price);
		TimerTextView3 time_new = (TimerTextView3) view.findViewById(R.id.time_new);
		long g_time = cj.end_time - cj.server_time;
		if (g_time > 0) {
			long d = 0;
			long h = 0;
			long m = 0;
			long s = 0;
			d = g_time / (60 * 60 * 24);
			if (d > 0) {
				g_time = g_time - d * (60 * 60 * 24);
			}
			h = g_time / 3600;
			if (h > 0) {
				g_time = g_time - h * 3600;
			}
			m = g_time / 60;
			if (m > 0) {
				g_time = g_time - m * 60;
			}
			s = g_time;
			long[] times = { d, h, m, s };
			time_new.setTimes(times);
			time_new.beginRun();
		}
		// Without a login ticket opens LoginActivity; otherwise opens CreateOrderActivity with
		// this group's ids and group_type "2" as a String extra.
		view.findViewById(R.id.re_cantuan_new).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(), "请先登录！", 0).show();
					Intent in = new Intent(PGrounpActivity.this, LoginActivity.class);
					startActivity(in);
				} else {
					Intent in = new Intent(PGrounpActivity.this, CreateOrderActivity.class);
					in.putExtra("group_id", cj.group_id);
					in.putExtra("gid", cj.id);
					in.putExtra("group_type", "2");
					startActivity(in);
				}
			}
		});
		return view;
	}

	LinearLayout li_tipspay;
	ListViewForScrollView tippay_listview;
	TipPayAdapter tipPayAdapter;
	ViewStub vs_tipspay;
	/**
	 * An empty list hides the section; the first non-empty list inflates the stub and creates the
	 * adapter, and later lists refill that adapter. Both paths dismiss the progress dialog because
	 * this is the last step of a successful load.
	 */
	private void initTipsPay(List list) {
		if(list==null||list.size()==0){
			if(li_tipspay!=null)	
				li_tipspay.setVisibility(View.GONE);
			if(customProgress!=null){
				customProgress.dismiss();
			}
			return;
		}
		if (vs_tipspay == null) {
			vs_tipspay = (ViewStub) findViewById(R.id.vs_tipspay);
			
		if(vs_tipspay!=null)	
			vs_tipspay.inflate();
			
		}
		// The adapter is created together with the views looked up here, so the else branch can
		// rely on tipPayAdapter existing.
		if (li_tipspay == null||tippay_listview==null) {
		li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
		tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
		tipPayAdapter=new TipPayAdapter(getApplicationContext());
		tipPayAdapter.setList(list);
		tippay_listview.setAdapter(tipPayAdapter);
		}else{
			tipPayAdapter.setList(list);
			tipPayAdapter.notifyDataSetChanged();
		}
		tippay_listview.setSelector(new ColorDrawable(0));
		if(customProgress!=null){
			customProgress.dismiss();
		}
	}

	/**
	 * An empty list returns at once and leaves any earlier review section as it was; otherwise a
	 * new PPAdapter is attached on each load.
	 */
	private void initReply(List<NewPingJiaModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (vs_pingjia == null) {
			vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
			if (vs_pingjia != null)
				vs_pingjia.inflate();
		}

		LinearLayout li_pj = (LinearLayout) findViewById(R.id.li_pj);
		ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
		final PPAdapter adapter = new PPAdapter(getApplicationContext());
		adapter.setList(list);
		pllistview.setAdapter(adapter);
		pllistview.setSelector(new ColorDrawable(0));
		adapter.setClickCheckBigImgListener(new OnItemClickCheckBigImgListener() {

			@Override
			public void onItemClick(int position, int index) {
				// Opens the image viewer on the tapped review's pictures at the tapped index; the
				// pictures are copied into an ArrayList so they go through the Serializable
				// putExtra overload.
				List<String> picList = ((NewPingJiaModel) adapter.getList().get(position)).picList;
				if (picList == null || picList.size() == 0) {
					return;
				}
				Intent intent = new Intent(PGrounpActivity.this, ImagePagerActivity.class);
				ArrayList<String> image_urls = new ArrayList<String>();
				for (String str : picList) {
					image_urls.add(str);
				}
				intent.putExtra("image_urls", image_urls);
				intent.putExtra("image_index", index);
				intent.putExtra("name", "查看大图");
				startActivity(intent);
			}
		});
	}

	/**
	 * An empty list hides an earlier store list; otherwise the stub is inflated once and a new
	 * adapter is attached, with a call callback and a row click.
	 */
	private void initStore(final List<NewGroupMerchanterModel> list) {
		if (list == null || list.size() == 0) {
			if (address_listview != null)
				address_listview.setVisibility(View.GONE);
			return;
		}
		if (vs_sjaddress == null) {
			vs_sjaddress = (ViewStub) findViewById(R.id.vs_sjaddress);
			vs_sjaddress.inflate();
		}
		address_listview = (ListView) findViewById(R.id.address_listview);
		final NewGroupAdressAdapter adapter = new NewGroupAdressAdapter(getApplicationContext());
		int length = list.size();
		// The list height is fixed to width90 per store, e.g. 2 stores give 2 × width90 pixels, so
		// every row shows inside the outer scroll view.
		int height = (int) (getResources().getDimension(R.dimen.width90) * length);
		LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height);
		address_listview.setLayoutParams(paramsline);
		adapter.setList(list);
		address_listview.setAdapter(adapter);
		adapter.setClick(new OnItemClick() {
			
			@Override
			public void doCall(final String strPhone) {
				final AlertDialog dialog = new AlertDialog.Builder(PGrounpActivity.this).create();
				dialog.setCancelable(true);
				dialog.show();
				Window window = dialog.getWindow();
				// 设置窗口的内容页面,docall.xml文件中定义view内容
				window.setContentView(R.layout.docall);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle); // 添加动画

				window.setGravity(Gravity.BOTTOM);
				TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ListView plistview = (ListView) window.findViewById(R.id.plistview);
				DoCallAdapter adapter = new DoCallAdapter(getApplicationContext());
				// Numbers are separated by single spaces and dashes are removed at tap time, e.g.
				// "12-34 56-78" lists two entries and tapping the first dials "1234".
				final String[] phoneNumbers = strPhone.split(" ");
				adapter.setList(phoneNumbers);
				plistview.setAdapter(adapter);
				plistview.setSelector(new ColorDrawable(0));
				plistview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						callDirectly(phoneNumbers[position].replaceAll("-", ""));
					}
				});
				dialog.show();
			}
		});

		// A row tap opens DianPuInfoActivity for that row's store_id.
		address_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewGroupMerchanterModel model = (NewGroupMerchanterModel) adapter.getList().get(position);
				Intent in = new Intent(PGrounpActivity.this, DianPuInfoActivity.class);
				in.putExtra("store_id", model.store_id);
				startActivity(in);
			}
		});
	}

	/**
	 * Number kept while the CALL_PHONE request is pending, so onRequestPermissionsResult can dial
	 * it afterwards.
	 */
	String mMobile;

	/**
	 * Without CALL_PHONE the number is stored and the permission requested, and the call resumes
	 * from onRequestPermissionsResult; with it, a "tel:" ACTION_VIEW intent starts at once.
	 */
	private void callDirectly(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = phoneNumber;
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE },
					REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE: // 判断授权结果
			// Only the first result is checked, since this request asks for CALL_PHONE alone.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callDirectly(mMobile);
			} else {
				// Permission Denied
				Toast.makeText(PGrounpActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Rebuilds li_add with one grey 14 sp TextView per tip, each cut to two lines with an ending
	 * ellipsis; an empty list leaves the old tips in place.
	 */
	private void loadTips(List<String> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		LinearLayout li_add = (LinearLayout) findViewById(R.id.li_add);
		if (li_add != null)
			li_add.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (String str : list) {
			TextView text = new TextView(this);
			text.setLayoutParams(params);
			text.setTextColor(Color.parseColor("#999999"));
			text.setTextSize(14);
			text.setMaxLines(2);
			text.setEllipsize(TruncateAt.END);
			text.setText(str);
			li_add.addView(text);
		}
	}

	/**
	 * 加载门店商户的轮播图
	 */
	@SuppressWarnings("deprecation")
	private void loadTopImg(final ArrayList<String> list) {
		// Built once per activity, so later loads, pull-to-refresh included, keep the first
		// carousel.
		if (viewList != null && viewList.size() != 0) {
			return;
		}

		// Without images the pager layout is hidden, viewList stays null, and the method returns
		// below before touching the dots or the pager.
		if (list != null && list.size() != 0) {
			topImgLength = list.size();
			viewList = new ArrayList<View>();
			for (final String picurl : list) {
				ImageView view = new ImageView(this);
				view.setScaleType(ScaleType.CENTER_CROP);
				imageLoader.DisplayImage(picurl, view);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PGrounpActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", list);
						// Every page opens the viewer at index 0 with the full URL list, whichever
						// page was tapped.
						intent.putExtra("image_index", 0);
						intent.putExtra("name", "图片预览");
						startActivity(intent);
					}
				});
				viewList.add(view);
			}
		} else {
			((RelativeLayout) findViewById(R.id.layout_viewpager)).setVisibility(View.GONE);
		}

		if (viewList == null) {
			return;
		}
		// Sized to the page count; the loop adds one dot per page, with the first one focused.
		imageViews = new ImageView[viewList.size()];
		// 引导图片资源
		Points.removeAllViews();
		for (int i = 0; i < viewList.size(); i++) {
			View imageView = new View(this);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w, w);

			// The dot spacing is 10 raw pixels, not a dimension resource.
			params1.leftMargin = 10;
			imageView.setLayoutParams(params1);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				imageView.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(imageView);
		}
		// A single page hides the dots, and the check further down does not start autoplay for it.
		if (imageViews.length == 1) {
			Points.setVisibility(View.GONE);
		}
		// 设置Adapter
		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN falls through to ACTION_MOVE, both pausing autoplay; ACTION_UP
				// resumes it, and other actions leave the flag unchanged. Returning false lets the
				// pager still handle the swipe.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					break;
				}
				return false;
			}
		});
		if (imageViews.length > 1) {
			if (!mHandler.hasMessages(1)) {
				mHandler.sendEmptyMessageDelayed(1, times);
			}
		}
	}

	/**
	 * Moves the focus dot from prePosition to the selected page and keeps the autoplay counter in
	 * step with it.
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Lets autoplay continue from the page the user swiped to instead of its own count.
			what = position;
			Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
			Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
			prePosition = position;
		}

	}

	/**
	 * The 0 passed is Toast.LENGTH_SHORT.
	 */
	private void Toast(String string) {
		Toast.makeText(this, string, 0).show();
	}

	/**
	 * 打开分享窗口
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		// 设置窗口的内容页面,share.xml文件中定义view内容
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画

		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pengyouquan = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);
			}
		});
		pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Checks that the SDK object exists and the client app is installed, then sends on a worker
	 * thread, so the UI thread does not wait for the picture.
	 */
	private void doShare(int flag) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(PGrounpActivity.this, "您还未安装微信客户端", 0).show();
				return;
			}
			MyThread thread = new MyThread(flag);
			thread.start();
		} else {
			Toast.makeText(PGrounpActivity.this, "微信初始化失败，请查看网络连接是否正常！", 0).show();
		}
	}

	/**
	 * Builds a webpage message from the share fields filled by doAction, with a thumbnail made
	 * from share_pic, and sends it to the scene picked by flag.
	 */
	class MyThread extends Thread {
		private int flag;

		public MyThread(int flag) {
			this.flag = flag;
		}

		public void run() {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			Bitmap bmp = loader.getBitMapByImageUrl(share_pic);

			Bitmap thumbBmp = Utils.createBitmapThumbnail(bmp);
			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each share request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Flag 0 picks the session scene; any other value picks the timeline scene.
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		}
	};

	private void shoucang() {
		if (isShouCanging) {
			return;
		}
		isShouCanging = true;
		// Cancels in-flight requests tagged "PGrounpActivity" before queuing this one under the
		// same tag.
		SHTApp.getHttpQueue().cancelAll("PGrounpActivity");
		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.addShouCang(),
				new Response.Listener<String>() {
					public void onResponse(String response) {
						BaseModel2 model = SHTApp.gson.fromJson(response, BaseModel2.class);
						// Success needs error code 0 and the message "success"; then is_collect
						// and the icon flip to match the action that was sent. Any other parsed
						// response shows the server message and leaves is_collect unchanged.
						if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
							if (groupModel.is_collect == 1) {
								Toast.makeText(PGrounpActivity.this, "已取消收藏！", 0).show();
								img_shoucang.setImageResource(R.drawable.shoucang);
								groupModel.is_collect = 0;
							} else {
								Toast.makeText(PGrounpActivity.this, "已加入收藏！", 0).show();
								img_shoucang.setImageResource(R.drawable.shoucangred);
								groupModel.is_collect = 1;
							}
						} else if (model != null) {
							Toast.makeText(PGrounpActivity.this, model.getErrorMsg(), 0).show();
						}
						isShouCanging = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						isShouCanging = false;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					param.put("ticket", SHTApp.ticket);
				}
				param.put("app_type", "2");
				param.put("app_version", SHTApp.versionCode + "");
				param.put("action", groupModel.is_collect == 1 ? "del" : "add");
				param.put("group_id", group_id);
				return param;
			}
		};
		request.setTag("PGrounpActivity");
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shareimg:
			// All four share fields must be non-null and non-empty, which holds only after a
			// successful load.
			if (share_url == null || share_url.equals("") || share_pic == null || share_pic.equals("")
					|| share_title == null || share_title.equals("") || share_content == null
					|| share_content.equals("")) {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！", 0).show();
			} else {
				openShareWindow();
			}
			break;
		case R.id.top_backs:
			// Removes the top activity from AppManager's stack, then finishes this one.
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.re_shoucang:
			// Collecting requires a login ticket; without one LoginActivity opens instead.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
				Toast.makeText(this, "请先登录!", 0).show();
				return;
			}
			shoucang();
			break;
		case R.id.re_pintuan:
			// re_pintuan orders with group_type 3 and re_dandu with group_type 1.
			jumpToCreateOrderActivity(3);
			break;
		case R.id.re_dandu:
			jumpToCreateOrderActivity(1);
			break;
		case R.id.re_showorhide:
			// Toggles the tips list and swaps the label text and arrow icon to match.
			if (listview.getVisibility() == View.GONE) {
				listview.setVisibility(View.VISIBLE);
				showorhide.setText("收起");
				showorhide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shanga, 0, 0, 0);
			} else {
				showorhide.setText("展开");
				showorhide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xiaa, 0, 0, 0);
				listview.setVisibility(View.GONE);
			}
			break;
		case R.id.re_tuwen:
			in = new Intent(this, TuWenInfosActivity.class);
			in.putExtra("now_priceString", now_priceString);
			in.putExtra("old_priceString", old_priceString);
			in.putExtra("group_id", group_id);
			startActivity(in);

			break;
		}

	}

	/**
	 * Sends group_type as an int extra; without a login ticket opens LoginActivity instead.
	 */
	private void jumpToCreateOrderActivity(int group_type) {
		if (StringUtil.isEmpty(SHTApp.ticket)) {
			Toast.makeText(getApplicationContext(), "请先登录！", 0).show();
			Intent in = new Intent(PGrounpActivity.this, LoginActivity.class);
			startActivity(in);
		} else {
			Intent in = new Intent(PGrounpActivity.this, CreateOrderActivity.class);
			in.putExtra("group_id", group_id);
			in.putExtra("group_type", group_type);
			startActivity(in);
		}

	}

	// 布局以下是透明渐变的控制，开始
	// 处理Scroll,更新Title.
	private void onNewScroll(int scrollPosition) {
		// Maps the vertical scroll offset to the action bar's background alpha, then lets doChange
		// switch the title and button backgrounds.
		if (isActionBarNull()) {
			return;
		}
		// scrollValue从0开始最大值为这个View除去Header/title剩下的View的高度
		// 一般来说就是Header(Listview上部的View的可见高度)-title(标题栏高度)即可.
		// 处理Actionbar doChange(float value);
		int newPosition = Math.max(scrollPosition, 0);
		// e.g. bar height 100 px and scroll 50 give 50 / 200 = 0.25 and alpha 63; from scroll 200
		// on the value is capped at 1 (alpha 255); negative overscroll is clamped to 0.
		final float newAlpha = (float) newPosition / (getActionBarHeight() * 2);
		final float value = Math.min(newAlpha, 1);
		mActionBarBackgroundDrawable.setAlpha((int) (255 * value));

		doChange(value);
	};

	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	private int mActionBarBackgroundResId;
	private Drawable mActionBarBackgroundDrawable;

	/**
	 * Creates the background drawable once from the stored color, installs it and makes it fully
	 * transparent, so the bar shows only after scrolling.
	 */
	public void initActionBar(Activity context) {
		ActionBar actionBar = mActionBar;
		if (null == mActionBarBackgroundDrawable) {
			mActionBarBackgroundDrawable = new ColorDrawable(mActionBarBackgroundResId);
		}
		actionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		// On API 17 and below the callback re-applies the drawable to the bar whenever it
		// invalidates, so later setAlpha calls show up there.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}

		mActionBarBackgroundDrawable.setAlpha(0);
	}

	@SuppressLint("NewApi")
	public void doChange(float value) {

		// The gap between 0.2 and 0.9 keeps the two states from flickering; the visibility checks
		// make each switch happen once per crossing, with juan backgrounds on the buttons while
		// the title is hidden.
		if (value <= 0.2 && title.getVisibility() == View.VISIBLE) {
			title.setVisibility(View.GONE);
			top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
			shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
			re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
		} else if (value >= 0.9 && title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
			top_backs.setBackground(null);
			shareimg.setBackground(null);
			re_shoucang.setBackground(null);
		}
	}

	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		@Override
		public void onScroll(int l, int t) {
			// Only the vertical offset t drives the fade.
			onNewScroll(t);
		}
	};
	private Callback mDrawableCallback = new Callback() {

		@Override
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {

		}
	};

	// 透明渐变的控制，结束

	private void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			title = (TextView) v.findViewById(R.id.title);
			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);

			LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(v, layout);

			actionBar.setHomeButtonEnabled(false);

			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);

			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);

			setProgressBarIndeterminateVisibility(false);
		}
	}
	/**
	 * Carousel interval in milliseconds, used both to start and to repost the handler loop.
	 */
	static final int times=3500;

	// 将内容写入文件，传给网页使用
	public void saveFile(String content){
		String filename=getFilesDir().toString()+File.separator+"hello3.html";
		 FileOutputStream out=null;
		 try{
		     File file =new File(filename);
		     // Parent directories are made only for a missing file; FileOutputStream truncates an
		     // existing one.
		     if(!file.exists()){
		     File dir=new File(file.getParent());
		     dir.mkdirs();
		         file.createNewFile();
		      }
		      out=new FileOutputStream(file);
		      out.write(content.getBytes());
		      out.close();
		     }catch(Exception e){
		     e.printStackTrace();
		 }finally{
		     // The finally block closes the stream when the write throws; after a normal close a
		     // second close on a FileOutputStream does nothing.
		     try{
		         if(out!=null){
		             out.close();
		          }
		      }catch(IOException e){
		 e.printStackTrace();
		      }
		 }
		 // The web view is shown and loaded even when the write failed.
		 webview.setVisibility(View.VISIBLE);
		 webview.loadUrl("file:///"+filename);
	}
}
