/*
 * Shows one store's ordering page, built from the Intent extras "model", "list", "name",
 * "sort_id", "goods_id" and "store_id". ininlayout reads those extras, builds three tab fragments
 * in a ViewPager, picks a random header background and fills the header through initTopData.
 * Moving between tabs slides the bottom bar in or out. initNotice stores the four share values
 * that the share button requires, and doShare sends them to WeChat through the SDK instance held
 * in SHTApp.api. Public getters and setters expose the store id, sort id, goods id, name and goods
 * list to other code.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.TabFragmentAdapter;
import com.renvanix.plate.fragment.KD_Order_Fragment2;
import com.renvanix.plate.fragment.KD_PJ_Fragment;
import com.renvanix.plate.fragment.KD_SJ_Fragment;
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.popupwindow.ShowCouponPopupWindow;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.AnimationUtil;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click listener; onClick switches on the view id to handle the back
 * arrow, the coupon row, the share button and the right image.
 */
public class NewKDOrderActivity2 extends BaseActivity2 implements View.OnClickListener {

    public Button btn_sure;
    public TextView bottom_text;
    public LinearLayout llshopimg;

    public TextView te_dabao;
    public ImageView shopCart;

    private RelativeLayout bottom_remain;

    private String sort_id;
    private String goods_id;//默认选中的商品id
    private String name;
    private String store_id;

    private ViewPager pager;
    private TabLayout slidingTabLayout;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;

    private KDSJModel kdsjModel;

    private LinearLayout li_add;
    /**
     * Created on the first click of the coupon row and reused after that, so it keeps the model
     * and notice text it was built with.
     */
    ShowCouponPopupWindow couponPopupWindow;

    private RoundImageView new_img_top;
    private LinearLayout li_mian_bg;
    private LayoutInflater inflater;

    protected ImageLoader loader;

    //菜谱商品列表
    private List<KDGoodsModel> mList;

    //分享地址
    private String share_url;
    //图片地址
    private String share_pic;
    //标题
    private String share_title;
    //内容
    private String share_content;

    private TabFragmentAdapter adapter;
    /**
     * mFragments and mTitles are parallel lists, so index i of mTitles is the label for fragment
     * i; both are handed to the adapter once, in ininlayout.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    /**
     * Each of the three fragments is cached here by getItem, so it is built at most once per
     * activity instance.
     */
    private KD_Order_Fragment2 allFragment;
    private KD_PJ_Fragment dfkFragment;
    private KD_SJ_Fragment wxfFragment;
    private Toolbar toolbar;

    // 底部栏当前是否显示
    private boolean isIn = true;

