/*
 * Searches meals by keyword and pages through the results in a list. Each non-empty edit of the
 * search box, and each tap on the search button, resets page to 1 and calls doAction(false), which
 * replaces the adapter's list. Load-more raises page and calls doAction(true), which appends to
 * the list. Every request carries the same TAG, so starting a search cancels the one still
 * pending. Its parameters read page and the search box text only when Volley builds the request
 * body. Row taps and adapter callbacks open a web page, a group screen or a store screen.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.NewMealAdapter;
import com.renvanix.plate.model.NewMealCaiNiContentModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.model.NewMealResultModel2;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MealSearchActivity extends BaseActivityForSwipeBack implements
		View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
	/**
	 * Volley request tag; cancelAll(TAG) in doAction and onDestroy drops any search still queued.
	 */
	private static final String TAG = "MealSearchActivity";
	private LinearLayout no_data;
	/**
	 * 1-based page number sent as the "page" parameter; set back to 1 for every new search and
	 * raised by one per load-more.
	 */
	private int page = 1;
	private boolean isHasNextPag = false;
	private boolean isLoading = false;
	private CanRefreshLayout refresh;
	private NewMealAdapter adapter;
	private ListView listview;
	private CustomProgress dialog;
	private ImageView deleteedittext;
	private EditText edit_main;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(MealSearchActivity.this);
		setContentView(R.layout.activity_meal_search);

		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		// Pull-to-refresh stays off for the activity's life; load-more is switched on only after a
		// successful response reports more pages than the current one.
		refresh.setRefreshEnabled(false);
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		listview = (ListView) findViewById(R.id.can_content_view);
		dialog = new CustomProgress(MealSearchActivity.this);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		edit_main = (EditText) findViewById(R.id.edit_main);
		adapter = new NewMealAdapter(getApplicationContext());
		listview.setAdapter(adapter);

		edit_main.addTextChangedListener(new TextWatcher() {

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
				// Clearing the text only hides the clear icon; the list keeps its last results and
				// no request is sent.
				if (TextUtils.isEmpty(s.toString())) {
					deleteedittext.setVisibility(View.GONE);
				} else {
					deleteedittext.setVisibility(View.VISIBLE);
					// Every keystroke that leaves text starts a fresh page-1 search; the cancelAll
					// in doAction drops the previous keystroke's request, so normally only the
					// latest text's result arrives.
					page = 1;
					doAction(false);
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				List<NewMealModel> list = adapter.getList();
				// Nothing happens until a result has filled the adapter.
				if (list == null || list.size() == 0)
					return;
				// A position equal to the list size, for example 5 with 5 items, is one past the
				// last item and is ignored so list.get stays in range.
				if (list != null && position == list.size())
					return;
				NewMealModel mealModel = list.get(position);
				Intent intent = new Intent(MealSearchActivity.this,
						WebViewActivity.class);
				// Every "appapi" in the item URL is replaced with "wap" before the URL goes to
				// WebViewActivity as the "url" extra.
				intent.putExtra("url",
						mealModel.getUrl().replaceAll("appapi", "wap"));
				startActivity(intent);
			}

		});
		
		adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {

            @Override
            public void click(String groupId, int pin_num) {
                // An empty group id does nothing; a pin_num of 0 or below opens GroupInFoActivity
                // with only group_id.
                if (TextUtils.isEmpty(groupId))
                    return;
                Intent  intent;
                //pin_num==0 普通   其他是拼团
                if (pin_num > 0)
                {
                    intent = new Intent(MealSearchActivity.this, PGrounpActivity.class);
                    intent.putExtra("group_id", groupId);
                    intent.putExtra("pin_num", pin_num);
                }else
                {
                    intent = new Intent(MealSearchActivity.this, GroupInFoActivity.class);
                    intent.putExtra("group_id", groupId);
                }
                startActivity(intent);
            }

            @Override
            public void click(String store_id, String sjname) {
                // Opening a store needs a login ticket; with none the user is sent to
                // LoginActivity and store_id and sjname are not used.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(MealSearchActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(MealSearchActivity.this, "请先登录！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent(MealSearchActivity.this,
                            YHMDActivity.class);
                    mIntent.putExtra("store_id", store_id);
                    mIntent.putExtra("sjname", sjname);
                    startActivity(mIntent);
                }

            }
        });

	}

	public void onLoadMore() {
		// The page is raised before the request so getParams sends the next page; after page 1 of
		// 3, this sends page=2.
		page = page + 1;
		doAction(true);
	}

	/**
	 * isMore selects append (load-more) or replace (new search); any earlier search with the same
	 * tag is cancelled first.
	 */
	private void doAction(final boolean isMore){
		SHTApp.getHttpQueue().cancelAll(TAG);
		VolleyRequest request = new VolleyRequest(Request.Method.POST,
				UrlUtil.new_cainixihuan_meal(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						NewMealCaiNiContentModel contentModel = SHTApp.gson
								.fromJson(response, NewMealCaiNiContentModel.class);
						hideProgressDialog();
						// Only errorCode 0 with errorMsg "success" updates the list; any other
						// parsed response just hides the dialog.
						if (contentModel != null
								&& contentModel.getErrorCode() == 0
								&& contentModel.getErrorMsg().equals("success")) {
							SHTApp.isChangCityForKuaiDian = false;
							refresh.refreshComplete();
							NewMealResultModel2 resultModel = contentModel
									.getResult();
							List<NewMealModel> list = resultModel
									.getStore_list();
							int totalPage = resultModel.getTotalPage();
							// With totalPage 3, load-more stays on at page 2 and turns off at page
							// 3.
							if (totalPage > page) {
								refresh.setLoadMoreEnabled(true);
							} else {
								refresh.setLoadMoreEnabled(false);
							}
							if (isMore) {
								// Appending needs the adapter's list to exist already; load-more
								// can only be on after an earlier successful response has set that
								// list.
								adapter.getList().addAll(list);
								refresh.loadMoreComplete();
							} else {
								refresh.refreshComplete();
								adapter.setList(list);
							}
							adapter.notifyDataSetChanged();
							hideProgressDialog();
							isLoading = false;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error both refresh indicators are stopped, so
						// neither spinner stays visible.
						hideProgressDialog();
						isLoading = false;
						refresh.loadMoreComplete();
						refresh.refreshComplete();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}

				params.put("app_type", "2");
				params.put("app_version", SHTApp.versionCode + "");
				params.put("lat", SHTApp.Lat + "");
				params.put("long", SHTApp.Lng + "");
				params.put("page", page + "");
				if (!TextUtils.isEmpty(SHTApp.area_id)) {
					params.put("now_city", SHTApp.area_id);
				}
				if (!TextUtils.isEmpty(SHTApp.area_id2)) {
					params.put("now_city2", SHTApp.area_id2);
				}
				params.put("keyword", edit_main.getText().toString().trim());
				return params;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);

	}

	protected void onDestroy() {
		// Cancelling the tagged requests keeps their callbacks from touching views after the
		// activity is gone.
		SHTApp.getHttpQueue().cancelAll(TAG);
		hideProgressDialog();
		AppManager.getAppManager().finishActivity(MealSearchActivity.class);
		super.onDestroy();
	}

	public void showProgressDialog(String content, boolean cancel) {
		// Does nothing when no dialog exists.
		if (dialog == null)
			return;
		dialog.setMessage(content);
		dialog.setCancelable(cancel);
		dialog.show();
	}
	
	public void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}
	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}
	
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.deleteedittext:
			edit_main.setText("");
			break;
		case R.id.btn_search:
			// An empty or whitespace-only query shows a toast and sends nothing.
			if (TextUtils.isEmpty(edit_main.getText().toString().trim())) {
				Toast.makeText(MealSearchActivity.this, "搜索内容不能为空！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// peekDecorView returns null when no window decor exists yet, so the keyboard is
			// hidden only when there is a window to take its token from.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Only button searches show the progress dialog; searches started by typing run
			// without it.
			showProgressDialog("正在搜索...", true);
			page = 1;
			doAction(false);
			break;
		}
	}

	@Override
	public void onRefresh() {

	}
}
