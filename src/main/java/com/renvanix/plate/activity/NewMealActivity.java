/*
 * Shows a restaurant's detail page. onCreate wires a custom action bar whose background fades in
 * as the page scrolls. Each resume that has not marked loading complete posts a form request for
 * the store and fills the header, opening hours, Wi‑Fi, group-deal list, discount and menu grid
 * from the JSON reply. Optional sections (reviews, other deals, branches, tips) are inflated from
 * ViewStubs on first use and hidden when given an empty list. Sharing sends a web page with a
 * 99×99 thumbnail through the WeChat SDK, and branch phone calls go through a runtime CALL_PHONE
 * request that keeps the pending number in mMobile.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.MealGroupAdapter;
import com.renvanix.plate.adapter.NewGroupAdressAdapter;
import com.renvanix.plate.adapter.NewGroupAdressAdapter.OnItemClick;
import com.renvanix.plate.adapter.NewMealMenuAdapter;
import com.renvanix.plate.adapter.NewOtherAdapter;
import com.renvanix.plate.adapter.PPAdapter;
import com.renvanix.plate.adapter.TipPayAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.MealMenuModel;
import com.renvanix.plate.model.MealShopModel;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.model.NewGroupOtherModel;
import com.renvanix.plate.model.NewMealInfoContentModel;
import com.renvanix.plate.model.NewMealInfoResultModel;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.newselfview.ObservableScrollView;
import com.renvanix.plate.newselfview.OnScrollChangedCallback;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.ListViewForScrollView;
import com.renvanix.plate.userdefineview.MyGridView;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;
import com.renvanix.plate.util.VolleyRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 餐饮详情页
 */
public class NewMealActivity extends Activity implements OnClickListener {

  
    /**
     * Request code passed to requestPermissions in callDirectly and matched in
     * onRequestPermissionsResult; any other code is handed to the superclass.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	private static final String TAG = "shoucang";
    /**
     * Reviews container; it stays null until initReply inflates its stub, so an empty review list
     * can only hide it once it exists.
     */
    LinearLayout li_pj;
    /**
     * Read from the launching Intent's "store_id" extra and sent as the store_id form field of
     * every detail request.
     */
    private String store_id;

    private CustomProgress dialog;