    /**
     * Only replaces the field; the header changes only when initTopData runs again.
     */
    public void setKdsjModel(KDSJModel kdsjModel) {
        this.kdsjModel = kdsjModel;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public List<KDGoodsModel> getmList() {
        return mList;
    }

    public void setmList(List<KDGoodsModel> mList) {
        this.mList = mList;
    }

    /**
     * Every extra must be read before getItem runs, because each fragment copies store_id, the
     * model and the name into its arguments when it is created and does not see later changes.
     */
    @SuppressLint("NewApi")
    @Override
    public void ininlayout() {

        llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
        bottom_text = (TextView) findViewById(R.id.bottom_text);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        te_dabao = (TextView) findViewById(R.id.te_dabao);

        shopCart = (ImageView) findViewById(R.id.img_car);

        AppManager.getAppManager().addActivity(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        slidingTabLayout = (TabLayout) findViewById(R.id.slidinglayout);

        kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
        name = getIntent().getStringExtra("name");
        sort_id = getIntent().getStringExtra("sort_id");
        goods_id = getIntent().getStringExtra("goods_id");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setCollsapsing();

        // initNotice and doShare use this loader, so they rely on ininlayout having run first.
        loader = new ImageLoader(getApplicationContext(), true);

        AppManager.getAppManager().addActivity(this);

        mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
        kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");

        name = getIntent().getStringExtra("name");
        sort_id = getIntent().getStringExtra("sort_id");
        goods_id = getIntent().getStringExtra("goods_id");

        ((TextView) findViewById(R.id.title)).setText(name);

        store_id = getIntent().getStringExtra("store_id");

        pager = (ViewPager) findViewById(R.id.pager);
        // There are only three pages, so a limit of 3 keeps every fragment alive while the user
        // switches tabs.
        pager.setOffscreenPageLimit(3);

        mFragments.add(getItem(0));
        mFragments.add(getItem(1));
        mFragments.add(getItem(2));

        mTitles.add("商品");
        mTitles.add("评价");
        mTitles.add("商家");

        adapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        pager.setAdapter(adapter);

        // The tabs are built from the adapter's pages, which gives one tab for each entry added
        // above.
        slidingTabLayout.setupWithViewPager(pager);

        findViewById(R.id.top_backs).setOnClickListener(this);

        inflater = LayoutInflater.from(this);

        new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
        li_add = (LinearLayout) findViewById(R.id.li_add);

        li_mian_bg = (LinearLayout) findViewById(R.id.li_mian_bg);

        // nextInt(4) returns 0 to 3, so exactly one case matches and every launch gets one of the
        // four backgrounds at random.
        switch (new Random().nextInt(4)) {
            case 0:
                li_mian_bg.setBackground(getResources().getDrawable(R.drawable.redbg));
                break;
            case 1:
                li_mian_bg.setBackground(getResources().getDrawable(R.drawable.shihuang));
                break;
            case 2:
                li_mian_bg.setBackground(getResources().getDrawable(R.drawable.lvse));
                break;
            case 3:
                li_mian_bg.setBackground(getResources().getDrawable(R.drawable.huangse));
                break;
        }

        findViewById(R.id.img_right).setOnClickListener(this);
        findViewById(R.id.share_kd).setOnClickListener(this);

        // When no model arrives in the Intent, the header is left unfilled here.
        if (kdsjModel != null) {
            initTopData();
        }

        bottom_remain = (RelativeLayout) findViewById(R.id.bottom_remain);
        // isIn tracks whether the bottom bar is shown, so each transition animates only once.
        // Example: tab 0 to 1 slides it out and sets false; 1 to 2 returns early; 2 to 0 slides it
        // back in.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        if(isIn) {
                            return;
                        }
                        isIn = true;
                        // The measured height of the bar is the distance the animation moves it.
                        bottom_remain.startAnimation(AnimationUtil.createInAnimation(NewKDOrderActivity2.this, bottom_remain.getMeasuredHeight()));
                        break;
                    case 1:
                        if(!isIn){
                            return;
                        }
                        isIn = false;
                        bottom_remain.startAnimation(AnimationUtil.createOutAnimation(NewKDOrderActivity2.this, bottom_remain.getMeasuredHeight()));
                        break;
                    case 2:
                        if(!isIn){
                            return;
                        }
                        isIn =false;
                        bottom_remain.startAnimation(AnimationUtil.createOutAnimation(NewKDOrderActivity2.this, bottom_remain.getMeasuredHeight()));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Fills the notice text and stores the four share values. The share button shows a toast until
     * all four are non-empty, and the coupon popup copies the notice text when it is first built.
     */
    public void initNotice(KDSJModel model) {
        ((TextView) findViewById(R.id.desc)).setText(model.getStore_notice());

        share_url = model.getShare_url();
        share_pic = model.getShare_image();
        share_title = model.getShare_title();
        share_content = model.getShare_content();

        loader.DisplayImage(share_pic, (ImageView) findViewById(R.id.imgview_share));
    }

    /**
     * Returns the header background's current laid-out height, which is 0 before the first layout
     * pass.
     */
    public int getHeight(){
        return li_mian_bg.getHeight();
    }

    /**
     * The status-bar scrim and the content scrim are shown when the toolbar collapses.
     */
    private void setCollsapsing() {
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
        collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.touming));
        collapsingToolbarLayout.setContentScrim(getResources().getDrawable(R.drawable.bagnoselect3));
    }

    /**
     * Fills the header from kdsjModel, so the model must be set first. Case by coupon count: 0
     * hides the row and sets the height to 150dp; 1 adds one line and sets 170dp; 2 adds two lines
     * and leaves the height as it is; more than 2 adds only the first two lines and makes the row
     * open the coupon popup.
     */
    public void initTopData() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(kdsjModel.getImage(), new_img_top, SHTApp.options_cacheOnDisc_HeadImg);

