package com.renvanix.plate.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.ChooseNewAddressActivity;
import com.renvanix.plate.activity.ConfirmOrderActivity;
import com.renvanix.plate.activity.RechargeActivity;
import com.renvanix.plate.activity.SHAddressManagerActivity;
import com.renvanix.plate.activity.ThingsInfosActivity;
import com.renvanix.plate.adapter.ChoosePicAdapter;
import com.renvanix.plate.dialog.ChooseHelpTimeDialog;
import com.renvanix.plate.dialog.InteractiveDialog;
import com.renvanix.plate.dialog.OnDialogClickListener;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AddressModelNew;
import com.renvanix.plate.model.ConfigTimeModel;
import com.renvanix.plate.model.DCountModel;
import com.renvanix.plate.model.GroupAddress;
import com.renvanix.plate.model.HelpBuyConfigModel;
import com.renvanix.plate.model.HelpMeBuyContentModel;
import com.renvanix.plate.model.HelpMeBuyResultModel;
import com.renvanix.plate.model.SearchAddressModle;
import com.renvanix.plate.model.TimeModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.SlideSwitchView;
import com.renvanix.plate.util.FileUtils;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.NetUtil;
import com.renvanix.plate.util.UploadUtil;
import com.renvanix.plate.util.UrlUtil;
import com.renvanix.plate.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadUtil.OnUploadProcessListener so that onUploadDone can collect the server-side
 * name of each uploaded photo. It also implements View.OnClickListener, so the single onClick
 * switch handles every tappable view registered in initlayout.
 */
public class HelpMeBuyFragment extends BaseFragmentActivity implements UploadUtil.OnUploadProcessListener, View.OnClickListener{

    /**
     * Volley tag given to the detail request in doAction and to the order request at the end of
     * loadAllInfos, so cancelAll(TAG) in doAction and onDestroy drops either of them.
     */
    private final static String TAG = "helpmebuyfragment";
    /**
     * Tag for the route request, so a new getRideRange call cancels one still in flight before the
     * newer start and end points are sent.
     */
    private final static String GETRIDERANGE = "getRideRangebuy";

    /**
     * Optional id taken from the fragment arguments; doAction and loadAllInfos send it as "cid"
     * only when it is non-empty.
     */
    private String cid;
    /**
     * The value 2 selects the buy flow. Every other value, including the 0 that onCreate uses when
     * there are no arguments, selects the delivery flow. It switches the layout, the pricing
     * formula, the request URLs and the submitted parameters.
     */
    private int type;

    private boolean isPrepared;

    /**
     * Created in initlayout; the show, update and hide helpers below do nothing while it is still
     * null.
     */
    protected CustomProgress dialog;

    private ScrollView scrollView;
    private LinearLayout li_else;
    private LinearLayout li_tip_list;
    private EditText ed_else, ev_request, ed_remark;
    private TextView tv_time, tv_sum_all, tv_else, tv_5,tv_10, tv_15, tv_20;
    private LinearLayout li_zhiding_address;
    private SlideSwitchView switch_tips;

    private InteractiveDialog showPayDialog;

    /**
     * Tip added on top of sum for the shown and submitted total. A preset button sets it to 5, 10,
     * 15 or 20, the free-entry field sets it up to 1000, and turning the tip switch off resets it
     * to 0.
     */
    private double tips;
    //服务多公里的价格
    private double per_km_price;
    //基础公里数
    private double basic_distance;
    //基础价格
    private double service_delivery_fee;
    /**
     * Receiving address for the buy flow; loadAddress and request code 110 set it, and the submit
     * button rejects an empty value.
     */
    private String adress_id;

    private String goods_catgory;
    private String weightString;
    private String priceString;
    private String zhidingID;
    private String cityName;
    /**
     * Pickup and drop address ids for the delivery flow, set by request codes 111 and 112;
     * loadAddress also seeds the drop id with the default address.
     */
    private String adress_id_qu;
    private String adress_id_song;
    private TextView tv_choose_wupin, tv_zhiding_address;
    private TextView tv_address_de_qu, tv_address_de_song;

    private TextView tv_count, tv_address, tv_paotui_tips;

    /**
     * Delivery flow weight pricing from the server config. The base weight price is always part of
     * sum, and weight above service_basic_weight is charged at service_bounds_weight per kilogram
     * in onActivityResult.
     */
    private double service_basic_weight_price;
    //基础公斤
    private double service_basic_weight;
    //超过公斤的价格。
    private double service_bounds_weight;

    /**
     * Fee without tip, as last computed by doAction at load time or by refreshTips afterwards. The
     * total shown to the user and sent as total_price is sum + tips.
     */
    private double sum;
    // 多公里加收
    private double buyOverDistenceTips;

    private ImageView iv_near, iv_zhiding;

    private GridView gridview;
    private ChoosePicAdapter adapter;
    private InteractiveDialog inChargeMoneyDialog;
    private ChooseHelpTimeDialog chooseHelpTimeDialog;

    /**
     * Buy flow config: the per-km price and included distance come from config_time; the kilometre
     * step and the minutes per step (service_basic_km, service_basic_km_time) are used to estimate
     * delivery time.
     */
    private double service_per_km_price;
    private double service_basic_km;
    private double service_basic_km_time;

    private double service_basic_distance;

    /**
     * Estimated minutes as text, sent as arrival_time for buy orders; refreshTime sets it, as does
     * doAction when type is 2.
     */
    private String timeCount;

    private EditText et_jine;

    /**
     * Day labels and per-day slot lists from doAction, handed to the time dialog. doAction inserts
     * an extra "now" slot at the head of the first day's list.
     */
    private List<String> daysList;
    private List<List<TimeModel>> timeList;

    /**
     * Temporary image directory under external storage, created in initlayout; camera captures,
     * compressed copies and the crop output all live here.
     */
    private String PATH;
    private String cropImgPath;

    private RelativeLayout re_weight;


    /**
     * Rows of the fee-detail popup, looked up once when showTipsCountPopupWindow first builds it.
     */
    private TextView p_tv_sum, p_tv_base_tips, p_tv_over_tips, p_tv_over_weight_tips, p_tv_tips;

    PopupWindow popupWindow;

    private LayoutInflater inflater;
    /**
     * Output location handed to the camera, a FileProvider content URI on Android 7.0 and later,
     * otherwise a file URI.
     */
    public Uri cameraUri;

    private static final int REQUEST_CODE_ASK_OPEN_CARMER = 100;

    /**
     * 拍照
     */
    private static final int REQ_CAMERA = 10;

    /**
     * 从相册获取
     */
    private static final int REQ_CHOOSE = 20;

    /* 图片缓存目录名 */
    public static final String cacheImgDic = "buy";


    /**
     * Selected slot as "week time"; empty until doAction or the time dialog fills it, and
     * loadAllInfos sends it only when it is non-empty.
     */
    String timeString = "";

    /**
     * Cap on photos in the grid, enforced only when the add cell is tapped.
     */
    private static final int maxLoadPicCount = 4;

    private AlertDialog chooseImgDialog;

    /**裁剪后*/
    private static final int  PHOTO_REQUEST_CUT = 30;

    /**
     * Neither flag is reassigned in this class, so with these values camera and gallery results
     * always take the compress branch in onActivityResult.
     */
    private boolean isCrop = false;
    private boolean isCompress = true;

