/*
 * Builds a community home screen: a pull-to-refresh list of nearby stores whose header holds an
 * auto-rotating banner, a paged grid of service menu entries, a news block and an activity
 * carousel. initlayout wires the views and calls doFirstStep, which posts one request whose
 * callBack fills the header sections and then requests the store list. That second request needs
 * coordinates, so it may first start the location client, whose listener calls it again. One
 * Handler drives both carousels and the door-opening flow, and onAttach passes it to the host
 * activity. URLs from menus, banners and activities are routed by substring matching to native
 * screens or a web view.
 */
package com.renvanix.plate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.CanRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.CommunityListActivity;
import com.renvanix.plate.activity.CommunityMainActivity;
import com.renvanix.plate.activity.KuaiDianOtherActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.NewKDInfoActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;
import com.renvanix.plate.activity.WaiMaiActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.KDSJAdapter;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.events.OpenDoorStatus;
import com.renvanix.plate.events.ShowOpenDoorImg;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.ConfigurationParametersModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.model.LocateModel;
import com.renvanix.plate.model.SheQuActivityModel;
import com.renvanix.plate.model.SheQuCainixihuanContentModel;
import com.renvanix.plate.model.SheQuContentModel;
import com.renvanix.plate.model.SheQuMainMenuModel;
import com.renvanix.plate.model.SheQuNewsModel;
import com.renvanix.plate.model.SheQuResultModel;
import com.renvanix.plate.model.SliderModel;
import com.renvanix.plate.popupwindow.OpenDoorPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.store.GPSStore;
import com.renvanix.plate.userdefineview.DragFloatActionButton;
import com.renvanix.plate.userdefineview.ListViewForUpDownLeftRight;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.OpenDoorUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own click listener for the fixed header and top-bar views, dispatched by view id in
 * onClick, and as the refresh listener for the pull-down gesture.
 */
