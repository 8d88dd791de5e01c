/*
 * Runs the search screen: a grid of hot searches loaded through ActionUtil, a history list read
 * from DBSelectInfo, and an input box whose search and clear buttons appear only while it holds
 * text. Every search, whether from the button, a hot item or a history item, goes through
 * doSearch. doSearch stores the term, hides the keyboard, shows a progress dialog and records the
 * term in searchString before search() posts it with Volley. The response picks either
 * TuanGouOtherActivity with a category URL or SearchInFoActivity with the term. Hot-search results
 * come back through a callback and reach the grid adapter by way of the handler.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.HotSearchAdapter;
import com.renvanix.plate.adapter.SearchHistoryAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.HotSearchModel;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.DBSelectInfo;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索主页
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Volley tag on each search request, so that search() can cancel a pending search before it
	 * queues a new one.
	 */
	private static final String TAG = "getW";
	/**
	 * 自定义返回键
	 */
	private ImageView top_backs;
	/**
	 * 热门搜索网格
	 */
	private GridView gridview;
	/**
	 * 热门搜索适配器
	 */
	private HotSearchAdapter adapter;

	/**
	 * Shared instance fetched in ininlayout; doAction starts the hot-search fetch on it and
	 * registers the listener.
	 */
	private ActionUtil actionUtil;
	/**
	 * 历史搜索列表
	 */
	private ListView mlistview;
	/**
	 * 历史搜索删除按钮
	 */
	private TextView clearhistory;
	private SearchHistoryAdapter historyAdapter;
	/**
	 * 搜索按钮
	 */
	private Button btn_search;
	/**
	 * 搜索输入编辑框
	 */
	private EditText edit_top;
	private DBSelectInfo dbSelectInfo;
	/**
	 * Raw list refilled from the database by onloadLocalHistorySearch on every resume and after
	 * the history is cleared.
	 */
	private List historySearchList;
	private RelativeLayout page1;

	/**
	 * Clear button inside the input box; the watcher shows it only while the box holds text.
	 */
	private FrameLayout deleteedittext;
	/**
	 * Term of the latest search, written by doSearch before search() runs; getParams and both
	 * response callbacks read this field, so a newer search overwrites it.
	 */
	private String searchString;

	/**
	 * 输入框绑定的监听事件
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

			// The search button and the clear frame are shown only when the current text is
			// non-empty; typing "a" shows both, and deleting back to an empty box hides both.
			String string = s.toString();
			if (string != "") {
				if (string != null) {
					if (!string.equals("")) {
						btn_search.setVisibility(View.VISIBLE);
						deleteedittext.setVisibility(View.VISIBLE);
					} else {
						btn_search.setVisibility(View.GONE);
						deleteedittext.setVisibility(View.GONE);

					}
				} else {
					btn_search.setVisibility(View.GONE);
					deleteedittext.setVisibility(View.GONE);

				}
			} else {
				btn_search.setVisibility(View.GONE);
				deleteedittext.setVisibility(View.GONE);

			}
		}

	};
	/**
	 * 历史搜索线性布局
	 */
	private LinearLayout isAppeareHistoryViewLayout;
	private Animation animation_danchu;
	@Override
	public int getConentLayout() {
		return R.layout.activity_search;
	}

	/**
	 * Looks up and wires every view before calling doAction last, so the grid adapter already
	 * exists when hot-search results reach the handler.
	 */
	@Override
	public void ininlayout() {
		LogcatUtil.println(getLocalClassName() + ",onCreate");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.addTextChangedListener(watcher);
		gridview = (GridView) findViewById(R.id.gridview);
		isAppeareHistoryViewLayout = (LinearLayout) findViewById(R.id.li_isappeare);

		actionUtil = ActionUtil.getInstance();
		adapter = new HotSearchAdapter(SearchActivity.this);
		dbSelectInfo = new DBSelectInfo(getApplicationContext());
		historyAdapter = new SearchHistoryAdapter(getApplicationContext());
		gridview.setAdapter(adapter);

		// A transparent selector removes the default highlight drawn on a pressed grid item.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		top_backs.setOnClickListener(this);

		mlistview = (ListView) findViewById(R.id.mlistview);
		mlistview.setAdapter(historyAdapter);

		clearhistory = (TextView) findViewById(R.id.clearhistory);
		clearhistory.setOnClickListener(this);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		page1 = (RelativeLayout) findViewById(R.id.page1);

		deleteedittext = (FrameLayout) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// A hot item with a non-empty cat_url and is_group_category 1 opens the group page
				// straight away with no request; any other item fills the box and searches by its
				// name.
				HotSearchModel model = (HotSearchModel) adapter.getList().get(
						position);

				if (TextUtils.isEmpty(model.cat_url) == false
						&& model.is_group_category == 1) {
					Intent intent = new Intent(SearchActivity.this,TuanGouOtherActivity.class);
					intent.putExtra("catUrl", model.cat_url);
					startActivity(intent);
				} else {
					// setText also fires the watcher, which makes the search and clear buttons
					// visible.
					edit_top.setText(model.name);
					doSearch(model.name);
				}
			}
		});

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Appending "" turns the entry of the raw list into a String, whatever its element
				// type.
				String w = historyAdapter.getList().get(position) + "" ;
				edit_top.setText(w);
				doSearch(w);
			}

		});


		doAction();

	}

	private void doSearch(String w) {
		// The term is saved to history before the request, so it is recorded whatever the server
		// answers.
		dbSelectInfo.insertHistorySearch(w);
		// peekDecorView can return null before the window has a decor view; the keyboard is hidden
		// only when that view exists.
		View localView = getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 0);
		}
		showProgressDialog("加载中...", true);
		searchString = w;
		search();
	}

	private void search() {
		// Cancelling by tag drops any unfinished earlier search, so only the latest term's
		// response navigates.
		SHTApp.getHttpQueue().cancelAll(TAG);

		StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getW(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {

						LogcatUtil.println(getLocalClassName() + ",search,"+s);
						hideProgressDialog();
						try {
							// Routing example: {"result":{"is_group_category":1,"cat_url":"u"}}
							// opens TuanGouOtherActivity with "u". A result with is_group_category
							// 0, a missing result, unparsable JSON or a network error opens
							// SearchInFoActivity with searchString.
							JSONObject jsonObject = new JSONObject(s);
							JSONObject result = jsonObject.optJSONObject("result");
							if (result != null) {
								int is_group_category = result.optInt("is_group_category");
								String cat_url = result.optString("cat_url");
								if(is_group_category == 1 && TextUtils.isEmpty(cat_url)==false){
									Intent intent = new Intent(SearchActivity.this, TuanGouOtherActivity.class);
									intent.putExtra("catUrl",cat_url);
									startActivity(intent);
								}else{
									Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
									intent.putExtra("name", searchString);
									// With FLAG_ACTIVITY_NO_HISTORY the results activity leaves
									// the back stack once the user navigates away from it.
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									startActivity(intent);
								}
							} else {
								Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
								intent.putExtra("name", searchString);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								startActivity(intent);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
							intent.putExtra("name", searchString);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network error the dialog is dismissed and the user still reaches the
				// results page with the term.
				hideProgressDialog();
				Intent intent = new Intent(SearchActivity.this, SearchInFoActivity.class);
				intent.putExtra("name", searchString);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Form fields sent in the POST body; the ticket is added only when it is
				// non-empty, and the other four fields are always sent.
				Map<String, String> params = new HashMap<String, String>();
				/**
				 * 设备id
				 */
				params.put("Device-Id", SHTApp.deviceUuid);
				/**
				 * ticket
				 */
				if (TextUtils.isEmpty(SHTApp.ticket) == false) {
					params.put("ticket", SHTApp.ticket);
				}
				/**
				 * 客户端类型
				 */
				params.put("app_type", "2");
				/**
				 * 客户端版本号
				 */
				params.put("app_version", SHTApp.versionCode + "");
				/**
				 * 搜索的字符串
				 */
				params.put("w", searchString);

				NetUtil.generateUrl(UrlUtil.getW(),params);

				return params;
			}
		};
		// The tag must be set before the request is queued so that a later cancelAll(TAG) matches
		// it.
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	// **抓取本地历史搜索记录

	@Override
	public void onResume() {
		// Reloading on resume makes terms added by doSearch appear when the user comes back from a
		// results page.
		super.onResume();
		onloadLocalHistorySearch();
	}

	private void onloadLocalHistorySearch() {

		// A null or empty list hides the whole history block; otherwise the adapter receives the
		// fresh list and redraws.
		historySearchList = dbSelectInfo.getHistorySearchList();
		if (historySearchList != null) {
			if (historySearchList.size() != 0) {
				// **加载列表
				isAppeareHistoryViewLayout.setVisibility(View.VISIBLE);
				historyAdapter.setList(historySearchList);
				historyAdapter.notifyDataSetChanged();
			} else {
				isAppeareHistoryViewLayout.setVisibility(View.GONE);

			}
		} else {
			isAppeareHistoryViewLayout.setVisibility(View.GONE);
		}
	}

	private void doAction() {
		// Success wraps the list in a Message with what 1 and passes it to the handler, which
		// updates the grid; failure leaves the grid unchanged.
		actionUtil.hotSearch();
		actionUtil.setSearch(new InterFaces.hotSearch() {

			@Override
			public void success(List obj) {
				Message m = new Message();
				m.obj = obj;
				m.what = 1;
				handler.sendMessage(m);
			}

			@Override
			public void faild() {

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		InputMethodManager localInputMethodManager;
		switch (arg0.getId()) {
			case R.id.top_backs:
				View localView = getWindow().peekDecorView();
				if (localView != null) {
					localInputMethodManager = (InputMethodManager) getSystemService("input_method");
					localInputMethodManager.hideSoftInputFromWindow(
							localView.getWindowToken(), 0);
				}
				finish();
				break;
			// Surrounding spaces are trimmed before the term is saved and sent.
			case R.id.btn_search:
				String w = edit_top.getText().toString().trim();
				doSearch(w);
				break;
			case R.id.clearhistory:
				// The fade animation runs on the history block, then the rows are deleted and the
				// reload hides the block if the database returns no entries.
				animation_danchu = AnimationUtils.loadAnimation(this,R.anim.danchu);
				isAppeareHistoryViewLayout.startAnimation(animation_danchu);
				dbSelectInfo.deleteHistorySearch();
				onloadLocalHistorySearch();
				break;
			case R.id.deleteedittext:
				// Setting empty text fires the watcher, which also hides the search button.
				edit_top.setText("");
				deleteedittext.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Created in the field initializer, so the handler runs on the thread that built the activity
	 * and grid updates happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 1:
					// Only what 1 is handled; it carries the hot-search list sent by the success
					// callback.
					List<HotSearchModel> list = (List<HotSearchModel>) msg.obj;
					adapter.setList(list);
					adapter.notifyDataSetChanged();

					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all pending messages stops a queued grid update from running after the activity
		// is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