    /**
     * Path of the latest camera capture. It is kept in a field because the camera returns no data
     * when EXTRA_OUTPUT is set, so onActivityResult has to find the file by this path.
     */
    public String imagePaths;

    /**
     * Destination of the latest compressed copy; a new timestamped name is made for each result so
     * earlier grid entries keep their files.
     */
    public String imageNewPaths;

    private static final String TAG2 = "HELPMEBYAGMENTUPDATEDATA";

    /**
     * Names returned by the upload server, in the order responses arrive. onUploadDone treats the
     * batch as complete when its size equals the number of images in the grid.
     */
    private List<String> titleList = new ArrayList<>();

    /**
     * Upload start callback; nothing is needed here because showPayDialog already shows the
     * progress dialog.
     */
    @Override
    public void initUpload(int code) {

    }

    /**
     * Keeps the inflater so showTipsCountPopupWindow can inflate the popup layout later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Arguments are read before super.onCreate. With no bundle, cid becomes "" and type becomes 0;
     * a bundle without "type" also gives 0 because getInt defaults to 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        LogcatUtil.println("helpmebuyfragment,"+"onCreate");
        Bundle b = getArguments();
        cid = b != null ?  b.getString("cid") : "";
        type = b != null ? b.getInt("type") : 0;

        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing until initlayout has created the dialog, so calls made before layout are
     * silently ignored.
     */
    public void showProgressDialog(String msg, boolean isCancelable) {
        if (null == dialog) {
            return ;
        }
        dialog.setMessage(msg);
        dialog.setCancelable(isCancelable);
        dialog.show();
    }

    public void updateProgressContent(String msg) {
        if (null != dialog) {
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Root of the inflated layout, kept from initlayout.
     */
    View rootView;
    @Override
    public void initlayout(View v) {
        rootView = v;
        dialog = new CustomProgress(getActivity());
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        li_else = (LinearLayout) v.findViewById(R.id.li_else);
        ed_remark = (EditText) v.findViewById(R.id.ed_remark);
        li_tip_list = (LinearLayout) v.findViewById(R.id.li_tip_list);
        ed_else = (EditText) v.findViewById(R.id.ed_else);
        // Keeps the custom tip a well-formed amount: at most two decimals, a leading "0" before a
        // lone ".", and no leading zero before another digit. afterTextChanged then turns the text
        // into tips.
        ed_else.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {

                    // Counts the digits after the point. For "3.456", the length is 5 and the
                    // point is at index 1, which gives 3 digits, more than 2, so the text is cut
                    // to indexOf + 3 = 4 characters: "3.45".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        ed_else.setText(s);
                        ed_else.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only when the field
                // holds exactly "." and turns it into "0.".
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    ed_else.setText(s);
                    ed_else.setSelection(2);
                }

                // "07" is cut back to "0", while "0.5" passes because its second character is the
                // point.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_else.setText(s.subSequence(0, 1));
                        ed_else.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value above 1000 is written back as "1000". That setText runs the watcher
                // again, and the new text is not above 1000, so it goes through the else branch
                // and tips ends at 1000.
                if (Utils.stringToDouble(s.toString().trim()) > 1000) {
                    tips = 1000;
                    ed_else.setText("1000");
                    tips = 1000;
                } else {
                    // Truncates rather than rounds before parsing. For example, "2.678" becomes
                    // "2.67", and tips is 2.67.
                    if(s.toString().trim().contains(".")){
                        if(s.toString().trim().length() - 1 - s.toString().trim().indexOf(".") > 2){
                            String s2 = s.toString().trim().substring(0, s.toString().indexOf(".") + 3);
                            tips = Utils.keepTwoPoint(Utils.stringToDouble(s2));
                        }else{
                            tips = Utils.keepTwoPoint(Utils.stringToDouble(s.toString().trim()));
                        }
                    }else{
                        tips = Utils.keepTwoPoint(Utils.stringToDouble(s.toString().trim()));
                    }

                }
                // Runs on every edit, including the clearing setText("") that a preset button does
                // before setting its own amount.
                refreshTips(); // 刷新小费
            }
        });

        ev_request = (EditText) v.findViewById(R.id.ev_request);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        v.findViewById(R.id.tv_bure).setOnClickListener(this);
        tv_sum_all = (TextView) v.findViewById(R.id.tv_sum_all);
        tv_else = (TextView) v.findViewById(R.id.tv_else);
        tv_5 = (TextView) v.findViewById(R.id.tv_5);
        tv_10 = (TextView) v.findViewById(R.id.tv_10);
        tv_15 = (TextView) v.findViewById(R.id.tv_15);
        tv_20 = (TextView) v.findViewById(R.id.tv_20);

        tv_else.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_10.setOnClickListener(this);
        tv_15.setOnClickListener(this);
        tv_20.setOnClickListener(this);

