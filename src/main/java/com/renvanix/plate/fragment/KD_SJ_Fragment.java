/*
 * Shows one store's details inside a tab page and lets the user call the store or route to it in a
 * map app. When the page first becomes visible, a POST request for the store runs and its JSON
 * reply fills the text fields, coupon rows and two optional photo grids. A grid click or a "more"
 * row opens an image pager on that list. The location row first checks which of two map apps is
 * installed and offers them in a popup. For the second app it also asks a location-change service
 * to convert the store's coordinates into the gpsLat/gpsLng fields. All requests go through the
 * app's shared Volley queue under two tags, and both are cancelled when the fragment is destroyed.
 */
package com.renvanix.plate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ImagePagerActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.activity.NewKDOrderActivity2;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.SJCZGridAdapter;
import com.renvanix.plate.adapter.SJGridAdapter;
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.LocateChangeContentModel;
import com.renvanix.plate.model.LocateChangeResultModel;
import com.renvanix.plate.model.SJContentModel;
import com.renvanix.plate.model.SJModel2;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads store data at most once per instance: isLoading blocks duplicate requests while one is in
 * flight, and isLoadComplete blocks reloading after a reply arrives.
 */
public class KD_SJ_Fragment extends Fragment implements OnClickListener {

    /**
     * Tags only the coordinate-conversion request, so it can be cancelled without touching the
     * store request tagged with TAG.
     */
    private static final String TAG2 = "LOCTIONCHANGE";
    private static final String TAG = "KD_SJ_Fragment";
    private LinearLayout li_add;
    /**
     * Filled from the store reply and reused both by the grid adapter and as the list handed to
     * the image pager.
     */
    private ArrayList<String> images;
    private GridView sjpz_gridview;
    private SJGridAdapter sjGridAdapter;
    private LinearLayout li_choosemap;
    private LayoutInflater inflater;
    private ArrayList<String> auth_files;
    private GridView sjcz_gridview;
    private SJCZGridAdapter sjczGridAdapter;
    private String store_id;
    private String phone;
    private String lat;
    private String lng;
    /**
     * Converted coordinates used only by the second map app; they stay empty until the conversion
     * request finishes and then fall back to lat/lng on failure.
     */
    private String gpsLng;
    private String gpsLat;
    private String storeName;
    private PopupWindow popupWindow;
    private ViewStub vs_sjzp;
    private ViewStub vs_sjcz;
    private View rootView;
    private CustomProgress dialog;
    private int Height;
    /**
     * Cleared again on a request error, so the next visibility change retries; isLoadComplete is
     * never cleared.
     */
    private boolean isLoading = false;
    private boolean isLoadComplete = false;