    private ActionBar mActionBar;
    private ImageLoader imageLoader;
    private Drawable mActionBarBackgroundDrawable;
    private ObservableScrollView scrollView;
    /**
     * Forwards only the vertical offset to onNewScroll; the horizontal value is ignored.
     */
    private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
        public void onScroll(int l, int scrollY) {
            onNewScroll(scrollY);
        }
    };

    private TextView title;
    private RelativeLayout top_backs;
    private ImageView topimg;
    private TextView tips_name, tips_sale;
    private ImageView img_shoucang;
    private RelativeLayout shareimg;
    private RelativeLayout re_shoucang;
	/**
	 * Number waiting for the CALL_PHONE grant; set only when the permission is missing, so the
	 * permission callback can retry the same call.
	 */
	String mMobile;

	private MealShopModel model;
	private NewMealMenuAdapter adapter;
	private MyGridView main_menu_gridview;
	private ListViewForScrollView group_listview;
	private MealGroupAdapter groupAdapter;
    /**
     * The app's own loader, separate from the Universal Image Loader singleton held in
     * imageLoader; it draws the header picture and fetches the share thumbnail bitmap.
     */
    protected com.renvanix.plate.util.ImageLoader loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with AppManager here and removed again by class in onDestroy.
        AppManager.getAppManager().addActivity(this);
        store_id = getIntent().getStringExtra("store_id");
        // Must run before title and top_backs are used below, because this call is what assigns
        // those two fields from the inflated custom action bar view.
        setActionBarLayout(R.layout.actionbar_group);
        setContentView(R.layout.activity_new_meal);
        mActionBar = getActionBar();
        // Created before showProgressDialog below, which does nothing while dialog is null.
        dialog = new CustomProgress(this);
        
        main_menu_gridview = (MyGridView) findViewById(R.id.main_menu_gridview);
      
        adapter = new NewMealMenuAdapter(this);
        main_menu_gridview.setAdapter(adapter);
        

        loader = new com.renvanix.plate.util.ImageLoader(getApplicationContext(),
                true);

        // Resource id later turned into a drawable by initActionBar; the app-wide header color
        // replaces the default whenever it is non-zero.
        mActionBarBackgroundResId = R.color.bg_mycenter_text_hl;
        if (SHTApp.mobile_head_color != 0) {
            mActionBarBackgroundResId = SHTApp.mobile_head_color;
        }
        scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
        scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);

        // With no alias the fixed title is used; with an alias such as X the title becomes "X详情".
        if (StringUtil.isEmpty(SHTApp.meal_alias_name)) {
            title.setText("餐饮详情");
        } else {
            title.setText(SHTApp.meal_alias_name + "详情");
        }
        re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);

        // Dismissed by either listener of the request started in onResume; cancelable so the user
        // can back out of a slow load.
        showProgressDialog("加载中...", true);
        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(this);
        top_backs.setOnClickListener(this);
        topimg = (ImageView) findViewById(R.id.topimg);
        topimg.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        // Depends on mActionBar and mActionBarBackgroundResId being set above; it leaves the bar
        // background fully transparent.
        initActionBar(this);
        tips_name = (TextView) findViewById(R.id.tips_name);
        tips_name = (TextView) findViewById(R.id.tips_name);
        tips_sale = (TextView) findViewById(R.id.tips_sale);
        img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
        re_shoucang.setOnClickListener(this);
        
        
        group_listview = (ListViewForScrollView)findViewById(R.id.group_listview);
        // The adapter is attached to group_listview only when a reply actually carries groups.
        groupAdapter = new MealGroupAdapter(this);
        findViewById(R.id.re_show_group).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once a load is marked complete, returning to the screen does not refetch; until then
        // every resume repeats the request.
        if (isLoadCompleted)
            return;

        doAction();
    }

    /**
     * Maps the scroll offset to header opacity over two action-bar heights. With a 100px bar,
     * scrollY 50 gives ratio 0.25 and alpha 63, scrollY 200 or more gives ratio 1 and alpha 255,
     * and negative overscroll clamps to 0.
     */
    private void onNewScroll(int l) {
        if (isActionBarNull()) {
            return;
        }
        final float ratio = Math.min((float) Math.max(l, 0)
                / (getActionBarHeight() * 2), 1.0F);
        final int newAlpha = (int) (ratio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        // Receives the same ratio, so the title and button backgrounds switch in step with the
        // fade.
        this.doChange(ratio);
    }

    protected int getActionBarHeight() {
        return mActionBar.getHeight();
    }

    protected boolean isActionBarNull() {
        return mActionBar == null;
    }

    private int mActionBarBackgroundResId;

    /**
     * Reuses an existing drawable, so repeated calls keep the single instance whose alpha
     * onNewScroll keeps changing.
     */
    public void initActionBar(Activity context) {

        if (mActionBarBackgroundDrawable == null) {
            mActionBarBackgroundDrawable = context.getResources().getDrawable(
                    mActionBarBackgroundResId);
        }
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);

        // On API 16 and below the drawable gets mDrawableCallback. Its invalidateDrawable re-sets
        // the drawable on the action bar each time it is invalidated, for example after setAlpha.
        if (Build.VERSION.SDK_INT <= 16) {
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        }

        // Starts transparent so the header image shows through until the user scrolls.
        mActionBarBackgroundDrawable.setAlpha(0);
    };

    /**
     * Only invalidation is acted on; schedule and unschedule requests are ignored.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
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

    /**
     * Guards onResume against reloading; it is set true only in doSuccess, and only when a login
     * ticket exists.
     */
    private boolean isLoadCompleted = false;

    boolean isAppointButton = false;
    LinearLayout li_othergroup;
    ListView address_listview;
    NewGroupAdressAdapter sjAdapter;
    ListViewForScrollView tippay_listview;
    TipPayAdapter tipPayAdapter;
    LinearLayout li_tipspay;

    boolean isDaoJiShi = false;
    private boolean isShouCanging = false;
    private String share_content;
    private String share_url;
    private String share_title;
    private String share_pic;

    RelativeLayout re_taocan;

    /**
     * Volley tag for the detail request. doAction cancels anything queued under this tag before
     * adding a new request, so a fresh load replaces an older pending one.
     */
    private static final String SHOUCANG = "shoucang";
    /**
     * 获取详情基本信息
     */
    private void doAction() {
    	SHTApp.getHttpQueue().cancelAll(SHOUCANG);
		VolleyRequest re = new VolleyRequest(Request.Method.POST,
				UrlUtil.new_meal2(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A body containing both "DOCTYPE" and "PUBLIC" is taken to be an HTML
						// page rather than JSON and is not parsed.
						if (response.contains("DOCTYPE")
								&& response.contains("PUBLIC")) {
							return;
						} else {
							NewMealInfoContentModel contentModel = SHTApp.gson.fromJson(
									response, NewMealInfoContentModel.class);
							// Fields are applied only when errorCode is 0 and errorMsg is exactly
							// "success"; any other reply changes nothing on screen.
							if (contentModel != null) {
								if (contentModel.getErrorCode() == 0
										&& contentModel.getErrorMsg()
												.equals("success")) {
									NewMealInfoResultModel resultModel = contentModel
											.getResult();
									if (resultModel != null) {
										MealShopModel baseInfo = resultModel
												.getShop();
										if (baseInfo != null) {
											// Fills the header before the scroll view is made
											// visible, so the page appears already populated.
											initGroupBaseInfos(baseInfo);
											scrollView.setVisibility(View.VISIBLE);
											String business_time = baseInfo
													.getBusiness_time();
											// Each optional row becomes visible only when the
											// reply carries its value; an empty opening time or
											// Wi‑Fi account leaves the layout's own visibility as
											// it is.
											if (!TextUtils.isEmpty(business_time)) {
												findViewById(
														R.id.li_business_time)
														.setVisibility(
																View.VISIBLE);
												((TextView) findViewById(R.id.tv_open_time))
														.setText("营业时间："
																+ business_time);
											}
											String wifi_account = baseInfo
													.getWifi_account();
											if (!TextUtils.isEmpty(wifi_account)) {
												findViewById(R.id.re_wifi)
														.setVisibility(
																View.VISIBLE);
												((TextView) findViewById(R.id.tv_accout))
														.setText(wifi_account);
												((TextView) findViewById(R.id.tv_psw))
														.setText("密码："
																+ baseInfo
																		.getWifi_password());
											}
											// Raw list handed to the adapter unchecked; the list
											// view becomes visible only when there is at least one
											// group.
											List groupModels = baseInfo.getGroup_list();
											if(groupModels!=null && groupModels.size()!=0){
												groupAdapter.setList(groupModels);
												group_listview.setVisibility(View.VISIBLE);
												group_listview.setAdapter(groupAdapter);
												// The footer counts groups beyond the first two, so
												// 5 groups give "查看其他3个团购". Tapping it
												// (re_show_group in onClick) switches the adapter to
												// show all groups and hides the footer.
												if(groupModels.size()>2){
													findViewById(R.id.re_show_group).setVisibility(View.VISIBLE);
													String allstr = "查看其他" + (groupModels.size() - 2) + "个团购";
													((TextView) findViewById(R.id.tv_check_group)).setText(allstr);
												}	
											}
										}
										// A verify flag of exactly 1 reveals the app-discount row;
										// any other value leaves it as laid out.
										if (resultModel.getIsverify() == 1) {
											findViewById(R.id.re_appdiscount)
													.setVisibility(
															View.VISIBLE);
											
										}
										// A positive discount is formatted by Utils.doubleTrans
										// and suffixed with "折优惠"; zero or negative values show
										// nothing.
										if(resultModel.getMer_discount()>0){
											findViewById(R.id.li_yh).setVisibility(
													View.VISIBLE);
											((TextView) findViewById(R.id.tv_zk)).setText(Utils.doubleTrans(resultModel.getMer_discount())+"折优惠");
										}
										
										// Slider pages arrive as a list of lists and are flattened
										// in order into one list for the single grid, e.g.
										// [[a,b],[c]] becomes [a,b,c].
										List<List<MealMenuModel>> wap_index_slider = resultModel.getWap_index_slider();
										if(wap_index_slider !=null && wap_index_slider.size()!=0){
											List<MealMenuModel> menuModels = new ArrayList<MealMenuModel>();
											for(List<MealMenuModel> menuModel : wap_index_slider){
												for(MealMenuModel menu : menuModel ){
													menuModels.add(menu);
												}
											}
											main_menu_gridview.setVisibility(View.VISIBLE);
											adapter.setList(menuModels);
											adapter.notifyDataSetChanged();
										}
									}
									
								}
								
							}
							
						}
						
						// Reached for every non-HTML reply that parses, so the loading dialog
						// closes even when the error code is non-zero or parts of the result are
						// missing.
						hideProgressDialog();
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error only closes the dialog; the page stays as it
						// was, and the next resume tries again while isLoadCompleted is false.
						hideProgressDialog();
					}

				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Form fields of the POST. The ticket is added only when logged in, and the
				// coordinates only when both latitude and longitude are non-zero.
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket) ){
					// 传递登陆参数
					map.put("ticket", SHTApp.ticket);
				}
				
				map.put("app_type", "2");
				map.put("app_version",
						SHTApp.versionCode+"");
				// The same area id is sent under both now_city and city_id.
				map.put("now_city", SHTApp.area_id);
				map.put("city_id", SHTApp.area_id);
				if (SHTApp.Lat != 0
						&& SHTApp.Lng != 0) {
					map.put("user_lat", SHTApp.Lat + "");
					map.put("user_long", SHTApp.Lng + "");
				}
				map.put("store_id", store_id);
				return map;
			}
		};
		re.setTag(SHOUCANG);
		SHTApp.getHttpQueue().add(re);

    }


    /**
     * 加载数据成功
     * 
     * @param map
     */
    private void doSuccess(Map<String, Object> map) {
        // Expects the keys "pingjia", "other", "store", "cue_arr", "share_url", "share_title" and
        // "share_content". A missing key yields null, which each init method treats as an empty
        // section, while a value of another type fails its unchecked cast.
        initReply((List<NewPingJiaModel>) map.get("pingjia"));
        initOtherGroup((List<NewGroupOtherModel>) map.get("other"));
        initStore((List<NewGroupMerchanterModel>) map.get("store"));

        initTipsPay((List) map.get("cue_arr"));

        share_url = (String) map.get("share_url");
        share_title = (String) map.get("share_title");
        share_content = (String) map.get("share_content");
        // 判断是否登录
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            // Only a logged-in load counts as complete, so an anonymous view reloads on the next
            // resume, for example after returning from login.
            isLoadCompleted = true;
        }
        scrollView.setVisibility(View.VISIBLE);
    }

    private void initStore(List<NewGroupMerchanterModel> sjList2) {

        // A null or empty list hides an already inflated branch list; before the first inflate
        // address_listview is null and nothing is shown.
        if (sjList2 == null || sjList2.size() == 0) {
            if (address_listview != null) {
                address_listview.setVisibility(View.GONE);
            }
            return;
        }

        // findViewById finds the stub only until it is inflated, because inflating replaces it;
        // the null check lets repeat calls reuse the layout already inflated.
        ViewStub vs = (ViewStub) findViewById(R.id.vs_sjaddress);
        if (vs != null) {
            vs.inflate();
        }

        address_listview = (ListView) findViewById(R.id.address_listview);
        sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
        // 设置listview高度
        int counts = sjList2.size();
        // With more than two branches, the "全部N家分店" footer appears, the adapter is told to show
        // two, and the list is sized for two rows. For example, 5 branches give the footer
        // "全部5家分店" and a height of 2 × width90.
        if (counts > 2) {
            findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
            findViewById(R.id.re_allsj).setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_allsj)).setText("全部" + counts
                    + "家分店");
            sjAdapter.setShowTwoCount(true);
            counts = 2;
        }

        // The list gets an explicit height of rows × width90 rather than wrapping its content;
        // with a 90px dimension and 2 rows that is 180px.
        int h = (int) (getResources().getDimension(R.dimen.width90) * counts);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        address_listview.setLayoutParams(layoutParams);

        sjAdapter.setList(sjList2);
        address_listview.setAdapter(sjAdapter);

        sjAdapter.setClick(new OnItemClick() {

            @Override
            public void doCall(String mobile) {

                // The dialog is shown before its window content is replaced, so the
                // bottom-anchored docall layout takes the place of the AlertDialog's own content
                // once that has been created.
                final AlertDialog pdialog = new AlertDialog.Builder(
                        NewMealActivity.this).create();
                pdialog.setCancelable(true);
                pdialog.show();

                Window window = pdialog.getWindow();
                window.setContentView(R.layout.docall);
                window.setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.mystyle); // 添加动画
                window.setGravity(Gravity.BOTTOM);

                TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
                quxiao.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pdialog.dismiss();
                    }
                });
                ListView plistview = (ListView) window
                        .findViewById(R.id.plistview);

                DoCallAdapter phoneAdapter = new DoCallAdapter(
                        getApplicationContext());
                // Several numbers arrive space-separated in one string, so "123-4 567-8" lists two
                // entries. The tapped entry has its dashes stripped, giving 1234, before it is
                // dialed.
                final String[] list = mobile.split(" ");

                phoneAdapter.setList(list);
                plistview.setAdapter(phoneAdapter);
                plistview.setSelector(new ColorDrawable(0));

                plistview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        pdialog.dismiss();
                        String mobile = list[position].replaceAll("-", "");
                        callDirectly(mobile);
                    }
                });

                pdialog.show();

            }
        });
        address_listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Opens the tapped branch's shop page, passing that branch's own store_id.
                NewGroupMerchanterModel infoModel = sjAdapter.getList().get(
                        position);

                Intent in = new Intent(NewMealActivity.this,
                        DianPuInfoActivity.class);
                in.putExtra("store_id", infoModel.store_id);
                startActivity(in);
            }
        });

    }

    /**
     * Uses ACTION_VIEW with a tel: URI. When the permission is missing, the number is kept in
     * mMobile and the permission callback calls this method again once access is granted.
     */
    private void callDirectly(final String mobile) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                + mobile));
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            mMobile = mobile;
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.CALL_PHONE },
                    REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty result array, as when the request is interrupted, is handled like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initOtherGroup(List<NewGroupOtherModel> otherMealModels) {
        // Same stub pattern as initStore: empty input hides an existing section, and the first
        // non-empty call inflates vs_other.
        if (otherMealModels == null || otherMealModels.size() == 0) {
            if (li_othergroup != null) {
                li_othergroup.setVisibility(View.GONE);
            }
            return;
        }

        ViewStub vs = (ViewStub) findViewById(R.id.vs_other);
        if (vs != null) {
            vs.inflate();
        }

        li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
        ListView otherListView = (ListView) findViewById(R.id.otherListview);
        final NewOtherAdapter groupOtherAdapter = new NewOtherAdapter(
                getApplicationContext());
        int size = otherMealModels.size();

        // Every deal gets a row, so the height is size × width100; 3 deals with a 100px dimension
        // give 300px.
        int h = (int) (getResources().getDimension(R.dimen.width100) * size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        otherListView.setLayoutParams(layoutParams);
        groupOtherAdapter.setList(otherMealModels);
        otherListView.setAdapter(groupOtherAdapter);

        // Item taps are received and nothing is done with them.
        otherListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            }
        });

    }

    private void initReply(List<NewPingJiaModel> pjList) {
            // A null or empty review list hides an existing section; otherwise vs_pingjia is
            // inflated once and a new adapter is attached.
            if (pjList == null || pjList.size() == 0) {
            if (li_pj != null) {
                li_pj.setVisibility(View.GONE);
            }
            return;
        }

        ViewStub vs = (ViewStub) findViewById(R.id.vs_pingjia);
        if (vs != null) {
            vs.inflate();
        }

        li_pj = (LinearLayout) findViewById(R.id.li_pj);
        ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
        final PPAdapter adapter = new PPAdapter(getApplicationContext());
        adapter.setList(pjList);
        pllistview.setAdapter(adapter);
        pllistview.setSelector(new ColorDrawable(0));

        // Tapping a review image opens the pager at that image's index over the review's full
        // picture list; reviews without pictures ignore the tap.
        adapter.setClickCheckBigImgListener(new InterFaces.OnItemClickCheckBigImgListener() {
            @Override
            public void onItemClick(int position, int index) {
                NewPingJiaModel reply = (NewPingJiaModel) adapter.getList().get(position);
                List<String> imageList = reply.picList;
                if (imageList == null || imageList.size() == 0) {
                    return;
                }

                Intent intent = new Intent(NewMealActivity.this,
                        ImagePagerActivity.class);
                // The pictures are copied into an ArrayList so the extra can be stored as a
                // Serializable value.
                ArrayList<String> imageUrls = new ArrayList<String>();
                for (String image : imageList) {
                    imageUrls.add(image);
                }
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
                intent.putExtra("name", "查看大图");
                startActivity(intent);
            }
        });
    }

    private void initTipsPay(List tippsList) {
        if (tippsList == null || tippsList.size() == 0) {
            if (li_tipspay != null) {
                li_tipspay.setVisibility(View.GONE);
            }
            return;
        }

        ViewStub vs = (ViewStub) findViewById(R.id.vs_tipspay);
        if (vs != null) {
            vs.inflate();
        }

        // On later calls the existing views and adapter are kept and only the list is swapped; the
        // first call looks up the inflated views and creates the adapter.
        if (li_tipspay != null && tippay_listview != null) {
            tipPayAdapter.setList(tippsList);
            tipPayAdapter.notifyDataSetChanged();
        } else {
            li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
            tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
            tipPayAdapter = new TipPayAdapter(getApplicationContext());
            tipPayAdapter.setList(tippsList);
            tippay_listview.setAdapter(tipPayAdapter);
        }
        tippay_listview.setSelector(new ColorDrawable(0));
    }

    private void initGroupBaseInfos(MealShopModel mealShopModel) {
        model = mealShopModel;
        int count = 1;
        // The header uses the first entry of image_list, or the single image field when the list
        // is empty. The count label shows the list size or 1, so 4 images give "4张". share_pic
        // also serves as the share thumbnail and as the preview fallback in onClick.
        if (model.getImage_list().size() != 0) {
        	share_pic = model.getImage_list().get(0);
        	count = model.getImage_list().size();
        } else {
        	share_pic = model.getImage();
        }
        re_shoucang.setVisibility(View.VISIBLE);
        // A park flag of exactly 1 puts the park icon to the right of the name.
        if(mealShopModel.getIs_park()==1){
        	tips_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.park, 0);
        }
        img_shoucang.setImageResource(R.drawable.shoucangred);
        loader.DisplayImage(
                share_pic, topimg);
        tips_name.setText(model.getName());
        tips_sale.setText(count + "张");
    }

    private void doFailed() {
        hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Removes this activity from AppManager by class before the framework teardown.
        AppManager.getAppManager().finishActivity(NewMealActivity.class);
        super.onDestroy();
    }

    private void setActionBarLayout(int layoutId) {
        // top_backs and title are assigned only here, from the custom view, so they exist only
        // when the activity has an action bar.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {

            actionBar.setDisplayShowCustomEnabled(true);

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(layoutId, null);

            top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
            title = (TextView) v.findViewById(R.id.title);

            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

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
     * Switches with a gap between thresholds. At ratio 0.2 or below the title is hidden and the
     * buttons get the juan background, at 0.9 or above the title returns and the backgrounds are
     * cleared, and between the two nothing changes. The visibility checks make each switch happen
     * once per crossing.
     */
    @SuppressLint("NewApi")
    public void doChange(float value) {
        if (value <= 0.2 && title.getVisibility() == View.VISIBLE) {
            title.setVisibility(View.GONE);
            top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
            shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
            re_shoucang
                    .setBackground(getResources().getDrawable(R.drawable.juan));
        } else if (value >= 0.9 && title.getVisibility() == View.GONE) {
            title.setVisibility(View.VISIBLE);
            top_backs.setBackground(null);
            shareimg.setBackground(null);
            re_shoucang.setBackground(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.shareimg:
            // Sharing needs all four values non-empty: share_url, share_title and share_content
            // come from doSuccess, and share_pic comes from initGroupBaseInfos.
            if (share_url != null && !share_url.equals("")
                    && share_pic != null && !share_pic.equals("")
                    && share_title != null && !share_title.equals("")
                    && share_content != null && !share_content.equals("")) {

                openShareWindow();
            } else {
                Toast.makeText(getApplicationContext(), "获取分享数据失败！",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.top_backs:
            finish();
            break;
        case R.id.re_shoucang:
            // Without a ticket the user is sent to login and this handler stops; with a ticket the
            // case ends without further action.
            if (TextUtils.isEmpty(SHTApp.ticket)) {
                startActivity(new Intent(NewMealActivity.this,
                        LoginActivity.class));
                Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
                return;
            }

            break;

        case R.id.topimg:
            Intent intent = new Intent(NewMealActivity.this,
                    ImagePagerActivity.class);
            // The preview gets the full image list, or a one-item list holding share_pic when the
            // list is empty, and opens at index 0.
            if (model.getImage_list().size() != 0) {
            	intent.putExtra("image_urls", model.getImage_list());
			}else{
				ArrayList<String> images = new ArrayList<String>();
				images.add(share_pic);
				intent.putExtra("image_urls", images);
			}
            
            intent.putExtra("image_index", 0);
            intent.putExtra("name", "图片预览");
            startActivity(intent);
            break;
        case R.id.re_allsj:
            // Branches are passed through the shared SHTApp.sjList rather than the Intent; the
            // list is cleared first so earlier contents do not mix in.
            if (sjAdapter.getList() != null) {
                Intent intent2 = new Intent(this, AllSjActivity.class);
                SHTApp.sjList.clear();
                SHTApp.sjList.addAll(sjAdapter.getList());
                startActivity(intent2);
            }
            break;
        case R.id.re_show_group:
        	// Makes the adapter show every group and hides the footer that offered to expand them.
        	if(groupAdapter !=null ){
        		groupAdapter.setShowAllView(true);
        		groupAdapter.notifyDataSetChanged();
        	}
        	findViewById(R.id.re_show_group).setVisibility(View.GONE);
        	break;
        }
    }

    /**
     * 打开share
     */
    public void openShareWindow() {
        // Bottom share sheet. weixin calls doShare(0), pyj calls doShare(1), and each entry
        // dismisses the sheet first; the discover entry appears only when find_msg is non-zero.
        final AlertDialog pdialog = new AlertDialog.Builder(this).create();
        pdialog.setCancelable(true);
        pdialog.show();

        Window window = pdialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);

        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);

        // 显示发现
        if (SHTApp.find_msg != 0) {
            LinearLayout faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            faxian.setVisibility(View.VISIBLE);
            faxian.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pdialog.dismiss();
                    Intent intent = new Intent(NewMealActivity.this,
                            WebViewActivity.class);
                    startActivity(intent);

                }
            });
        }

        weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdialog.dismiss();
                doShare(0);
            }
        });

        pyj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdialog.dismiss();
                doShare(1);
            }
        });

        quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdialog.dismiss();
            }
        });
    }

    /**
     * 分享信息
     * 
     * @param type
     */
    private void doShare(int type) {
        // A null SHTApp.api is reported as an initialization failure, and a missing client app is
        // reported before any message is built.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share_title;
            msg.description = share_content;
            // The thumbnail is fetched by URL through loader and scaled to 99×99; if the fetch
            // returns null, createBitmapThumbnail returns null and that null is what the message
            // receives.
            Bitmap thumb = loader.getBitMapByImageUrl(share_pic);
            Bitmap createBitmapThumbnail = createBitmapThumbnail(thumb);
            msg.setThumbImage(createBitmapThumbnail);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds is the transaction id that tells requests apart.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Type 0 targets a chat session and any other type targets the timeline.
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        } else {
            Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Scales each axis on its own to exactly 99×99, ignoring aspect ratio: a 396×198 bitmap gets
     * factors 0.25 and 0.5. The source is recycled, so callers must not use the input bitmap
     * afterwards.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }
        int WIDTH = 99;
        int HEIGHT = 99;

        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) WIDTH / width);
        float scaleHeight = ((float) HEIGHT / height);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        bitMap.recycle();
        return newBitMap;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp,
            final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output. The bitmap is
        // recycled only when needRecycle is true, and it is compressed before that.
        bmp.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the catch only logs.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * isShow controls whether the dialog can be cancelled, not whether it appears; it is shown
     * either way, and a null dialog makes this a no-op.
     */
    public void showProgressDialog(String message, boolean isShow) {
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);

        dialog.setCancelable(isShow);
        dialog.show();

    }

    public void updateProgressContent(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Shortcut that always shows a cancelable dialog.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * Called by both request listeners and by doFailed; a null dialog is skipped.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