        // The delivery layout relabels the time and fee rows, shows the goods row and makes
        // tv_time clickable. In the buy flow tv_time gets no listener, so its text is only the
        // computed delivery estimate.
        if(type != 2){ //****************配送
            ((TextView) v.findViewById(R.id.timeType)).setText("取件时间");
            ((TextView) v.findViewById(R.id.tv_pt)).setText("配送费");
            v.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
            tv_time.setOnClickListener(this);
            v.findViewById(R.id.li_type2).setVisibility(View.GONE);
            v.findViewById(R.id.li_type3).setVisibility(View.VISIBLE);
            v.findViewById(R.id.re_wuping).setVisibility(View.VISIBLE);
            v.findViewById(R.id.img_wuping).setVisibility(View.VISIBLE);

            v.findViewById(R.id.re_pays2).setVisibility(View.GONE);
            v.findViewById(R.id.img_pays2).setVisibility(View.GONE);

            v.findViewById(R.id.li_request).setVisibility(View.GONE);
            v.findViewById(R.id.tv_bottom_tip).setVisibility(View.GONE);
            ev_request.setVisibility(View.GONE);
        }else{
            v.findViewById(R.id.img_time).setVisibility(View.GONE);
            v.findViewById(R.id.li_type2).setVisibility(View.VISIBLE);
            v.findViewById(R.id.li_type3).setVisibility(View.GONE);
            v.findViewById(R.id.re_wuping).setVisibility(View.GONE);
            v.findViewById(R.id.img_wuping).setVisibility(View.GONE);
        }
        switch_tips = (SlideSwitchView) v.findViewById(R.id.switch_tips);
        // The tip list starts hidden and tips starts at 0, so the first total is the fee alone.
        switch_tips.setChecked(false);
        switch_tips.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView slideSwitchView, boolean b) {
                // Turning it on shows the preset row and posts message 1 so the handler scrolls to
                // the bottom once layout has happened. Turning it off clears the tip and every
                // preset selection before recomputing.
                if (b) {
                    li_tip_list.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(1);
                } else {
                    li_tip_list.setVisibility(View.GONE);
                    li_else.setVisibility(View.GONE);
                    tips = 0.00;
                    tv_5.setSelected(false);
                    tv_10.setSelected(false);
                    tv_15.setSelected(false);
                    tv_20.setSelected(false);
                    tv_else.setSelected(false);
                    refreshTips(); // 刷新小费
                }
            }
        });
        tv_choose_wupin = (TextView) v.findViewById(R.id.tv_choose_wupin);
        tv_choose_wupin.setOnClickListener(this);
        tv_address_de_qu = (TextView) v.findViewById(R.id.tv_address_de_qu);
        tv_address_de_song = (TextView) v.findViewById(R.id.tv_address_de_song);
        tv_address_de_qu.setOnClickListener(this);
        tv_address_de_song.setOnClickListener(this);
        li_zhiding_address = (LinearLayout) v.findViewById(R.id.li_zhiding_address);
        li_zhiding_address.setOnClickListener(this);
        tv_zhiding_address = (TextView) v.findViewById(R.id.tv_zhiding_address);
        tv_count = (TextView) v.findViewById(R.id.tv_count);
        et_jine = (EditText) v.findViewById(R.id.et_jine);
        // Same two-decimal normalisation as the tip field, but with no upper cap; the text is sent
        // as estimate_goods_price and does not affect sum.
        et_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {

                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_jine.setText(s);
                        et_jine.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_jine.setText(s);
                    et_jine.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_jine.setText(s.subSequence(0, 1));
                        et_jine.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        v.findViewById(R.id.li_near).setOnClickListener(this);
        v.findViewById(R.id.li_zhiding).setOnClickListener(this);
        tv_address = (TextView) v.findViewById(R.id.tv_address);

        tv_paotui_tips = (TextView) v.findViewById(R.id.tv_paotui_tips);
        tv_paotui_tips.setOnClickListener(this);

        v.findViewById(R.id.re_chooseAddress).setOnClickListener(this);
        iv_near = (ImageView) v.findViewById(R.id.iv_near);
        iv_zhiding = (ImageView) v.findViewById(R.id.iv_zhiding);
        // Nearby buying is the default; the buy branch of refreshTime charges distance only while
        // iv_zhiding is selected.
        iv_near.setSelected(true);

        gridview = (GridView) v.findViewById(R.id.gridview);
        adapter = new ChoosePicAdapter(getActivity().getApplication());

        // For example, this becomes "<external storage>/buy/temp"; mkdirs also creates the missing
        // "buy" parent.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/"+cacheImgDic+"/temp";
        //新建目录
        File cacheImgDir = new File(PATH);
        if(!cacheImgDir.exists()){
            cacheImgDir.mkdirs();
        }
        cropImgPath = PATH + "/crop.png";
        gridview.setAdapter(adapter);

        // The listener is attached only when the user confirms payment, so upload callbacks reach
        // this class only after that.
        uploadUtil = UploadUtil.getInstance();

        // Opens the picker when there are no images, or when the tapped position equals the list
        // size, one past the last image. Taps on existing images do nothing here, and a fifth
        // image is refused with a toast.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> list = adapter.getList();
                if(list == null || list.size() == 0){
                    selectImage();
                    return;
                }
                if(list.size() == position) {
                    if(list != null && list.size() >= maxLoadPicCount){
                        Toast.makeText(getActivity(), "最多只能上传"+maxLoadPicCount+"张图片！",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectImage();
                }
            }
        });

        //删除照片
        adapter.setDeleteItem(new ChoosePicAdapter.interDeleteItem() {
            @Override
            public void delete(int position) {
                //删除
                adapter.getList().remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        doAction();
    }

    /**
     * Loads screen data once: the response fills the time lists, the order count, the default
     * address and the pricing config, then sets the time label and an initial sum. Failures only
     * hide the progress dialog, and fields that are not set stay 0.
     */
    private void doAction() {

        showProgressDialog("加载中...", true);
        // Drops an earlier detail or order request tagged TAG before a new one is queued.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuydetail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                LogcatUtil.println("helpmebuyfragment,"+"doAction,"+s);
                HelpMeBuyContentModel hbcm = SHTApp.gson.fromJson(s, HelpMeBuyContentModel.class);
                // Only errorCode 0 together with errorMsg "success" is applied; any other reply
                // leaves the screen without config or time lists, and the time dialog then refuses
                // to open.
                if(hbcm.getErrorCode() == 0 && hbcm.getErrorMsg().equals("success")){
                     HelpMeBuyResultModel hbrm = hbcm.getResult();
                     if(hbrm != null){
                         daysList = hbrm.getDaysList();
                         timeList = hbrm.getTimeList();
                         tv_count.setText(hbrm.getDeliver_count()+"");
                         AddressModelNew addressModelNew = hbrm.getAddressInfo();
                         if(addressModelNew != null){
                             loadAddress(addressModelNew);
                         }else{
                             // Address fallback order: the dedicated addressInfo, then the first
                             // saved address, then loadAddress(null), which shows the "add an
                             // address first" prompt.
                             if(hbrm.getAdress_list() != null && hbrm.getAdress_list().size() != 0){
                                 loadAddress(hbrm.getAdress_list().get(0));
                             }else{
                                 loadAddress(null);
                             }
                         }

                         // Config is read before the type-specific block below, because the time
                         // text and the initial sum depend on these values.
                         HelpBuyConfigModel hbcm2 = hbrm.getConfig();
                         if(hbcm2 != null){
                             service_basic_km = hbcm2.getService_basic_km();
                             service_basic_km_time = hbcm2.getService_basic_km_time();
                             service_basic_weight_price = hbcm2.getService_basic_weight_price();
                             service_bounds_weight = hbcm2.getService_bounds_weight();
                             service_days_number = hbcm2.getService_days_number();
                             service_basic_weight = hbcm2.getService_basic_weight();
                             count_freight_charge_method = hbcm2.getCount_freight_charge_method();
                         }
                         ConfigTimeModel ctm = hbrm.getConfig_time();
                         if(ctm != null){
                             service_basic_distance = ctm.getService_basic_distance();
                             service_delivery_fee = ctm.getService_delivery_fee(); // 配送费
                             service_per_km_price = ctm.getService_per_km_price(); // 多公里费
                         }

                         if(type == 2){
                             timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                             tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                         }else{
                             // Copies the first slot of the first day into a new "now" entry
                             // stamped with the current time, inserts it at index 0 so the time
                             // dialog lists it first, and adopts its prices. For example, a slot
                             // with fee 8, 3 km included and 2 per extra km gives
                             // service_delivery_fee 8, basic_distance 3 and per_km_price 2.
                             if(timeList != null && timeList.size() != 0){
                                 if(timeList.get(0) != null && timeList.get(0).size() != 0) {
                                     TimeModel tm = timeList.get(0).get(0);
                                     TimeModel tm2 = new TimeModel();
                                     tm2.setBasic_distance(tm.getBasic_distance());
                                     tm2.setDelivery_fee(tm.getDelivery_fee());
                                     tm2.setPer_km_price(tm.getPer_km_price());
                                     tm2.setWeek(tm.getWeek());
                                     tm2.setTime(Utils.changeToTimeHms(System.currentTimeMillis()));
                                     timeList.get(0).add(0, tm2);
                                     tv_time.setText("立即取件("+tm2.getWeek()+tm2.getTime()+")");
                                     timeString = tm2.getWeek()+" "+tm2.getTime();
                                     service_delivery_fee = tm.getDelivery_fee();
                                     basic_distance = tm.getBasic_distance();
                                     per_km_price = tm.getPer_km_price();
                                 }
                             }
                         }

                         // The initial sum has no distance surcharge, no overweight charge and no
                         // charge method applied yet. For example, the delivery flow with fee 8
                         // and base weight price 2 shows 10; refreshTips replaces this on the
                         // first change.
                         if(type == 2){
                             tv_paotui_tips.setText("¥" + Utils.doubleTrans(service_delivery_fee));
                             sum = service_delivery_fee;
                         }else{
                             sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
                             tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
                         }

                         tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
                         tv_sum_all.setText("¥" + Utils.doubleTrans(sum));
                     }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }){
            // Sends the device id, the optional ticket and cid, and the current location from
            // SHTApp as lat and lng.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type",  "2");
                if (!TextUtils.isEmpty(cid)) {
                    params.put("cid", cid);
                }
                params.put("lat", SHTApp.Lat+"");
                params.put("lng", SHTApp.Lng+"");
                NetUtil.generateUrl(UrlUtil.helpmebuydetail(), params);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Needs a non-empty address id. It sets both adress_id (buy receiving) and adress_id_song
     * (delivery drop) plus the end coordinates, so both flows start from the same default
     * destination. The parts are joined without separators.
     */
    private void loadAddress(AddressModelNew addressModelNew){
        if(addressModelNew != null && !TextUtils.isEmpty(addressModelNew.getAdress_id())){
            StringBuilder sb = new StringBuilder();
            sb.append(addressModelNew.getProvince_txt());
            sb.append(addressModelNew.getCity_txt());
            sb.append(addressModelNew.getArea_txt());
            sb.append(addressModelNew.getAdress());
            sb.append(addressModelNew.getDetail());
            tv_address.setText(sb.toString());
            adress_id = addressModelNew.getAdress_id();
            adress_id_song = adress_id;
            buyEndLat = addressModelNew.getLatitude();
            buyEndLng = addressModelNew.getLongitude();
            // Left gravity is applied only once a real address replaces the placeholder text.
            tv_address_de_song.setGravity(Gravity.LEFT);
            tv_address_de_song.setText(sb.toString());
        }else{
            tv_address.setText("请先添加地址");
        }
    }


    /**
     * Builds the bottom sheet on first use and reuses it afterwards. show() runs before
     * setContentView so that the dialog has already created its default content, which the custom
     * layout then replaces.
     */
    public void selectImage() {

        if(chooseImgDialog == null){
            chooseImgDialog = new AlertDialog.Builder(getActivity()).create();
            chooseImgDialog.setCancelable(true);
            chooseImgDialog.show();
            Window window = chooseImgDialog.getWindow();
            window.setContentView(R.layout.selectimg);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.mystyle);  //添加动画
            window.setGravity(Gravity.BOTTOM);
            LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
            LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
            LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    // Without camera permission it asks and returns; onRequestPermissionsResult
                    // opens the camera if the permission is granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_CODE_ASK_OPEN_CARMER);
                        return;
                    }
                    openCarcme();
                }
            });
            xiangce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    chosePic();
                }
            });
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                }
            });
        }else{
            chooseImgDialog.show();
        }

    }
    private void chosePic(){
        Intent choose = new Intent(Intent.ACTION_GET_CONTENT);

        choose.setAction(Intent.ACTION_PICK);
        choose.setType("image/*");
        startActivityForResult(choose, REQ_CHOOSE);

    }

    /**
     * Only the camera request code is handled here; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CODE_ASK_OPEN_CARMER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCarcme();
                }else {
                    Toast.makeText(getActivity(), "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void openCarcme() {

        Intent choose = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator+System.currentTimeMillis()+".jpg";

        File f = new File(imagePaths);
        if(!f.exists()){
            f.getParentFile().mkdirs();
        }else{
            if(f.exists()){
                f.delete();
            }
        }

        // 支持7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(getContext(),
                    "com.renvanix.plate.provider", f);
        }else{
            cameraUri = Uri.fromFile(f);
        }

        choose.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        choose.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        startActivityForResult(choose, REQ_CAMERA);
    }

    /**
     * Rebuilds the fee from its parts. Buy is the delivery fee plus the distance surcharge;
     * delivery also adds the base weight price and the overweight charge. For example, 8 + 3 + 2 +
     * 6 = 19 before Utils.getPaoTuiMoney applies count_freight_charge_method; the tip is added
     * only for display.
     */
    private void refreshTips() {

        sum = 0;
        if(type == 2){
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
        }else{
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
            sum = Utils.sum(sum, service_basic_weight_price);
            sum = Utils.sum(sum, deliveryOverWeightTips);
        }
        sum = Utils.getPaoTuiMoney(count_freight_charge_method, sum);
        tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
        tv_sum_all.setText("¥" + Utils.doubleTrans(Utils.sum(sum, tips))); // 加上小费

    }

    /**
     * Asks the server for the route distance between the current start and end points. Every
     * outcome (HTML page, bad JSON, network error) first records the current latitudes as the old
     * ones, which stops refreshTime() from requesting the same pair again.
     */
    private void getRideRange(){
        showProgressDialog("加载中...", true);
        SHTApp.getHttpQueue().cancelAll(GETRIDERANGE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getRideRange(), new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                hideProgressDialog();
                LogcatUtil.println("helpmebuyfragment,"+"getRideRange,"+str);
                // An HTML page instead of JSON counts as failure; refreshTime() then uses the last
                // route distance, or the straight-line distance when there is none.
                if(str.contains("DOCTYPE") && str.contains("html")){
                    buyBegLatOld = buyBegLat;
                    buyEndLatOld = buyEndLat;
                    // 失败的话，用原来的直线距离计算。
                    refreshTime();
                    return;
                }
                // 请求路径成功后，根据路径来计算时间；
                buyBegLatOld = buyBegLat;
                buyEndLatOld = buyEndLat;
                try {
                    JSONObject js = new JSONObject(str);
                    // optDouble gives NaN when "destance_sum" is missing. Every comparison with
                    // NaN is false, so refreshTime(double) then adds no distance surcharge.
                    double newDistence = js.optDouble("destance_sum");
                    refreshTime(newDistence);
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshTime();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                buyBegLatOld = buyBegLat;
                buyEndLatOld = buyEndLat;
                refreshTime();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                params.put("app_version", SHTApp.versionCode+"");
                params.put("client",  "2");

                params.put("start_lat", buyBegLat+"");
                params.put("start_lng", buyBegLng+"");
                params.put("end_lat", buyEndLat+"");
                params.put("end_lng", buyEndLng+"");

                NetUtil.generateUrl(UrlUtil.getRideRange(), params);

                return params;
            }
        };

        stringRequest.setTag(GETRIDERANGE);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Applies a route distance from getRideRange and keeps it in newDistence for later
     * refreshTime() calls. For buy with a specified place, the surcharge is (d - included) ×
     * per-km price, rounded to two decimals; for example, 5.3 km with 3 included at 2 gives 4.60.
     * The delivery flow uses the slot's own included distance and per-km price instead.
     */
    private void refreshTime(double distence){
        newDistence = distence;
        if(type == 2){
            if(iv_zhiding.isSelected()){
                // Coordinates that were never set are 0, so the surcharge is left as it was until
                // both ends are known.
                if(buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0){
                    // 多公里有没有费用
                    if(distence > service_basic_distance){
                        buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(distence, service_basic_distance), service_per_km_price));
                    }else{
                        buyOverDistenceTips = 0.00;
                    }

                    // 有没有超过多公里
                    if(distence > service_basic_km) {
                        // The time estimate scales with distance in steps of service_basic_km. For
                        // example, 6 km with 3 km per 30 minutes gives 6 / 3 × 30 = 60 minutes; a
                        // zero step multiplies distance by the minutes directly, which avoids
                        // dividing by zero.
                        double min = 0;
                        if(service_basic_km == 0){
                            min = Utils.mul(distence, service_basic_km_time);
                            min = Utils.keepTwoPoint(min);
                        }else{
                            min = Utils.mul(Utils.divide(distence, service_basic_km), service_basic_km_time);
                            min = Utils.keepTwoPoint(min);
                        }
                        timeCount = "" + Utils.doubleTrans(min);
                        tv_time.setText("立即配送(预计" + Utils.doubleTrans(min) + "分钟送达)");
                    }else{
                        tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                        timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                    }

                }
            }else{
                // Nearby buying has no fixed start point, so there is no distance charge and the
                // base time is shown.
                buyOverDistenceTips = 0.00;
                tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                timeCount = "" + Utils.doubleTrans(service_basic_km_time);
            }
        }else{
            // The delivery flow returns before refreshTips while no time is shown, so the total is
            // not updated in that case.
            if(TextUtils.isEmpty(tv_time.getText().toString().trim())){
                return;
            }
            if(buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0){
                buyOverDistenceTips = 0.00;
                // 多公里有没有费用
                if(distence > basic_distance){
                    buyOverDistenceTips =Utils.keepTwoPoint(Utils.mul(Utils.sub(distence, basic_distance), per_km_price));
                }

            }
        }
        refreshTips();
    }

    /**
     * Same pricing as refreshTime(double), but first checks whether the start or end latitude
     * differs from the pair last sent for routing. If it does, it fetches the route and returns;
     * the response calls back in. Otherwise it uses the stored route distance, or
     * Utils.getDistance when none has been stored.
     */
    private void refreshTime(){
        if(type == 2){
            if(iv_zhiding.isSelected()){
                if(buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0){
                    // 起点或终点变化后重新请求路程
                    if(buyBegLatOld != buyBegLat || buyEndLatOld != buyEndLat){
                        getRideRange();
                        return;
                    }
                    double distence = 0;
                    if(newDistence != 0){
                        distence = newDistence;
                    }else{
                        distence = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                    }
                    // 多公里有没有费用
                    if(distence > service_basic_distance){
                        buyOverDistenceTips = Utils.mul(Utils.sub(distence, service_basic_distance), service_per_km_price);
                        // The charge method is applied once, by refreshTips() to the summed total.
                    }else{
                        buyOverDistenceTips = 0.00;
                    }

                    if(distence > service_basic_km) {
                        double min = 0;
                        if(service_basic_km == 0){
                            min = Utils.mul(distence, service_basic_km_time);
                            min = Utils.keepTwoPoint(min);
                        }else{
                            min = Utils.mul(Utils.divide(distence, service_basic_km), service_basic_km_time);
                            min = Utils.keepTwoPoint(min);
                        }

                        timeCount = "" + Utils.doubleTrans(min);
                        tv_time.setText("立即配送(预计" + Utils.doubleTrans(min) + "分钟送达)");
                    }else{
                        tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                        timeCount = "" + Utils.doubleTrans(service_basic_km_time);
                    }

                }
            }else{
                buyOverDistenceTips = 0.00;
                tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                timeCount = "" + Utils.doubleTrans(service_basic_km_time);
            }
        }else{
            if(TextUtils.isEmpty(tv_time.getText().toString().trim())){
                return;
            }
            if(buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0){
                if(buyBegLatOld != buyBegLat || buyEndLatOld != buyEndLat){
                    getRideRange();
                    return;
                }
                double distence = 0;
                if(newDistence != 0){
                    distence = newDistence;
                }else{
                    distence = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                }

                buyOverDistenceTips = 0.00;
                // 多公里有没有费用
                if(distence > basic_distance){
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(Utils.sub(distence, basic_distance), per_km_price));
                }

            }
        }
        refreshTips();

    }

    /**
     * Handles results by code: 200 is goods info and also needs resultCode 200. Address pickers
     * are recognised by resultCode 110 and then split by requestCode 110, 111 or 112. After that
     * come 120 (specified buying place), then camera, gallery and crop. Early returns on missing
     * data skip the super call at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 200 && resultCode == 200) {
            if(data == null)
                return;
            goods_catgory = data.getStringExtra("name"); // 物品类别
            // A missing weight reads as 0, which is never above the included weight, so no
            // overweight charge is applied.
            int weight = data.getIntExtra("weight", 0);
            weightString = "" + weight;
            priceString = data.getStringExtra("tv_value");
            tv_choose_wupin.setText(goods_catgory+"/"+priceString+"/"+weight+"公斤");

            // Weight surcharge: (weight - included weight) * price per extra kg. Example: 8 kg
            // with 5 kg included at 2.00 per kg gives 6.00. refreshTips rounds the whole sum once.
            if(weight > service_basic_weight){
                deliveryOverWeightTips = Utils.mul(Utils.sub(weight, service_basic_weight), service_bounds_weight);
            }else{
                deliveryOverWeightTips = 0;
            }
            refreshTips();  // 根据重量刷新运费
        } else if (resultCode == 110) {
            if(data == null)
                return;
            // The address is joined from its parts the same way as in loadAddress before it is
            // routed to the matching field.
            GroupAddress addressModelNew = (GroupAddress) data.getSerializableExtra("model");
            if(addressModelNew == null)
                return;
            StringBuilder sb = new StringBuilder();
            sb.append(addressModelNew.province_txt);
            sb.append(addressModelNew.city_txt);
            sb.append(addressModelNew.area_txt);
            sb.append(addressModelNew.adress);
            sb.append(addressModelNew.detail);
            switch (requestCode){
                case 110: // 收货地址
                    adress_id = addressModelNew.adress_id;
                    buyEndLat = addressModelNew.lat;
                    buyEndLng = addressModelNew.lng;

                    tv_address.setText(sb.toString());
                    break;
                // In the delivery flow the pickup sets the start point and the drop sets the end
                // point; refreshTime then fetches a route whenever either latitude has changed.
                case 111: // 取件地址
                    adress_id_qu = addressModelNew.adress_id;
                    buyBegLat = addressModelNew.lat;
                    buyBegLng = addressModelNew.lng;
                    tv_address_de_qu.setGravity(Gravity.LEFT);
                    tv_address_de_qu.setText(sb.toString());
                    break;

                case 112: // 送达地址
                    adress_id_song = addressModelNew.adress_id;
                    buyEndLat = addressModelNew.lat;
                    buyEndLng = addressModelNew.lng;
                    tv_address_de_song.setGravity(Gravity.LEFT);
                    tv_address_de_song.setText(sb.toString());
                    break;
            }
            // 地址改变，需要重新计算服务费
            refreshTime();
        } else if (requestCode == 120) {
            if(data == null)
                return;
            SearchAddressModle searchAddressModle = (SearchAddressModle) data.getSerializableExtra("model");
            if(searchAddressModle == null)
                return;
            cityName = data.getStringExtra("name");
            tv_zhiding_address.setText(cityName + searchAddressModle.name);

            // In the buy flow the specified place becomes the start point, and the receiving
            // address stays the end point.
            buyBegLat = Utils.stringToDouble(searchAddressModle.lat);
            buyBegLng = Utils.stringToDouble(searchAddressModle.lng);
            zhidingID = data.getStringExtra("aID");
            refreshTime();

            // 指定地址后刷新右上角数量
            changePoint();
        } else if (requestCode == REQ_CAMERA) {

            if (isCrop) {
                File f = new File(imagePaths);
                Uri mImageCaptureUri = null;
                if(Build.VERSION.SDK_INT > 24){
                    mImageCaptureUri = FileProvider.getUriForFile(getContext(),
                            "com.renvanix.plate.provider", f);
                }else {
                    mImageCaptureUri = Uri.fromFile(f);
                }
                /**************************************裁剪图片*****************************************************/
                crop(mImageCaptureUri);
            }else if (isCompress) {
                imageNewPaths = PATH + File.separator+System.currentTimeMillis()+".jpg";

                // If the camera wrote no file, for example because it was cancelled, nothing is
                // added to the grid.
                File f = new File(imagePaths);
                if(!f.exists()){
                    return;
                }
                // The compressed copy, not the original capture, is what the grid shows and what
                // is later uploaded.
                FileUtils.compressFile(imagePaths, imageNewPaths);
                showPic(imageNewPaths);
            } else {
                showPic(imagePaths);
            }

        } else if (requestCode == REQ_CHOOSE) { // 相册

            if (data == null){
                return;
            }
            if (isCrop) {
                Uri mImageCaptureUri = afterChosePic(data);
            /**************************************裁剪图片*****************************************************/
                crop(mImageCaptureUri);
            } else if (isCompress) {
                imageNewPaths = PATH + File.separator+System.currentTimeMillis()+".jpg";
                // 对图片进行压缩
                String picPath = getPicPath(data);
                if (picPath == null) {
                    return;
                }
                FileUtils.compressFile(picPath, imageNewPaths);
                showPic(imageNewPaths);
            } else {
                showPic(getPicPath(data));
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) { //裁剪

            // Reads the crop output from the fixed cropImgPath that crop() handed to the cropper.
            if (isCompress) {
                imageNewPaths = PATH + File.separator+System.currentTimeMillis()+".jpg";
                // 对图片进行压缩
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                showPic(imageNewPaths);
            } else {
                showPic(cropImgPath);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    private static final String TAG3 = "HELPMEBUYCHANGPOINT";

    /**
     * Posts the current start coordinates and shows the returned count in tv_count on success. The
     * URL depends on the flow, and network errors are ignored.
     */
    private void changePoint(){

        SHTApp.getHttpQueue().cancelAll(TAG3);
        final String url = type == 2 ? UrlUtil.changePoint() : UrlUtil.deleveryUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                LogcatUtil.println("helpmebuyfragment,"+"changePoint,"+str);
                DCountModel dCountModel = SHTApp.gson.fromJson(str, DCountModel.class);

                if(dCountModel != null){
                    if(dCountModel.getErrorCode() == 0 && dCountModel.getErrorMsg().equals("success")){
                        tv_count.setText(dCountModel.getResult()+"");
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type",  "2");

                params.put("lat", buyBegLat+"");
                params.put("lng", buyBegLng+"");

                NetUtil.generateUrl(url, params);
                return params;
            }
        };
        stringRequest.setTag(TAG3);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * New images go to the front, so the grid lists the newest first, and the upload loop walks
     * them in that order.
     */
    private void showPic(String path) {
        adapter.getList().add(0,path);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resolves a gallery result to a file path through the DATA column. With no cursor it falls
     * back to the URI's own path, and an empty result shows a toast and returns null.
     */
    private String getPicPath(Intent data) {
        String picPath = null;
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor c = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (c == null) {
            picPath = selectedImage.getPath();
        } else {
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumn[0]);
            picPath = c.getString(columnIndex);
        }
        if (TextUtils.isEmpty(picPath))
        {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (c != null) {
            c.close();
        }
        return picPath;
    }

    /**
     * Resolves the pick the same way as getPicPath, then wraps the path in a file URI for the
     * cropper.
     */
    private Uri afterChosePic(Intent data) {
        Uri mImageCaptureUri = null;
        String picPath = null;
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor c = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (c == null) {
            picPath = selectedImage.getPath();
        } else {
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumn[0]);
            picPath = c.getString(columnIndex);
        }
        if (TextUtils.isEmpty(picPath))
        {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (c != null) {
            c.close();
        }
        mImageCaptureUri = Uri.fromFile(new File(picPath));
        return mImageCaptureUri;
    }

    /**
     * Deletes any earlier crop output so a stale file cannot be shown, then asks the system
     * cropper for a 1:1, 200 by 200 JPEG written to cropImgPath; the result arrives under
     * PHOTO_REQUEST_CUT.
     */
    private  void crop(Uri uri) {
        File f = new File(cropImgPath);
        if (f.exists()) {
            f.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置可裁剪的旋转框,这个属性必须有
        intent.putExtra("crop", "true");
        // 其实加上下面这两条就可设置显示的图片的宽高比例为1:1的了
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX和outputY是设置裁剪后生成图片的宽和高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);

        Uri tempUri = Uri.fromFile(new File(cropImgPath));

        intent.putExtra("output", tempUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private UploadUtil uploadUtil;

    /**
     * Runs once per uploaded file; only replies containing "success" add a name. When the count
     * reaches the number of grid images, the pending timeout is removed and the order is posted at
     * once. Otherwise the 15-second message 2 posts it with whatever names have arrived.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        if(!TextUtils.isEmpty(message) && message.contains("success")){
            // 取出title
            try {
                JSONObject js = new JSONObject(message);
                String title = js.optString("result");
                titleList.add(title);
                if(titleList.size() == adapter.getList().size()){
                    mHandler.removeMessages(2);
                    mHandler.removeCallbacksAndMessages(null);
                    loadAllInfos();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_choose_wupin:
                // 页面跳转
                Intent intent = new Intent(getActivity(), ThingsInfosActivity.class);
                startActivityForResult(intent, 200);

                break;
            // Each preset selects only itself and hides the custom field. tips is assigned after
            // ed_else.setText(""), whose watcher sets its own value from the empty text, so the
            // preset amount wins.
            case R.id.tv_5:
                tv_5.setSelected(true);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(false);
                ed_else.setText(""); // 设置空文本
                li_else.setVisibility(View.GONE);
                tips = 5.00;
                refreshTips();
                break;
            case R.id.tv_10:
                tv_5.setSelected(false);
                tv_10.setSelected(true);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 10.00;
                refreshTips();
                break;
            case R.id.tv_15:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(true);
                tv_20.setSelected(false);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 15.00;
                refreshTips();
                break;
            case R.id.tv_20:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(true);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 20.00;
                refreshTips();
                break;

            // Shows the custom field and scrolls down; tips keeps its previous value until the
            // user types.
            case R.id.tv_else:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(true);
                li_else.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(1);
                break;
            case R.id.tv_time:
                // Both lists come from a successful doAction; this button has a listener only in
                // the delivery flow.
                if(daysList == null || timeList == null){
                    Toast.makeText(getActivity(), "初始化时间参数失败！", Toast.LENGTH_SHORT).show();
                    return;
                }

                openChooseTimeDialog();
                break;
            case R.id.tv_bure:

                // Buy needs request text, a receiving address and an estimated price. Delivery
                // instead compares the displayed text with the placeholder prompts, so these
                // checks rely on the layout's initial text being exactly those strings.
                if(type == 2){
                    if(TextUtils.isEmpty(ev_request.getText().toString().trim())){
                        Toast.makeText(getActivity(), "请输入商品需求", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(adress_id)){
                        Toast.makeText(getActivity(), "请选择收货地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(et_jine.getText().toString().trim())){
                        Toast.makeText(getActivity(), "请输入商品预估价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else{
                    if(tv_address_de_qu.getText().equals("请选择取货地址")){
                        Toast.makeText(getActivity(), "请选择取货地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(tv_choose_wupin.getText().equals("请选择物品信息")){
                        Toast.makeText(getActivity(), "请选择物品信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                showPayDialog();
                break;

            case R.id.li_near:
                // Switching back to nearby clears the specified place; refreshTime then drops the
                // buy distance charge and restores the base time.
                iv_near.setSelected(true);
                iv_zhiding.setSelected(false);
                li_zhiding_address.setVisibility(View.GONE);
                tv_zhiding_address.setText("");
                refreshTime();

                break;
            case R.id.li_zhiding:
                // The specified mode is selected before the picker returns; a cancelled pick
                // leaves it selected with the previous start point.
                iv_near.setSelected(false);
                iv_zhiding.setSelected(true);
                li_zhiding_address.setVisibility(View.VISIBLE);

                Intent intent1 = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent1, 120);
                break;
            case R.id.li_zhiding_address:
                Intent intent2 = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent2, 120);
                break;
            case R.id.re_chooseAddress:
                Intent intent3 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent3.putExtra("adress_id", adress_id);
                startActivityForResult(intent3, 110);
                break;
            case R.id.tv_address_de_qu:
                Intent intent4 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent4.putExtra("adress_id", adress_id_qu);
                startActivityForResult(intent4, 111);
                break;
            case R.id.tv_address_de_song:
                Intent intent5 = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent5.putExtra("adress_id", adress_id_song);
                startActivityForResult(intent5, 112);
                break;

            case R.id.tv_paotui_tips:
                showTipsCountPopupWindow();

                break;
        }
    }

    /**
     * Built once and reused. The summary is rewritten each time with the current sum + tips, the
     * same value sent as total_price. On confirm, each photo is uploaded with the ticket and
     * device id, and message 2 is scheduled for 15000 ms later as a fallback submit; with no
     * photos the order is posted at once.
     */
    private void showPayDialog() {

        if (showPayDialog == null) {
            showPayDialog = new InteractiveDialog(getActivity());
            showPayDialog.setTitle("去支付");
            showPayDialog.setGravity();
            showPayDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    if(adapter.getList() != null && adapter.getList().size() != 0){
                        uploadUtil.setOnUploadProcessListener(HelpMeBuyFragment.this);
                        showProgressDialog("上传图片中...", true);
                        titleList.clear();
                        for(String url : adapter.getList()){
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("ticket", SHTApp.ticket);
                            params.put("Device-Id", SHTApp.deviceUuid);
                            uploadUtil.uploadFile(url, "file", "https://www.app-host.example/appapi.php?c=Service&a=up_img", params);
                        }
                        mHandler.sendEmptyMessageDelayed(2, 15000);
                    }else{
                        loadAllInfos();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        showPayDialog.setSummary("您确定要支付"+Utils.doubleTrans(Utils.sum(sum, tips))+"元，并发布需求吗?");
        if (!showPayDialog.isShowing()) {
            showPayDialog.show();
        }
    }

    /**
     * True while an order request is in flight; it is cleared by both the response and the error
     * listener.
     */
    boolean isUploading = false;

    /**
     * Clearing all handler messages first means the 15-second fallback cannot post a second time
     * after onUploadDone has already submitted. The isUploading check drops repeat calls while a
     * request is pending.
     */
    private void loadAllInfos(){
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(2);
        if(isUploading){
            return;
        }
        isUploading = true;
        // Message 3 replaces the upload text with the saving progress text.
        mHandler.sendEmptyMessage(3);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        final String url = type == 2 ? UrlUtil.buyUrl() : UrlUtil.deleveryUrl();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogcatUtil.println("helpmebuyfragment,"+"loadAllInfos,"+s);
                isUploading = false;
                hideProgressDialog();
                try {
                    JSONObject js = new JSONObject(s);
                    int errorCode = js.optInt("errorCode");
                    String msg = js.optString("errorMsg");
                    if(errorCode == 0){
                        // 返回订单ID和订单类型
                        String orderId = js.optString("order_id");
                        // This local type is the order type from the response, and it shadows the
                        // type field within this block only.
                        String type = js.optString("type");
                        if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(type)){
                            // 跳转确认订单页面
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        }

                    }else{
                        // 失败给个提示
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                isUploading = false;
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type",  "2");
                if (!TextUtils.isEmpty(cid)) {
                    params.put("cid", cid);
                }
                // Here type is the int field, because the local String exists only inside
                // onResponse. Buy sends buy_type 2 with the specified place and the start
                // coordinates; nearby mode sends buy_type 1 with empty address fields.
                if(type == 2){
                    if(iv_zhiding.isSelected()){
                        params.put("buy_type", "2");
                        params.put("address", tv_zhiding_address.getText().toString().trim());  // 指定地址
                        params.put("address_lng", ""+buyBegLng);  // 指定地址
                        params.put("address_lat", ""+buyBegLat);  // 指定地址
                        params.put("address_area_id", zhidingID == null ? "" : zhidingID);
                        params.put("address_area_name", cityName == null ? "" : cityName);
                    }else{
                        params.put("buy_type", "1");
                        params.put("address", "");
                        params.put("address_lng", "");
                        params.put("address_lat", "");
                        params.put("address_area_id", "");
                        params.put("address_area_name", "");
                    }

                    params.put("goods_remarks", ev_request.getText().toString().trim());  // 物品需求 (商品备注或需求)
                    params.put("adress_id", adress_id); // 收货地址ID
                    params.put("estimate_goods_price", et_jine.getText().toString().trim());  // 物品预估价格
                    params.put("arrival_time", timeCount);  // 预计送达时间

                    params.put("tip_price", tips+"");  // 小费
                    params.put("distance_price", buyOverDistenceTips+"");  // 超过多公里时的费用,如果值为0 说明不收取费用
                    params.put("basic_distance_price", service_delivery_fee+"");  // 配送费  basic_distance_price
                    // Same sum + tips value shown in the confirm dialog, so the charged figure
                    // matches what was displayed.
                    params.put("total_price", Utils.sum(sum, tips) + "");

                    if(!TextUtils.isEmpty(timeString)){
                        params.put("time_info", timeString);
                    }

                    if(!TextUtils.isEmpty(ed_remark.getText().toString().trim())){
                        params.put("remarks", ed_remark.getText().toString().trim());
                    }
                    // Each name is followed by ";". For example, two uploads give "a.jpg;b.jpg;",
                    // and with no photos the value is "".
                    if(titleList.size() != 0){
                        StringBuilder sb = new StringBuilder();
                        for(String title: titleList){
                            sb.append(title);
                            sb.append(";");
                        }
                        params.put("img", sb.toString());
                    }else{
                        params.put("img", "");
                    }
                }else{
                    params.put("goods_catgory", goods_catgory);  //　商品类别
                    params.put("weight", weightString);  ///物品重量 公斤
                    params.put("price", priceString);  ///物品价格

                    params.put("start_adress_id", adress_id_qu);  //起点地址id
                    params.put("end_adress_id", adress_id_song);  ///终点地址id

                    if(!TextUtils.isEmpty(timeString)){
                        params.put("fetch_time", timeString);  //取件时间
                        params.put("time_info", timeString);  //取件时间
                    }

                    params.put("tip_price", tips+"");  ///小费
                    // The weight fee is the base weight price plus the overweight charge, the same
                    // figure the fee popup shows.
                    params.put("weight_price", (Utils.sum(service_basic_weight_price, deliveryOverWeightTips))+"");  ///物品重量费用
                    params.put("basic_distance_price", service_delivery_fee+"");  ///基础运费；
                    params.put("distance_price", buyOverDistenceTips+"");  ///超过多公里时的费用


                    params.put("total_price", Utils.sum(sum, tips) + "");

                    if(!TextUtils.isEmpty(ed_remark.getText().toString().trim())){
                        params.put("remarks", ed_remark.getText().toString().trim());
                    }
                    if(titleList.size() != 0){
                        StringBuilder sb = new StringBuilder();
                        for(String title: titleList){
                            sb.append(title);
                            sb.append(";");
                        }
                        params.put("img", sb.toString());
                    }else{
                        params.put("img", "");
                    }
                }

                NetUtil.generateUrl(url, params);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Built on first use. Its summary is set only then, so later calls reuse the dialog with the
     * first text.
     */
    private void showNoEnoughMoneyDialog(String summary){
        if (inChargeMoneyDialog == null) {
            inChargeMoneyDialog = new InteractiveDialog(getActivity());
            inChargeMoneyDialog.setTitle("去充值");
            inChargeMoneyDialog.setSummary(summary);
            inChargeMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);

                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!inChargeMoneyDialog.isShowing()) {
            inChargeMoneyDialog.show();
        }
    }


    /**
     * 显示费用明细弹窗
     */
    private void showTipsCountPopupWindow() {
        // Built once from the inflater kept in onCreateView. The outside-touch and background
        // settings let a tap outside dismiss the full-screen popup.
        if (popupWindow == null) {
            View view = inflater.inflate(R.layout.popupwindow_showtips, null);
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);

            p_tv_sum = (TextView) view.findViewById(R.id.p_tv_sum);
            p_tv_base_tips = (TextView) view.findViewById(R.id.p_tv_base_tips);

            p_tv_over_tips = (TextView) view.findViewById(R.id.p_tv_over_tips);
            p_tv_tips = (TextView) view.findViewById(R.id.p_tv_tips);


            re_weight = (RelativeLayout) view.findViewById(R.id.re_weight);
            p_tv_over_weight_tips = (TextView) view.findViewById(R.id.p_tv_over_weight_tips);

            popupWindow.setFocusable(true); // 让其获取焦点
            popupWindow.setOutsideTouchable(true); // 点外面可以消失

            // 设置布局背景：并添加透明度
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);

            // 设置动画
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            view.findViewById(R.id.img_getout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

        }
        // The figures are refreshed from the current fields on each opening, and the weight row is
        // shown only for the delivery flow.
        if (!popupWindow.isShowing()) {
            if(type != 2){
                re_weight.setVisibility(View.VISIBLE);
                p_tv_over_weight_tips.setText("¥"+Utils.doubleTrans(Utils.sum(service_basic_weight_price, deliveryOverWeightTips)));
            }
            p_tv_sum.setText("¥"+Utils.doubleTrans(sum));
            p_tv_base_tips.setText("¥"+Utils.doubleTrans(service_delivery_fee));

            p_tv_over_tips.setText("¥"+Utils.doubleTrans(buyOverDistenceTips));
            p_tv_tips.setText("¥"+Utils.doubleTrans(tips));



            // showAtLocation takes tv_count only for its window token; the popup fills the screen
            // and is centred.
            popupWindow.showAtLocation(tv_count, Gravity.CENTER, 0, 0);

        }
    }

    /**
     * Built once with the lists as they were then, so the "now" slot that doAction inserted stays
     * in place. A pick replaces the slot prices (included distance, per-km price and delivery fee)
     * and calls refreshTime to reprice the distance and the total.
     */
    private void openChooseTimeDialog(){
        if(chooseHelpTimeDialog == null){
            chooseHelpTimeDialog = new ChooseHelpTimeDialog(getActivity(), daysList, timeList);
            chooseHelpTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseHelpTimeDialog.setTitle("送达时间");

            chooseHelpTimeDialog.setClickItemLPP(
                    new InterFaces.onClickItemLPP2() {
                        @Override
                        public void onClickLpp(String day, String time,
                                               double basic_delivery_fee, int type, String distance,int basic_mins,int mins_per_km, double basic_distance,
                                               double km_price) {

                            tv_time.setText(day +" "+ time);
                            HelpMeBuyFragment.this.basic_distance = basic_distance; // 基础公里
                            // 基础公里后，每公里的价格。
                            per_km_price = km_price;
                            service_delivery_fee = basic_delivery_fee; // 基础价格。
                            // The label style depends on these two values: when both are 0 it uses
                            // the "pick up now (…)" form, otherwise it shows the plain day and
                            // time.
                            if(basic_mins == 0 && mins_per_km == 0){
                                tv_time.setText("立即取件("+day+time+")");
                            }else{
                                tv_time.setText(day +" "+ time);
                            }
                            timeString = day +" "+ time;

                            // 改变时间后也需要重新计算多公里费用和路程和配送费，因为它的配送费变化了，多公里每km的价格。基础公里费用
                            refreshTime();
                        }
                    });
        }

        if (!chooseHelpTimeDialog.isShowing()) {
            chooseHelpTimeDialog.show();
        }

    }

    @Override
    public void onDestroy(){
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG3);
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }
    /**
     * Message codes: 1 scrolls the form to the bottom, 2 submits the order (the upload fallback),
     * 3 shows the saving progress, and 4 finishes the host activity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 2:
                    loadAllInfos();
                    break;
                case 3:
                    showProgressDialog("正在保存信息...", true);
                    break;
                case 4:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Last route distance from getRideRange; 0 means none yet, and refreshTime() then uses the
     * straight-line distance.
     */
    private double newDistence;
    /**
     * Start and end coordinates, 0 until chosen. In the buy flow the start is the specified place
     * and the end is the receiving address; in the delivery flow they are the pickup and drop
     * addresses.
     */
    private double buyBegLat;
    private double buyBegLng;
    private double buyEndLat;
    private double buyEndLng;

    /**
     * Latitudes most recently sent for routing; refreshTime() compares the current ones with these
     * to decide whether to fetch a new route.
     */
    private double buyBegLatOld;
    private double buyBegLngOld;
    private double buyEndLatOld;
    private double buyEndLngOld;

    /**
     * Overweight charge from the goods picker, added to sum by refreshTips in the delivery flow.
     */
    private double deliveryOverWeightTips;

    /**
     * Charge method from the server config, passed to Utils.getPaoTuiMoney with the summed fee.
     */
    private int count_freight_charge_method;

    private double service_days_number;

    /**
     * Layout resource for this screen.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_buy;
    }
}
