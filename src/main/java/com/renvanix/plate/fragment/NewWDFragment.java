/*
 * Shows the signed-in user's "mine" page. When SHTApp.ticket is non-empty, onResume shows the main
 * page and a progress dialog and asks the shared ActionUtil for the profile. The success callback
 * posts message 3 to mHandler, which fills phone, frozen amount, name, avatar, balance, score and
 * level from the first list element and the coupon grid from the second. With no ticket, onResume
 * shows the login prompt instead. onClick routes taps to other activities, passing the stored
 * phone and frozen-balance fields, and onDestroy cancels ActionUtil work and drops queued
 * messages.
 */
package com.renvanix.plate.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.activity.AboutUsActivity;
import com.renvanix.plate.activity.AccountManagerActivity;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.CheckPhoneActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.ModifyNameActivity;
import com.renvanix.plate.activity.MyWalletActivity;
import com.renvanix.plate.activity.SHAddressManagerActivity;
import com.renvanix.plate.activity.SetUpActivity;
import com.renvanix.plate.activity.WebViewActivity;
import com.renvanix.plate.adapter.NewMineDiscountAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.MineNewModel;
import com.renvanix.plate.model.NewUserModel;
import com.renvanix.plate.progressdialog.CustomProgress;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.ActionUtil;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class NewWDFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "NewWDFragment";
    /**
     * Shown by onResume while a profile load runs; dismissed by either callback and by onPause.
     */
    private CustomProgress dialog;
    private TextView tv_dongjie;
    private ActionUtil actionUtil;
    private TextView new_name;
    private TextView new_phone;
    /**
     * Kept from the most recent load that returned a phone; decides whether the change-phone row
     * opens the check screen or the bind screen.
     */
    private String phoneString;
    private TextView bindphone;
    private RelativeLayout re_xgsjh;
    private RelativeLayout re_nologin;
    private RelativeLayout re_mianpage;
    private RelativeLayout looding_page;
    private TextView content;
    private ImageLoader imageLoader;
    private RoundImageView new_img_top;// 头像
    private TextView new_vip;// vip
    private TextView new_jifen;// 积分
    private TextView new_yue;// 余额
    private GridView new_discountgrid;
    private NewMineDiscountAdapter discountAdapter;
    private LinearLayout li_qianbao;
    private LinearLayout li_discount;
    private RelativeLayout aboutus;
    private RelativeLayout re_shdz;
    private RelativeLayout re_nicheng;
    private TextView phonetype;
    /**
     * Both URLs come from the profile load; the level and score taps return without navigating
     * while the matching one is empty.
     */
    private String score_url;
    private String level_url;
    /**
     * These three fields are copied into the wallet intent; a load with no frozen amount resets
     * them to 0 and null.
     */
    private double frozen_money ;
    private String frozen_reason;
    private String frozen_time;
    View rootView;//缓存view
    @Override
    public void onPause() {
        // Dismissing here keeps the progress dialog from staying up over the next screen.
        hideProgressDialog();
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LogcatUtil.println("NewWDFragment,onCreate");

        // Inflated without a parent, so attributes on the layout's root that depend on a parent
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_new_wd, null);

        tv_dongjie = (TextView) rootView.findViewById(R.id.tv_dongjie);
        TextView jf_bz= (TextView) rootView.findViewById(R.id.jf_bz);
        // The score label text comes from the app-wide SHTApp.score_name rather than the layout.
        jf_bz.setText(SHTApp.score_name);
        re_nologin = (RelativeLayout) rootView.findViewById(R.id.re_nologin);
        re_mianpage = (RelativeLayout) rootView.findViewById(R.id.re_mianpage);
        looding_page = (RelativeLayout) rootView.findViewById(R.id.looding_page);
        rootView.findViewById(R.id.te_login).setOnClickListener(this);
        rootView.findViewById(R.id.mine_set).setOnClickListener(this);
        rootView.findViewById(R.id.li_qianbao).setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        dialog = new CustomProgress(getActivity());
        new_phone = (TextView) rootView.findViewById(R.id.new_phone);
        new_name = (TextView) rootView.findViewById(R.id.new_name);
        new_img_top = (RoundImageView) rootView.findViewById(R.id.new_img_top);
        bindphone = (TextView) rootView.findViewById(R.id.bindphone);
        bindphone.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();
        new_vip = (TextView) rootView.findViewById(R.id.new_vip);
        new_jifen = (TextView) rootView.findViewById(R.id.new_jifen);
        new_yue = (TextView) rootView.findViewById(R.id.new_yue);
        // 优惠券
        new_discountgrid = (GridView) rootView.findViewById(R.id.new_discountgrid);
        // 钱包
        li_qianbao = (LinearLayout) rootView.findViewById(R.id.li_qianbao);
        li_qianbao.setOnClickListener(this);
        li_discount = (LinearLayout) rootView.findViewById(R.id.li_discount);
        // The adapter gets the application context, so it does not keep the activity alive.
        discountAdapter = new NewMineDiscountAdapter(getActivity().getApplicationContext());
        new_discountgrid.setAdapter(discountAdapter);
        // 关于我们
        aboutus = (RelativeLayout) rootView.findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);
        re_shdz = (RelativeLayout) rootView.findViewById(R.id.re_shdz);
        re_shdz.setOnClickListener(this);
        re_xgsjh = (RelativeLayout) rootView.findViewById(R.id.re_xgsjh);
        re_xgsjh.setOnClickListener(this);
        re_nicheng = (RelativeLayout) rootView.findViewById(R.id.re_nicheng);
        re_nicheng.setOnClickListener(this);
         content = (TextView) rootView.findViewById(R.id.content);
        phonetype=(TextView) rootView.findViewById(R.id.phonetype);
        // A tap reads the MineNewModel at the tapped position from the adapter's list and opens
        // its url through TrunToWebView.
        new_discountgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MineNewModel model = (MineNewModel) discountAdapter.getList().get(position);
                TrunToWebView(model.url);
            }
        });
        // Recolors the header as soon as the view exists, before any profile data arrives.
        changeBackgroundResources(rootView.findViewById(R.id.re_new_top));
        return rootView;
    }
    /**
     * 顶部背景色改变
     * @param v 背景view
     */
    public void changeBackgroundResources(View v){
        if(v == null){
            return;
        }
        // A value of 0 counts as unset; the default color is written back to the shared SHTApp
        // field, so later calls here or elsewhere reuse it.
        if(SHTApp.mobile_head_color == 0){
            SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
        }
        try{
            v.setBackgroundColor(SHTApp.mobile_head_color);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void TrunToWebView(String url) {
        Intent inten=new Intent(getActivity(), WebViewActivity.class);
        // Rewrites the path segment to "wap" before opening; the match is case-sensitive, so both
        // spellings are replaced, e.g. ".../Appapi/x" becomes ".../wap/x".
        inten.putExtra("url", url.replaceAll("Appapi","wap").replaceAll("appapi","wap"));
        startActivity(inten);
    }

    @Override
    public void onResume() {
        // A non-empty ticket means logged in, and every resume reloads the profile so edits made
        // on other screens appear on return.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            if (re_mianpage.getVisibility() != View.VISIBLE) {
                re_mianpage.setVisibility(View.VISIBLE);
            }
            if (re_nologin.getVisibility() != View.GONE) {
                re_nologin.setVisibility(View.GONE);
            }
            showProgressDialog("加载中...", true);
            initMainPage();
        } else {
            // Without a ticket the loading page is hidden too, so only the login prompt remains.
            if (re_nologin.getVisibility() != View.VISIBLE) {
                re_nologin.setVisibility(View.VISIBLE);
            }
            if (re_mianpage.getVisibility() != View.GONE) {
                re_mianpage.setVisibility(View.GONE);
            }
            if (looding_page.getVisibility() != View.GONE) {
                looding_page.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    /**
     * 联网请求我的页面信息
     */
    private void initMainPage() {
        // The callback is registered on the shared ActionUtil instance; success forwards the list
        // to mHandler so that the views are updated from the handler's thread.
        actionUtil.getMineMainPage_new_kd();
        actionUtil.setGetminepage(new InterFaces.interGetMinePage() {
            @Override
            public void success(List obj) {
                hideProgressDialog();
                Message msg = new Message();
                // 3 is the only message code that handleMessage acts on.
                msg.what = 3;
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void faild() {
                hideProgressDialog();
            }
        });
    }

    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // The loading page is hidden before the empty-list check, so it goes away even
                    // when no data came back.
                    if (looding_page.getVisibility() != View.GONE) {
                        looding_page.setVisibility(View.GONE);
                    }
                    List obj = (List) msg.obj;
                    if (obj == null || obj.size() == 0) {
                        return;
                    }
                    // The list holds the NewUserModel at index 0 and the coupon list at index 1.
                    NewUserModel model = (NewUserModel) obj.get(0);
                    // A null first element leaves the previous values on screen.
                    if(model != null){
                        score_url = model.score_url;
                        level_url = model.level_url;
                    } else {
                        break;
                    }
                    // With a phone, the number is shown and the bind button hidden; without one,
                    // the bind button is shown and the row label switches to the bind prompt.
                    if (!TextUtils.isEmpty(model.phone)) {
                        new_phone.setVisibility(View.VISIBLE);
                        new_phone.setText(model.phone);
                        bindphone.setVisibility(View.GONE);
                        phoneString=model.phone;
                    }else{
                        new_phone.setVisibility(View.GONE);
                        bindphone.setVisibility(View.VISIBLE);
                        phonetype.setText("绑定手机号");
                    }
                    // A positive frozen amount is shown in parentheses after formatting by
                    // Utils.doubleTrans and kept for the wallet screen; zero or less hides the
                    // label.
                    if(model.frozen_money>0){
                        tv_dongjie.setVisibility(View.VISIBLE);
                        tv_dongjie.setText("（冻结："+ Utils.doubleTrans(model.frozen_money)+"）");
                        frozen_money=model.frozen_money;
                        frozen_reason=model.frozen_reason;
                        frozen_time=model.frozen_time;
                    }else{
                        tv_dongjie.setVisibility(View.GONE);
                        frozen_money=0;
                        frozen_reason=null;
                        frozen_time=null;
                    }
                    new_name.setText(model.nickname);
                    content.setText(model.nickname);
                    imageLoader.displayImage(model.avatar, new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
                    new_yue.setText(model.now_money);//余额
                    new_jifen.setText(model.score_count);//积分
                    // Only "VIP0" turns the level text grey; other levels leave the current color
                    // unchanged.
                    if (model.level!=null&&model.level.equals("VIP0")){
                        new_vip.setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    new_vip.setText(model.level);//等级
                    // The coupon list from index 1 drives the grid and its section's visibility.
                    initDiscount((List) obj.get(1));
                    break;
            }
        }
    };

    /**
     * 优惠券
     *
     * @param mObj 优惠券列表
     */
    private void initDiscount(List mObj) {
        // A null or empty coupon list hides the whole coupon section.
        if (mObj == null || mObj.size() == 0) {
            li_discount.setVisibility(View.GONE);
        } else {
            li_discount.setVisibility(View.VISIBLE);
            int size;
            // One row per two coupons, rounded up: 4 coupons give 2 rows, 5 give 3.
            if (mObj.size() % 2 == 0) {
                size = mObj.size() / 2;
            } else {
                size = mObj.size() / 2 + 1;
            }
            float dimen = getResources().getDimension(R.dimen.width70);
            // Height is rows times the width70 dimension; if it resolved to 70 px, 3 rows would
            // give 210 px, so the grid is sized to show every row at once.
            int height = (int) (dimen * size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            new_discountgrid.setLayoutParams(params);
            discountAdapter.setList(mObj);
            discountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike TrunToWebView, the URL is passed on unchanged.
     */
    private void jumpToWebview(String urlStr) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", urlStr);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.te_login:// 登录注册
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.mine_set:// 设置
                startActivity(new Intent(getActivity(), SetUpActivity.class));
                break;
            case R.id.re_shdz://收货地址
                Intent intent=new Intent(getActivity(), SHAddressManagerActivity.class);
                // The address manager is opened with hitNoResponse set to true.
                intent.putExtra("hitNoResponse", true);
                startActivity(intent);
                break;
            case R.id.re_nicheng:// 修改昵称
                startActivity(new Intent(getActivity(), ModifyNameActivity.class));
                break;
            case R.id.re_new_top:// 个人中心
                startActivity(new Intent(getActivity(), AccountManagerActivity.class));
                break;
            case R.id.bindphone://绑定手机号
                startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                break;
            case R.id.re_xgsjh://修改手机号
                Intent intent1 = null;
                // A stored phone leads to the check screen; without one, the bind screen opens
                // instead.
                if(!TextUtils.isEmpty(phoneString)){
                    intent1 = new Intent(getActivity(), CheckPhoneActivity.class);
                }else{
                    intent1 = new Intent(getActivity(), BindPhoneActivity.class);
                }
                startActivity(intent1);

                break;
            case R.id.aboutus:// 关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.re_dj:// 等级说明
                // Nothing happens until a profile load has supplied a level URL.
                if(TextUtils.isEmpty(level_url)){
                    return;
                }
                jumpToWebview(level_url);
                break;
            case R.id.re_jf://积分
                if(TextUtils.isEmpty(score_url)){
                    return;
                }
                jumpToWebview(score_url);
                break;
            case R.id.li_qianbao://钱包
                // The wallet receives the frozen amount, reason and time from the last profile
                // load, or 0 and nulls if none was frozen.
                Intent intent2=new Intent(getActivity(), MyWalletActivity.class);
                intent2.putExtra("frozen_money",frozen_money);
                intent2.putExtra("frozen_reason",frozen_reason);
                intent2.putExtra("frozen_time",frozen_time);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示对话框
     *
     * @param message      提示文本
     * @param cancelalbe   能否取消
     */
    private void showProgressDialog(String message, boolean cancelalbe) {
        // With no dialog the call does nothing, so the loading flow goes on without a spinner.
        if (dialog == null) {
            return;
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelalbe);
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels work on the shared ActionUtil, and removing every queued message stops a late
        // message 3 from touching this fragment's views.
        actionUtil.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
