/*
 * Shows a paged list of meal deals that can be filtered by category, area and sort order, and lets
 * the user search, open a deal, or open a store. ininlayout wires the views and starts doAction,
 * which loads the filter options and the first page. Pull-to-refresh, scrolling to the end of the
 * list, and changing a filter all end in doGetKuaiDianList, which posts one Volley request tagged
 * TAG. callBack then either replaces or appends the adapter's list. Filter changes go through the
 * handler messages 4, 5 and 6 so that each reload starts from page 1 after a short delay.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.NewMealAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewMealContentModel;
import com.renvanix.plate.model.NewMealModel;
import com.renvanix.plate.model.NewMealResultModel;
import com.renvanix.plate.userdefineview.AllCategory;
import com.renvanix.plate.userdefineview.AllCityCategory;
import com.renvanix.plate.userdefineview.ExpandTabView;
import com.renvanix.plate.userdefineview.NearCategory;
import com.renvanix.plate.userdefineview.PullableListView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuaiDianOtherActivityCopy extends BaseActivity implements CanRefreshLayout.OnRefreshListener
{
	/**
	 * Tag used both to label each list request and to cancel all pending ones, so only the latest
	 * request can deliver a result.
	 */
	private static final String TAG = "KuaiDianFragment2";
	private ActionUtil actionUtil;
	private LinearLayout no_data;
	private ImageView top_backs;

	private ExpandTabView expandTabView;
	private PullableListView mylist;
	private LinearLayout progressing;
	private RelativeLayout re_load;
	private EditText edit_top;
	/**
	 * 三个分类
	 */
	private NearCategory nearCategory;
	private AllCategory allCategory;
	private AllCityCategory cityCategory;

	/**
	 * 下拉刷新和上拉加载的
	 */
	private boolean isLoadMore;
	/**
	 * 总共页数
	 */
	private int totalPage;
	/**
	 * 加载中...
	 */
	private FrameLayout loading;
	/**
	 * Filter popups in tab order; the index of each view here is the tab position used by
	 * getPositon and ExpandTabView.setTitle.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * 分类参数
	 */
	private String cat_url = null;
	/**
	 * Filter values sent with the request only when non-empty; each is set by its popup callback.
	 */
	private String area_url = null;
	private String sort_id = null;
	/**
	 * One-based page number sent with each request; it is reset to 1 by refresh and filter changes
	 * and raised by load-more.
	 */
	private int page = 1;

	private CanRefreshLayout refresh;
	private NewMealAdapter adapter;
	/**
	 * True from the start of a list request until its result or error is handled; message 4 uses
	 * it to decide whether to cancel a running request.
	 */
	private boolean isLoading = false;

	@Override
	public int getConentLayout()
	{
		return R.layout.fragment_tuangou2;
	}

	

	@Override
	public void ininlayout()
	{
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// The refresh layout's own load-more is switched off because paging is driven by
		// PullableListView's OnLoadListener.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				// Searching starts on the IME send action or on an Enter key event; keyEvent can
				// be null for IME actions, so it is checked first.
				if (actionId == EditorInfo.IME_ACTION_SEND || ((keyEvent != null) && (KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode())))
				{
					Intent intent = new Intent(KuaiDianOtherActivityCopy.this, SearchInFoActivity.class);
					intent.putExtra("name", edit_top.getText().toString().trim());
					// NO_HISTORY keeps the search activity off the back stack once the user leaves
					// it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("type", 1);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		loading = (FrameLayout) findViewById(R.id.loading);
		progressing = (LinearLayout) findViewById(R.id.progressing);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		re_load = (RelativeLayout) findViewById(R.id.re_load);

		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		allCategory = new AllCategory(this);
		nearCategory = new NearCategory(this);
		cityCategory = new AllCityCategory(this);
		// The insertion order here must match the order of mTextArray below, because tabs are
		// paired with views by index.
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全城");
		mTextArray.add("离我最近");
		expandTabView.setValue(mTextArray, mViewArray);

		actionUtil = ActionUtil.getInstance();
		mylist = (PullableListView) findViewById(R.id.can_content_view);
		adapter = new NewMealAdapter(getApplicationContext());
		mylist.setAdapter(adapter);

		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				List<NewMealModel> mList = adapter.getList();
				if (mList == null || mList.size() == 0)
				{
					return;
				}
				if (mList != null)
				{
					// A position equal to the list size has no model behind it, so returning here
					// avoids an IndexOutOfBoundsException on get(i).
					if (i == mList.size()) return;
				}

				NewMealModel model = mList.get(i);

				Intent intent = new Intent(KuaiDianOtherActivityCopy.this, WebViewActivity.class);
				// The item URL has every "appapi" replaced by "wap" before the web view opens it.
				intent.putExtra("url", model.getUrl().replaceAll("appapi", "wap"));
				startActivity(intent);
			}
		});

		adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal()
		{
			@Override
			public void click(String id, int pin_num)
			{
				if (TextUtils.isEmpty(id))
					return;
				Intent intent = null;
				// A positive pin_num opens the group-deal screen and passes the count along; zero
				// or a negative value opens the plain deal screen.
				if (pin_num > 0)
				{
					/**
					 * 团购
					 */
					intent = new Intent(KuaiDianOtherActivityCopy.this, PGrounpActivity.class);
					intent.putExtra("group_id", id);
					intent.putExtra("pin_num", pin_num);
				} else
				{
					/**
					 * 普通
					 */
					intent = new Intent(KuaiDianOtherActivityCopy.this, GroupInFoActivity.class);
					intent.putExtra("group_id", id);
				}
				startActivity(intent);
			}

			@Override
			public void click(String sjid, String sjname)
			{
				// Opening a store needs a login; with an empty SHTApp.ticket the user is sent to
				// LoginActivity and the store screen is not opened.
				if (TextUtils.isEmpty(SHTApp.ticket))
				{
					Intent intent = new Intent(KuaiDianOtherActivityCopy.this, LoginActivity.class);
					startActivity(intent);
					Toast.makeText(KuaiDianOtherActivityCopy.this, "请先登录！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(KuaiDianOtherActivityCopy.this, YHMDActivity.class);
				intent.putExtra("store_id", sjid);
				intent.putExtra("sjname", sjname);
				startActivity(intent);
			}
		});
		/**
		 * 上拉加载更多
		 */
		mylist.setOnLoadListener(new PullableListView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				doLoadMore();
			}
		});

		/**
		 * 分类部分的点击事件
		 */
		allCategory.setPopurwindow(new InterFaces.closePopurwindow()
		{
			@Override
			public void closePopurWindow(String s, String url)
			{
				// Although onRefresh runs before cat_url is set, the reload only starts when
				// message 6 is handled 400 ms later, so the request already sees the new value.
				onRefresh(allCategory, s);
				// 给分类Url赋值
				cat_url = url;
			}
		});

		cityCategory.setPopurwindow(new InterFaces.closePopurwindow()
		{
			@Override
			public void closePopurWindow(String s, String url)
			{
				onRefresh(cityCategory, s);
				area_url = url;
			}
		});
		nearCategory.setPopurwindow(new InterFaces.closePopurwindow()
		{
			@Override
			public void closePopurWindow(String s, String sort_id)
			{
				onRefresh(nearCategory, s);
				KuaiDianOtherActivityCopy.this.sort_id = sort_id;
			}
		});

		doAction();
	}

	/**
	 * Closes the open filter popup, updates that tab's label when the chosen title differs, and
	 * posts message 4 to restart the list from page 1.
	 */
	private void onRefresh(View view, String title)
	{
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(title))
		{
			expandTabView.setTitle(title, position);
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Looks up the tab index by reference identity. It returns -1 for a view that is not in
	 * mViewArray, and onRefresh then skips the title update.
	 */
	private int getPositon(View tView)
	{
		for (int i = 0; i < mViewArray.size(); i++)
		{
			if (mViewArray.get(i) == tView)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取数据
	 */
	private void doAction()
	{
		// The filter data arrives through the listener registered below. success forwards it as
		// message 1 so the popups are filled on the handler's thread.
		actionUtil.getKuaiDianThreeFeiLei();
		actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei()
		{
			@Override
			public void success(List list)
			{
				Message msg = new Message();
				msg.obj = (Object) list;
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void faild()
			{
			}
		});
		// The first page is requested right away, without waiting for the filter data.
		doGetKuaiDianList();
	}

	/**
	 * 上啦加载更多
	 */

	private void doLoadMore()
	{
		this.isLoadMore = true;
		// page is raised before the request, so with page 2 loaded, the next load asks for page 3.
		page++;
		doGetKuaiDianList();
	}

	/**
	 * 下拉刷新
	 */
	private void doRefresh()
	{
		this.isLoadMore = false;
		this.page=1;
		doGetKuaiDianList();
	}
		/**
		 * 下载数据列表
		 */
		private void doGetKuaiDianList()
		{
			isLoading=true;
			getCaiNiXiHuanList(isLoadMore);
		}

	private void getCaiNiXiHuanList( final boolean isLoadMore)
	{
		// Cancels any earlier request with the same tag, so an older response cannot overwrite a
		// newer refresh or filter result.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,

				UrlUtil.getNewMealList(), new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				callBack(response,isLoadMore);

			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				// On a network error after a load-more, the loaded rows stay and further loading
				// is disabled; on a refresh, the list is cleared and the no-data view is shown.
				refresh.loadMoreComplete();
				isLoading = false;
				refresh.refreshComplete();
				if (re_load.getVisibility() == View.VISIBLE)
				{
					re_load.setVisibility(View.GONE);
				}
				if (isLoadMore)
				{
					//设置不能加载更多
					mylist.setResultSize(false);
				} else
				{
					adapter.setList(null);
					adapter.notifyDataSetChanged();
					loading.setVisibility(View.VISIBLE);
					progressing.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					mylist.setResultSize(false);
				}
			}

		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String,String> parMap=new HashMap<>();
				parMap.put("Device-Id", SHTApp.deviceUuid);
				if(!TextUtils.isEmpty(SHTApp.ticket))
					parMap.put("ticket", SHTApp.ticket);
				parMap.put("app_type","2");
				parMap.put("app_version",""+SHTApp.versionCode);
				parMap.put("lat",""+ SHTApp.Lat);
				parMap.put("long",""+SHTApp.Lng);
				parMap.put("page",""+page);
				if(!TextUtils.isEmpty(cat_url))
					parMap.put("cat_url",cat_url);
				if(!TextUtils.isEmpty(area_url))
					parMap.put("area_url",area_url);
				if(!TextUtils.isEmpty(sort_id))
					parMap.put("sort_id",sort_id);
				parMap.put("city_id",SHTApp.area_id);
				parMap.put("now_city",SHTApp.area_id);
				return parMap;
			}
		};
		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	/**
	 * 网络请求的回调方法
	 * @param response
	 * @param isLoadMore
	 */
	private void callBack(String response, boolean isLoadMore)
	{
		// Any parse error, a non-zero error code, or a message other than "success" is handled as
		// a failed load. That branch mirrors the network-error branch.
		NewMealContentModel newMealContentModel = null;
		try
		{
			newMealContentModel= SHTApp.gson.fromJson(response,NewMealContentModel.class);
		} catch (JsonParseException e)
		{
			newMealContentModel = null;
		}
		if (newMealContentModel == null || newMealContentModel.getErrorCode()!= 0 || !newMealContentModel.getErrorMsg().equals("success"))
		{
			isLoading = false;
			refresh.refreshComplete();
			if (re_load.getVisibility() == View.VISIBLE)
			{
				re_load.setVisibility(View.GONE);
			}
			if (isLoadMore)
			{

				mylist.setResultSize(false);

			} else
			{
				// 置空数据
				adapter.setList(null);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
				mylist.setResultSize(false);

			}
		}else
		{
			// Example: on page 1 with 10 items and page_all 3, more loading is enabled; on page 3,
			// total > page fails, so it is disabled. Fewer than 10 items also disables it.
			refresh.refreshComplete();
			NewMealResultModel newMealResultModel=newMealContentModel.getResult();
			List<NewMealModel> mList=newMealResultModel.getContent();
			int total=newMealResultModel.getPage_all();
			if (re_load.getVisibility() == View.VISIBLE)
			{
				re_load.setVisibility(View.GONE);
			}
			if (isLoadMore)
			{
				// 设置是否可以上啦加载
				if (mList.size() >= 10&& total > page)
				{
					mylist.setResultSize(true);
				} else
				{
					mylist.setResultSize(false);
				}
				// 上啦加载更多
				adapter.getList().addAll(mList);
			} else
			{
				// 设置是否可以上啦加载
				if (mList.size() >= 10 && total > page)
				{
					mylist.setResultSize(true);
				} else
				{
					mylist.setResultSize(false);
				}
				adapter.setList(mList);
			}
			if (loading.getVisibility() == View.VISIBLE)
			{
				loading.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			isLoading = false;
		}
	}

private void initThreeFenLei(List list)
{
	// A null or empty list leaves the popup's current options unchanged; initAllCategory follows
	// the same rule.
	if(list!=null&&list.size()!=0){
		nearCategory.setList(list);
	}
}


	private void initAllCategory(List list)
	{
		if(list!=null&&list.size()!=0){
			allCategory.setList(list);
		}
	}

	private void initAllCity()
	{

			// The city popup is filled from the app-wide SHTApp.diquList rather than from the
			// fetched filter data.
			cityCategory.setList(SHTApp.diquList);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// Index 0 of the payload fills the nearby/sort popup and index 1 fills the
					// category popup.
					List list= (List) msg.obj;
					initThreeFenLei((List) list.get(0));
					initAllCategory((List)(list.get(1)));
					initAllCity();
					break;

				case 4:
					// A filter change while a request is running cancels that request, so the
					// new cat_url, area_url or sort_id is used by the reload started here.
					if (isLoading){
						SHTApp.getHttpQueue().cancelAll(TAG);
						isLoading = false;
					}
					page = 1;
					isLoadMore = false;
					// Scrolls back to the top so that the reloaded first page is shown from its
					// start.
					mylist.setSelection(0);
					handler.sendEmptyMessage(5);
					break;
				case 5:
					// The re_load overlay stays visible until the next response or error hides it;
					// message 6 starts the request 400 ms after it appears.
					re_load.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(6, 400);
					break;
				case 6:
					doGetKuaiDianList();
					break;
				case 7:
					// Shows the loading panel with its progress view and reruns the whole initial
					// load, including the filter data.
					loading.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					progressing.setVisibility(View.VISIBLE);
					doAction();

					break;


				default:
					break;
			}
		}
	};


	@Override
	public void onDestroy()
	{
        if(handler!=null){
            // Removing all pending messages stops a delayed message 6 from starting a request
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
                setContentView(R.layout.destorylayout);
		super.onDestroy();
	}

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh reloads page 1 and keeps the current filter values.
		isLoadMore=false;
		doRefresh();

	}

}
