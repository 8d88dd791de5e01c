/*
 * Shows a paged list of villages fetched through ActionUtil, plus, on the first page, a second
 * list (villageListMe) above it, and lets the user search, pull to refresh, page further by
 * scrolling to the bottom, and log in or out. Picking a row stores its village fields in SHTApp
 * and CommunityStore, then either opens CommunityMainActivity or, when a ticket exists, runs
 * CheckHuHao, which routes to ChooseHuHaoActivity or CommunityMainActivity. Every load goes
 * through doAction, which reads the shared fields page and isLoadMore, so callers set them first.
 * The Handler sequences city switches and hides the loading views, and onScroll moves header views
 * between containers so a header stays pinned.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.CommunityAdapter1;
import com.renvanix.plate.adapter.CommunityAdapter2;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.CommnuityListModel;
import com.renvanix.plate.model.CommnuityModel;
import com.renvanix.plate.service.DownloadPicIntentService;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.store.UserStore;
import com.renvanix.plate.userdefineview.PullToRefreshLayout;
import com.renvanix.plate.userdefineview.PullableScrollView;
import com.renvanix.plate.util.ActionUtil;

import java.io.Serializable;
import java.util.List;

public class CommunityListActivity extends BaseActivity implements
		View.OnClickListener, PullableScrollView.MyScrollViewOnScrollListener {

	/**
	 * Shared ActionUtil instance; each request is sent first and its result listener is set on it
	 * right after.
	 */
	private ActionUtil actionUtil;

	private UserStore store;
	private ImageView deleteedittext;
	private EditText edit_top;
	private ImageView top_backs;
	private TextView title;
	private LinearLayout choosecity;
	private TextView login;
	private ListView juzhulist;
	private ListView alllist;
	private ImageView getout; // 退出登录
	private LinearLayout li_juzhu;// 居住小区
	private PullableScrollView myScrollView;
	private RelativeLayout re_top;
	private FrameLayout loading;
	/**
	 * Pixel height given to alllist: width80 times the rows loaded so far. For example, with
	 * width80 at 80 px and two pages of 10 rows, it is 800 after the first page and 1600 after the
	 * second.
	 */
	private int listHeight;// listview的高度
	/**
	 * Refreshed with re_top's bottom edge on every scroll.
	 */
	private int searchLayoutTop;

	// 置顶布局相关
	private RelativeLayout pushtotop2; // 置顶未激活
	private LinearLayout pushtotop1; // 置顶激活
	private RelativeLayout pushtotop3; // 小区列表置顶view
	private RelativeLayout pushtotop4; // 居住小区列表置顶未激活的布局
	private RelativeLayout pushtotop5; // 居住小区列表置顶view
	private TextView te_juzhu;
	private PullToRefreshLayout refreshview;

	private CommunityAdapter1 adapter;
	private CommunityAdapter2 adapter2;
	private CommunityStore communityStore;
	/**
	 * Page number, starting at 1. It is reset to 1 before every fresh load and raised only in
	 * onScrollToBottom.
	 */
	private int page = 1; // 页码
	/**
	 * Set after each response by comparing model.totalPage with page; onScrollToBottom only loads
	 * more while it is true.
	 */
	private boolean isHaveNextPage = false;
	/**
	 * Query behind the rows now shown, with null meaning all villages; load-more passes it again
	 * so later pages match the first.
	 */
	private String searchKey; // 当前列表对应的搜索名称

	/**
	 * Shows the clear icon while the search box holds text and hides it once the box is empty.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (str != "" && str != null && !str.equals("")) {
				deleteedittext.setVisibility(View.VISIBLE);
			} else {
				deleteedittext.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * isLoading blocks overlapping page requests: onScrollToBottom sets it and both doAction
	 * callbacks clear it. isLoadMore tells doAction to append rather than replace.
	 */
	boolean isLoading = false;
	boolean isLoadMore = false;
	/**
	 * Message 1 clears isLoading; message 2 hides the progress dialog and loading overlay; message
	 * 3 shows the new city name and a dialog, then posts message 4, which reloads page 1 with no
	 * query.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				break;
			case 2:
				hideProgressDialog();
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				break;
			case 3:
				cityname.setText(SHTApp.area_name);
				showProgressDialog("正在切换城市...", true);
				// Message 4 runs 400 ms later and does the actual reload.
				handler.sendEmptyMessageDelayed(4, 400);
				break;
			case 4:
				page = 1;
				isLoadMore = false;
				doAction(null);
				break;
			}
		}
	};
	/**
	 * Built on the first logout click and reused on later clicks.
	 */
	InteractiveDialog mInteractiveDlg;
	private TextView cityname;

	@Override
	public int getConentLayout() {

		return R.layout.activity_communitylist;
	}

	@Override
	public void ininlayout() {
		te_juzhu = (TextView) findViewById(R.id.te_juzhu);
		// Registered with AppManager so that finishActivity(CommunityListActivity.class) can reach
		// this instance.
		AppManager.getAppManager().addActivity(this);
		cityname = (TextView) findViewById(R.id.cityname);

		choosecity = (LinearLayout) findViewById(R.id.choosecity);
		store = new UserStore(getApplicationContext());
		getout = (ImageView) findViewById(R.id.getout);
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		loading = (FrameLayout) findViewById(R.id.loading);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(this);
		getout.setOnClickListener(this);
		communityStore = new CommunityStore(getApplicationContext());

		// 置顶
		pushtotop3 = (RelativeLayout) findViewById(R.id.pushtotop3);
		pushtotop4 = (RelativeLayout) findViewById(R.id.pushtotop4);
		pushtotop5 = (RelativeLayout) findViewById(R.id.pushtotop5);
		pushtotop2 = (RelativeLayout) findViewById(R.id.pushtotop2);
		pushtotop1 = (LinearLayout) findViewById(R.id.pushtotop1);

		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Refresh reloads page 1 of the full list, dropping any search, and closes the refresh
		// header after a fixed 1000 ms whether or not the response has arrived.
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				page = 1;
				isLoadMore = false;
				doAction(null);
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

		alllist = (ListView) findViewById(R.id.alllist);
		juzhulist = (ListView) findViewById(R.id.juzhulist);
		li_juzhu = (LinearLayout) findViewById(R.id.li_juzhu);
		adapter = new CommunityAdapter1(this);
		adapter2 = new CommunityAdapter2(this);

		juzhulist.setAdapter(adapter);
		alllist.setAdapter(adapter2);
		alllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<CommnuityModel> lis = adapter2.getList();
				// Guards against clicks before any rows are loaded; position indexes the adapter's
				// list directly.
				if (null != lis && lis.size() != 0) {
					CommnuityModel commnuityModel = lis.get(position);
					SHTApp.village_name = commnuityModel.village_name;
					SHTApp.village_id = commnuityModel.village_id;

					communityStore.putString("village_name",
							commnuityModel.village_name);
					communityStore.putString("village_id",
							commnuityModel.village_id);
					communityStore.putString("market_url",
							commnuityModel.market_url);
					// pigcms_id is cleared so that no value tied to a previously chosen village
					// remains with the new one.
					communityStore.putString("pigcms_id", null);
					communityStore.putBoolean("isChooseCommunity", true);
					communityStore.commit();
					// With a ticket, CheckHuHao decides the next screen; otherwise the main screen
					// opens at once and this one closes.
					if (!TextUtils.isEmpty(SHTApp.ticket)){
						CheckHuHao();
					} else {
						Intent intent = new Intent(CommunityListActivity.this,
								CommunityMainActivity.class);

						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						AppManager.getAppManager().finishActivity(
								CommunityListActivity.class);
						finish();
					}
				}
			}
		});

		// Stores the same village fields as the lower list but leaves isChooseCommunity untouched,
		// and only moves on through CheckHuHao when a ticket exists.
		juzhulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<CommnuityModel> lis = adapter.getList();
				if (null != lis && lis.size() != 0) {
					CommnuityModel commnuityModel = lis.get(position);
					Intent intent = new Intent(CommunityListActivity.this,
							CommunityMainActivity.class);

					SHTApp.village_name = commnuityModel.village_name;
					SHTApp.village_id = commnuityModel.village_id;

					communityStore.putString("village_name",
							commnuityModel.village_name);
					communityStore.putString("pigcms_id", null);
					communityStore.putString("village_id",
							commnuityModel.village_id);
					communityStore.putString("market_url",
							commnuityModel.market_url);
					communityStore.commit();
					if (!TextUtils.isEmpty(SHTApp.ticket)){
						CheckHuHao();
					}
				}
			}
		});

		actionUtil = ActionUtil.getInstance();
		title = (TextView) findViewById(R.id.title);
		title.setText("小区列表");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		edit_top = (EditText) findViewById(R.id.edit_top);
		// A search fires on the IME send action or the Enter key. The trimmed text becomes the new
		// searchKey and page is reset to 1, but the request is skipped while a page load is in
		// flight.
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					showProgressDialog("正在搜索...", true);
					page = 1;
					if (!isLoading) {
						isLoadMore = false;
						doAction(edit_top.getText().toString().trim());
					}
					return true;
				}

				return false;
			}
		});

		// Logged-out state: hides the villageListMe section and logout, and shows login.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			li_juzhu.setVisibility(View.GONE);
			getout.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}

		edit_top.addTextChangedListener(watcher);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
		myScrollView.setMyScrollViewOnScrollListener(this);
		redirectWebViewActivity();
		// The download service starts only when both advType and advId are non-empty.
		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");
		Intent intent = new Intent(this, DownloadPicIntentService.class);
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			intent.putExtra("advType", advType);
			intent.putExtra("advId", advId);
			startService(intent);
		}
	}

	/**
	 * 如果url存在，跳转到WebViewActivity
	 */
	private void redirectWebViewActivity() {
		String url = getIntent().getStringExtra("url");
		if (url != null && !url.equals("")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Asks ActionUtil for a list tied to the chosen village. A non-empty list opens
	 * ChooseHuHaoActivity and keeps this screen; an empty one marks isChooseCommunity, opens
	 * CommunityMainActivity and finishes this screen.
	 */
	private void CheckHuHao() {
		if (!SHTApp.isNetworkConnected()) {
			Toast.makeText(this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		actionUtil.chooseHuHao(true);
		actionUtil.setGetList(new InterFaces.interGetList() {

			@Override
			public void success(List list) {
				if (null != list && list.size() != 0) {
					Intent intent = new Intent(CommunityListActivity.this,
							ChooseHuHaoActivity.class);
					// The cast needs the list's runtime type to implement Serializable, such as
					// ArrayList; otherwise it throws ClassCastException.
					intent.putExtra("list", (Serializable) list);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Intent intent = new Intent(CommunityListActivity.this,
							CommunityMainActivity.class);
					communityStore.putBoolean("isChooseCommunity", true);
					communityStore.commit();
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					AppManager.getAppManager().finishActivity(
							CommunityListActivity.class);
					finish();
				}
			}

			@Override
			public void faild() {
				Toast("暂无数据!");
			}
		});

	}

	/**
	 * 获取小区列表
	 * 
	 * @param extraParams
	 *            搜索小区时的搜索名称，为空：说明加载所有小区,否则搜索小区
	 */
	private void doAction(String extraParams) {
		if (!SHTApp.isNetworkConnected()) {
			Toast.makeText(this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Saved before the request so that onScrollToBottom can repeat the same query for the next
		// page.
		searchKey = extraParams;
		actionUtil.getCommunityList(extraParams, page);
		actionUtil.setCommnuityListModel(new InterFaces.interGetCommnuityListModel() {

			@Override
			public void success(CommnuityListModel model) {
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				// No next page once page reaches or passes totalPage. With totalPage 3, page 3
				// gives false and page 2 gives true.
				if (model.totalPage == page || model.totalPage < page) {
					isHaveNextPage = false;
				} else {
					isHaveNextPage = true;
				}

				// Only the first page carries villageListMe. The list gets an explicit height of
				// width80 per row (3 rows at 80 px gives 240 px), so every row is laid out inside
				// the scroll view.
				if (page <= 1) { // 处理居住小区
					List<CommnuityModel> juzhulis = model.villageListMe;
					if (null != juzhulis) {
						li_juzhu.setVisibility(View.VISIBLE);
						int size = juzhulis.size();
						float height = getResources().getDimension(
								R.dimen.width80)
								* size;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) height);
						juzhulist.setLayoutParams(layoutParams);
						adapter.setList(juzhulis);
						adapter.notifyDataSetChanged();
					} else {
						li_juzhu.setVisibility(View.GONE);
					}
				}
				if (null != model.villageList) {
					int size = model.villageList.size();

					// Appending adds the new rows' height to the running total; a fresh load
					// replaces it.
					if (isLoadMore) {
						listHeight = listHeight
								+ (int) (getResources()
										.getDimension(R.dimen.width80) * size);
					} else {
						listHeight = (int) (getResources().getDimension(
								R.dimen.width80) * size);
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
					alllist.setLayoutParams(layoutParams);
					if (isLoadMore) {
						adapter2.setMoreList(model.villageList);
					} else {
						adapter2.setList(model.villageList);
					}
					adapter2.notifyDataSetChanged();
				}
				// The dialog and overlay are hidden 600 ms later through message 2; the failure
				// path does the same.
				handler.sendEmptyMessageDelayed(2, 600);
				isLoading = false;
			}

			@Override
			public void faild() {
				Toast("暂无数据!");

				handler.sendEmptyMessageDelayed(2, 600);
				isLoading = false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		// After a city change, message 3 runs the switch 300 ms later and the flag is cleared so
		// it runs once. Otherwise the login and logout buttons are synced with the ticket and page
		// 1 is reloaded on every resume.
		if (SHTApp.isChangCityForSY) {
			handler.sendEmptyMessageDelayed(3, 300);
			SHTApp.isChangCityForSY = false;
		} else {
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				login.setVisibility(View.VISIBLE);
				getout.setVisibility(View.GONE);
			} else {
				login.setVisibility(View.GONE);
				getout.setVisibility(View.VISIBLE);
			}
			page = 1;
			isLoadMore = false;
			doAction(null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_backs:
			AppManager.getAppManager().finishActivity(CommunityListActivity.class);
			finish();
			break;
		case R.id.deleteedittext:
			edit_top.setText("");
			deleteedittext.setVisibility(View.GONE);
			break;
		case R.id.choosecity:
			Intent intent = new Intent(CommunityListActivity.this,
					CitySelectActivity.class);
			startActivity(intent);
			break;
		case R.id.login:

			Intent loginIntent = new Intent(CommunityListActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.getout:
			// The listener captures this activity's views, so the dialog is built once and kept.
			if (mInteractiveDlg == null) {
				mInteractiveDlg = new InteractiveDialog(this);
				mInteractiveDlg.setTitle("退出登录");
				mInteractiveDlg.setSummary("确定退出登录吗？");
				mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

					@Override
					public void onOk() {
						// Logout clears the ticket in both UserStore and SHTApp, then hides the
						// villageListMe section.
						store.putString("ticket", "");
						SHTApp.ticket = null;
						store.commit();
						li_juzhu.setVisibility(View.GONE);
						getout.setVisibility(View.GONE);
						login.setVisibility(View.VISIBLE);

					}

					@Override
					public void onCancel() {

					}
				});
			}
			mInteractiveDlg.show();

			break;
		}
	}

	@Override
	public void onScroll(int top) {
		searchLayoutTop = re_top.getBottom();
		final int margintop = (int) getResources().getDimension(
				R.dimen.margintop8);
		// With villageListMe hidden, pushtotop3 is the pinned header; otherwise pushtotop5 is.
		// Once top passes margintop8 the header moves into pushtotop1, and it moves back below
		// that. The parent check makes each move happen only once per crossing.
		if (li_juzhu.getVisibility() == View.GONE) {
			if (top > margintop) {
				if (pushtotop3.getParent() != pushtotop1) {
					pushtotop2.removeView(pushtotop3);
					pushtotop1.addView(pushtotop3);
				}
			} else {
				if (pushtotop3.getParent() != pushtotop2) {
					pushtotop1.removeView(pushtotop3);
					pushtotop2.addView(pushtotop3);
				}
			}
		} else {
			// 居住小区列表置顶
			if (top - juzhulist.getHeight() >= 10) {
				// Reached when the scroll offset exceeds juzhulist's height by at least 10 px:
				// height 240 px and top 250 px switch the label.
				te_juzhu.setText("小区列表");
			} else {
				te_juzhu.setText("居住小区");
			}
			if (top > margintop) {
				if (pushtotop5.getParent() != pushtotop1) {
					pushtotop4.removeView(pushtotop5);
					pushtotop1.addView(pushtotop5);
				}
			} else {
				if (pushtotop5.getParent() != pushtotop4) {
					pushtotop1.removeView(pushtotop5);
					pushtotop4.addView(pushtotop5);
				}
			}
		}
	}

	@Override
	public void onScrollToBottom() {
		// Loads the next page with the current searchKey; isLoading is set before the request so
		// repeated bottom hits add no duplicate pages.
		if (!isLoading && isHaveNextPage) {
			showProgressDialog("正在加载...", true);
			isLoadMore = true;
			isLoading = true;
			page += 1;
			doAction(searchKey);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also removes this activity through AppManager before the default handling finishes
		// it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(CommunityListActivity.class);

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Drops pending delayed messages 2, 3 and 4 so they cannot touch views or start loads
			// after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
