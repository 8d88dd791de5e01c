/*
 * Builds a feed screen inside a list view. The list header holds a rotating banner, a paged icon
 * menu, three ad images, countdown cards, category chips, a headline ticker and a community entry;
 * below it is a paged list whose adapter depends on SHTApp.guess_you_like_tpye. Loading runs as a
 * chain: getNetInfos fetches configuration, doFirstStep checks the network, doAction fetches the
 * header sections, setValue fills them and then getCaiNiXiHuanList loads page 1; scrolling to the
 * footer fetches later pages. mHandler is handed to the host activity in onAttach so outside code
 * can trigger a city switch, a scanned order, a reload, the door popup or an update, while
 * EventBus events drive the door button and dialogs. State is shared through static SHTApp fields
 * plus the page, isLoading, isHasNextPag and isRefreshing flags.
 */
package com.renvanix.plate.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CanRefreshLayout.OnRefreshListener;
import com.canyinghao.canrefresh.CanRefreshLayout.OnShowOrHideTopView;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.AppointActivity;
import com.renvanix.plate.activity.BaiDuMapActivity;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.CitySelectActivity;
import com.renvanix.plate.activity.CommunityListActivity;
import com.renvanix.plate.activity.CommunityMainActivity;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.GroupInFoActivity;
import com.renvanix.plate.activity.GroupNewActivity;
import com.renvanix.plate.activity.HotelListActivity;
import com.renvanix.plate.activity.KuaiDianOtherActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NearbyActivity;
import com.renvanix.plate.activity.NewKDInfoActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.ScanActivity;
import com.renvanix.plate.activity.SearchActivity;
import com.renvanix.plate.activity.TopNewsActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;
import com.renvanix.plate.activity.UniversalPapTuiActivity;
import com.renvanix.plate.activity.WaiMaiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.activity.YHMDActivity;
import com.renvanix.plate.adapter.CaiNiXiHuanAdapter;
import com.renvanix.plate.adapter.KDSJAdapter;
import com.renvanix.plate.adapter.NewMealAdapter;
import com.renvanix.plate.adapter.NewMealAdapter.onClickItemMeal;
import com.renvanix.plate.adapter.NewTuanGouAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.dialog.ChooseCouponFirstPageDialog;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.dialog.ShowCodeDialog;
import com.renvanix.plate.events.OpenDoorStatus;
import com.renvanix.plate.events.RefreshOpenDoorImg;
import com.renvanix.plate.events.ShowCodeDialogEvent;
import com.renvanix.plate.events.ShowOpenDoorImg;
import com.renvanix.plate.http.HttpCallbackListener;
import com.renvanix.plate.http.HttpHelper;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.interfaces.InterFaces.interSparseArray;
import com.renvanix.plate.model.BaiduGeocoder;
import com.renvanix.plate.model.CommunityModel;
import com.renvanix.plate.model.ConfigurationParametersModel;
import com.renvanix.plate.model.DZGroupConetentModel;
import com.renvanix.plate.model.DZGroupModel;
import com.renvanix.plate.model.DZGroupResultModel;
import com.renvanix.plate.model.FenLeiInFosModel;
import com.renvanix.plate.model.FirstPageMerchantsModel;
import com.renvanix.plate.model.GuessULikeGroupContentModel;
import com.renvanix.plate.model.GuessULikeGroupResultModel;
import com.renvanix.plate.model.GuessULikeKDContentModel;
import com.renvanix.plate.model.GuessULikeKDResultModel;
import com.renvanix.plate.model.GunDongImgModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.model.LocateModel;
import com.renvanix.plate.model.MainMenuModel;
import com.renvanix.plate.model.MallContentModel;
import com.renvanix.plate.model.MallModel;
import com.renvanix.plate.model.NewCouponModel;
import com.renvanix.plate.model.NewGoodModel;
import com.renvanix.plate.model.NewMallListContentModel;
import com.renvanix.plate.model.NewMealContentModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.model.NewMealResultModel;
import com.renvanix.plate.model.ThreeAdsModel;
import com.renvanix.plate.model.TopImgModel;
import com.renvanix.plate.popupwindow.FirstPagePopupWindow;
import com.renvanix.plate.popupwindow.OpenDoorPopupWindow;
import com.renvanix.plate.popupwindow.OpenDoorPopupWindow.interJumpToWebView;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.ChooseAddressGPSStore;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.DragFloatActionButton;
import com.renvanix.plate.userdefineview.ListViewForUpDownLeftRight;
import com.renvanix.plate.userdefineview.ScrollTopView;
import com.renvanix.plate.userdefineview.TimerTextView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.OpenDoorUtil;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.Strs;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Serves as its own pull-to-refresh listener and top-bar show/hide listener for the
 * CanRefreshLayout. It also implements HttpCallbackListener so it can be passed as the callback
 * for the reverse-geocode request in doRequest.
 */
