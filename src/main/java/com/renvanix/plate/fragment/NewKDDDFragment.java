/*
 * Shows the signed-in user's shop orders in a pull-to-refresh list with four filter tabs, loading
 * pages from the server over Volley and re-checking one order after the user comes back from a
 * payment, feedback or detail screen. onResume calls initData, which shows the login prompt when
 * SHTApp.ticket is empty. Otherwise it loads the first page once and, if an order was opened,
 * fetches that order through doAction2 so doRefresh can patch or drop its row. Tab clicks set
 * status and ask the refresh layout to refresh, and onRefresh and onLoadMore set page before
 * calling doAction. Clicks record currentOrderId and CurrentIndex, which the later single-order
 * refresh reads.
 */
package com.renvanix.plate.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.KDDKAdapter;
import com.renvanix.plate.model.KDDDModel;
import com.renvanix.plate.model.KDDDRereshModel;
import com.renvanix.plate.model.KDDKListContentModel;
import com.renvanix.plate.popupwindow.SelectKDPopupWindow;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDDDFragment extends Fragment implements View.OnClickListener,
		CanRefreshLayout.OnRefreshListener,
		CanRefreshLayout.OnLoadMoreListener {

	private View rootView;
	private ListView listview;

	private RelativeLayout re_nodata;
	private RelativeLayout re_all;
	private RelativeLayout re_dfk;
	private RelativeLayout re_wxf;
	private RelativeLayout re_dpj;
	private KDDKAdapter adapter;
	private CustomProgress dialog;
	private CanRefreshLayout refresh;
	/**
	 * One-based page number sent with the list request; onLoadMore raises it before the request
	 * and a failed load-more lowers it again.
	 */
	private int page = 1;
	private RelativeLayout re_nologin;

	/**
	 * Filter of the selected tab: 0 for re_all, -1 for re_dfk, 1 for re_wxf, 2 for re_dpj;
	 * doAction sends it and doRefresh picks its update rule from it.
	 */
	private int status = 0;

	private String currentOrderId;

	private int CurrentStatus;
	private int CurrentPaid;

	private static final String TAG = "NewKDDDFragment";
	private static final String TAG2 = "refreshorder";

	/**
	 * Set when a row or its button opens another screen; doRefresh clears it, so each opening
	 * triggers at most one single-order check on resume.
	 */
	private boolean isOpenWebView;

	/**
	 * Becomes true after the first successful list response, after which initData no longer
	 * reloads the list on every resume.
	 */
	private boolean isLoadCompleted = false;

	SelectKDPopupWindow menuWindow;
	/**
	 * Adapter position of the last clicked row; doRefresh uses it to find the row to update or
	 * remove.
	 */
	private int CurrentIndex = 0;

	/**
	 * When SHTApp.mobile_head_color is 0 the fixed colour is parsed and stored back into it, so
	 * later calls reuse it; any exception is printed and the background is left unchanged.
	 */
	public void changeBackgroundResources(View view) {
		if (view == null)
			return;
		try {
			if (SHTApp.mobile_head_color == 0) {
				SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
			}
			view.setBackgroundColor(SHTApp.mobile_head_color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LogcatUtil.println("NewKDDDFragment,onCreate");
		rootView = inflater.inflate(R.layout.fragment_new_kddd, null);
		
		re_nologin = (RelativeLayout) rootView.findViewById(R.id.re_nologin);
		dialog = new CustomProgress(getActivity());

		refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);

		refresh.setOnRefreshListener(this);
		refresh.setOnLoadMoreListener(this);
		// Load-more starts off; doAction turns it on only when the server's total is larger than
		// the current page.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		if (!TextUtils.isEmpty(SHTApp.shop_alias_name)) {
			((TextView) rootView.findViewById(R.id.titlekd))
					.setText(SHTApp.shop_alias_name + "订单");
		}

		changeBackgroundResources(rootView.findViewById(R.id.titlekd));

		re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);

		listview = (ListView) rootView.findViewById(R.id.can_content_view);
		adapter = new KDDKAdapter(getActivity());
		adapter.setClickBtn(new KDDKAdapter.onClickBtn() {
			@Override
			public void clickBtn(int position) {
				KDDDModel invodel = adapter.getList().get(position);
				CurrentIndex = position;
				if (invodel != null) {
					isOpenWebView = true;

					CurrentPaid = invodel.getPaid();
					CurrentStatus = invodel.getStatus();
					currentOrderId = invodel.getOrder_id();
					int paid = invodel.getPaid();
					int status = invodel.getStatus();
					// 跳转到支付
					if (paid == 0 && status < 2 || status == 7) {
						if (!TextUtils.isEmpty(currentOrderId)) {
							Intent intent = new Intent(getActivity(),
									ConfirmOrderActivity.class);
							intent.putExtra("type", "shop");
							intent.putExtra("orderId", currentOrderId);
							startActivity(intent);
							return;
						}
					} else if (status == 2) {
						// 跳转反馈
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						// Status 2 opens the feedback page for this order and returns, so the
						// detail page below is not opened as well.
						intent.putExtra(
								"url",
								"https://m.shopsite.example"
										+ "/wap.php?c=My&a=shop_feedback&order_id="
										+ currentOrderId);
						startActivity(intent);
						return;
					}
					// 打开订单详情
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					// Reached for every other paid and status combination, and for payment cases
					// whose order id is empty.
					intent.putExtra("url", "https://m.shopsite.example"
							+ "/wap.php?c=Shop&a=status&order_id="
							+ currentOrderId);
					startActivity(intent);

				}
			}
		});

		// A row tap always opens the detail page, whatever its state, but records the same fields
		// so the order is re-checked on return.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KDDDModel invodel = adapter.getList().get(position);
				CurrentIndex = position;
				if (invodel != null) {
					isOpenWebView = true;

					CurrentPaid = invodel.getPaid();
					CurrentStatus = invodel.getStatus();
					currentOrderId = invodel.getOrder_id();
					// 打开订单详情
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url",
							"https://m.shopsite.example" + "/wap.php?c=Shop&a=status"
									+ "&order_id=" + invodel.getOrder_id());
					startActivity(intent);
				}
			}
		});
		listview.setAdapter(adapter);

		re_all = (RelativeLayout) rootView.findViewById(R.id.re_all);
		re_dfk = (RelativeLayout) rootView.findViewById(R.id.re_dfk);
		re_wxf = (RelativeLayout) rootView.findViewById(R.id.re_wxf);
		re_dpj = (RelativeLayout) rootView.findViewById(R.id.re_dpj);

		re_all.setOnClickListener(this);
		re_dfk.setOnClickListener(this);
		re_wxf.setOnClickListener(this);
		re_dpj.setOnClickListener(this);

		rootView.findViewById(R.id.te_login).setOnClickListener(this);

		// The "all" tab starts selected, matching the initial status of 0.
		re_all.setSelected(true);
		return rootView;
	}

	
	/**
	 * initData runs on the first show and on every return from the screens started here.
	 */
	public void onResume() {
		initData();
		super.onResume();
	}

	public void initData() {

		// Without a ticket only the login prompt is shown and no request is sent.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			re_nologin.setVisibility(View.VISIBLE);
		} else {
			if (re_nologin.getVisibility() != View.GONE) {
				re_nologin.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(SHTApp.ticket)) {
			if (!isLoadCompleted) {
				showProgressDialog("加载中...", true);
				doAction(false);
			}

			// Only the "all" tab (0) and the status-2 tab re-check the opened order; on the other
			// tabs its row is left as it was.
			if (!TextUtils.isEmpty(currentOrderId) && isOpenWebView) {
				if (status == 0 || status == 2) {
					showProgressDialog("刷新中...", true);
					doAction2();
				}
			}
		}
	}

	
	public void onPause() {
		hideProgressDialog();
		super.onPause();
	}

	/**
	 * Under status 0 the clicked row takes the server's paid and status values in place; under
	 * status 2 the row is removed once the server reports a status other than 2. A parse failure
	 * returns after the flag and the dialog have already been cleared.
	 */
	private void doRefresh(String result) {
		isOpenWebView = false;

		hideProgressDialog();

		KDDDRereshModel refresh;
		try {
			refresh = SHTApp.gson.fromJson(result,
					KDDDRereshModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// A response counts only when errorCode is 0 and errorMsg is "success".
		if (refresh != null && refresh.getErrorCode() == 0
				&& refresh.getErrorMsg().equals("success")) {

			KDDDModel order = refresh.getResult();
			if (order != null) {
				if (status == 0) {

					List<KDDDModel> list = adapter.getList();
					if (list == null || list.size() == 0) {
						return;
					}

					KDDDModel tt = list.get(CurrentIndex);

					if (tt != null) {
						tt.setPaid(order.getPaid());
						tt.setStatus(order.getStatus());
						adapter.notifyDataSetChanged();
					}
				} else {
					if (status == 2) {
						if (order.getStatus() != 2) {

							List<KDDDModel> list = adapter.getList();
							if (list == null || list.size() == 0) {
								return;
							}

							list.remove(CurrentIndex);

							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	private void doAction2() {

		// Cancelling by TAG2 drops an earlier single-order request still in flight, so only the
		// latest response updates the list.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		StringRequest strreq = new StringRequest(Request.Method.POST,
				UrlUtil.getKDSingle(), new Response.Listener<String>() {
					
					public void onResponse(String result) {
						LogcatUtil.println("NewKDDDFragment,doAction2,"+result);
						
						doRefresh(result);
					}

				}, new Response.ErrorListener() {

					
					public void onErrorResponse(VolleyError error) {

						hideProgressDialog();
					}

				}) {

			
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);
				// The order id is read from currentOrderId when Volley builds the request body,
				// not when the request is queued.
				params.put("order_id", currentOrderId);
				NetUtil.generateUrl(UrlUtil.getKDSingle(), params);
				return params;
			}
		};
		strreq.setTag(TAG2);
		SHTApp.getHttpQueue().add(strreq);

	}

	/**
	 * isLoadMore decides whether the returned page is appended to the adapter's list or replaces
	 * it.
	 */
	private void doAction(final boolean isLoadMore) {

		// Cancelling by TAG drops a list request still in flight, so a page from an earlier tab or
		// refresh is not applied after a newer request.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest strreq = new StringRequest(Request.Method.POST,
				UrlUtil.getKDList(), new Response.Listener<String>() {
					
					public void onResponse(String result) {
						LogcatUtil.println("NewKDDDFragment,doAction,"+result);
						hideProgressDialog();
						try {
							KDDKListContentModel kddk = SHTApp.gson.fromJson(
									result, KDDKListContentModel.class);

							if (kddk != null && kddk.getErrorCode() == 0
									&& kddk.getErrorMsg().equals("success")) {

								// 加载完毕
								isLoadCompleted = true;
								// 更新获取总页数
								if (kddk.getResult().getTotal() > page) {
									// The server total is compared with the page number: with
									// total 3 and page 1 load-more is enabled, and with page 3 it
									// is disabled.
									refresh.setLoadMoreEnabled(true);
								} else {
									refresh.setLoadMoreEnabled(false);
								}

								if (isLoadMore) {
									adapter.getList().addAll(
											kddk.getResult().getList());
									refresh.loadMoreComplete();
									adapter.notifyDataSetChanged();
								} else {
									// An empty or null first page shows the no-data view; the
									// adapter still receives that list.
									if (kddk.getResult().getList() == null
											|| kddk.getResult().getList()
													.size() == 0) {
										if (re_nodata.getVisibility() != View.VISIBLE) {
											re_nodata
													.setVisibility(View.VISIBLE);
										}
									} else {
										if (re_nodata.getVisibility() != View.GONE) {
											re_nodata.setVisibility(View.GONE);
										}
									}
									adapter.setList(kddk.getResult().getList());
									refresh.refreshComplete();
									adapter.notifyDataSetChanged();
									// After the list is replaced it scrolls back to the first row.
									listview.setSelection(0);
								}

								listview.setFocusable(false);
							} else {
								// On a server error the page raised by onLoadMore is lowered
								// again, so the next load-more asks for the same page; both
								// indicators are stopped because either may be running.
								if (isLoadMore) {
									page--;
								}
								Toast(kddk.getErrorMsg());
								refresh.refreshComplete();
								refresh.loadMoreComplete();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					
					public void onErrorResponse(VolleyError error) {
						// A network failure undoes the page increment in the same way as a server
						// error.
						if (isLoadMore) {
							page--;
						}
						Toast("网络请求失败，请检查网络连接是否正常！");
						refresh.refreshComplete();
						refresh.loadMoreComplete();
						hideProgressDialog();
					}

				}) {

			
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				params.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					params.put("ticket", SHTApp.ticket);
				}
				params.put("app_type", "2");
				params.put("app_version", "" + SHTApp.versionCode);
				params.put("page", "" + page);
				// The "all" tab sends no status parameter; the other tabs send their value, for
				// example "-1" for re_dfk.
				if (status != 0) {
					params.put("status", "" + status);
				}

				NetUtil.generateUrl(UrlUtil.getKDList(), params);

				return params;
			}
		};
		strreq.setTag(TAG);
		SHTApp.getHttpQueue().add(strreq);

	}

	
	/**
	 * Both request tags are cancelled so no response callback touches this fragment's views after
	 * it is destroyed.
	 */
	public void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG2);
		SHTApp.getHttpQueue().cancelAll(TAG);
		hideProgressDialog();
		super.onDestroy();
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.te_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.re_all:
			// Tapping the tab that is already selected returns early, so it triggers no reload.
			if (re_all.isSelected()) {
				return;
			}
			re_all.setSelected(true);
			re_dfk.setSelected(false);
			re_wxf.setSelected(false);
			re_dpj.setSelected(false);
			status = 0;
			refresh.autoRefresh();

			break;
		case R.id.re_dfk:
			if (re_dfk.isSelected()) {
				return;
			}
			re_all.setSelected(false);
			re_dfk.setSelected(true);
			re_wxf.setSelected(false);
			re_dpj.setSelected(false);
			status = -1;
			refresh.autoRefresh();
			break;
		case R.id.re_wxf:
			if (re_wxf.isSelected()) {
				return;
			}
			re_all.setSelected(false);
			re_dfk.setSelected(false);
			re_wxf.setSelected(true);
			re_dpj.setSelected(false);
			status = 1;
			refresh.autoRefresh();
			break;
		case R.id.re_dpj:
			if (re_dpj.isSelected()) {
				return;
			}
			re_all.setSelected(false);
			re_dfk.setSelected(false);
			re_wxf.setSelected(false);
			re_dpj.setSelected(true);
			status = 2;
			refresh.autoRefresh();
			break;
		default:
			break;
		}
	}

	private void Toast(String str) {
		Toast.makeText(getActivity(), str, android.widget.Toast.LENGTH_SHORT)
				.show();
	}

	
	/**
	 * The dialog is created in onCreateView, so calls made before the view exists do nothing.
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		if (dialog == null) {
			return;
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	// 更新提示内容
	public void updateProgressContent(String message) {
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	
	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request. A failed load-more lowers it again.
		page++;
		doAction(true);

	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1 and replaces the whole list.
		page = 1;
		doAction(false);
	}
}