        List<CouponModel> coupon_list = kdsjModel.getCoupon_list();//获取活动列表
        // A null list counts as 0 here, so the checks below never call size() on null.
        int size = coupon_list == null ? 0 : coupon_list.size();//获取活动个数

        ((TextView) findViewById(R.id.qisong)).setText("起送￥" + Utils.doubleTrans(kdsjModel.getDelivery_price()));
        ((TextView) findViewById(R.id.peisong)).setText("配送￥" + Utils.doubleTrans(kdsjModel.getDelivery_money()));
        ((TextView) findViewById(R.id.time)).setText("送达" + kdsjModel.getDelivery_time() + "分钟");

        if (coupon_list == null || size == 0) {//没有活动

            if (li_add.getVisibility() != View.GONE) {
                li_add.setVisibility(View.GONE);
            }
            topHeight = Utils.dip2px(150);
            resetLayout();
        } else {//有活动
            if (li_add.getVisibility() != View.VISIBLE) {
                li_add.setVisibility(View.VISIBLE);
            }
            // Example with 5 coupons: lines for index 0 and 1 are added, and the second (isLast
            // true) also shows the label "5个活动" with a down arrow.
            if (size > 2) {
                for (int i = 0; i < 2; i++) {
                    CouponModel model = coupon_list.get(i);
                    if (i == 1) {
                        li_add.addView(getView(model, true, size, false));
                    } else {
                        li_add.addView(getView(model, false, size, false));
                    }
                }
                // This is the only place the row gets a click listener, so the popup can be opened
                // only when there are more than two coupons.
                li_add.setOnClickListener(this);
            } else {
                for (CouponModel model : coupon_list) {
                    li_add.addView(getView(model, false, size, false));
                }
                if (size != 2) {
                    topHeight = Utils.dip2px(170);
                    resetLayout();
                }
            }
        }
    }

    /**
     * Replaces the header's layout params with full width and a height of topHeight in pixels,
     * which the callers set from dip2px beforehand.
     */
    private void resetLayout() {
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        li_mian_bg.setLayoutParams(params);
    }

    /**
     * Each position 0 to 2 gets a fragment that is created on first use and returned from the
     * cache on later calls; any other position returns null. Only position 0 receives the model,
     * and only position 2 receives the name.
     */
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (allFragment == null) {
                    Bundle args = new Bundle();
                    args.putString("store_id", store_id);
                    args.putSerializable("model", kdsjModel);
                    allFragment = new KD_Order_Fragment2();
                    allFragment.setArguments(args);
                }
                fragment = allFragment;
                break;
            case 1:
                if (dfkFragment == null) {
                    Bundle args = new Bundle();
                    args.putString("store_id", store_id);
                    dfkFragment = new KD_PJ_Fragment();
                    dfkFragment.setArguments(args);
                }
                fragment = dfkFragment;
                break;
            case 2:
                if (wxfFragment == null) {
                    Bundle args = new Bundle();
                    args.putString("store_id", store_id);
                    args.putString("name", name);
                    wxfFragment = new KD_SJ_Fragment();
                    wxfFragment.setArguments(args);
                }
                fragment = wxfFragment;
                break;

        }
        return fragment;
    }

    public String getName() {
        return name;
    }

    /**
     * Only takes effect while name is still null, so a name from the Intent is kept and the first
     * non-null value set here wins.
     */
    public void setName(String name) {
        if(this.name ==null){
            this.name = name;
            ((TextView) findViewById(R.id.title)).setText(this.name);
        }

    }

    /**
     * Inflates one coupon line. isLast adds the count label and arrow and keeps the text to one
     * line. Otherwise the text gets two lines only when onelength is true and maxlength is above
     * 2.
     */
    private View getView(CouponModel model, boolean isLast, int maxlength, boolean onelength) {
        View view = inflater.inflate(R.layout.item_textview4, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView content = (TextView) view.findViewById(R.id.content);
        // The coupon type string is used as the name of a drawable field; when that lookup returns
        // -1, the layout's default image stays.
        int resId = getResId(model.getType(),R.drawable.class);
        if(resId!=-1) {
            imageView.setImageResource(resId);
        }

        if (isLast) {
            content.setMaxLines(1);
            TextView t = (TextView) view.findViewById(R.id.huodng);
            t.setVisibility(View.VISIBLE);
            t.setText(maxlength + "个活动");
            t.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdownwhite, 0);
        } else {
            if(maxlength>2&&onelength){
                content.setMaxLines(2);
            }else {
                content.setMaxLines(1);
            }
        }
        content.setText(model.getValue());
        return view;
    }

    /**
     * Reads the static int field named variableName from class c by reflection. getInt ignores its
     * argument for a static field. Any failure, such as no matching field or a null name, prints
     * the stack trace and returns -1.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);

            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.li_add:
                if (couponPopupWindow == null) {
                    // The popup copies the notice text shown at that moment, so a notice set after
                    // the first click does not reach it.
                    couponPopupWindow = new ShowCouponPopupWindow(this, kdsjModel, ((TextView) findViewById(R.id.desc)).getText().toString());
                }
                // A click while the popup is already open does nothing.
                if (couponPopupWindow.isShowing()) {
                    return;
                }
                couponPopupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
                break;
            case R.id.share_kd:
                // All four share values must be non-null and non-empty; only initNotice sets them.
                if(share_url==null||share_url.equals("")||share_pic==null||share_pic.equals("")||share_title==null||share_title.equals("")||share_content==null||share_content.equals("")){
                    Toast.makeText(getApplicationContext(),"获取分享数据失败！",Toast.LENGTH_SHORT).show();
                    return;
                }

                openShareWindow();
                break;
            case R.id.img_right:
                // Jumps to the third tab, and the page listener then hides the bottom bar.
                pager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activty_order_kd;
    }

    @Override
    public void onDestroy() {
        // Passes this class to AppManager.finishActivity before the normal teardown in super.
        AppManager.getAppManager().finishActivity(NewKDOrderActivity2.class);
        super.onDestroy();
    }

    public void openShareWindow() {
        // The dialog is shown before its window content is replaced with the share layout, which
        // is stretched to full width and placed at the bottom.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);

        // The extra entry appears only when SHTApp.find_msg is non-zero; it closes the dialog and
        // opens WebViewActivity with the URL from Utils.getFoundUrl(1, store_id).
        if(SHTApp.find_msg!=0){
            LinearLayout li_faxian = (LinearLayout) window.findViewById(R.id.li_faxian);
            li_faxian.setVisibility(View.VISIBLE);
            li_faxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(NewKDOrderActivity2.this,WebViewActivity.class);
                    i.putExtra("url", Utils.getFoundUrl(1,store_id));
                    startActivity(i);
                }
            });
        }
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Flag 0 selects the chat scene in doShare, and the listener below passes 1 for
                // the timeline.
                doShare(0);
            }
        });
        pyj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs a non-null SHTApp.api and an installed WeChat client, otherwise it shows a toast. It
     * builds a webpage message from the stored share URL, title and text, adds a thumbnail from
     * the cached image, tags the request with the current time in milliseconds as its transaction,
     * and sends it to the scene chosen by flag.
     */
    private void doShare(int flag) {
        if (null != SHTApp.api) {

            boolean wxSupportApi = SHTApp.api.isWXAppInstalled();
            if (wxSupportApi) {
                WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                localWXWebpageObject.webpageUrl = share_url;

                WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
                localWXMediaMessage.title = share_title;
                localWXMediaMessage.description = share_content;
                Bitmap localBitmap = loader.getBitMapByImageUrl(share_pic);
                // The thumbnail is null when the loader returns no bitmap, because
                // createBitmapThumbnail passes null through.
                localWXMediaMessage.setThumbImage(createBitmapThumbnail(localBitmap));

                SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                localReq.transaction = String.valueOf(System.currentTimeMillis());
                localReq.message = localWXMediaMessage;
                localReq.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                SHTApp.api.sendReq(localReq);
            } else {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales width and height separately to exactly 99 by 99, without keeping the aspect ratio.
     * Example: 396x198 uses factors 0.25 and 0.5. The source is recycled afterwards, so callers
     * must not use it again.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }
        final int THUMB_SIZE = 99;
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        float scaleWidth = ((float) THUMB_SIZE) / width;
        float scaleHeight = ((float) THUMB_SIZE) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        bitMap.recycle();

        return newBitMap;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless and ignores the quality value of 100. When
     * needRecycle is true the bitmap is recycled after encoding, so the caller must not use it
     * again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