public class ShouYeFragment extends BaseFragmentActivity implements
		View.OnClickListener, OnRefreshListener, OnShowOrHideTopView,
		HttpCallbackListener {
	/**
	 * Also used as the Volley tag of every list-page request, so cancelAll(TAG) in
	 * getCaiNiXiHuanList and onDestroy drops any pending page before a new one starts or the
	 * screen goes away.
	 */
	private static final String TAG = "ShouYeFragment";
	/**
	 * Request code for the camera permission; onRequestPermissionsResult matches it and starts the
	 * scanner only when the first grant result is PERMISSION_GRANTED.
	 */
	public static final int REQUEST_CODE_ASK_SCAN = 110;
	private ScrollTopView myheadlines;
	private LinearLayout Points;
	private ViewPager advPager = null;
	/**
	 * False while a finger is down or moving on the banner; viewHandler keeps rescheduling itself
	 * but skips advancing the page until ACTION_UP sets it back to true.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the banner dot that is currently highlighted, so onPageSelected can switch it back
	 * to the blurred drawable; loadTopImg resets it to 0 whenever it rebuilds the dots.
	 */
	private int prePosition = 0;
	/**
	 * Same role as prePosition, but for the dots under the icon menu pager, updated by
	 * GuidePageChangeListener2.
	 */
	private int prePositionMain = 0;
	private List viewList;
	private List viewListMain;
	private RelativeLayout fjsj, fjtg, fjkd;
	MainActivity mActivity;
	private CustomProgress dialog;
	private ListViewForUpDownLeftRight mlistview;
	/**
	 * Per-request Volley tags: each request method first cancels queued requests carrying its own
	 * tag, so only the latest goods, coupon or city request can deliver a response.
	 */
	private static final String GOODSTAG = "GOODSTAG";
	private static final String AREATAG = "AREATAG";
	private static final String GETDISCOUNTCARDTAG = "GETDISCOUNTCARD";
	private static final String GETCITY = "GETCITY";
	private ActionUtil actionUtil;
	private LinearLayout li_news;
	private View headView;
	private View footerView;
	private LinearLayout li_progress;
	private LinearLayout li_gundong;
	private HorizontalScrollView hs_gundong;
	private LinearLayout li_threeimg;
	private ImageView img1, img2, img3;
	private String imgUrl1, imgUrl2, imgUrl3;
	private ViewPager mymenu_one, mymenu_two;
	private LinearLayout menupoints;

	private LinearLayout li_feilei_new;
	private LinearLayout erweima;
	private LinearLayout eightLayout;
	private LayoutInflater inflater;
	private ImageLoader loader;
	private List menuList;
	private RelativeLayout re_shequ;
	private ImageView shequ_img;
	private TextView shequ_name;
	private RelativeLayout re_top;
	private LinearLayout leftlocation;
	private LinearLayout rightlocation;
	private LinearLayout leftname;
	private RelativeLayout research;
	private TextView cityname;
	private GPSStore gpsStore;
	InteractiveDialog mInteractiveDlg;
	LocationClient locationClient;
	BDAbstractLocationListener myListener = new MyLocationListener();
	private TextView te_guess_u_like;
	private InteractiveDialog bindPhoneDialog;
	private InteractiveDialog bindCommunitePepopleDialog;
	private FirstPagePopupWindow popupWindow;
	CommunityStore communityStore;
	private String communityName;
	private ShowCodeDialog codeDialog;
	private InteractiveDialog chooseCity;
	private LocateModel locateModel;
	private ChooseAddressGPSStore addressGPSStore;
	private View mView;
	private NewMealAdapter mealAdapter;
	private CaiNiXiHuanAdapter xiHuanAdapter;
	private String chooseAreaId;
	private String chooseAreaName;
	private ChooseCouponFirstPageDialog chooseCouponFirstPageDialog;
	private DragFloatActionButton img_open_door;
	private KDSJAdapter kdAdapter;
	private NewTuanGouAdapter newTuanGouAdapter;
	private LinearLayout tip_nodata;
	private TextView btn_reload;
	private FrameLayout loading;
	private LinearLayout li_mall_view;
	private ImageView img_voice_new;
	private OpenDoorPopupWindow doorPopupWindow;
	private OpenDoorUtil doorUtil;

	private Drawable mActionBarBackgroundDrawable;
	/**
	 * Color resource for the top bar's background in banner-over-header mode; initView turns it
	 * into a mutated drawable whose alpha onNewScroll fades from 0 to 255.
	 */
	private int mActionBarBackgroundResId = R.color.bg_mycenter_text_hl;

	/**
	 * Page of the recommendation list that was last requested, starting at 1. It is reset to 1 on
	 * refresh, city switch and reload, incremented before a load-more, and decremented again if
	 * that load-more request fails, so the next scroll retries the same page.
	 */
	private int page = 1;
	/**
	 * Set by callBack when the server's page_all is greater than page; the scroll listener only
	 * requests another page while this is true.
	 */
	private boolean isHasNextPag = false;
	/**
	 * True while a load-more request is in flight, so repeated idle scroll events at the bottom do
	 * not queue extra pages; callBack, its early returns and the error listener clear it.
	 */
	private boolean isLoading = false;

	/**
	 * Handles numbered messages on the main thread: 1 triggers the door opening after the popup
	 * shows, 2 closes the door popup, 4 applies a changed city and reloads everything, 155 turns a
	 * scanned text into an order screen, 5 reloads the header after getCity, 200 opens the door
	 * popup, 11 reloads configuration and 15 asks the host activity to update.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Reached through sendEmptyMessageDelayed(1, 400) from both popup-showing paths,
				// so the door opening starts about 400 ms after the popup appears.
				doorUtil.positive();
				break;
			case 2:
				if (doorPopupWindow != null) {
					doorPopupWindow.dismiss();
				}
				break;
			case 4:
				// SHTApp.area_name is expected to hold the new city already when message 4
				// arrives; the label is updated before the reload starts.
				cityname.setText(SHTApp.area_name);
				showProgressDialog("正在切换城市...", true);
				if (mlistview != null) {
					mlistview.setSelection(0);
				}
				// Starting again from page 1 with isRefreshing set makes doAction's success path
				// finish the refresh spinner and bring back the top bar, and the list reload
				// begins at the first page.
				page=1;
				isRefreshing = true;
				getNetInfos();
				break;
			case 155:
				// msg.obj must not be null. For example, "store_123" passes the "store" check and
				// splits on "_" into type "store" and order id "123"; "store_1_2" splits into
				// three parts and falls through to the invalid-order toast.
				String str = msg.obj.toString();
				if (!TextUtils.isEmpty(str) && str.contains("store")) {
					// A signed-out user is sent to LoginActivity instead of the order screen; the
					// scanned text is not kept.
					if (TextUtils.isEmpty(SHTApp.ticket)) {
						Toast.makeText(getActivity(), "请先登录!",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					} else {
						String[] split = str.split("_");
						if (split != null && split.length == 2) {
							Intent intent = new Intent(getActivity(),
									ConfirmOrderActivity.class);
							intent.putExtra("type", split[0]);
							intent.putExtra("orderId", split[1]);
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), "非法订单!",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(getActivity(), "非法订单!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 5:
				page=1;
				doAction();
				break;
			case 200:
				// The popup opens only when OpenDoorUtil has found at least one device in its map;
				// otherwise a toast is shown and nothing else happens.
				if (doorUtil == null || doorUtil.getMap() == null
						|| doorUtil.getMap().isEmpty()) {
					Toast.makeText(getActivity(), "未发现门禁设备！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (doorPopupWindow == null) {
					doorPopupWindow = new OpenDoorPopupWindow(getActivity());
				}
				// Returning here avoids showing the popup again and queuing a second positive()
				// call while it is already on screen.
				if (doorPopupWindow.isShowing()) {
					return;
				}
				doorPopupWindow.reset();
				doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
				// Gives the popup time to appear before message 1 calls doorUtil.positive().
				mHandler.sendEmptyMessageDelayed(1, 400);
				break;
			case 11:
				getNetInfos();
				break;
			case 15:
				UpdateVersion();
				break;
			}

		};
	};
	/**
	 * Cached result of getHeight; 0 means it has not been computed yet.
	 */
	private int statusAdjustedHeight;

	@Override
	public int getFragmentLayout() {
		LogcatUtil.println(TAG+ ",getFragmentLayout," + SHTApp.is_app_adver);
		// Clears the banner-over-header flag each time the layout is requested. After that,
		// initlayout, initView and the scroll listener see false until something else sets the
		// flag again.
		SHTApp.is_app_adver = false;
		return R.layout.fragment_shouye2;
	}

	@SuppressLint("NewApi")
	@Override
	public void initlayout(View mView) {
		inflater = LayoutInflater.from(getActivity());
		// The header is inflated without a parent and attached through addHeaderView, so all
		// banner and menu sections scroll together with the list rows.
		headView = inflater.inflate(R.layout.shouye, null);
		// The cover image inside the header stays visible only in banner-over-header mode.
		if (!SHTApp.is_app_adver)
			headView.findViewById(R.id.imgcover).setVisibility(View.GONE);
		footerView = inflater.inflate(R.layout.loading2, null);
		li_progress =(LinearLayout) footerView.findViewById(R.id.li_progress);
		li_progress.setVisibility(View.GONE);

		RelativeLayout ll_ads = (RelativeLayout) headView.findViewById(R.id.layout_viewpager);
		// Keeps the banner at a fixed aspect ratio of the screen width. For example, a 720 px wide
		// screen gives 720 × 0.528125 = 380.25, which is truncated to 380 px.
		ll_ads.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (SHTApp.screenWidth * 0.528125)));
		this.mView = mView;
		li_mall_view =(LinearLayout) headView.findViewById(R.id.li_mall_view);
		// Registration is paired with the unregister call in onDestroy; the onEventMainThread
		// methods below receive door and dialog events while it is active.
		EventBus.getDefault().register(this);
		doorUtil = OpenDoorUtil.getInstance();
		dialog = new CustomProgress(getActivity());
		loader = ImageLoader.getInstance();
		communityStore = new CommunityStore(getActivity()
				.getApplicationContext());
		gpsStore = new GPSStore(getActivity().getApplicationContext());
		li_threeimg =(LinearLayout) headView.findViewById(R.id.li_threeimg);
		li_news =(LinearLayout) headView.findViewById(R.id.li_news);
		li_news.setOnClickListener(this);
		myheadlines =(ScrollTopView) headView.findViewById(R.id.myheadlines);
		myheadlines.setOnClickListener(this);
		fjsj =(RelativeLayout) headView.findViewById(R.id.fjsj);
		fjtg =(RelativeLayout) headView.findViewById(R.id.fjtg);
		fjkd =(RelativeLayout) headView.findViewById(R.id.fjkd);
		te_guess_u_like = (TextView) headView.findViewById(R.id.te_guess_u_like);
		fjsj.setOnClickListener(this);
		fjtg.setOnClickListener(this);
		fjkd.setOnClickListener(this);
		mlistview = (ListViewForUpDownLeftRight) mView
				.findViewById(R.id.can_content_view);
		// Header and footer are added before any setAdapter call below. On older Android versions,
		// ListView rejects addHeaderView once an adapter is set.
		mlistview.addHeaderView(headView);
		mlistview.addFooterView(footerView);
		// Both stubs are kept in fields so initFenlei and initGunDongImg can inflate them the
		// first time data arrives; a ViewStub can be inflated only once.
		viewstub_fenlei = (ViewStub) headView.findViewById(R.id.viewstub_fenlei);
		viewstub_canyu = (ViewStub) headView.findViewById(R.id.viewstub_canyu);
		mlistview.setFooterDividersEnabled(false);
		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the list has one header view in front of the adapter items
				final int pos = position - 1;
				// Position 0 is the header, so pos is negative for it. The footer row is also
				// ignored, which keeps pos inside the adapter's list.
				if (pos < 0 || view == footerView) {
					return;
				}
				LogcatUtil.println(TAG+ ",onItemClick," + SHTApp.guess_you_like_tpye);
				// A value of -1 means no recommendation list is configured; in that case
				// getCaiNiXiHuanList also returns without a request.
				if (SHTApp.guess_you_like_tpye==-1) {
					return;
				}
				switch (SHTApp.guess_you_like_tpye) {
				case 1:
					if(xiHuanAdapter==null){
						return;
					}
					List<FirstPageMerchantsModel> list = xiHuanAdapter.getList();
					if(list==null){
						return;
					}
					FirstPageMerchantsModel mDataBean = list.get(pos);
					// A row with a positive pin_num opens PGrounpActivity; any other row opens
					// GroupInFoActivity. Both receive the same group_id extra.
					if (mDataBean.pin_num > 0) {
						openActivity(PGrounpActivity.class, "group_id",
								mDataBean.group_id);
					} else {
						openActivity(GroupInFoActivity.class, "group_id",
								mDataBean.group_id);
					}
					break;
				case 2:
					if(kdAdapter==null){
						return;
					}
					Intent intent = new Intent(getActivity(),
							NewKDOrderActivity.class);
					KDSJModel model = kdAdapter.getList().get(pos);
					intent.putExtra("name", model.getName());
					intent.putExtra("model", model);
					intent.putExtra("store_id", model.getStore_id());
					startActivity(intent);
					break;
				case 3:
					if(mealAdapter==null){
						return;
					}
					NewMealModel mealModel = mealAdapter.getList().get(pos);
					Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
					// replaceAll reads "appapi" as a regex with no special characters, so every
					// occurrence in the URL becomes "wap" before WebViewActivity receives it.
					intent1.putExtra("url", mealModel.getUrl().replaceAll("appapi", "wap"));
					startActivity(intent1);
					break;
				case 5:
					if(newTuanGouAdapter==null){
						return;
					}
					DZGroupModel dzGroupModel = newTuanGouAdapter.getList().get(pos);
					Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
					intent2.putExtra("url", dzGroupModel.getUrl().replaceAll("appapi", "wap"));
					startActivity(intent2);
					break;
				}
			}
		});
		// The adapter is picked once from SHTApp.guess_you_like_tpye: types 1 and 4 share
		// CaiNiXiHuanAdapter, 2 uses KDSJAdapter, 3 NewMealAdapter and 5 NewTuanGouAdapter.
		// initView repeats the same null-guarded creation, so whichever runs first attaches the
		// adapter and the other does nothing.
		if (SHTApp.guess_you_like_tpye!=-1) {
			switch (SHTApp.guess_you_like_tpye) {
			case 1:
				if(xiHuanAdapter==null){
					xiHuanAdapter = new CaiNiXiHuanAdapter(getActivity());
					mlistview.setAdapter(xiHuanAdapter);
				}
				break;
			case 2:
				if(kdAdapter==null){
					kdAdapter = new KDSJAdapter(getActivity());
					mlistview.setAdapter(kdAdapter);
				}
				break;
			case 3:
				if(mealAdapter==null){
					mealAdapter = new NewMealAdapter(getActivity());
					mlistview.setAdapter(mealAdapter);
					mealAdapter.setClickItemMeal(new onClickItemMeal() {
						
						@Override
						public void click(String store_id, int pin_num) {
							if (TextUtils.isEmpty(store_id)) {
								return;
							}
							Intent intent;
							
							if(pin_num > 0){
								intent = new Intent(getActivity(),
										PGrounpActivity.class);
								intent.putExtra("group_id", store_id);
								intent.putExtra("pin_num", pin_num);
							}else{
								intent = new Intent(getActivity(),
										GroupInFoActivity.class);
								intent.putExtra("group_id", store_id);
							}

							startActivity(intent);
						}
						
						@Override
						public void click(String store_id, String sjname) {
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							Intent intent = new Intent(getActivity(),
									YHMDActivity.class);
							intent.putExtra("store_id", store_id);
							intent.putExtra("sjname", sjname);
							startActivity(intent);
						}
					});
				}
				break;
			case 4:
				if(xiHuanAdapter==null){
					xiHuanAdapter = new CaiNiXiHuanAdapter(getActivity());
					mlistview.setAdapter(xiHuanAdapter);
				}
				break;
			case 5:
				if(newTuanGouAdapter==null){
					newTuanGouAdapter = new NewTuanGouAdapter(getActivity());
					mlistview.setAdapter(newTuanGouAdapter);
					newTuanGouAdapter.setClickItemMeal(new onClickItemMeal() {
						
						@Override
						public void click(String str1, String str2) {
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							Intent intent = new Intent(getActivity(),
									YHMDActivity.class);
							intent.putExtra("store_id", str1);
							intent.putExtra("sjname", str2);
							startActivity(intent);
						};
						
						@Override
						public void click(String store_id, int pin_num) {}
					});
				}
				break;
			}
		}
		re_shequ =(RelativeLayout) headView.findViewById(R.id.re_shequ);
		// The community entry is hidden unless house_position is 1; initSheQu can show it again
		// only under that same condition.
		if(SHTApp.house_position!=1){
			re_shequ.setVisibility(View.GONE);
		}
		img_voice_new =(ImageView) mView.findViewById(R.id.img_voice_new);
		if(SHTApp.open_voice_search!=1){
			img_voice_new.setVisibility(View.GONE);
		}
		img_voice_new.setOnClickListener(this);
		shequ_img = (ImageView) headView.findViewById(R.id.shequ_img);
		shequ_name = (TextView) headView.findViewById(R.id.shequ_name);
		leftlocation = (LinearLayout) mView.findViewById(R.id.leftlocation);
		rightlocation = (LinearLayout) mView.findViewById(R.id.rightlocation);
		erweima = (LinearLayout) mView.findViewById(R.id.erweima);
		leftname = (LinearLayout) mView.findViewById(R.id.leftname);
		research = (RelativeLayout) mView.findViewById(R.id.research);
		cityname = (TextView) mView.findViewById(R.id.cityname);
		leftlocation.setOnClickListener(this);
		rightlocation.setOnClickListener(this);
		erweima.setOnClickListener(this);
		leftname.setOnClickListener(this);
		img_open_door = (DragFloatActionButton) mView.findViewById(R.id.img_open_door);
		img_open_door.setOnClickListener(this);
		research.setOnClickListener(this);
		TextView tv_group =(TextView) mView.findViewById(R.id.te_group);
		// The label is a fixed prefix plus the server-provided alias, with a default word when the
		// alias is empty. getNetInfos sets both labels again after configuration loads, since the
		// aliases can change.
		tv_group.setText("附近"+(TextUtils.isEmpty(SHTApp.group_alias_name) ?  "团购" : SHTApp.group_alias_name));
		TextView tv_shop =(TextView) mView.findViewById(R.id.te_shop);
		tv_shop.setText("附近"+(TextUtils.isEmpty(SHTApp.shop_alias_name) ? "快店" : SHTApp.shop_alias_name));
		refresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// The refresh layout's own load-more is switched off; paging is done by the list's scroll
		// listener instead.
		refresh.setLoadMoreEnabled(false);	
		// In banner-over-header mode, the layout also reports top-bar hide/show back to this class
		// through hideTopView and showTopView.
		if (SHTApp.is_app_adver) {
			refresh.setHideTopView(this);
			refresh.setStyle(2, 1);
		} else {
			refresh.setStyle(1, 1);
		}

		advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) headView.findViewById(R.id.ll_points);
		menupoints =(LinearLayout) headView.findViewById(R.id.menupoints);
		mymenu_one =(ViewPager) headView.findViewById(R.id.mymenu_one);
		mymenu_two =(ViewPager) headView.findViewById(R.id.mymenu_two);
		img1 =(ImageView) headView.findViewById(R.id.img1);
		img2 =(ImageView) headView.findViewById(R.id.img2);
		img3 =(ImageView) headView.findViewById(R.id.img3);
		// Side length in pixels of each banner and menu dot, read from a dimension resource once
		// here.
		dotSize = (int) getActivity().getResources().getDimension(
				R.dimen.margintop6);

		actionUtil = ActionUtil.getInstance();
		addressGPSStore = new ChooseAddressGPSStore(getActivity());
		// Restores the previously chosen area from ChooseAddressGPSStore into SHTApp; getNetInfos
		// reads the same keys again after configuration arrives.
		SHTApp.areaIdNew = addressGPSStore.getString("areaIdNew", null);
		SHTApp.areaIdNewName = addressGPSStore.getString("areaIdNewName", null);
		// A single-city setup hides the city picker and shows the location button in its place;
		// getNetInfos applies the same switch once configuration says so.
		if (SHTApp.isSingleCity) {
			leftname.setVisibility(View.GONE);
			leftlocation.setVisibility(View.VISIBLE);
			
		}

		 SHTApp.isBuildNew=false;
		 SHTApp.house_position=1;
		 if( SHTApp.house_position==1){
			 SHTApp.fenrun_btn_location=0;
		 }else{
			 SHTApp.fenrun_btn_location=1;
		 }
		 switch (SHTApp.fenrun_btn_location) {
			case 2:
				ViewStub vs_new_build = (ViewStub) headView.findViewById(R.id.viewstub_new_build);
				vs_new_build.inflate();
				headView.findViewById(R.id.li_new_sys).setOnClickListener(this);
				headView.findViewById(R.id.li_new_fkm).setOnClickListener(this);
				headView.findViewById(R.id.li_new_yj).setOnClickListener(this);
				headView.findViewById(R.id.li_new_frqb).setOnClickListener(this);
				break;
	
			default:
				break;
			}
		 re_top = (RelativeLayout) mView.findViewById(R.id.re_top);
		// Loading starts as soon as the views are bound: the header sections if online, otherwise
		// the offline tip.
		doFirstStep();
		mlistview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more runs only once scrolling has stopped and no other page is already
				// being loaded.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& !isLoading) {
					// The count includes the header and the footer, so this is true when the
					// footer row, the last position, is on screen.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (isHasNextPag) {
							isLoading = true;
							page++;
							getCaiNiXiHuanList(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView mView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fading only applies in banner-over-header mode, and only after initView has
				// created the background drawable.
				if (!SHTApp.is_app_adver || mActionBarBackgroundDrawable == null) {
					return;
				}
				int position[] = new int[2];
				advPager.getLocationOnScreen(position);
				// The banner's on-screen y becomes negative once it scrolls above the top edge;
				// Math.abs turns it into a positive distance for onNewScroll.
				int top = Math.abs(position[1]);
				onNewScroll(top, firstVisibleItem);
			}
		});

		topViewEnterAni = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_top_box_enter);
		topViewOutAni = AnimationUtils.loadAnimation(getContext(),
				R.anim.common_top_box_out);
		// The end listeners set the final visibility, so the top bar stays hidden or shown after
		// the animation ends instead of snapping back.
		topViewOutAni.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				re_top.setVisibility(View.GONE);
			}
		});
		topViewEnterAni.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				re_top.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		SHTApp.isComeFromCommunity = false;
		// Shows the current city only when the location is valid; otherwise it shows a placeholder
		// until message 4 reloads.
		cityname.setText(SHTApp.LOC_VALID ? SHTApp.area_name : "定位中");
		// Either a pending city change or an invalid location schedules message 4 after 200 ms.
		// The flag is cleared right away so that another resume does not queue the reload twice.
		if (SHTApp.isChangCityForSY || !SHTApp.LOC_VALID) {
			mHandler.sendEmptyMessageDelayed(4, 200);
			SHTApp.isChangCityForSY = false;
		}
		// The hasMessages check keeps a single timer chain running; a second chain would advance
		// the banner twice as often.
		if (viewHandler != null && !viewHandler.hasMessages(1)) {
			viewHandler.sendEmptyMessageDelayed(1, 3500);
		}
		myheadlines.startScoll();
		if (doorUtil != null) {
			doorUtil.isPause = false;
		}
	};

	/**
	 * When signed out, the door button is hidden unless configuration forces it to stay with
	 * show_open_door_btn == 1; when signed in, the door list is fetched again.
	 */
	public void onEventMainThread(RefreshOpenDoorImg o) {
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			if (SHTApp.show_open_door_btn == 1) {
				return;
			}
			if (img_open_door.getVisibility() == View.GONE)
				return;
			img_open_door.setVisibility(View.GONE);
		} else {
			if (doorUtil != null) {
				doorUtil.getDoorList();
			}
		}
	}

	@Override
	public void onPause() {
		// Removing all banner messages stops the auto-advance chain; onResume starts a new one.
		if (viewHandler != null) {
			viewHandler.removeCallbacksAndMessages(null);
		}
		myheadlines.stopScroll();
		if (doorUtil != null) {
			doorUtil.isPause = true;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Matches the register call in initlayout. The removals that follow stop delayed messages
		// such as 4, 5 or 15 from running after destroy, and cancelAll(TAG) drops pending list
		// pages.
		EventBus.getDefault().unregister(this);
		mActivity = null;
		mHandler.removeCallbacksAndMessages(null);
		if (viewHandler != null) {
			viewHandler.removeCallbacksAndMessages(null);
		}
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}

	public void onEventMainThread(ShowOpenDoorImg o) {
		// The button is only revealed when SHTApp.isShowOpenDoorImg allows it.
		if (!SHTApp.isShowOpenDoorImg)
			return;
		if (img_open_door != null && img_open_door.getVisibility()!=View.VISIBLE) {
			img_open_door.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(ShowCodeDialogEvent o) {
		// The pay-code dialog replaces the popup only if the popup is on screen and a ticket is
		// present.
		if (popupWindow != null && popupWindow.isShowing()
				&& !TextUtils.isEmpty(SHTApp.ticket)) {
			popupWindow.dismiss();
			PAYCODE2();
		}
	}

	public void onEventMainThread(OpenDoorStatus data) {
		// A status goes into the open popup when it is showing; otherwise a non-empty status text
		// is shown as a long toast.
		if (doorPopupWindow != null && doorPopupWindow.isShowing()) {
			doorPopupWindow.refreshPopupWindow(data.getStatus(),
					data.getText());
		}else if(!TextUtils.isEmpty(data.getText())){
			Toast.makeText(getActivity(), data.getText(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_open_door:
			// Door opening is gated in order: signed in, phone bound, at least one lock in
			// lockList, at least one discovered device. Each failed step shows its own prompt and
			// stops.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getActivity(), "请先登录!",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(),LoginActivity.class));
				return;
			}
			if (TextUtils.isEmpty(SHTApp.phone)) {
				showNoPhoneDialog();
				return;
			}
			if (doorUtil == null || doorUtil.lockList == null
					|| doorUtil.lockList.size() == 0) {
				showBindCpDialog();
				return;
			}
			
			if (doorUtil == null || doorUtil.getMap() == null
					|| doorUtil.getMap().isEmpty()) {
				Toast.makeText(getActivity(), "未发现门禁设备！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The popup and its URL router are created once and reused; reset() clears its
			// previous state before each show.
			if (doorPopupWindow == null) {
				doorPopupWindow = new OpenDoorPopupWindow(getActivity());
				doorPopupWindow.setJumpToWebView(new interJumpToWebView() {
					
					@Override
					public void jump(String url) {
						doorPopupWindow.dismiss();
						// Routes a link from the popup: shop links go through handleUrl, group and
						// meal-list links open their native screens, and anything else opens in
						// WebViewActivity.
						if (url.contains("c=Shop")) {
							handleUrl(url, null);
						} else if (url.contains("c=Group&a=index")) {
							Intent intent = new Intent(getActivity(),
									TuanGouOtherActivity.class);
							String catUrl = null;
							if (url.contains("cat_url=")) {
								// 8 is the length of "cat_url=", so everything after it becomes
								// catUrl; for example "...&cat_url=food" gives "food".
								catUrl = url.substring(
										url.indexOf("cat_url=") + 8, url.length());
							}
							intent.putExtra("catUrl", catUrl);
							startActivity(intent);
						} else if(url.contains("c=Meal_list&a=index")||url.contains("c=Foodshop&a=index")){
							Intent intent = new Intent(getActivity(),
									KuaiDianOtherActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									WebViewActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
				});
			}
			doorPopupWindow.reset();
			doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
			mHandler.sendEmptyMessageDelayed(1, 400);
			break;
		case R.id.leftname:
			// Opens the city picker with request code 1; this class's onActivityResult only passes
			// results to the base class.
			startActivityForResult(
					new Intent(getActivity(), CitySelectActivity.class), 1);
			break;
		case R.id.leftlocation:
			Intent intent = new Intent(getActivity(), BaiDuMapActivity.class);
			intent.putExtra("url", Strs.locateUrl);
			startActivity(intent);
			break;
		case R.id.rightlocation:
			  intent = new Intent(getActivity(), BaiDuMapActivity.class);
				intent.putExtra("url", Strs.locateUrl);
				startActivity(intent);
			
			break;
		case R.id.erweima:
			jumpSysActivty();
			break;
		case R.id.research:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.btn_reload:
			// The reload button hides the offline tip and restarts the full chain from
			// configuration.
			tip_nodata.setVisibility(View.GONE);
			getNetInfos();
			break;
		case R.id.li_new_sys:
			jumpSysActivty();
			break;
		case R.id.li_new_fkm:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				// A signed-out user goes to login with isShowCodeDialog set; a signed-in user sees
				// the pay-code dialog at once.
				Toast.makeText(getActivity(), "请先登录!",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("isShowCodeDialog", true);
				startActivity(intent);
			} else {
				PAYCODE2();
			}
			break;
		case R.id.li_new_yj:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getActivity(), "请先登录!",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
				intent2.putExtra("url", SHTApp.fenrun_award_url);
				startActivity(intent2);
			}
			break;
		case R.id.li_new_frqb:
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getActivity(), "请先登录!",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
				intent2.putExtra("url", SHTApp.fenrun_money_url);
				startActivity(intent2);
			}
			break;
		case R.id.li_news:
		case R.id.myheadlines:
			startActivity(new Intent(getActivity(), TopNewsActivity.class));
			break;
		case R.id.fjsj:
			Intent intent2=new Intent(getActivity(), BaiDuMapActivity.class);
			intent2.putExtra("url", Strs.locateUrl);
			startActivity(intent2);
			break;
		case R.id.fjtg:
			openActivity(TuanGouOtherActivity.class);
			break;
		case R.id.fjkd:
			openActivity(WaiMaiActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showBindCpDialog() {
		// The dialog is built once and then reused; show() is skipped while it is already visible.
		if (bindCommunitePepopleDialog == null) {
			bindCommunitePepopleDialog = new InteractiveDialog(getActivity());
			bindCommunitePepopleDialog.setTitle("绑定业主");
			bindCommunitePepopleDialog.setGravity();
			bindCommunitePepopleDialog.setSummary("您没有门禁权限，请检查是否绑定为小区业主或家属！");
			bindCommunitePepopleDialog
					.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {
							Intent intent;
							intent = new Intent(getActivity(),
									CommunityListActivity.class);
							startActivity(intent);
						}

						@Override
						public void onCancel() {
						}
					});
		}
		if (!bindCommunitePepopleDialog.isShowing()) {
			bindCommunitePepopleDialog.show();
		}
	}

	private void showNoPhoneDialog() {
		// Built once like the other dialogs; its OK button opens BindPhoneActivity.
		if (bindPhoneDialog == null) {
			bindPhoneDialog = new InteractiveDialog(getActivity());
			bindPhoneDialog.setTitle("绑定手机");
			bindPhoneDialog.setSummary("开门请先注册手机号哦！");
			bindPhoneDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(),
							BindPhoneActivity.class);
					startActivity(intent);
				}

				@Override
				public void onCancel() {
				}
			});
		}
		if (!bindPhoneDialog.isShowing()) {
			bindPhoneDialog.show();
		}
	}

	private void showPopupWindow() {
		// The popup is built once, using whatever communityName holds at that moment; later calls
		// only show it again.
		if (popupWindow == null) {
			popupWindow = new FirstPagePopupWindow(getActivity(), communityName);
			popupWindow
					.setOnclickItems(new FirstPagePopupWindow.OnclickItems() {
						@Override
						public void shanghu() {
							popupWindow.dismiss();
							Intent intent;
							intent = new Intent(getActivity(),
									BaiDuMapActivity.class);
							intent.putExtra("url", Strs.locateUrl);
							startActivity(intent);
						}

						@Override
						public void saoyisao() {
							popupWindow.dismiss();
							jumpSysActivty();
						}

						@Override
						public void paycode() {
							boolean isChoose = communityStore.getBoolean(
									"isChooseCommunity", false);
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								Toast.makeText(getActivity(), "请先登录！",
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent;
								if (isChoose) {
									intent = new Intent(getActivity(),
											CommunityMainActivity.class);
								} else {
									intent = new Intent(getActivity(),
											CommunityListActivity.class);
								}
								startActivity(intent);
								popupWindow.dismiss();
							}
						}

						@Override
						public void yongjin() {
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Toast.makeText(getActivity(), "请先登录!",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							} else {
								popupWindow.dismiss();
								Intent intent2 = new Intent(getActivity(),
										WebViewActivity.class);
								intent2.putExtra("url", SHTApp.fenrun_award_url);
								startActivity(intent2);
							}
						}

						@Override
						public void fengrunqianbao() {
							if (TextUtils.isEmpty(SHTApp.ticket)) {
								Toast.makeText(getActivity(), "请先登录!",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							} else {
								popupWindow.dismiss();
								Intent intent2 = new Intent(getActivity(),
										WebViewActivity.class);
								intent2.putExtra("url", SHTApp.fenrun_money_url);
								startActivity(intent2);
							}
						}

					});
		}
		// getHeight() - 15 places the popup just below the top bar and status bar, anchored at the
		// top-right corner of re_top.
		popupWindow.showAtLocation(re_top, Gravity.TOP | Gravity.RIGHT, 2,
				getHeight() - 15);
	}

	private void jumpSysActivty() {
		// Without camera permission, the scanner is not started here; the grant callback in
		// onRequestPermissionsResult starts it instead.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA },
					REQUEST_CODE_ASK_SCAN);
			return;
		}
		Intent intent = new Intent(getActivity(), ScanActivity.class);
		// Calls the activity's startActivityForResult, so the scanner's result with request code
		// 100 goes to the host activity's onActivityResult, not to this class.
		getActivity().startActivityForResult(intent, 100);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_SCAN:
			// grantResults can be empty when the permission request is interrupted, so its length
			// is checked before reading the first result.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(getActivity(), ScanActivity.class);
				getActivity().startActivityForResult(intent, 100);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	private void PAYCODE2() {
		// The dialog is built once with a 500 ms slide-right effect and then reused.
		if (codeDialog == null) {
			codeDialog = new ShowCodeDialog(getActivity());
			codeDialog.setmDuration(500);
			codeDialog.setEffect(Effectstype.Slideright);
		}
		codeDialog.show();
	}

	private int getHeight() {
		// Adds the top bar's dimension to the status bar height and caches the sum. For example,
		// 150 px + 72 px gives 222 px.
		if (statusAdjustedHeight == 0) {
			statusAdjustedHeight = (int) getActivity().getResources()
					.getDimension(R.dimen.width50)
					+ Utils.getStatusBarHeight(getActivity());
			return statusAdjustedHeight;
		}
		return statusAdjustedHeight;
	}

	/**
	 * Counter that drives the banner: what % topImgLength is the page to show next. With 3 images,
	 * what = 0, 1, 2, 3 shows pages 0, 1, 2, 0. onPageSelected sets it to the page the user chose,
	 * so the timer continues from there.
	 */
	int what = 0;
	// advances the top banner every 3.5 seconds while it is not being touched
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The message is rescheduled even while touched or empty, so the chain keeps
				// running until onPause removes it.
				if (isContinue && topImgLength > 0) {
					advPager.setCurrentItem(what % (topImgLength));
					what++;
					viewHandler.sendEmptyMessageDelayed(1, 3500);
				} else {
					viewHandler.sendEmptyMessageDelayed(1, 3500);
				}
			}

		}
	};

	/**
	 * Keeps the banner dots in step with the pager by moving the focused drawable from prePosition
	 * to the selected page.
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int vp) {
			// Syncing what with the selected page makes the next automatic step start from where
			// the user swiped.
			what = vp;
			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(vp).setBackgroundResource(
					R.drawable.dot_focus1);
			prePosition = vp;
		}

	}

	/**
	 * Same dot bookkeeping as GuidePageChangeListener, but for the icon menu pager and menupoints.
	 */
	private final class GuidePageChangeListener2 implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int vp) {
			menupoints.getChildAt(prePositionMain).setBackgroundResource(
					R.drawable.roundgury);
			menupoints.getChildAt(vp).setBackgroundResource(
					R.drawable.roundred);
			prePositionMain = vp;
		}

	}

	/**
	 * Set by pull-to-refresh, city changes and message 4. The success path of doAction uses it to
	 * finish the spinner and bring the top bar back, then clears it.
	 */
	private boolean isRefreshing = false;

	private void doFirstStep() {

		// Any earlier progress dialog is dismissed before a new attempt.
		hideProgressDialog();
		// When online, the header sections and coupons are requested; when offline, only the
		// reload tip is shown.
		if (SHTApp.isNetworkConnected()) {
			doAction();
			getDiscountCard();

		} else {
			showDialog();
		}

	}

	private void getDiscountCard() {
		// Cancels a coupon request that is still queued so that only one coupon dialog can come
		// from this call.
		SHTApp.getHttpQueue().cancelAll(GETDISCOUNTCARDTAG);
		StringRequest strReq = new StringRequest(Method.POST,
				UrlUtil.getDiscountCard(), new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						try {
							LogcatUtil.println(TAG+ ",getDiscountCard," + response);
							JSONObject jsonObject = new JSONObject(response);
							int errorCode = jsonObject.optInt("errorCode");
							String errorMsg = jsonObject.optString("errorMsg");
							// A response counts as successful only when errorCode is 0 and
							// errorMsg is exactly "success"; otherwise it is ignored.
							if (errorCode == 0 && errorMsg.equals("success")) {
								JSONObject jsonObject3 = jsonObject.optJSONObject("result");
								if(jsonObject3==null){
									return;
								}
								JSONArray jsonArray = jsonObject3.optJSONArray("coupon");
								int coupon_count = jsonObject3.optInt("coupon_count");
								// No dialog is shown for a missing or empty coupon array.
								if(jsonArray==null||jsonArray.length()==0){
									return;
								}
								List<NewCouponModel> list = new ArrayList<NewCouponModel>();
								int length = jsonArray.length();
								NewCouponModel model ;
								JSONObject  childJsonObject;
								for (int i = 0; i < length; i++) {
									 childJsonObject = jsonArray.optJSONObject(i);
									 model = new NewCouponModel();
									 model.setDays(childJsonObject.optString("days"));
									 model.setDiscount(childJsonObject.optString("discount"));
									 model.setName(childJsonObject.optString("name"));
									 model.setOrder_money(childJsonObject.optString("order_money"));
									 list.add(model);
								}
								// The coupon_count from the server is passed along together with
								// the list built above.
								showCouponDialog(list,coupon_count);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
					
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The device id is always sent, and the ticket only when signed in. The same
				// parameter pattern is used by every POST in this class.
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					params.put("ticket", SHTApp.ticket);
				}
				NetUtil.generateUrl(UrlUtil.getDiscountCard(), params);
				return params;
			}
		};
		strReq.setTag(GETDISCOUNTCARDTAG);
		SHTApp.getHttpQueue().add(strReq);
	}
	private void showCouponDialog(List<NewCouponModel> list,int coupon_count){
		// The dialog is constructed once with the list and count from the first call; later calls
		// only show that existing instance if it is hidden.
		if(chooseCouponFirstPageDialog==null){
			chooseCouponFirstPageDialog=new ChooseCouponFirstPageDialog(getActivity(), list,coupon_count);
		}
		if(!chooseCouponFirstPageDialog.isShowing()){
			chooseCouponFirstPageDialog.show();
		}
	}

	private void showDialog() {
		// The offline layout is inflated on first use and its views are cached in fields, because
		// the stub can be inflated only once.
		if (vs_vs == null) {
			vs_vs = (ViewStub) mView.findViewById(R.id.vs_vs);
			vs_vs.inflate();
			tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
			btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
			loading =(FrameLayout) mView.findViewById(R.id.loading);
			btn_reload.setOnClickListener(this);
		}
		tip_nodata.setVisibility(View.VISIBLE);
		Toast.makeText(getActivity(), "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	private ViewStub vs_vs;

	private void doAction() {

		// Starts the request for all header sections and registers the callback that fills them.
		actionUtil.getShouYeAllInfos();
		actionUtil.setAllInfos(new InterFaces.getShouYeAllInfos() {

			@Override
			public void success(Map map) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				// Makes sure the top bar background and the list adapter exist before setValue
				// fills the rows.
				initView();
				// Only a refresh started by the user or a city change finishes the spinner and
				// slides the top bar back in if it was hidden.
				if (isRefreshing) {
					refresh.refreshComplete();
					isRefreshing = false;
					if (re_top != null && re_top.getVisibility() != View.VISIBLE) {
						re_top.setVisibility(View.VISIBLE);
						re_top.clearAnimation();
						re_top.startAnimation(topViewEnterAni);
						
					}
				}
				setValue(map);
				// Any pending city change counts as handled once the sections arrive, whether the
				// request succeeded or failed.
				SHTApp.isChangCityForSY = false;
			}

			@Override
			public void faild() {
				refresh.refreshComplete();
				hideProgressDialog();
				SHTApp.isChangCityForSY = false;
			}
		});
	}

	/**
	 * Number of banner pages; viewHandler skips advancing while it is 0 and uses it as the modulus
	 * for what.
	 */
	private int topImgLength;

	private void loadTopImg(List<TopImgModel> list) {
		// With no banner images, the whole banner block is hidden and the previous pages stay as
		// they were.
		if (list == null || list.size() == 0) {
			mView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
			return;
		}
		mView.findViewById(R.id.layout_viewpager).setVisibility(View.VISIBLE);
		topImgLength = list.size();
		viewList = new ArrayList<View>();
		for (TopImgModel model : list) {
			ImageView innerView = new ImageView(getActivity());
			innerView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each image to fill the fixed-ratio banner set in initlayout.
			innerView.setScaleType(ScaleType.FIT_XY);
			loader.displayImage(model.pic, innerView, SHTApp.options_cacheOnDisc);
			final String url = model.url;
			innerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping an image with an empty URL does nothing. Group and meal-list links
					// open native screens, and all other links go through trunToWeb.
					if (url == null || url.equals("")) {
						return;
					} else if (url.contains("c=Group&a=index")) {
						Intent intent = new Intent(getActivity(),
								TuanGouOtherActivity.class);
						String catUrl = null;
						if (url.contains("cat_url=")) {
							catUrl = url.substring(
									url.indexOf("cat_url=") + "cat_url="
											.length(), url.length());
						}
						intent.putExtra("catUrl", catUrl);
						startActivity(intent);
					} else if(url.contains("c=Meal_list&a=index")||url.contains("c=Foodshop&a=index")){
						Intent intent = new Intent(getActivity(),
								KuaiDianOtherActivity.class);
						startActivity(intent);
					} else {
						trunToWeb(url);
					}
				}
			});
			viewList.add(innerView);

		}

		if (viewList == null) {
			return;
		}
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		// Resetting the counter and the focused dot index makes the rebuilt banner start from page
		// 0 with the first dot highlighted.
		what = 0;
		prePosition = 0;
		for (int i = 0; i < viewList.size(); i++) {
			// A single image gets no dots at all.
			if (viewList.size() == 1) {
				break;
			}
			View txtSource = new View(getActivity());
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			localLayoutParams.leftMargin = 10;
			txtSource.setLayoutParams(localLayoutParams);
			if (i == 0) {
				txtSource.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				txtSource.setBackgroundResource(R.drawable.dot_blur);
			}

			Points.addView(txtSource);

		}

		// setAdapter replaces any previous pages; the listeners are set again on each rebuild.
		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pause the automatic banner scrolling while the user touches it
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// the auto-advance is paused.
				return false;
			}
		});

	}

	/**
	 * Number of icons per menu page: 8 for short lists, otherwise SHTApp.silder_limit.
	 */
	private int mainPage = 8;

	private void initMainMenu(List<MainMenuModel> list) {

		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
			return;
		}
		viewListMain = new ArrayList<View>();
		int length = list.size();
		// Up to 8 icons use the 8-slot layout. Longer lists use silder_limit, which is written
		// back so the layout choice below can test it.
		mainPage = length <= 8 ? 8 : SHTApp.silder_limit;
		SHTApp.silder_limit = mainPage;
		// Page count, rounding up: for example, 13 icons with 10 per page give 13 / 10 + 1 = 2
		// pages, and 16 icons with 8 per page give exactly 2.
		int len = length % mainPage == 0 ? length / mainPage : length / mainPage + 1;
		LogcatUtil.println(TAG+ ",initMainMenu,length:" + length + ",len:" + len);
		menupoints.removeAllViews();
		// Two rows are used when the list holds more icons than fit in one row: 4 per row for the
		// 8-slot layout, 5 for the 10-slot layout. For example, 3 icons give a single row and 13
		// icons give two.
		int swich = length > (mainPage == 8 ? 4 : 5) ? 2 : 1;
		for(int i = 0; i < len; i++) {
			LinearLayout eightListView = null;
			// A silder_limit of 10 selects the 10-slot layout; any other value uses the 8-slot
			// layout. The second row is hidden when only one row is needed.
			if(SHTApp.silder_limit == 10){
				eightListView = (LinearLayout) inflater.inflate(R.layout.activity_tenmenu, null);
				((LinearLayout)eightListView.findViewById(R.id.ll_next_layout)).setVisibility(swich == 1 ? View.GONE : View.VISIBLE);
			}else{
				eightListView = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
				((LinearLayout)eightListView.findViewById(R.id.ll_next_layout)).setVisibility(swich == 1 ? View.GONE : View.VISIBLE);
			}

			viewListMain.add(eightListView);

			View txtSource = new View(getActivity());
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			localLayoutParams.leftMargin = 10;
			txtSource.setLayoutParams(localLayoutParams);
			if (i == 0) {
				txtSource.setBackgroundResource(R.drawable.roundred);
			} else {
				txtSource.setBackgroundResource(R.drawable.roundgury);
			}

			menupoints.addView(txtSource);
			// With one page there is nothing to swipe to, so the dots are hidden.
			if (len == 1) {
				menupoints.setVisibility(View.GONE);
			}

			// The last of several pages holds only the remainder. For example, with 13 icons and
			// 10 per page, page 1 holds 13 % 10 = 3 icons at indexes 10 to 12.
			if (i == len - 1 && len > 1) {
				int childMainPage = length % mainPage == 0 ? mainPage : length
						% mainPage;
				for (int j = 0; j < childMainPage; j++) {
					// The first half of the slots fill row 0; the rest go to row 1 at j %
					// (mainPage / 2). For example, with 10 per page, j = 7 lands in row 1, slot 2.
					if (j < mainPage / 2) {
						View view = myGetView(i * mainPage + j);
						eightLayout = (LinearLayout) ((LinearLayout) eightListView
								.getChildAt(0)).getChildAt(j);
						eightLayout
								.setOnClickListener(new onClickItem(i * mainPage
										+ j));
						eightLayout.addView(view);
					} else {
						View view = myGetView(i * mainPage + j);
						eightLayout = (LinearLayout) ((LinearLayout) eightListView
								.getChildAt(1)).getChildAt(j % (mainPage / 2));
						eightLayout
								.setOnClickListener(new onClickItem(i * mainPage
										+ j));
						eightLayout.addView(view);
					}
				}
			} else {
				int childMainPage = mainPage;
				// A single page holds exactly list.size() icons, so unused slots stay empty.
				if (len == 1) {
					childMainPage = list.size();
				}
				for (int j = 0; j < childMainPage; j++) {
					if (j < mainPage / 2) {
						View view = myGetView(i * mainPage + j);
						eightLayout = (LinearLayout) ((LinearLayout) eightListView
								.getChildAt(0)).getChildAt(j);
						eightLayout
								.setOnClickListener(new onClickItem(i * mainPage
										+ j));
						eightLayout.addView(view);
					} else {
						View view = myGetView(i * mainPage + j);
						eightLayout = (LinearLayout) ((LinearLayout) eightListView
								.getChildAt(1)).getChildAt(j % (mainPage / 2));
						eightLayout
								.setOnClickListener(new onClickItem(i * mainPage
										+ j));
						eightLayout.addView(view);
					}
				}
			}

		}
		// The one-row and two-row pagers are separate views; only the one that matches swich is
		// shown and given the pages.
		if (swich == 1) {
			mymenu_one.setVisibility(View.VISIBLE);
			mymenu_one.setAdapter(new TakeOutAdvAdapter(viewListMain));
			mymenu_one
					.setOnPageChangeListener(new GuidePageChangeListener2());
			mymenu_two.setVisibility(View.GONE);
		} else {
			mymenu_two.setVisibility(View.VISIBLE);
			mymenu_two.setAdapter(new TakeOutAdvAdapter(viewListMain));
			mymenu_two
					.setOnPageChangeListener(new GuidePageChangeListener2());
			mymenu_one.setVisibility(View.GONE);
		}
	}

	/**
	 * Click handler for a menu slot. It keeps the index into menuList, so it works as long as
	 * menuList is the same list the menu was built from.
	 */
	class onClickItem implements OnClickListener {
		Intent intent;
		private int index;

		public onClickItem(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			String url = ((MainMenuModel) menuList.get(index)).url;
			if (TextUtils.isEmpty(url)) {
				return;
			}
			LogcatUtil.println(TAG+ ",onClickItem," + url);
			
			// Service publish links of type 2 or 3 require sign-in and open
			// UniversalPapTuiActivity instead of the web page.
			if (url.contains("c=Service&a=publish_detail")
					&& (url.contains("type=3") || url.contains("type=2"))) {
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
				startActivity(intent);
				return;
			}
			// The checks run in order, and the first substring that matches decides the screen;
			// any link that matches none of them opens in WebViewActivity.
			if (url.contains("c=Shop")) {
				handleUrl(url, null);
			} else if (url.contains("c=Hotel&a=index")) {
				intent = new Intent(getActivity(), HotelListActivity.class);
				startActivity(intent);
			} else if (url.contains("c=Group&a=index")) {
				intent = new Intent(getActivity(), TuanGouOtherActivity.class);
				String catUrl = null;
				if (url.contains("cat_url=")) {
					catUrl = url.substring(url.indexOf("cat_url=") + "cat_url="
							.length(), url.length());
				}
				intent.putExtra("catUrl", catUrl);
				startActivity(intent);
			} else if(url.contains("c=Meal_list&a=index")||url.contains("c=Foodshop&a=index")){
				intent = new Intent(getActivity(),
						KuaiDianOtherActivity.class);
				startActivity(intent);
			} else if (url.contains("c=Group&a=main_page")) {
				intent = new Intent(getActivity(), GroupNewActivity.class);
				startActivity(intent);
			} else if (url.contains("c=House")&&url.contains("village")) {
				if(communityStore==null){
					communityStore = new CommunityStore(getActivity());
				}
				boolean isChoose = communityStore.getBoolean(
						"isChooseCommunity", false);
				if (isChoose) {
					intent = new Intent(getActivity(), CommunityMainActivity.class);
				} else {
					intent = new Intent(getActivity(), CommunityListActivity.class);
				}
				startActivity(intent);
			}else if(url.contains("g=Wap&c=Merchant&a=store_list")){
				intent = new Intent(getActivity(),NearbyActivity.class);
				// The nearby-stores screen receives the link with the current area id appended as
				// loc_town.
				url = url + "&loc_town="+SHTApp.area_id;
				intent.putExtra("url", url);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}

		}
	}

	class myItem {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * Builds one icon cell from menuList[index]: the image is loaded with Glide and the name goes
	 * into the label.
	 */
	private View myGetView(int index) {
		myItem myItem = new myItem();
		View view = inflater.inflate(R.layout.mymenuitem, null, false);
		myItem.textView = (TextView) view.findViewById(R.id.mtext);
		myItem.imageView = (ImageView) view.findViewById(R.id.imh1);
		MainMenuModel menuModel = (MainMenuModel) menuList.get(index);
		Glide.with(getActivity()).load(menuModel.pic).into(myItem.imageView);
		String name = menuModel.name;
		myItem.textView.setText(name);
		return view;
	}

	/**
	 * Turns a shop link into a native screen. The branches are tested in order, so "cat_url=" wins
	 * over "#cat-", and a link that matches none of them opens in WebViewActivity. The extracted
	 * value runs to the end of the URL.
	 */
	private void handleUrl(String url, String tagName) {
		LogcatUtil.println(TAG+ ",handleUrl," + url);
		String prefex = null;
		if (url.contains("cat_url=")) {
			prefex = url.substring(url.indexOf("cat_url=") + "cat_url=".length(),
					url.length());
			if (!TextUtils.isEmpty(prefex)) {
				trunToInfoActivity(prefex, tagName);
			}
		} else if (url.contains("#cat-")) {
			prefex = url.substring(url.indexOf("#cat-") + "#cat-".length(), url.length());
			if (!TextUtils.isEmpty(prefex)) {
				trunToInfoActivity(prefex, tagName);
			}
		} else if (url.contains("#cat-all")) {
			trunToInfoActivity("all", "全部");
		} else if (url.contains("&cat-url=")) {
			prefex = url.substring(url.indexOf("&cat-url=") + "&cat-url=".length(), url.length());
			if (!TextUtils.isEmpty(prefex)) {
				trunToInfoActivity(prefex, tagName);
			}
		} else if (url.contains("&cat=")) {
			prefex = url.substring(url.indexOf("&cat=") + "&cat=".length(), url.length());
			if (!TextUtils.isEmpty(prefex)) {
				trunToInfoActivity(prefex, tagName);
			}
		} else if (url.contains("good_id=") && url.contains("shop_id=")) {
			prefex = url.substring(url.indexOf("good_id=") + "good_id=".length(), url.length());
			String[] shopSplit = url.split("shop_id=");
			if (shopSplit == null || shopSplit.length != 2) {
				return;
			}
			String[] split = shopSplit[1].split("&");
			if (split == null || split.length != 2) {
				return;
			}
			String store_id = split[0];
			if (TextUtils.isEmpty(store_id) || TextUtils.isEmpty(prefex)) {
				return;
			}
			Intent intent2 = new Intent(getActivity(), NewKDOrderActivity.class);
			intent2.putExtra("store_id", store_id);
			intent2.putExtra("goods_id", prefex);
			intent2.putExtra("isJumpToOrderInfo", true);
			startActivity(intent2);
		} else if (url.contains("#shop-")) {
			prefex = url.substring(url.indexOf("#shop-") + "#shop-".length(), url.length());
			Intent intent2 = new Intent(getActivity(), NewKDOrderActivity.class);
			intent2.putExtra("name", tagName);
			intent2.putExtra("store_id", prefex);
			startActivity(intent2);
		} else if (url.contains("shop_id=")) {
			prefex = url.substring(url.indexOf("shop_id=") + "shop_id=".length(), url.length());
			Intent intent2 = new Intent(getActivity(), NewKDOrderActivity.class);
			intent2.putExtra("name", tagName);
			intent2.putExtra("store_id", prefex);
			startActivity(intent2);
		} else if (url.contains("shop-id=")) {
			prefex = url.substring(url.indexOf("shop-id=") + "shop-id=".length(), url.length());
			Intent intent2 = new Intent(getActivity(), NewKDOrderActivity.class);
			intent2.putExtra("name", tagName);
			intent2.putExtra("store_id", prefex);
			startActivity(intent2);
		} else if (url.contains("index#good-")) {
			// Example: "...index#good-12-34" splits into "12-34", then into store "12" and goods
			// "34". Any other number of pieces leaves one of them null, and the method returns.
			String store_id = null;
			String[] split = url.split("index#good-");
			if (split != null && split.length == 2) {
				String[] split2 = split[1].split("-");
				if (split2 != null && split2.length == 2) {
					store_id = split2[0];
					prefex = split2[1];
				}
			}
			if (TextUtils.isEmpty(store_id) || TextUtils.isEmpty(prefex)) {
				return;
			}
			Intent intent2 = new Intent(getActivity(), NewKDOrderActivity.class);
			intent2.putExtra("store_id", store_id);
			intent2.putExtra("goods_id", prefex);
			intent2.putExtra("isJumpToOrderInfo", true);
			startActivity(intent2);
		}else if (url.contains("a=index")||url.contains("a=classic_index")) {
			Intent intent2 = new Intent(getActivity(), WaiMaiActivity.class);
			startActivity(intent2);
		} else {
			Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
			intent2.putExtra("url", url);
			startActivity(intent2);
		}
	}

	private void trunToInfoActivity(String cat_url, String name) {
		Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
		intent.putExtra("cat_url", cat_url);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	/**
	 * Routes a link from a banner or ad the same way as menu clicks, with an appointment screen
	 * added. Home index links are ignored, and web links have "appapi" replaced with "wap".
	 */
	private void trunToWeb(String url){
		LogcatUtil.println(TAG+ ",trunToWeb,"+url);
		if (url.contains("c=Service&a=publish_detail")
				&& (url.contains("type=3") || url.contains("type=2"))) {
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
			startActivity(intent);
			return;
		} else
		if (url.contains("c=Shop")) {
			handleUrl(url, null);
		} else if (url.contains("c=Appoint&a=index")) {
			Intent intent = new Intent(getActivity(), AppointActivity.class);
			startActivity(intent);
		} else if (url.contains("c=Group&a=index")) {
			Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
			String catUrl = null;
			if (url.contains("cat_url=")) {
				catUrl = url.substring(url.indexOf("cat_url=") + "cat_url="
						.length(), url.length());
			}
			intent.putExtra("catUrl", catUrl);
			startActivity(intent);
		} else if(url.contains("c=Meal_list&a=index")||url.contains("c=Foodshop&a=index")){
			Intent intent = new Intent(getActivity(),
					KuaiDianOtherActivity.class);
			startActivity(intent);
		} else if(!StringUtil.isEmpty(url)&&url.contains("c=Home&a=index")){
			return;
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url.replaceAll("appapi", "wap"));
			startActivity(intent);
		}
	}

	private boolean canGoWebView(String url){
		// Rejects null, empty, home-index links and one fixed address before the ad images call
		// trunToWeb.
		if(url==null||url.equals("")||url.contains("c=Home&a=index")||url.equals("https://www.citymall.example/wap.php")){
			return false;
		}
		
		return true;
	}
	
	
	private Animation topViewEnterAni, topViewOutAni;
	private void initThreeAds(List list) {
		// At least three entries are required, and any beyond the third are ignored. The list
		// order is reversed on screen: entry 0 fills img3 and entry 2 fills img1.
		if (list == null || list.size() == 0 || list.size() < 3) {
			if (li_threeimg != null) {
				li_threeimg.setVisibility(View.GONE);
			}
			return;
		}
		ThreeAdsModel model = (ThreeAdsModel) list.get(0);
		loader.displayImage(model.pic, img3, SHTApp.options_cacheOnDisc);
		imgUrl3 = model.url;
		ThreeAdsModel model2 = (ThreeAdsModel) list.get(1);
		loader.displayImage(model2.pic, img2, SHTApp.options_cacheOnDisc);
		imgUrl2 = model2.url;
		ThreeAdsModel model3 = (ThreeAdsModel) list.get(2);
		loader.displayImage(model3.pic, img1, SHTApp.options_cacheOnDisc);
		imgUrl1 = model3.url;
		img1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canGoWebView(imgUrl1)) {
					trunToWeb(imgUrl1);
				}
			}
		});
		img2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canGoWebView(imgUrl2)) {
					trunToWeb(imgUrl2);
				}
			}
		});
		img3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canGoWebView(imgUrl3)) {
					trunToWeb(imgUrl3);
				}
			}
		});

	}

	private void initGunDongImg(List<GunDongImgModel> list) {
		// Old cards are removed first, so a reload does not add them twice.
		if (li_gundong != null) {
			li_gundong.removeAllViews();
		}
		if (list == null || list.size() == 0) {
			if (hs_gundong != null) {
				hs_gundong.setVisibility(View.GONE);
			}
			return;
		}

		// The stub is inflated on the first non-empty list; after that the cached views are
		// reused.
		if(hs_gundong==null){
			viewstub_canyu.inflate();
			hs_gundong =(HorizontalScrollView) headView.findViewById(R.id.hs_gundong);
			li_gundong =(LinearLayout) headView.findViewById(R.id.li_gundong);
			
		}
		hs_gundong.setVisibility(View.VISIBLE);
		for (GunDongImgModel gunDongImgModel : list) {
			li_gundong.addView(getGundongViews(gunDongImgModel));
		}
	}

	private View getGundongViews(final GunDongImgModel model) {
		View view = inflater.inflate(R.layout.mygundongitem, null);
		TextView canyu = (TextView) view.findViewById(R.id.canyu);
		TextView name = (TextView) view.findViewById(R.id.name);
		TimerTextView time = (TimerTextView) view.findViewById(R.id.time);
		TextView remain = (TextView) view.findViewById(R.id.remain);
		ImageView img = (ImageView) view.findViewById(R.id.img);

		canyu.setText(model.part_count + "");
		// Remaining count is all_count minus part_count; for example, 100 total with 37 taken
		// shows 63.
		remain.setText("剩余" + (model.all_count - model.part_count));
		long times[] = new long[4];
		times[0] = model.d;
		times[1] = model.h;
		times[2] = model.m;
		times[3] = model.s;
		// The days, hours and minutes appear at once as text; TimerTextView then counts down from
		// the four values passed in setTimes, starting with beginRun.
		time.setText(model.d + "天-" + model.h + "时-" + model.m
				+ "分");
		time.setTimes(times);
		loader.displayImage(model.list_pic, img, SHTApp.options_cacheOnDisc);
		time.beginRun();
		name.setText(model.name);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shop links go through handleUrl; any other link opens in the web view with
				// "appapi" replaced by "wap".
				if (model.url.contains("c=Shop")) {
					handleUrl(model.url, null);
				} else {
					openActivity(WebViewActivity.class, "url", model.url.replaceAll("appapi","wap"));
				}
			}
		});
		return view;
	}

	private ViewStub viewstub_fenlei;
	private ViewStub viewstub_canyu;
	private int dotSize;

	private void initFenlei(List<FenLeiInFosModel> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		// Inflated once, on the first non-empty list; an empty list leaves any existing chips as
		// they were.
		if(li_feilei_new==null){
			viewstub_fenlei.inflate();
			li_feilei_new =(LinearLayout) headView.findViewById(R.id.li_feilei_new);
		}
		li_feilei_new.removeAllViews();
		for (FenLeiInFosModel model : list) {
			li_feilei_new.addView(getFeiLeiItemView(model));
		}
	}

	private View getFeiLeiItemView(final FenLeiInFosModel model) {
		View view = inflater.inflate(R.layout.fenleiitem, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		loader.displayImage(model.cat_pic, img, SHTApp.options);
		name.setText(model.cat_name);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				// Chip links always open in WebViewActivity with "appapi" replaced by "wap".
				String urlstr = model.url.replaceAll("appapi", "wap");
				intent.putExtra("url", urlstr);
				startActivity(intent);

			}
		});
		return view;
	}

	private void initSheQu(CommunityModel model) {

		// The entry appears only when house_open is exactly "1", and only if house_position is
		// also 1.
		if (model == null || model.house_open == null
				|| model.house_open.equals("") || !model.house_open.equals("1")) {
			re_shequ.setVisibility(View.GONE);
			return;
		}
		if(SHTApp.house_position==1){
			re_shequ.setVisibility(View.VISIBLE);
		}
		
		loader.displayImage(model.img, shequ_img, SHTApp.options_cacheOnDisc);
		// The name is stored so that showPopupWindow can pass it to the popup on its first build.
		communityName = model.name;
		shequ_name.setText(model.name);
		re_shequ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChoose = communityStore.getBoolean(
						"isChooseCommunity", false);
				Intent intent;
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isChoose) {
					intent = new Intent(getActivity(), CommunityMainActivity.class);
				} else {
					intent = new Intent(getActivity(), CommunityListActivity.class);
				}
				startActivity(intent);

			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or the cast throws. It receives mHandler so it can post
		// the message codes handled above.
		mActivity = (MainActivity) activity;
		mActivity.setmHandler(mHandler);
	}

	private void pigHeadLines(List list) {
		// A null list hides the headline row; an empty list still shows it.
		if (list == null) {
			li_news.setVisibility(View.GONE);
			return;
		} else {
			li_news.setVisibility(View.VISIBLE);
		}
		myheadlines.setData(list);
	}

	private void initLocation() {
		// Starts the location client with high-accuracy mode, GPS, address and POI descriptions,
		// and bd09ll coordinates, updating every 5 s. MyLocationListener stops the client after
		// the first fix.
		locationClient = new LocationClient(getActivity());

		locationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);

		option.setOpenGps(true);

		option.setAddrType("all");

		option.disableCache(true);
		option.setCoorType("bd09ll");

		option.setIsNeedAddress(true);
		option.setScanSpan(5000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();

	}

	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops the client on the first callback, so only one fix is used per start.
			locationClient.stop();
			String locationDescribe=location.getLocationDescribe();
			// A fix with a place description is kept and sent for reverse-geocoding. Without one,
			// the user is asked to enable GPS if it is off; otherwise the list loads if
			// coordinates are already known.
			if(!TextUtils.isEmpty(locationDescribe)){
				locateModel = new LocateModel();
				locateModel.cityName = location.getCity();
				locateModel.lat = location.getLatitude();
				locateModel.lng = location.getLongitude();
				locateModel.locateName = locationDescribe;
				doRequest();
				
			}else{
				if (!Utils.isOPen(getActivity())) {
					showOpenGPSDialog();
					return;
				}
				if(SHTApp.Lat!=0&&SHTApp.Lng!=0){
					getCaiNiXiHuanList(false);
				}
			}

		}

	}

	private void doRequest() {
		// The query is the geocoder base URL followed by "lat,lng", for example "...31.2,121.4".
		String url = UrlUtil.BAIDU_GEOCODER + locateModel.lat + "," + locateModel.lng;
		LogcatUtil.println(TAG+ ",MyLocationListener," + url);
		HttpHelper.getInstance(SHTApp.applicationContext).request(
				Request.Method.GET, url, null, this, null, BaiduGeocoder.class,
				false);
	}

	private void showChangeCity(final String name) {
		// The dialog is built once with the name from the first call; later calls only show it
		// again.
		if (chooseCity == null) {
			chooseCity = new InteractiveDialog(getActivity());
			chooseCity.setTitle("切换城市");
			chooseCity.setGravity();
			chooseCity.setSummary("当前定位到您在" + name + ",是否进行切换？");
			chooseCity.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					showProgressDialog("正在切换城市...", true);
					getCity(name);
				}

				@Override
				public void onCancel() {
				}
			});
		}
		if (!chooseCity.isShowing()) {
			chooseCity.show();
		}
	}

	private void getCity(final String name) {
		// Only the latest city lookup can deliver; confirming the dialog again cancels an older
		// request.
		SHTApp.getHttpQueue().cancelAll(GETCITY);
		StringRequest strReq = new StringRequest(Method.POST,
				UrlUtil.getCity(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						try {
							LogcatUtil.println(TAG + ",getCity,"+ response);
							JSONObject jsonObject = new JSONObject(response);
							int errorCode = jsonObject.optInt("errorCode");
							String errorMsg = jsonObject.optString("errorMsg");
							if (errorCode == 0 && errorMsg.equals("success")) {
								JSONObject result = jsonObject
										.optJSONObject("result");
								if (result == null) {
									return;
								}
								String areaId = result.optString("city_id");
								if (TextUtils.isEmpty(areaId)) {
									return;
								}
								if (addressGPSStore == null) {
									addressGPSStore = new ChooseAddressGPSStore(
											getActivity());
								}
								// The server's city id and the located name are saved, then the
								// list scrolls to the top.
								addressGPSStore.putString("addressName", name);
								addressGPSStore.putString("addressId", areaId);
								addressGPSStore.commit();
								if (mlistview != null) {
									mlistview.setSelection(0);
								}
								isRefreshing = true;
								// Message 5 runs 400 ms later, resetting page to 1 and calling
								// doAction; isRefreshing makes that call finish the spinner.
								mHandler.sendEmptyMessageDelayed(5, 400);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					params.put("ticket", SHTApp.ticket);
				}
				params.put("now_city", name);
				NetUtil.generateUrl(UrlUtil.getCity(), params);
				return params;
			}
		};
		strReq.setTag(GETCITY);
		SHTApp.getHttpQueue().add(strReq);
	}

	private void stroeGPSData(LocateModel model) {
		
			gpsStore.putString("cityName", model.cityName);
			gpsStore.putString("lat", model.lat + "");
			gpsStore.putString("lng", model.lng + "");
			gpsStore.putString("locateName", model.locateName);
			gpsStore.commit();

	}

	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		// No request is made when no recommendation list type is configured.
		if (SHTApp.guess_you_like_tpye == -1) {
			return;
		}
		// Dropping any pending page request keeps responses from an older page or refresh from
		// landing after a newer one.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest strReq = new StringRequest(Method.POST,
				UrlUtil.getCaiNiXiHuan(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callBack(response, isLoadMore);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load-more steps page back by one, so the next scroll to the
						// bottom asks for the same page again.
						if (isLoadMore) {
							page--;
						}
						hideProgressDialog();
						refresh.loadMoreComplete();
						isLoading = false;
						refresh.refreshComplete();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("lat", "" + SHTApp.Lat);
				params.put("long", "" + SHTApp.Lng);
				// Sends the current page along with location, city ids and app version; city_id
				// and city_id2 are only included when set.
				params.put("page", "" + page);
				if (!TextUtils.isEmpty(SHTApp.area_id)) {
					params.put("city_id", SHTApp.area_id);
				}
				if (!TextUtils.isEmpty(SHTApp.area_id2)) {
					params.put("city_id2", SHTApp.area_id2);
				}
				NetUtil.generateUrl(UrlUtil.getCaiNiXiHuan(), params);
				return params;
			}
		};
		strReq.setTag(TAG);
		SHTApp.getHttpQueue().add(strReq);
	}

	private void showOpenGPSDialog() {
		// Built once; its OK button opens the system location settings.
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle("请打开GPS");
			mInteractiveDlg.setSummary("确定打开GPS定位？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(
							"android.settings.LOCATION_SOURCE_SETTINGS");
					startActivityForResult(intent, 0);
				}

				@Override
				public void onCancel() {
				}
			});
		}
		mInteractiveDlg.show();
	}

	private int getActionBarHeight() {
		// Caches the top bar's dimension in pixels the first time it is needed.
		if (actionBarHeight == 0) {
			actionBarHeight = (int) getActivity().getResources().getDimension(
					R.dimen.width50);
		}
		return actionBarHeight;

	}

	private int actionBarHeight;

	// fades the top bar background in as the banner scrolls away
	private void onNewScroll(int top, int firstVisibleItem) {
		int scrollHeight = top;
		// The fade is only adjusted while the header row is the first visible item; otherwise the
		// last alpha is kept.
		if (firstVisibleItem != 0) {
			return;
		}
		int defaultShowHeight = 78;
		// Example with a 100 px bar: a banner distance of 178 px becomes 100 after subtracting 78,
		// which is 100 / 200 = 0.5 of the range, giving alpha 127. Distances of 78 px or less give
		// alpha 0, and 278 px or more give 255.
		scrollHeight = Math.max(scrollHeight - defaultShowHeight, 0);
		float scale = (float) Math.min((float) scrollHeight
				/ (getActionBarHeight() * 2), 1.0f);
		int newAlpha = (int) (scale * 255);
		mActionBarBackgroundDrawable.setAlpha(newAlpha);
	}

	private void getNetInfos() {
		// When offline, doFirstStep shows the reload tip instead of requesting configuration.
		if (!SHTApp.isNetworkConnected()) {
			doFirstStep();
			return;
		}
		actionUtil.getNetInfos();
		actionUtil.setSparseArray(new interSparseArray() {
			@Override
			public void success(SparseArray sparseArray) {
				hideProgressDialog();
				// The configuration model is stored under key 1 of the returned SparseArray; its
				// area is saved to GPSStore.
				ConfigurationParametersModel model = (ConfigurationParametersModel) sparseArray.get(1);
				String area_id = model.area_id;
				String area_name = model.area_name;
				gpsStore.putString("area_id", area_id);
				gpsStore.putString("area_name", area_name);
				gpsStore.commit();
				if (addressGPSStore == null) {
					addressGPSStore = new ChooseAddressGPSStore(getActivity());
				}
				addressGPSStore.getString("addressName", null);
				addressGPSStore.getString("addressId", null);
				SHTApp.pay_alipay_app_open = model.pay_alipay_app_open;
				((TextView) mView.findViewById(R.id.te_group)).setText("附近"+(TextUtils.isEmpty(SHTApp.group_alias_name) ?  "团购" : SHTApp.group_alias_name));
				((TextView) mView.findViewById(R.id.te_shop)).setText("附近"+(TextUtils.isEmpty(SHTApp.shop_alias_name) ? "快店" : SHTApp.shop_alias_name));
				// The payment settings are written to UserStore only when that payment option is
				// turned on.
				if (SHTApp.pay_alipay_app_open == 1) {
					UserStore userStore = new UserStore(getActivity()
							.getApplicationContext());
					userStore.putString("pay_alipay_app_pid", model.pay_alipay_app_pid);
					userStore.putString("pay_alipay_app_count", model.pay_alipay_app_count);
					userStore.putString("pay_alipay_app_private_key",
							model.pay_alipay_app_private_key);
					userStore.putString("new_pay_alipay_app_pid", model.new_pay_alipay_app_pid);
					userStore.putString("new_pay_alipay_app_private_key",
							model.new_pay_alipay_app_private_key);
					userStore.commit();
				}
				SHTApp.areaIdNew = addressGPSStore.getString("areaIdNew", null);
				SHTApp.areaIdNewName = addressGPSStore.getString("areaIdNewName", null);
				// The app's payment ids are replaced only when all four values arrive non-empty;
				// otherwise the earlier ones stay.
				if (!TextUtils.isEmpty(model.pay_weixinapp_appid)
						&& !TextUtils.isEmpty(model.pay_weixinapp_appsecret)
						&& !TextUtils.isEmpty(model.pay_weixinapp_key)
						&& !TextUtils.isEmpty(model.pay_weixinapp_mchid)) {
					SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;
					SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;
					SHTApp.mch_id = model.pay_weixinapp_mchid;
					SHTApp.API_KEY = model.pay_weixinapp_key;
				}
				// Called after the ids above have been set.
				SHTApp.initApi();
				// Any many_city value other than 1 switches to single-city mode and shows the
				// location button in place of the city picker.
				if (model.many_city != 1) {
					SHTApp.isSingleCity = true;
					leftname.setVisibility(View.GONE);
					leftlocation.setVisibility(View.VISIBLE);
				} else {
					SHTApp.isSingleCity = false;
				}
				boolean isBuildNew = SHTApp.isBuildNew;
				// Continues the chain: the header sections and coupons are requested only after
				// configuration has been applied.
				doFirstStep();
			}

			@Override
			public void faild(String code) {
				refresh.refreshComplete();
				hideProgressDialog();
			}
		});
	}

	private void setValue(Map map) {
		// The nearby shortcuts row is hidden unless wap_around_show_type is 1.
		if (SHTApp.wap_around_show_type != 1) {
			headView.findViewById(R.id.li_fj).setVisibility(View.GONE);
		}
		loadTopImg((List) map.get("imgList"));
		initSheQu((CommunityModel) map.get("communityModel"));
		// menuList must be set before initMainMenu, because myGetView and onClickItem read from
		// this field rather than from the argument.
		menuList = (List) map.get("menuList");
		initMainMenu(menuList);
		initThreeAds((List) map.get("threeAdsList"));
		initGunDongImg((List) map.get("gunDongImgList"));
		initFenlei((List) map.get("fenleiList"));
		pigHeadLines((List) map.get("titleList"));
		if (SHTApp.isNeedUpdateVersion) {
			// The update prompt comes 3 s after the sections load, through message 15.
			mHandler.sendEmptyMessageDelayed(15, 3000);
		}
		// The header is filled first; then page 1 of the recommendation list is requested.
		getCaiNiXiHuanList(false);
		// Door data is loaded only for signed-in users.
		if(!TextUtils.isEmpty(SHTApp.ticket)){
			doorUtil.getDoorList();
		}
		if(SHTApp.show_open_door_btn == 1){
			img_open_door.setVisibility(View.VISIBLE);
		}
	}

	private void UpdateVersion() {
		// The host activity runs the update; mActivity is null after onDestroy.
		mActivity.UpdateVersion();
	}

	private CanRefreshLayout refresh;

	@Override
	public void onRefresh() {
		// Starts the whole chain again from configuration, beginning at page 1.
		page = 1;
		isRefreshing = true;
		getNetInfos();
	}
	@Override
	public void hideTopView() {
		// Animates the bar out only when it is visible; topViewOutAni's end listener then sets it
		// to GONE.
		if(re_top.getVisibility()!=View.GONE){
			re_top.clearAnimation();
			re_top.startAnimation(topViewOutAni);
		}
		
	}
	@Override
	public void showTopView() {
		// The enter animation's end listener makes the bar visible.
		if(re_top!=null){
			re_top.clearAnimation();
			re_top.startAnimation(topViewEnterAni);
		}
	}

	private void showProgressDialog(String msg, boolean isShow) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(msg);
		// The second argument controls whether the user can cancel the dialog with back.
		dialog.setCancelable(isShow);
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
	public void onSuccess(int what, Object object, Object object2) {

	}

	@Override
	public void onFailure(int what, String error) {

	}

	@Override
	public void onError(int what, Object error, String message) {

	}

	private void loadMallView(List<List<MallModel>> content) {
		// A missing or empty mall result leaves the mall block as it was.
		if(content==null||content.size()==0){
			return;
		}
		li_mall_view.setVisibility(View.VISIBLE);
		li_mall_view.removeAllViews();
		for (List<MallModel> list : content) {
			li_mall_view.addView(getFirstView(list));
		}
		
	}

	private View getFirstView(List<MallModel> list) {
		// Builds one mall block: a row of category titles and a row of goods for the selected
		// category.
		View view = inflater.inflate(R.layout.item_mall, null);
		HorizontalScrollView hs1 =(HorizontalScrollView) view.findViewById(R.id.hs_title);
		HorizontalScrollView hs2 =(HorizontalScrollView) view.findViewById(R.id.hs_content);
		LinearLayout li1 =(LinearLayout) view.findViewById(R.id.li_title);
		LinearLayout li2 =(LinearLayout) view.findViewById(R.id.li_content);
		if (list == null || list.size() == 0) {
			return view;
		}
		int length = list.size();
		MallModel mallModel;
		for (int i = 0; i < length; i++) {
			mallModel = list.get(i);
			li1.addView(getTitleView(mallModel, i, li1, li2));
			// Only the first category's goods are filled in right away; the other categories load
			// when their title is tapped.
			if (i == 0) {
				if (mallModel != null && mallModel.getGoodslist() != null
						&& mallModel.getGoodslist().size() != 0) {
					loadGoodView(mallModel.getGoodslist(), li2);
				}
			}
		}
		return view;
	}

	private void loadGoodView(List<NewGoodModel> list, LinearLayout li2) {
		// The goods row is cleared and made visible before the new cards are added.
		li2.removeAllViews();
		li2.setVisibility(View.VISIBLE);
		for (NewGoodModel model : list) {
			li2.addView(getGoodView(model));
		}

	}

	private View getGoodView(final NewGoodModel sonModel) {
		View viewSon = inflater.inflate(R.layout.item_mall_son, null);
		ImageView img =(ImageView) viewSon.findViewById(R.id.img);
		loader.displayImage(sonModel.getImage(), img, SHTApp.options_cacheOnDisc);
		TextView haoping =(TextView) viewSon.findViewById(R.id.haoping);
		haoping.setText("好评率" + sonModel.getScore_mean());
		TextView name =(TextView) viewSon.findViewById(R.id.name);
		name.setText(sonModel.getName());
		TextView price =(TextView) viewSon.findViewById(R.id.price);
		TextView yishou =(TextView) viewSon.findViewById(R.id.yishou);
		price.setText("¥" + sonModel.getPrice());
		// Sold text is the count followed by the unit and a fixed suffix.
		yishou.setText(sonModel.getSell_count() + sonModel.getUnit() + "已售");
		viewSon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = sonModel.getUrl();
				handleUrl(url, null);
			}
		});
		return viewSon;
	}

	private View getTitleView(final MallModel mallModel, int i, final LinearLayout li1,
			final LinearLayout li2) {
		View viewSon = inflater.inflate(R.layout.item_mall_title, null);
		final TextView name =(TextView) viewSon.findViewById(R.id.name);
		name.setText(mallModel.getName());
		if (i == 0) {
			name.setSelected(true);
		}
		name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the category that is already selected does nothing. Otherwise every
				// title is deselected, the tapped one is selected, and its goods are fetched.
				if (name.isSelected()) {
					return;
				}
				int childCount = li1.getChildCount();
				if (childCount == 0) {
					return;
				}
				for (int i = 0; i < childCount; i++) {
					li1.getChildAt(i).findViewById(R.id.name)
							.setSelected(false);
				}
				name.setSelected(true);
				getgoodsAction(mallModel.getId(), li2);
			}
		});
		return viewSon;
	}

	private void getgoodsAction(final String cateId, final LinearLayout li2) {
		showProgressDialog("加载中...", true);
		// Cancels an earlier goods request, so only the last tapped category fills li2.
		SHTApp.getHttpQueue().cancelAll(GOODSTAG);
		StringRequest strReq = new StringRequest(Method.POST,
				UrlUtil.GOODSTAG(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogcatUtil.println(TAG+ ",getgoodsAction,"+response);
						NewMallListContentModel model = SHTApp.gson.fromJson(response, NewMallListContentModel.class);
						if (model != null && model.getErrorCode() == 0
								&& model.getErrorMsg().equals("success")) {
							List<NewGoodModel> list = model.getResult()
									.getData();
							// An empty result clears and hides the goods row instead of leaving
							// the previous category's goods.
							if (list == null || list.size() == 0) {
								li2.removeAllViews();
								li2.setVisibility(View.GONE);
							} else {
								loadGoodView(list, li2);
							}
						}
						// The progress dialog is dismissed whether or not the parse succeeded.
						hideProgressDialog();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket)){
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("cateId", cateId);
				NetUtil.generateUrl(UrlUtil.GOODSTAG(),params);
				return params;
			}
		};
		strReq.setTag(GOODSTAG);
		SHTApp.getHttpQueue().add(strReq);
	}

	/**
	 * Parses a list page with the model that matches guess_you_like_tpye. Page 1 replaces the
	 * adapter's list and later pages are appended; isHasNextPag and the footer spinner follow
	 * page_all. For example, page_all 3 keeps paging after pages 1 and 2 and stops after page 3.
	 */
	private void callBack(String response, final boolean isLoadMore) {
		refresh.refreshComplete();
		// Makes sure the adapter for the current type exists before it is filled.
		initView();
		LogcatUtil.println(TAG+ ",callBack,"+response);
		switch (SHTApp.guess_you_like_tpye) {
		case 1:
			GuessULikeGroupContentModel groupContentModel = SHTApp.gson.fromJson(response, GuessULikeGroupContentModel.class);
			if (groupContentModel == null
					|| groupContentModel.getErrorCode() != 0
					|| !groupContentModel.getErrorMsg().equals("success")) {
				// On a failed first page, the list is emptied and its title hidden; a failed
				// load-more leaves the rows already shown.
				if (!isLoadMore) {
					xiHuanAdapter.setList(null);
					xiHuanAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
				break;
			}
			if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.VISIBLE) {
				te_guess_u_like.setVisibility(View.VISIBLE);
			}
			GuessULikeGroupResultModel resultModel = groupContentModel.getResult();
			String type = resultModel.getType();
			// A result of a different type than expected ends the load without touching the list.
			if(!TextUtils.isEmpty(type)&&!type.equals("group")){
				isLoading = false;
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				return;
			}
			List<FirstPageMerchantsModel> groupList = resultModel.getContent();
			// Another page is possible only while page_all is greater than the page just received.
			if (resultModel.getPage_all() > page) {
				isHasNextPag = true;
				if (li_progress.getVisibility() != View.VISIBLE) {
					li_progress.setVisibility(View.VISIBLE);
				}
			} else {
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				isHasNextPag = false;
			}
			// A load-more appends to the adapter's existing list; a refresh replaces it.
			if (isLoadMore) {
				xiHuanAdapter.getList().addAll(groupList);
				refresh.loadMoreComplete();
			} else {
				refresh.refreshComplete();
				xiHuanAdapter.setList(groupList);
			}
			xiHuanAdapter.notifyDataSetChanged();
			break;
		case 2:
			GuessULikeKDContentModel kdContentModel = SHTApp.gson.fromJson(response, GuessULikeKDContentModel.class);
			if (kdContentModel == null
					|| kdContentModel.getErrorCode() != 0
					|| !kdContentModel.getErrorMsg().equals("success")) {
				if (!isLoadMore) {
					kdAdapter.setList(null);
					kdAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
				break;
			}
			if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.VISIBLE) {
				te_guess_u_like.setVisibility(View.VISIBLE);
			}
			GuessULikeKDResultModel kdResultModel = kdContentModel.getResult();
			String kdType = kdResultModel.getType();
			if(!TextUtils.isEmpty(kdType)&&!kdType.equals("shop")){
				isLoading = false;
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				return;
			}
			// Same paging rules as type 1, with shop rows in KDSJAdapter.
			List<KDSJModel> list = kdResultModel.getContent();
			if (kdResultModel.getPage_all() > page) {
				isHasNextPag = true;
				if (li_progress.getVisibility() != View.VISIBLE) {
					li_progress.setVisibility(View.VISIBLE);
				}
			} else {
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				isHasNextPag = false;
			}
			if (isLoadMore) {
				kdAdapter.getList().addAll(list);
			} else {
				kdAdapter.setList(list);
			}
			kdAdapter.notifyDataSetChanged();
			break;
		case 3:
			NewMealContentModel mealContentModel = SHTApp.gson.fromJson(response, NewMealContentModel.class);
			if (mealContentModel == null
					|| mealContentModel.getErrorCode() != 0
					|| !mealContentModel.getErrorMsg().equals("success")) {
				if (!isLoadMore) {
					mealAdapter.setList(null);
					mealAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
				break;
			}
			if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.VISIBLE) {
				te_guess_u_like.setVisibility(View.VISIBLE);
			}
			NewMealResultModel mealResultModel = mealContentModel.getResult();
			String mealType = mealResultModel.getType();
			if(!TextUtils.isEmpty(mealType)&&!mealType.equals("meal")){
				isLoading = false;
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				return;
			}
			// Same paging rules as type 1, with meal rows in NewMealAdapter.
			List<NewMealModel> mealList = mealResultModel.getContent();
			if (mealResultModel.getPage_all() > page) {
				isHasNextPag = true;
				if (li_progress.getVisibility() != View.VISIBLE) {
					li_progress.setVisibility(View.VISIBLE);
				}
			} else {
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				isHasNextPag = false;
			}
			if (isLoadMore) {
				mealAdapter.getList().addAll(mealList);
				refresh.loadMoreComplete();
			} else {
				refresh.refreshComplete();
				mealAdapter.setList(mealList);
			}
			mealAdapter.notifyDataSetChanged();
			break;
		case 4:
			MallContentModel mallContentModel = SHTApp.gson.fromJson(response, MallContentModel.class);
			if (mallContentModel == null
					|| mallContentModel.getErrorCode() != 0
					|| !mallContentModel.getErrorMsg().equals("success")) {
				break;
			}
			// Type 4 has no paging; the result fills the mall block in the header instead of list
			// rows.
			loadMallView(mallContentModel.getResult().getContent());
			break;
		case 5:
			DZGroupConetentModel dzGroupConetentModel =SHTApp.gson.fromJson(response, DZGroupConetentModel.class);
			if (dzGroupConetentModel == null
					|| dzGroupConetentModel.getErrorCode() != 0
					|| !dzGroupConetentModel.getErrorMsg().equals("success")) {
				if (!isLoadMore) {
					newTuanGouAdapter.setList(null);
					newTuanGouAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
				break;
			}
			if (te_guess_u_like != null && te_guess_u_like.getVisibility()!=View.VISIBLE) {
				te_guess_u_like.setVisibility(View.VISIBLE);
			}
			DZGroupResultModel dzGroupResultModel = dzGroupConetentModel.getResult();
			String dzType = dzGroupResultModel.getType();
			if(!TextUtils.isEmpty(dzType)&&!dzType.equals("store")){
				isLoading = false;
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				return;
			}
			// Here the rows come from the store_list inside the result content.
			List<DZGroupModel> dzList = dzGroupResultModel.getContent().getStore_list();
			if (dzGroupResultModel.getPage_all() > page) {
				isHasNextPag = true;
				if (li_progress.getVisibility() != View.VISIBLE) {
					li_progress.setVisibility(View.VISIBLE);
				}
			} else {
				if (li_progress.getVisibility() != View.GONE) {
					li_progress.setVisibility(View.GONE);
				}
				isHasNextPag = false;
			}
			if (isLoadMore) {
				newTuanGouAdapter.getList().addAll(dzList);
				refresh.loadMoreComplete();
			} else {
				refresh.refreshComplete();
				newTuanGouAdapter.setList(dzList);
			}
			newTuanGouAdapter.notifyDataSetChanged();
			break;
		}
		// Reached after every case's break, so the load-more gate opens again even after a failed
		// response.
		isLoading = false;
	}

	private void initView() {
		if (SHTApp.is_app_adver) {
			if (mActionBarBackgroundDrawable == null) {
				// mutate() gives this drawable its own state, so changing its alpha does not
				// affect other uses of the same color resource.
				mActionBarBackgroundDrawable = getActivity().getResources()
						.getDrawable(mActionBarBackgroundResId).mutate();
			}
			re_top.setBackground(mActionBarBackgroundDrawable);
			// Starts fully transparent; onNewScroll raises the alpha as the banner scrolls away.
			mActionBarBackgroundDrawable.setAlpha(0);
		}
		changeBackgroundResources(re_top);
		// Same null-guarded adapter creation as in initlayout, so the list has an adapter for its
		// type before callBack fills it.
		switch (SHTApp.guess_you_like_tpye) {
		case 1:
			if(xiHuanAdapter==null){
				xiHuanAdapter = new CaiNiXiHuanAdapter(getActivity());
				mlistview.setAdapter(xiHuanAdapter);
			}
			break;
		case 2:
			if(kdAdapter==null){
				kdAdapter = new KDSJAdapter(getActivity());
				mlistview.setAdapter(kdAdapter);
			}
			break;
		case 3:
			if(mealAdapter==null){
				mealAdapter = new NewMealAdapter(getActivity());
			mlistview.setAdapter(mealAdapter);
			mealAdapter.setClickItemMeal(new onClickItemMeal() {
			
			@Override
			public void click(String store_id, int pin_num) {
				if (TextUtils.isEmpty(store_id)) {
					return;
				}
				Intent intent;
				
				if(pin_num > 0){
					intent = new Intent(getActivity(),
							PGrounpActivity.class);
					intent.putExtra("group_id", store_id);
					intent.putExtra("pin_num", pin_num);
				}else{
					intent = new Intent(getActivity(),
							GroupInFoActivity.class);
					intent.putExtra("group_id", store_id);
				}

				startActivity(intent);
			}
			
			@Override
			public void click(String store_id, String sjname) {
				if (TextUtils.isEmpty(SHTApp.ticket)) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent = new Intent(getActivity(),
						YHMDActivity.class);
				intent.putExtra("store_id", store_id);
				intent.putExtra("sjname", sjname);
				startActivity(intent);
			}
		});
			}
			break;
		case 4:
			if(xiHuanAdapter==null){
				xiHuanAdapter = new CaiNiXiHuanAdapter(getActivity());
				mlistview.setAdapter(xiHuanAdapter);
			}
			break;
		case 5:
			if(newTuanGouAdapter==null){
				newTuanGouAdapter = new NewTuanGouAdapter(getActivity());
				mlistview.setAdapter(newTuanGouAdapter);
				newTuanGouAdapter.setClickItemMeal(new onClickItemMeal() {
					
					@Override
					public void click(String store_id, String sjname) {
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
							Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						Intent intent = new Intent(getActivity(),
								YHMDActivity.class);
						intent.putExtra("store_id", store_id);
						intent.putExtra("sjname", sjname);
						startActivity(intent);
					}
					
					@Override
					public void click(String store_id, int pin_num) {}
				});
			}
			break;
		}
		
	}
}