@SuppressLint("NewApi")
public class FragmentCommunityShouYe extends BaseFragmentActivity
		implements OnClickListener, OnRefreshListener {

	/**
	 * Pull-to-refresh container. Load more is turned off in initlayout, so only onRefresh fires,
	 * and every outcome of the store-list request calls refreshComplete so the spinner stops.
	 */
	private CanRefreshLayout refresh;
	
	/**
	 * Created anew by each initLocation call; the listener stops it after the first result.
	 */
	LocationClient locationClient;

	/**
	 * GPS prompt, built lazily in showOpenGPSDialog and reused afterwards.
	 */
	InteractiveDialog mInteractiveDlg;

	/**
	 * One listener instance, registered with every client that initLocation creates.
	 */
	BDLocationListener myListener = new MyLocationListener();

	/**
	 * Volley tag for the header-data request, used to cancel a pending one before a new request is
	 * sent and again in onDestroy.
	 */
	private static final String TAG = "COMMUNITYFIRSTPAGE";

	/**
	 * Volley tag for the store-list request, cancelled the same way as TAG.
	 */
	private static final String TAG2 = "SHEQUCAINIXIJUAN";

	/**
	 * Floating door button; it becomes visible only through HANDLER_OPEN_DOOR when the server flag
	 * is 1, or through a ShowOpenDoorImg event.
	 */
	private DragFloatActionButton img_open_door;

	/**
	 * Created on first use by the door flow and reused, so reset is called before each showing.
	 */
	private OpenDoorPopupWindow doorPopupWindow;
	private OpenDoorUtil doorUtil;
	/**
	 * Kept so that onClickItem and myGetView can look entries up by their flat index across menu
	 * pages.
	 */
	private List<SheQuMainMenuModel> menuList;
	// 主页广告
	private ViewPager advPager = null;
	private ImageLoader imageLoader;
	private LinearLayout Points;
	private RelativeLayout re_back;
	private LayoutInflater inflater;
	private LinearLayout eightLayout;
	private ActionUtil actionUtil;
	private CustomProgress dialog;
	private TextView te_address;
	private LinearLayout li_add;
	private LinearLayout activity_points;
	private RelativeLayout re_zhoubian;
	/**
	 * Set from each successful header response and read when the news block is tapped; while still
	 * null, handlerUrl ignores the tap.
	 */
	private String news_url;
	private RelativeLayout rl_activity;
	/**
	 * Set with news_url from the header response and read when the activity row is tapped.
	 */
	private String activity_listurl;
	private ViewPager vp_activity;
	// 主页
	private ViewPager mymenu;
	private LinearLayout menupoints;

	private InteractiveDialog bindPhoneDialog;
	private InteractiveDialog bindCommunitePepopleDialog;

	private LinearLayout li_choose_village;

	// 网络错误
	private ViewStub vs_vs;
	private LinearLayout tip_nodata;
	private FrameLayout loading;
	private TextView btn_reload;
	private TextView text;

	/**
	 * Shows the network-error view. The ViewStub is inflated only once, and a non-null vs_vs marks
	 * that this has happened, because a stub cannot be inflated a second time; later calls only
	 * reset visibility.
	 */
	private void showDialog() {
		if (vs_vs == null) {
			vs_vs = (ViewStub) mView.findViewById(R.id.vs_vs);
			vs_vs.inflate();

			// The stub is replaced by its layout, so its children are looked up from the root
			// view.
			tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
			btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
			text = (TextView) mView.findViewById(R.id.text);
			loading = (FrameLayout) mView.findViewById(R.id.loading);
			btn_reload.setOnClickListener(this);
		}

		loading.setVisibility(View.VISIBLE);
		tip_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Page views of the menu grid, one LinearLayout per eight entries.
	 */
	private List viewListMain;
	private List viewActivity;
	/**
	 * Number of activity pages, used as the modulus when HANDLER_ACTIVITY advances the carousel;
	 * it is set before that message is first posted.
	 */
	int activtyLenght;

	/**
	 * Host activity, set in onAttach and cleared in onDestroy.
	 */
	CommunityMainActivity mainActivity;

	private View mView;
	/**
	 * List header holding the banner, menu, news and activity sections; inflated in onCreateView
	 * and added to the list in initlayout.
	 */
	private View headView;
	private RelativeLayout re_top;

	private KDSJAdapter kdAdapter;

	private ListViewForUpDownLeftRight mlistview;

	/**
	 * Side length in pixels of each page-indicator dot, read from a dimension in initlayout and
	 * shared by all three dot rows.
	 */
	private int w;

	/**
	 * Menu entries per page: two rows of four cells in activity_eightmenu, as initMainMenu fills
	 * them.
	 */
	private static final int mainPage = 8;

	/**
	 * The app-wide flag picks the layout; the same flag decides in initlayout and onScroll whether
	 * the top bar fades in while scrolling.
	 */
	@Override
	public int getFragmentLayout() {
		if (SHTApp.is_app_adver_communite) {
			return R.layout.fragment_communityshouye2;
		} else {
			return R.layout.fragment_communityshouye;
		}
	}

	/**
	 * headView and the inflater are stored before delegating to the base class, because initlayout
	 * reads headView and the menu, news and activity builders inflate with this inflater.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		headView = inflater.inflate(R.layout.shequshouye, null);

		this.inflater = inflater;

		return super.onCreateView(this.inflater, container, savedInstanceState);

	}

	/**
	 * Looks up and wires every view, registers with EventBus (undone in onDestroy), creates the
	 * progress dialog and helper singletons, then starts loading through doFirstStep. The request
	 * callbacks and handler cases all use fields set here.
	 */
	@Override
	public void initlayout(View mView) {
		this.mView = mView;

		refresh = (CanRefreshLayout) mView.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// Only pull-down refresh is used; the store list is not paged.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);

		advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) headView.findViewById(R.id.ll_points);

		vp_activity = (ViewPager) headView.findViewById(R.id.vp_activity);
		activity_points = (LinearLayout) headView
				.findViewById(R.id.activity_points);

		menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
		mymenu = (ViewPager) headView.findViewById(R.id.mymenu);

		mlistview = (ListViewForUpDownLeftRight) mView
				.findViewById(R.id.can_content_view);
		// Adding the header makes it list position 0, which is why item clicks subtract one.
		mlistview.addHeaderView(headView);

		te_address = (TextView) mView.findViewById(R.id.te_address);
		te_address.setText(SHTApp.village_name);
		li_choose_village = (LinearLayout) mView
				.findViewById(R.id.li_choose_village);
		li_choose_village.setOnClickListener(this);

		kdAdapter = new KDSJAdapter(getActivity());
		mlistview.setAdapter(kdAdapter);

		re_top = (RelativeLayout) mView.findViewById(R.id.re_top);
		img_back = (ImageView) mView.findViewById(R.id.img_back);

		// With the flag set, the top bar starts fully transparent and onNewScroll fades it in;
		// mutate gives this drawable its own state, so changing its alpha does not change other
		// drawables loaded from the same color resource.
		if (SHTApp.is_app_adver_communite) {
			if (mActionBarBackgroundDrawable == null) {
				mActionBarBackgroundDrawable = getActivity().getResources()
						.getDrawable(mActionBarBackgroundResId).mutate();

			}

			re_top.setBackground(mActionBarBackgroundDrawable);

			// 透明色
			mActionBarBackgroundDrawable.setAlpha(0);

		} else {
			// Without the flag the top bar never fades, so the back arrow and the border behind
			// the village picker are removed once here.
			if (img_back.getVisibility() != View.GONE) {
				img_back.setVisibility(View.GONE);
			}

			li_choose_village.setBackground(null);
		}

		mlistview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fading applies only to the layout with the transparent bar, which is also the
				// only case where the bar drawable was created.
				if (!SHTApp.is_app_adver_communite) {
					return;
				}

				// The banner's on-screen Y coordinate measures how far the header has moved, and
				// abs turns a position above the screen top into a positive distance.
				// firstVisibleItem is passed as the second argument, so onNewScroll acts only
				// while the header row is the first visible item.
				int[] location = new int[2];
				advPager.getLocationOnScreen(location);

				onNewScroll(Math.abs(location[1]), firstVisibleItem);

			}
		});

		mlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so store rows start at position 1; a header tap gives
				// -1 and is ignored.
				int index = position - 1;
				if (index < 0) {
					return;
				}

				// The full model plus its name and store id are passed so the order screen can
				// open the tapped store.
				Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
				KDSJModel model = kdAdapter.getList().get(index);
				intent.putExtra("name", model.getName());
				intent.putExtra("model", model);
				intent.putExtra("store_id", model.getStore_id());

				startActivity(intent);
			}
		});

		re_back = (RelativeLayout) mView.findViewById(R.id.re_back);
		re_back.setOnClickListener(this);

		// 注册Eventbus
		EventBus.getDefault().register(this);

		img_open_door = (DragFloatActionButton) mView
				.findViewById(R.id.img_open_door);
		img_open_door.setOnClickListener(this);

		// Shared singletons; doorUtil holds the lock list and device map that the door flow checks
		// before opening.
		doorUtil = OpenDoorUtil.getInstance();

		// The progress dialog exists only from this line on; the show and hide helpers skip a null
		// one.
		dialog = new CustomProgress(getActivity());

		actionUtil = ActionUtil.getInstance();

		imageLoader = ImageLoader.getInstance();
		advPager = (ViewPager) mView.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) mView.findViewById(R.id.ll_points);

		 // Dot size in pixels from a dimension resource, truncated to int.
		 w = (int)
		 getActivity().getApplicationContext().getResources().getDimension(
		 R.dimen.margintop6);

		li_add = (LinearLayout) mView.findViewById(R.id.li_add);

		rl_activity = (RelativeLayout) headView.findViewById(R.id.rl_activity);
		rl_activity.setOnClickListener(this);

		re_zhoubian = (RelativeLayout) headView.findViewById(R.id.re_zhoubian);
		re_zhoubian.setOnClickListener(this);

		// Loading starts only after every view field above is set, because the request callbacks
		// use them.
		doFirstStep();

	}

	/**
	 * Cached bar height from getActionBarHeight; 0 means it has not been read yet.
	 */
	private int H;
	private ImageView img_back;
	private Drawable mActionBarBackgroundDrawable;

	/**
	 * Color resource used as the top bar background whose alpha is animated.
	 */
	private int mActionBarBackgroundResId = R.color.bg_mycenter_text_hl;
	/**
	 * Fades the top bar in as the header scrolls away, and does nothing unless the second argument
	 * is 0. Alpha grows from 0 once scrollY passes 78 and reaches 1 after twice the bar height
	 * more: with a bar height of 100 px and scrollY 178, alpha is min(100 / 200, 1) = 0.5, set as
	 * 127 of 255. Past a scrollY of 300 the back arrow and picker border are hidden, otherwise
	 * shown.
	 */
	private void onNewScroll(int scrollY, int scrollState) {
		if (scrollState != 0) {
			return;
		}
		int minHeight = 78;
		float alpha = Math.min((float) Math.max(scrollY - minHeight, 0)
				/ (this.getActionBarHeight() * 2), 1);

		if (scrollY > 300) {

			if (img_back.getVisibility() != View.GONE) {
				img_back.setVisibility(View.GONE);
			}

			li_choose_village.setBackground(null);
		} else {
			if (img_back.getVisibility() != View.VISIBLE) {
				img_back.setVisibility(View.VISIBLE);
			}
			li_choose_village.setBackground(getActivity().getResources().getDrawable(R.drawable.viewbackgroundborder1212));

		}
		// The drawable exists here because onScroll returns before calling this method when the
		// flag is off.
		mActionBarBackgroundDrawable.setAlpha((int) (alpha * 255.0f));
	}

	/**
	 * Reads the dimension on the first call and returns the cached H afterwards.
	 */
	private int getActionBarHeight() {
		if (H == 0) {
			H = (int) (getActivity().getResources().getDimension(
					R.dimen.width50));
		}
		return H;
	}

	/**
	 * Builds the paged service menu: one activity_eightmenu page per eight entries and one dot per
	 * page. Entry i of page r has flat index r*8+i; the first four go to row 0 at cell i and the
	 * rest to row 1 at cell i%4. For 11 entries, 11 % 8 = 3, so there are two pages: the first
	 * fills all eight cells, the second three. A null or empty list hides the whole section.
	 */
	private void initMainMenu(List<SheQuMainMenuModel> menuList) {

		if (menuList == null || menuList.size() == 0) {
			headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
			return;
		}

		viewListMain = new ArrayList<>();

		this.menuList = menuList;
		int size = menuList.size();

		// Ceiling division: any remainder adds one partial page.
		int length = size % mainPage;
		int y = 0;
		if (length == 0) {
			y = size / mainPage;
		} else {
			y = size / mainPage + 1;
		}

		// Old dots are removed so a reload does not append a second set; the pages themselves go
		// into a new list.
		menupoints.removeAllViews();

		for (int r = 0; r < y; r++) {

			LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(
					R.layout.activity_eightmenu, null);

			viewListMain.add(mLinearLayout);

			View mView = new View(getActivity());
			LayoutParams params = new LayoutParams(w, w);

			params.leftMargin = 10;
			mView.setLayoutParams(params);

			// The first page starts highlighted, matching the initial prePositionMain of 0.
			if (r == 0) {
				mView.setBackgroundResource(R.drawable.roundred);
			} else {
				mView.setBackgroundResource(R.drawable.roundgury);
			}
			menupoints.addView(mView);

			// A single page needs no indicator, so the dot row is hidden.
			if (y == 1) {
				menupoints.setVisibility(View.GONE);
			}

			// The last of several pages holds only the remainder, or a full eight when the count
			// divides evenly.
			if (r == y - 1 && y > 1) {
				int number = length == 0 ? mainPage : length;
				for (int i = 0; i < number; i++) {
					if (i < 4) {
						int index = r * mainPage + i;
						View view = myGetView(index);

						eightLayout = (LinearLayout) mLinearLayout
								.getChildAt(0);
						eightLayout = (LinearLayout) eightLayout.getChildAt(i);
						// Each cell gets its own listener bound to that entry's flat index.
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(view);
					} else {
						int index = r * mainPage + i;
						View view = myGetView(index);
						eightLayout = (LinearLayout) mLinearLayout
								.getChildAt(1);
						eightLayout = (LinearLayout) eightLayout.getChildAt(i
								% 4);
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(view);
					}
				}
			} else {
				// Full pages get eight entries; a single page gets the whole list, which then has
				// at most eight.
				int number = 0;
				if (y == 1) {
					number = menuList.size();
				} else {
					number = mainPage;
				}
				for (int i = 0; i < number; i++) {
					if (i < 4) {
						int index = r * mainPage + i;
						View view = myGetView(index);
						eightLayout = (LinearLayout) mLinearLayout
								.getChildAt(0);
						eightLayout = (LinearLayout) eightLayout.getChildAt(i);
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(view);
					} else {
						int index = r * mainPage + i;
						View view = myGetView(index);
						eightLayout = (LinearLayout) mLinearLayout
								.getChildAt(1);
						eightLayout = (LinearLayout) eightLayout.getChildAt(i
								% 4);
						eightLayout.setOnClickListener(new onClickItem(index));
						eightLayout.addView(view);
					}
				}
			}
		}

		// The adapter shows the prepared page views, and the listener moves the red dot as pages
		// change.
		mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
		mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
	}

	/**
	 * Click handler for one menu cell. Shop URLs go to handleUrl, Group URLs open
	 * TuanGouOtherActivity with the text after cat_url= or null, Meal_list URLs open
	 * KuaiDianOtherActivity, and anything else opens the web view with appapi replaced by wap.
	 * Tests run in this order, so a URL that matches several patterns takes the first.
	 */
	class onClickItem implements OnClickListener {
		private int index;
		Intent intent;

		public onClickItem(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			
			// Read at click time, so it uses the list from the latest successful load.
			String url = menuList.get(index).getUrl();

			if (TextUtils.isEmpty(url)) {
				return;
			}
			// 外卖
			if (url.contains("c=Shop") || url.contains("a=shop")) {
				handleUrl(url, null);
			} else if (url.contains("c=Group&a=index")
					|| url.contains("village_grouplist")) {

				String catUrl = null;
				intent = new Intent(getActivity(), TuanGouOtherActivity.class);
				if (url.contains("cat_url=")) {
					// Takes everything after the marker to the end: a URL ending in cat_url=food
					// gives food.
					catUrl = url.substring(
							url.indexOf("cat_url=") + "cat_url=".length(),
							url.length());
				}
				intent.putExtra("catUrl", catUrl);
				startActivity(intent);
			} else if (url.contains("c=Meal_list&a=index")) {
				intent = new Intent(getActivity(), KuaiDianOtherActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), WebViewActivity.class);
				// replace swaps every literal occurrence of appapi, not only the first.
				intent.putExtra("url", url.replace("appapi", "wap"));
				startActivity(intent);
			}
		}

	}

	/**
	 * Inflates one menu cell, loads its icon through ImageLoader with disk caching and sets its
	 * label; pos must be a valid index into menuList.
	 */
	private View myGetView(int pos) {

		myItem item = new myItem();
		View view = inflater.inflate(R.layout.mymenuitem, null, false);
		item.textView = (TextView) view.findViewById(R.id.mtext);
		item.imageView = (ImageView) view.findViewById(R.id.imh1);

		SheQuMainMenuModel model = menuList.get(pos);
		String img = model.getImg();
		imageLoader.displayImage(img, item.imageView,
				SHTApp.options_cacheOnDisc);
		item.textView.setText(model.getName());
		return view;
	}

	/**
	 * Holds the two cell views only while myGetView fills them; it is not stored anywhere.
	 */
	class myItem {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * Banner page views, one ImageView per slider entry.
	 */
	private List viewList;

	/**
	 * Builds the banner: one full-size image per slider entry, each opening its URL through
	 * handlerUrl, one dot per page when there are at least two, and a touch listener that pauses
	 * rotation. topImgLength is set first because the HANDLER_AD message posted at the end uses it
	 * as a modulus. Null or empty input hides the banner and never starts rotation.
	 */
	private void loadTopImg(List<SliderModel> list) {

		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.layout_viewpager).setVisibility(
					View.GONE);
			return;
		}

		topImgLength = list.size();

		viewList = new ArrayList<>();

		for (final SliderModel model : list) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.FIT_XY);
			imageLoader.displayImage(model.getPic(), imageView,
					SHTApp.options_cacheOnDisc);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = model.getUrl();
					handlerUrl(url);
				}
			});
			viewList.add(imageView);
		}

		if (viewList == null) {
			return;
		}

		// Existing dots are cleared so a reload does not duplicate them.
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		for (int i = 0; i < viewList.size(); i++) {
			// A single banner gets no dots.
			if (viewList.size() == 1) {
				break;
			}
			// 判断广告小圆点
			View mView = new View(getActivity());
			LayoutParams params = new LayoutParams(w, w);

			params.leftMargin = 10;
			mView.setLayoutParams(params);

			if (i == 0) {
				mView.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				mView.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(mView);
		}

		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN falls through to MOVE, so both pause rotation, and UP resumes it. Returning
				// false leaves the touch to the pager, so swiping still works.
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

		// Starts the rotation loop; each HANDLER_AD message reposts itself every TIME ms until
		// onDestroy clears the queue.
		mHandler.sendEmptyMessageDelayed(HANDLER_AD, TIME);
	}

	/**
	 * Drops the page view lists, unregisters from EventBus, removes every pending handler message
	 * so the self-reposting carousel loops stop, cancels both tagged requests so their listeners
	 * do not run after this point, and releases the host reference before the base teardown.
	 */
	@Override
	public void onDestroy() {

		if (viewList != null) {
			viewList.clear();
		}

		if (viewListMain != null) {
			viewListMain.clear();
		}

		if (viewActivity != null) {
			viewActivity.clear();
		}

		// 注销Eventbus
		EventBus.getDefault().unregister(this);

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		mainActivity = null;

		super.onDestroy();
	}

	/**
	 * Does nothing until initlayout has created the dialog.
	 */
	private void showProgressDialog(String message, boolean isCancelable) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(isCancelable);
		dialog.show();
	}

	/**
	 * Changes the dialog text without showing it.
	 */
	private void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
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
	 * EventBus calls this on the main thread by its method name. The event carries no data, so the
	 * app-wide flag decides whether the door button is shown; nothing here hides it.
	 */
	public void onEventMainThread(ShowOpenDoorImg event) {

		if (SHTApp.isShowOpenDoorImg) {
			if (img_open_door != null
					&& img_open_door.getVisibility() != View.VISIBLE) {
				img_open_door.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * If the door popup is open, its content is updated with the status and text; otherwise only
	 * non-empty text is shown as a toast.
	 */
	public void onEventMainThread(OpenDoorStatus event) {

		if (doorPopupWindow != null && doorPopupWindow.isShowing()) {

			doorPopupWindow.refreshPopupWindow(event.getStatus(),
					event.getText());
		} else {
			if (!TextUtils.isEmpty(event.getText())) {
				Toast.makeText(getActivity(), event.getText(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Gives the host activity this fragment's handler so the host can post messages to it;
	 * HANDLER_OPEN_DOOR2 and HANDLER_DISMISS are handled there but not sent from this class.
	 * mHandler is set by a field initializer, so it already exists here, and the cast throws if
	 * the host is another activity type.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mainActivity = (CommunityMainActivity) activity;
		mainActivity.setHandler(mHandler);
	}

	/**
	 * Dispatches clicks by view id for every view that registered this fragment as its listener.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_backs:
			getActivity().finish();
			break;
		case R.id.re_back:
			getActivity().finish();
			break;

		// Opens the community list with a slide animation and finishes this screen.
		case R.id.li_choose_village:
			Intent intent = new Intent(getActivity(),
					CommunityListActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			getActivity().finish();
			break;
		// Door flow, checked in order: a login ticket, a bound phone, at least one lock in
		// doorUtil's list, and a non-empty device map. Each failure shows its own prompt; only
		// when all pass is the popup shown and the open step scheduled.
		case R.id.img_open_door:

			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginIntent);
			} else {

				if (TextUtils.isEmpty(SHTApp.phone)) {
					showNoPhoneDialog();
				} else {

					if (doorUtil == null || doorUtil.lockList == null
							|| doorUtil.lockList.size() == 0) {
						showBindCpDialog();

					} else {
						if (doorUtil != null && doorUtil.getMap() != null
								&& !doorUtil.getMap().isEmpty()) {
							if (doorPopupWindow == null) {
								doorPopupWindow = new OpenDoorPopupWindow(
										getActivity());
							}
							doorPopupWindow.reset();
							doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
							// 400 ms after the popup appears, the handler opens the door.
							mHandler.sendEmptyMessageDelayed(HANDLER_PPW, 400);
						} else {
							Toast.makeText(getActivity(), "未发现门禁设备！",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}

			break;

		// Hides the error tip and fetches the configuration again before reloading.
		case R.id.btn_reload:
			tip_nodata.setVisibility(View.GONE);
			getNetInfos();
			break;

		// news_url and activity_listurl come from the latest successful header response; a null
		// one is ignored by handlerUrl.
		case R.id.ll_news:

			handlerUrl(news_url);

			break;
		case R.id.rl_activity:

			handlerUrl(activity_listurl);

			break;
		case R.id.re_zhoubian:

			// Opens the store category screen for all categories.
			trunToInfoActivity("all", "全部");

			break;

		default:
			break;
		}

	}

	/**
	 * Built once and reused, and shown only when not already visible, so repeated taps do not
	 * stack dialogs; confirming opens the community list.
	 */
	private void showBindCpDialog() {

		if (bindCommunitePepopleDialog == null) {

			bindCommunitePepopleDialog = new InteractiveDialog(getActivity());
			bindCommunitePepopleDialog.setTitle("绑定业主");
			bindCommunitePepopleDialog.setSummary("您没有门禁权限，请检查是否绑定为小区业主或家属！");
			bindCommunitePepopleDialog
					.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {
							Intent intent = new Intent(getActivity(),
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

	/**
	 * Same pattern as showBindCpDialog; confirming opens the phone binding screen.
	 */
	private void showNoPhoneDialog() {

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

	/**
	 * Routes banner, news and activity URLs with the same order as onClickItem, but matches only
	 * c=Shop for shops and only c=Group&a=index for Group URLs. replaceAll takes a regex, and with
	 * the plain pattern appapi it replaces every occurrence just as replace does.
	 */
	private void handlerUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// 外卖首页
		if (url.contains("c=Shop")) {
			handleUrl(url, null);
		} else if (url.contains("c=Group&a=index")) {
			Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
			String catUrl = null;
			if (url.contains("cat_url=")) {
				catUrl = url.substring(
						url.indexOf("cat_url=") + "cat_url=".length(),
						url.length());
			}
			intent.putExtra("catUrl", catUrl);
			startActivity(intent);
		} else if (url.contains("c=Meal_list&a=index")) {
			Intent intent = new Intent(getActivity(), KuaiDianOtherActivity.class);
			startActivity(intent);
		} else {
			// 通用URL处理
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url.replaceAll("appapi", "wap"));
			startActivity(intent);
		}

	}

	/**
	 * Turns a shop URL into a native screen by the first marker found. Category markers open
	 * NewKDInfoActivity with the text after them, and an empty remainder opens nothing; store
	 * markers open NewKDOrderActivity with that text as store id. a=index opens WaiMaiActivity,
	 * and anything else opens the web view with the URL unchanged. Each offset is the marker
	 * length: cat_url= has 8 characters, so abc?cat_url=xy gives xy. Every caller here passes a
	 * non-empty url and a null name.
	 */
	private void handleUrl(String url, String name) {

		if (url.contains("cat_url=")) {
			String catUrl = url.substring(url.indexOf("cat_url=") + 8,
					url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("#cat-")) {
			// #cat-lun_b
			String catUrl = url.substring(url.indexOf("#cat-") + 5,
					url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("#cat-all")) {
			trunToInfoActivity("all", "全部");
		}
		// &cat-url=dorm_d
		else if (url.contains("&cat-url=")) {
			String catUrl = url.substring(url.indexOf("&cat-url=") + 9,
					url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("&cat=")) {
			String catUrl = url
					.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(catUrl)) {
				trunToInfoActivity(catUrl, name);
			}
		} else if (url.contains("#shop-")) {
			// #shop-20402
			String storeId = url.substring(url.indexOf("#shop-") + 6,
					url.length());
			Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", storeId);

			startActivity(intent);
		} else if (url.contains("shop_id=")) {
			// Example: a URL ending in shop_id=20402 gives store id 20402, taking all text after
			// the marker.
			String storeId = url.substring(url.indexOf("shop_id=") + 8,
					url.length());
			Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", storeId);
			startActivity(intent);

		} else if (url.contains("a=index")) {// 外卖
			Intent intent = new Intent(getActivity(), WaiMaiActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}

	/**
	 * Opens the category screen with the category key, display name and current village id.
	 */
	private void trunToInfoActivity(String catUrl, String name) {
		Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
		intent.putExtra("cat_url", catUrl);
		intent.putExtra("name", name);
		intent.putExtra("village_id", SHTApp.village_id);
		startActivity(intent);
	}

	/**
	 * Message code for one banner rotation step.
	 */
	private static final int HANDLER_AD = 11;
	/**
	 * Delay in milliseconds between carousel steps, also used while a carousel is paused.
	 */
	private static final int TIME = 3500;

	/**
	 * Message code for fetching the door list, posted 400 ms after a successful header load.
	 */
	private static final int HANDLER_OPEN_DOOR = 1;
	/**
	 * Next banner position. HANDLER_AD takes it modulo the page count and then increments it, and
	 * page selection resets it to the page shown; what2 does the same for the activity carousel.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private AtomicInteger what2 = new AtomicInteger(0);
	/**
	 * Index of the banner dot currently highlighted, so the next selection can dim it.
	 */
	private int prePosition = 0;
	/**
	 * False while a finger is on the banner; rotation steps are skipped but still rescheduled.
	 */
	private boolean isContinue = true;
	private boolean isContinueActivity = true;
	private int prePositionMain = 0;
	private int prePositionActivty = 0;
	private int topImgLength;

	/**
	 * Entry point for loading: offline shows the error view, online shows a cancelable progress
	 * dialog and requests the header data. getNetInfos calls it again after the configuration
	 * loads.
	 */
	private void doFirstStep() {
		if (!SHTApp.isNetworkConnected()) {
			showDialog();
		} else {
			showProgressDialog("加载中...", true);
			doAction();
		}
	}

	/**
	 * Cancels any pending header request first so only one response is handled, then POSTs the
	 * device id, the login ticket when present, app type and version, and village id. A network
	 * error only hides the progress dialog, so the screen keeps what it showed.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);

		StringRequest request = new StringRequest(Method.POST,
				UrlUtil.getCommunityFirstPageData(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callBack(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> localHashMap = new HashMap<String, String>();

				localHashMap.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					localHashMap.put("ticket", SHTApp.ticket);
				}
				localHashMap.put("app_type", "2");
				localHashMap.put("app_version", SHTApp.versionCode + "");

				localHashMap.put("village_id", SHTApp.village_id);

				return localHashMap;
			}

		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Success needs errorCode 0 and errorMsg success. The header sections are filled, the click
	 * URLs stored, the store list requested, and HANDLER_OPEN_DOOR posted for 400 ms later. On
	 * failure the server message is shown as a toast and the nearby-store entry is hidden.
	 */
	private void callBack(String response) {

		// Gson returns null for an empty body, which the null check below covers.
		SheQuContentModel result = SHTApp.gson.fromJson(response,
				SheQuContentModel.class);

		if (result != null && result.getErrorCode() == 0
				&& result.getErrorMsg().equals("success")) {
			SheQuResultModel resultModel = result.getResult();

			loadTopImg(resultModel.getSilider_list());
			initMainMenu(resultModel.getIndex_service_cat_list());
			initNews(resultModel.getNews_list());

			news_url = resultModel.getNews_url();
			activity_listurl = resultModel.getActivity_listurl();
			initActivity(resultModel.getActivity_list());

			getCaiNiXiHuanList(false);

			hideProgressDialog();

			mHandler.sendEmptyMessageDelayed(HANDLER_OPEN_DOOR, 400);
		} else {
			hideProgressDialog();
			if (result != null) {
				Toast.makeText(getActivity(), result.getErrorMsg(),
						Toast.LENGTH_LONG).show();
			}

			re_zhoubian.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds one activity card with image, title and time text; tapping the image routes its URL
	 * through handlerUrl.
	 */
	private View getActivityView(final SheQuActivityModel model) {
		View view = inflater.inflate(R.layout.item_activity_shequ, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		imageLoader.displayImage(model.getPic(), img,
				SHTApp.options_cacheOnDisc);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(model.getTitle());
		TextView activity_type = (TextView) view
				.findViewById(R.id.activity_type);
		activity_type.setText(model.getTime_str());
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = model.getUrl();
				handlerUrl(url);
			}
		});

		return view;
	}

	/**
	 * Follows the loadTopImg pattern for the activity carousel: hides the section when empty,
	 * builds one card per entry, adds dots only for two or more, pauses on touch, and starts the
	 * HANDLER_ACTIVITY loop. activtyLenght is set before that loop can divide by it.
	 */
	private void initActivity(List<SheQuActivityModel> list) {

		if (list == null || list.size() == 0) {
			rl_activity.setVisibility(View.GONE);
			return;
		}

		activtyLenght = list.size();

		viewActivity = new ArrayList<>();

		for (SheQuActivityModel model : list) {
			getActivityView(model);
			viewActivity.add(getActivityView(model));
		}

		if (viewActivity == null) {
			return;
		}
		if (activity_points.getChildCount() > 0) {
			activity_points.removeAllViews();
		}
		for (int i = 0; i < viewActivity.size(); i++) {
			if (viewActivity.size() == 1) {
				break;
			}
			// 判断广告小圆点
			View mView = new View(getActivity());
			LayoutParams params = new LayoutParams(w, w);

			params.leftMargin = 10;
			mView.setLayoutParams(params);

			if (i == 0) {
				mView.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				mView.setBackgroundResource(R.drawable.dot_blur);
			}
			activity_points.addView(mView);
		}

		vp_activity.setAdapter(new TakeOutAdvAdapter(viewActivity));
		vp_activity.setOnPageChangeListener(new GuidePageChangeListener3());
		vp_activity.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinueActivity = false;
				case MotionEvent.ACTION_MOVE:
					isContinueActivity = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinueActivity = true;
					break;
				default:
					break;
				}
				return false;
			}
		});

		mHandler.sendEmptyMessageDelayed(HANDLER_ACTIVITY, TIME);
	}

	/**
	 * Lists every news item in li_add, clearing earlier rows first so reloads do not stack them;
	 * the whole block opens news_url through onClick. A null or empty list hides the block.
	 */
	private void initNews(List<SheQuNewsModel> list) {
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.ll_news).setVisibility(View.GONE);
			return;
		}

		if (li_add.getChildCount() > 0) {
			li_add.removeAllViews();
		}

		for (final SheQuNewsModel model : list) {
			View view = getNewsView(model);
			li_add.addView(view);
		}

		headView.findViewById(R.id.ll_news).setOnClickListener(this);

	}

	/**
	 * Inflates one news row with title and time text.
	 */
	private View getNewsView(SheQuNewsModel model) {
		View view = inflater.inflate(R.layout.item_shequ_news, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(model.getTitle());

		TextView time = (TextView) view.findViewById(R.id.time);
		time.setText(model.getAdd_time());

		return view;
	}

	/**
	 * Lat and Lng both equal to 0 mean no position is known yet. If GPS is off, the user is asked
	 * to enable it. Otherwise location starts, and the listener calls this again. The refresh
	 * spinner is stopped in both cases so it does not hang.
	 */
	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		if (SHTApp.Lat == 0 && SHTApp.Lng == 0) {

			if (!Utils.isOPen(getActivity())) {

				showOpenGPSDialog();

				refresh.loadMoreComplete();
				refresh.refreshComplete();

				return;
			} else {
				refresh.loadMoreComplete();
				refresh.refreshComplete();

				initLocation();
				return;
			}

		}

		// A pending older store request is cancelled, so its response cannot overwrite the result
		// of this one.
		SHTApp.getHttpQueue().cancelAll(TAG2);

		StringRequest request = new StringRequest(Method.POST,
				UrlUtil.getCaiNiXiHuanForSheQu(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callBack(response, isLoadMore);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The spinners are stopped on error too; otherwise a pull-down would keep
						// spinning.
						hideProgressDialog();
						refresh.loadMoreComplete();
						refresh.refreshComplete();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> localHashMap = new HashMap<String, String>();

				localHashMap.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					localHashMap.put("ticket", SHTApp.ticket);
				}
				localHashMap.put("app_type", "2");
				localHashMap.put("app_version", SHTApp.versionCode + "");
				// Coordinates are sent as decimal strings built by concatenation.
				localHashMap.put("lat", SHTApp.Lat + "");
				localHashMap.put("long", SHTApp.Lng + "");
				localHashMap.put("village_id", SHTApp.village_id);

				return localHashMap;
			}

		};
		request.setTag(TAG2);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * Stops the spinners first so every outcome ends the gesture. On success the nearby-store
	 * entry shows only for a non-empty list; a load-more result is appended to the adapter's list
	 * and a refresh replaces it. On failure the entry is hidden and, for a refresh, the list is
	 * cleared.
	 */
	private void callBack(String response, boolean isLoadMore) {

		SheQuCainixihuanContentModel result = SHTApp.gson.fromJson(response,
				SheQuCainixihuanContentModel.class);

		refresh.loadMoreComplete();
		refresh.refreshComplete();

		if (result != null && result.getErrorCode() == 0
				&& result.getErrorMsg().equals("success")) {

			List<KDSJModel> resultModel = result.getResult();
			if (resultModel == null || resultModel.size() == 0) {
				re_zhoubian.setVisibility(View.GONE);
			} else {
				re_zhoubian.setVisibility(View.VISIBLE);
			}

			if (isLoadMore) {
				kdAdapter.getList().addAll(resultModel);
				refresh.loadMoreComplete();
			} else {
				refresh.refreshComplete();
				kdAdapter.setList(resultModel);
			}

			kdAdapter.notifyDataSetChanged();

		} else {
			re_zhoubian.setVisibility(View.GONE);
			if (!isLoadMore) {
				kdAdapter.setList(null);
				kdAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Reload path: when still offline it falls back to doFirstStep, which shows the error view
	 * again. Otherwise ActionUtil fetches the app configuration, and the callback registered here
	 * applies it and reloads, or shows the error view on failure.
	 */
	private void getNetInfos() {

		if (!SHTApp.isNetworkConnected()) {
			doFirstStep();
			return;
		}
		actionUtil.getNetInfos();
		actionUtil.setSparseArray(new InterFaces.interSparseArray() {

			@Override
			public void success(SparseArray sparseArray) {
				// The configuration model is read from key 1 of the returned array.
				ConfigurationParametersModel model = (ConfigurationParametersModel) sparseArray.get(1);

				String area_id = model.area_id;
				String area_name = model.area_name;
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}

				// Payment credentials are copied to the app only when all four are present, so a
				// partial set never replaces the current values; initApi runs in either case.
				if (TextUtils.isEmpty(model.pay_weixinapp_appid)
						|| TextUtils.isEmpty(model.pay_weixinapp_appsecret)
						|| TextUtils.isEmpty(model.pay_weixinapp_key)
						|| TextUtils.isEmpty(model.pay_weixinapp_mchid)) {
					// 微信支付
				} else {
					SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;
					SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;
					SHTApp.mch_id = model.pay_weixinapp_mchid;
					SHTApp.API_KEY = model.pay_weixinapp_key;
				}

				SHTApp.initApi();

				// 地区一级
				if (model.many_city != 1) {
					// 地区一级
					SHTApp.isSingleCity = true;
				} else {
					// 地区有二级
					SHTApp.isSingleCity = false;

				}

				// Restarts loading once the new configuration is in place.
				doFirstStep();
			}

			@Override
			public void faild(String errorMessage) {
				showDialog();
			}
		});
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Stops the client after the first result, so the 5000 ms scan span does not keep
		 * delivering. With no location description and GPS off, the GPS prompt is shown; with no
		 * description but GPS on, nothing further happens. With a description, city, coordinates
		 * and description are saved and the store list is requested again.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			LocateModel model = null;
			locationClient.stop();

			String locateName = location.getLocationDescribe();// 获取位置描述信息

			if (TextUtils.isEmpty(locateName)) {
				if (!Utils.isOPen(getActivity())) {
					showOpenGPSDialog();

					return;
				}

			} else {
				model = new LocateModel();
				model.cityName = location.getCity();
				model.lat = location.getLatitude();
				model.lng = location.getLongitude();
				model.locateName = locateName;

				stroeGPSData(model);
				getCaiNiXiHuanList(false);

			}

		}
	}

	/**
	 * Creates a client, registers the shared listener and starts a high-accuracy, GPS-enabled,
	 * uncached request in bd09ll coordinates that includes the address and the location
	 * description the listener needs.
	 */
	private void initLocation() {

		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener(myListener); // 注册监听函数
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true);// 禁止启用缓存定位
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setOpenGps(true); // 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);

		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();

	}

	/**
	 * 储存GPS获取到的信息
	 */
	private void stroeGPSData(LocateModel locateModel) {
		// Saves the four values as strings in GPSStore; commit writes them.
		GPSStore store = new GPSStore(getActivity());
		store.putString("cityName", locateModel.cityName);
		store.putString("lat", locateModel.lat + "");
		store.putString("lng", locateModel.lng + "");
		store.putString("locateName", locateModel.locateName);
		store.commit();
	}

	/**
	 * A pull-down refreshes only the store list; the header data is not requested again.
	 */
	@Override
	public void onRefresh() {
		getCaiNiXiHuanList(false);
	}

	/**
	 * Banner page listener: it sets what to the selected page, so auto-rotation continues from a
	 * page the user swiped to, and moves the highlighted dot. It needs one dot per page, which
	 * loadTopImg adds whenever there is more than one page.
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);

			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(position).setBackgroundResource(
					R.drawable.dot_focus1);
			prePosition = position;
		}
	}

	/**
	 * Same as GuidePageChangeListener, but for the activity carousel, using what2 and
	 * activity_points.
	 */
	private final class GuidePageChangeListener3 implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			what2.getAndSet(position);

			activity_points.getChildAt(prePositionActivty).setBackgroundResource(
					R.drawable.dot_blur);
			activity_points.getChildAt(position).setBackgroundResource(
					R.drawable.dot_focus1);
			prePositionActivty = position;
		}
	}

	/**
	 * Moves the red menu dot; the menu does not auto-rotate, so no counter is kept.
	 */
	private final class GuidePageChangeListener2 implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			menupoints.getChildAt(prePositionMain).setBackgroundResource(
					R.drawable.roundgury);
			menupoints.getChildAt(position).setBackgroundResource(
					R.drawable.roundred);
			prePositionMain = position;
		}
	}

	/**
	 * Built once; confirming opens the system location settings with request code 0.
	 */
	private void showOpenGPSDialog() {

		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle("请打开GPS");
			mInteractiveDlg.setSummary("确定打开GPS定位？");
			mInteractiveDlg
					.setOnDialogClickListener(new OnDialogClickListener() {

						@Override
						public void onOk() {
							// 转到手机设置界面，用户设置GPS
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
						}

						@Override
						public void onCancel() {

						}
					});

		}
		mInteractiveDlg.show();
	}

	/**
	 * Handler bound to the looper of the thread that creates the fragment, used for all delayed
	 * work. The carousel cases repost themselves every TIME ms whether paused or not, so rotation
	 * resumes on the tick after the finger lifts; only onDestroy stops them.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fetches doors only for a logged-in user, and shows the button when the server flag
			// is 1.
			case HANDLER_OPEN_DOOR:

				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					doorUtil.getDoorList();
				}

				if (SHTApp.show_open_door_btn == 1) {
					img_open_door.setVisibility(View.VISIBLE);
				}

				break;
			// Same flow as the door button, but it returns when the popup is already showing, so
			// an open popup is not reset.
			case HANDLER_OPEN_DOOR2:

				if (doorUtil == null || doorUtil.getMap() == null
						|| doorUtil.getMap().isEmpty()) {
					Toast.makeText(getActivity(), "未发现门禁设备！",
							Toast.LENGTH_SHORT).show();
				} else {

					if (doorPopupWindow == null) {
						doorPopupWindow = new OpenDoorPopupWindow(getActivity());
					}
					if (doorPopupWindow.isShowing()) {
						return;
					}
					doorPopupWindow.reset();
					doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0,
							0);

					mHandler.sendEmptyMessageDelayed(HANDLER_PPW, 400);
				}
				break;
			// Runs 400 ms after the popup is shown by either door path.
			case HANDLER_PPW:
				doorUtil.positive();
				break;
			case HANDLER_DISMISS:
				doorPopupWindow.dismiss();
				break;
			// Example with 3 banners: what 2 shows page 2 and becomes 3; the next tick shows 3 % 3
			// = 0.
			case HANDLER_AD:
				if (isContinue) {
					advPager.setCurrentItem(what.get() % topImgLength);
					what.incrementAndGet();
					mHandler.sendEmptyMessageDelayed(HANDLER_AD, TIME);
				} else {
					mHandler.sendEmptyMessageDelayed(HANDLER_AD, TIME);
				}
				break;
			case HANDLER_ACTIVITY:
				if (isContinueActivity) {
					vp_activity.setCurrentItem(what2.get() % activtyLenght);
					what2.incrementAndGet();
					mHandler.sendEmptyMessageDelayed(HANDLER_ACTIVITY, TIME);
				} else {
					mHandler.sendEmptyMessageDelayed(HANDLER_ACTIVITY, TIME);
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * All message codes differ (1, 2, 5, 6, 11, 22), which the switch in handleMessage needs.
	 */
	private static final int HANDLER_PPW = 5;

	private static final int HANDLER_DISMISS = 6;

	private static final int HANDLER_OPEN_DOOR2 = 2;

	private static final int HANDLER_ACTIVITY = 22;
}