    @Override
    public void onDestroy() {
        if (images != null) images.clear();
        if (auth_files != null) auth_files.clear();
        // Cancelling both tags stops Volley from delivering replies that would touch rootView and
        // the dialogs after the fragment is gone.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before or after onCreateView, so the first visible call is what
        // starts the load. Later calls do nothing while loading or once loaded.
        if (getUserVisibleHint()) {
            if (!isLoading && !isLoadComplete) {
                isLoading = true;
                showProgressDialog("加载中...", true);
                doAction();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments both store_id and storeName become empty strings, and store_id is
        // still sent in the request. Bundle.getString returns null for a missing key.
        store_id = bundle != null ? bundle.getString("store_id") : "";
        storeName = bundle != null ? bundle.getString("name") : "";
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept because loadData and the click handlers look up child views on it long
        // after creation.
        rootView = inflater.inflate(R.layout.fragment_kd_sj, null);
        // Created here, so showProgressDialog returns silently if visibility arrives before the
        // view exists.
        dialog = new CustomProgress(getActivity());
        this.inflater = inflater;
        li_add = (LinearLayout) rootView.findViewById(R.id.li_add);
        rootView.findViewById(R.id.re_call).setOnClickListener(this);
        rootView.findViewById(R.id.re_location).setOnClickListener(this);
        vs_sjzp = (ViewStub) rootView.findViewById(R.id.vs_sjzp);
        vs_sjcz = (ViewStub) rootView.findViewById(R.id.vs_sjcz);
        rootView.findViewById(R.id.re_bofang).setOnClickListener(this);
        Height = Utils.dip2px(50);
        return rootView;
    }

    private void doAction() {
        // Drops any earlier store request still queued, so only one reply can reach loadData.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_KD2(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loadData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(), "数据请求失败！", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                isLoading = false;
            }
        }) {
            // Volley form-encodes these POST fields; ticket is added only when the user has one,
            // and store_id comes from the fragment arguments.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("app_version", "" + SHTApp.versionCode);
                params.put("store_id", store_id);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Parses the store reply and builds the page from it. Text rows are filled directly, coupons
     * become inflated rows, and each image list inflates its ViewStub only when non-empty.
     */
    private void loadData(String response) {
        hideProgressDialog();
        // Marked complete before parsing, so a malformed reply or a non-success error code leaves
        // the page empty and is not requested again.
        isLoadComplete = true;
        isLoading = false;
        SJContentModel sjContentModel;
        try {
            sjContentModel = SHTApp.gson.fromJson(response, SJContentModel.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        // Fields are filled only when errorCode is 0 and errorMsg is exactly "success"; any other
        // reply is silently ignored.
        if (sjContentModel != null) if (sjContentModel.getErrorCode() == 0 && sjContentModel.getErrorMsg().equals("success")) {
            SJModel2 store = sjContentModel.getResult().getStore();
            if (store != null) {
                storeName = store.getName();
                TextView phone_tv = (TextView) rootView.findViewById(R.id.phone);
                // The phone value may hold several numbers separated by spaces; only the first is
                // shown, while the full string is kept for the call button.
                phone_tv.setText("店铺电话: " + store.getPhone().split(" ")[0]);
                phone = store.getPhone();
                // Stored as strings by concatenation; a zero coordinate becomes "0", which onClick
                // treats as no location.
                lat = store.getLat() + "";
                lng = store.getLng() + "";
                TextView address_tv = (TextView) rootView.findViewById(R.id.address);
                address_tv.setText("店铺地址: " + store.getAdress());
                TextView time_tv = (TextView) rootView.findViewById(R.id.time);
                time_tv.setText("营业时间: " + store.getTime());
                if (store.isDelivery_system()) {
                    TextView fuwu_tv = (TextView) rootView.findViewById(R.id.fuwu);
                    fuwu_tv.setText("配送服务: 由平台提供配送");
                } else {
                    TextView fuwu_tv = (TextView) rootView.findViewById(R.id.fuwu);
                    fuwu_tv.setText("配送服务: 由商家提供配送");
                }
                TextView notice_tv = (TextView) rootView.findViewById(R.id.notice);
                notice_tv.setText("店铺公告: " + store.getStore_notice());
                if (store.getIsverify() == 1) {
                    TextView verify_tv = (TextView) rootView.findViewById(R.id.verify);
                    verify_tv.setText("店铺认证: 已认证");
                } else {
                    // Unverified stores hide the whole verification row instead of showing a
                    // negative label.
                    rootView.findViewById(R.id.re_verify).setVisibility(View.GONE);
                }
                //添加优惠
                List<CouponModel> coupon_list = store.getCoupon_list();
                if (coupon_list != null && coupon_list.size() != 0) {
                    // Clears old coupon rows so a repeated call would not stack duplicates.
                    if (li_add.getChildCount() > 0) {
                        li_add.removeAllViews();
                    }
                    for (CouponModel couponModel : coupon_list) {
                        li_add.addView(getView(couponModel));
                    }
                }
                //商家照片
                images = store.getImages();
                if (images != null && images.size() != 0) {
                    // A ViewStub can be inflated only once; this is reached once because
                    // isLoadComplete blocks a second load.
                    vs_sjzp.inflate();
                    // The grid shows at most a row's worth inline; more than three images reveals
                    // the "more" row, whose click opens the pager at index 0.
                    if (images.size() > 3) {
                        rootView.findViewById(R.id.more_sjpz).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.li_sj_pz).setOnClickListener(this);
                    }
                    // Fixes the grid height to one dimension resource so it shows a single row,
                    // whatever the item count.
                    int width = (int) getResources().getDimension(R.dimen.width80);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
                    sjpz_gridview = (GridView) rootView.findViewById(R.id.sjpz_gridview);
                    sjGridAdapter = new SJGridAdapter(getActivity().getApplicationContext());
                    sjpz_gridview.setLayoutParams(layoutParams);
                    sjGridAdapter.setList(images);
                    sjpz_gridview.setAdapter(sjGridAdapter);
                    sjpz_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                            // Passes the same list the grid displays, so the clicked position maps
                            // directly to the pager index.
                            intent.putExtra("image_urls", images);
                            intent.putExtra("image_index", position);
                            intent.putExtra("name", "商家照片");
                            startActivity(intent);
                        }
                    });

                }
                // Certificate images follow the same steps as store photos, using the second stub,
                // grid and "more" row.
                auth_files = store.getAuth_files();
                if (auth_files != null && auth_files.size() != 0) {
                    vs_sjcz.inflate();
                    if (auth_files.size() > 3) {
                        rootView.findViewById(R.id.sj_cz).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.li_sj_cz).setOnClickListener(this);
                    }
                    int width = (int) getResources().getDimension(R.dimen.width80);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, width);
                    sjcz_gridview = (GridView) rootView.findViewById(R.id.sjcz_gridview);
                    sjczGridAdapter = new SJCZGridAdapter(getActivity().getApplicationContext());
                    sjcz_gridview.setLayoutParams(layoutParams);
                    sjczGridAdapter.setList(auth_files);
                    sjcz_gridview.setAdapter(sjczGridAdapter);
                    sjcz_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", auth_files);
                            intent.putExtra("image_index", position);
                            intent.putExtra("name", "资质证照");
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds one coupon row. The coupon type string is used as the name of a drawable field to
     * pick the icon.
     */
    private View getView(CouponModel couponModel) {
        View view = inflater.inflate(R.layout.item_textview2, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView content = (TextView) view.findViewById(R.id.content);
        // If no drawable is named after the type, getResId returns -1 and the image gets that
        // value as its resource id.
        img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
        content.setText(couponModel.getValue());
        return view;
    }

    /**
     * Looks up a static int field by name through reflection, e.g. a name matching an R.drawable
     * field returns that resource id. Any lookup or access failure is printed and -1 is returned.
     */
    public int getResId(String variableName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(variableName);
            // For a static field the object argument is ignored, so passing the Field itself still
            // reads the static value.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void showProgressDialog(String content, boolean cancelable) {
        if (null == dialog) {
            return;
        }
        dialog.setMessage(content);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void updateProgressContent(String content) {
        if (null != dialog) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.re_bofang:
                break;
            case R.id.re_location:
                // An empty latitude or the exact string "0" counts as no known location and shows
                // a toast instead of the map chooser.
                if (!TextUtils.isEmpty(lat) && !lat.equals("0")) {
                    showMapPupopWindow();
                } else {
                    Toast.makeText(getActivity(), "获得商家地址失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.re_call:
                // No reply yet, or a store without a phone, makes the call row do nothing.
                if (TextUtils.isEmpty(phone)) return;
                // Several space-separated numbers open a chooser, e.g. "123 456" gives two
                // entries; a single number goes straight to the dialer.
                final String[] phoneList = phone.split(" ");
                if (phoneList != null && phoneList.length > 1) {
                    showPhone(phoneList);
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.li_sj_pz:
                intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", 0);
                intent.putExtra("name", "商家照片");
                startActivity(intent);
                break;
            case R.id.li_sj_cz:
                intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", auth_files);
                intent.putExtra("image_index", 0);
                intent.putExtra("name", "资质证照");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a bottom-anchored sheet listing the given numbers; tapping one dismisses the sheet and
     * opens the dialer with that number.
     */
    private void showPhone(final String[] list) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);
        // The custom layout is set on the window of a dialog that is already shown, which replaces
        // the default AlertDialog content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.docall);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView plistview = (ListView) window.findViewById(R.id.plistview);
        DoCallAdapter doCallAdapter = new DoCallAdapter(getActivity().getApplicationContext());
        doCallAdapter.setList(list);
        plistview.setAdapter(doCallAdapter);
        plistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        plistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog.dismiss();
                // Dashes are stripped before building the tel: URI, e.g. "010-1234" dials
                // "0101234".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list[position].replaceAll("-", "")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Builds the map chooser from the installed apps only and shows it full-screen over a dimmed
     * background. It also starts the coordinate conversion if no converted latitude exists yet.
     */
    private void showMapPupopWindow() {
        View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
        li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
        // Each check asks the PackageManager for the package; both results decide which rows are
        // added.
        boolean baiduMap = isInstallByread("com.baidu.BaiduMap");
        boolean gaodeMap = isInstallByread("com.autonavi.minimap");
        boolean isShow = false;
        if (baiduMap) {
            li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
            isShow = true;
        }
        if (gaodeMap) {
            li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
            isShow = true;
        }
        // With neither app installed no popup is created, so popupWindow keeps any earlier
        // instance or stays null.
        if (!isShow)
        {
            Toast.makeText(getActivity(), "请安装高德地图或百度地图！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup fills the screen so the touch listener below can treat taps outside the inner
        // panel as a dismiss.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Bounds of the inner panel in contentView coordinates; a finger lifted outside
                // them closes the popup.
                int height = contentView.findViewById(R.id.li).getTop();
                int y = (int) event.getY();
                int bottom = contentView.findViewById(R.id.li).getBottom();
                int left = contentView.findViewById(R.id.li).getLeft();
                int right = contentView.findViewById(R.id.li).getRight();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        pdisMiss();
                    }
                }
                // Consuming every event keeps touches from passing through the full-screen popup
                // to views underneath.
                return true;
            }
        });
        // Converted coordinates are cached in fields, so the conversion runs at most once per
        // successful or fallback result.
        if (TextUtils.isEmpty(gpsLat)) {
            getGpsLocation();
        }
    }

    private void getGpsLocation() {
        // Runs only when both converted values are still empty. Success or error always fills
        // them, so later calls send nothing.
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            SHTApp.getHttpQueue().cancelAll(TAG2);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    callBack(response);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the store's own coordinates are used unconverted, so the
                    // second map app can still open.
                    gpsLat = lat;
                    gpsLng = lng;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket))
                        params.put("ticket", SHTApp.ticket);
                    params.put("app_type", "2");
                    params.put("app_version", "" + SHTApp.versionCode);
                    // Sends the store coordinates for conversion; the reply supplies gpsLat and
                    // gpsLng.
                    params.put("baidu_lng", lng);
                    params.put("baidu_lat", lat);
                    return params;
                }
            };
            stringRequest.setTag(TAG2);
            SHTApp.getHttpQueue().add(stringRequest);
        }

    }

    /**
     * Handles the conversion reply. Parse failures are caught as RuntimeException so they fall
     * through to the same fallback as an error reply.
     */
    private void callBack(String result) {
        LocateChangeContentModel retModel = null;
        try {
            retModel = SHTApp.gson.fromJson(result, LocateChangeContentModel.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Needs errorCode 0, errorMsg "success" and a non-null result; anything else copies
        // lat/lng into the converted fields.
        if (retModel != null && retModel.getErrorCode() == 0 && "success".equals(retModel.getErrorMsg()) && retModel.getResult() != null) {
            LocateChangeResultModel resultModel = retModel.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();
        } else {
            gpsLat = lat;
            gpsLng = lng;
        }
    }

    /**
     * Called only from the popup's touch listener, after showMapPupopWindow has created the
     * window.
     */
    private void pdisMiss() {
        popupWindow.dismiss();
    }

    NewKDOrderActivity mActivity;
    NewKDOrderActivity2 mActivity2;

    @Override
    public void onAttach(Activity activity) {

        // Keeps a typed reference to whichever of the two host activities this fragment is
        // attached to; other hosts leave both fields null.
        if (activity instanceof NewKDOrderActivity)
            mActivity = (NewKDOrderActivity) activity;
        else if (activity instanceof NewKDOrderActivity2)
            mActivity2 = (NewKDOrderActivity2) activity;
        super.onAttach(activity);
    }

    @SuppressLint("NewApi")
    private View getPaywayView(int resId, String name, int type) {
        View view = inflater.inflate(R.layout.choosemap, null);
        final ImageView checked = (ImageView) view.findViewById(R.id.checked);
        TextView payName = (TextView) view.findViewById(R.id.name);
        payName.setText(name);
        ImageView mapIcon = (ImageView) view.findViewById(R.id.mapIcon);
        mapIcon.setBackground(getResources().getDrawable(resId));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 2 needs converted coordinates, so while the request is pending the row
                // shows a "please try again" toast and the popup stays open.
                if (type != 1 && (TextUtils.isEmpty(gpsLat) || TextUtils.isEmpty(gpsLng))) {
                    Toast.makeText(getActivity(), "正在获取位置，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                checked.setSelected(true);
                // The popup is dismissed before the map intent is launched, so returning to the
                // app shows the store page, not the chooser.
                popupWindow.dismiss();
                if (type == 1) {
                    try {
                        // Installation is checked again at click time, since the app could have
                        // been removed while the popup was open.
                        boolean install = isInstallByread("com.baidu.BaiduMap");
                        if (install) {
                            // Builds a deep-link URI with the destination at lat,lng and the store
                            // name; Intent.getIntent parses the intent: URI and throws
                            // URISyntaxException when it is malformed.
                            Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + storeName + "&mode=riding&region=" + SHTApp.area_name + "&src=示例应用|示例服务#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    boolean install = isInstallByread("com.autonavi.minimap");
                    if (install) {
                        try {
                            // Uses gpsLat/gpsLng rather than lat/lng; by the check above they are
                            // non-empty here.
                            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + gpsLat + "&dlon=" + gpsLng + "&dname=" + storeName + "&dev=0&m=0&t=4");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Detects an installed app through the PackageManager.
     */
    public boolean isInstallByread(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the return means it exists.
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
