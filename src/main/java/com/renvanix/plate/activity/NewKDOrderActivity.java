/*
 * Shows one store's ordering screen: a collapsing header with the store image, delivery figures
 * and coupon rows, above three tabbed fragments for goods, reviews and store details in a
 * ViewPager. ininlayout reads the store model, name, ids and a flag from the launching Intent,
 * builds the fragments with those values as arguments, and fills the header when a model arrived.
 * Changing tabs slides the bottom cart bar in on the first tab and out on the others, with isIn
 * tracking where it is. Share data arrives through initNotice and must be complete before the
 * share dialog opens; the chosen target then gets a web-page message with a 99-pixel thumbnail.
 */
package com.renvanix.plate.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CollapsingToolbarLayout.LayoutParams;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.TabFragmentAdapter;
import com.renvanix.plate.fragment.KD_Order_Fragment;
import com.renvanix.plate.fragment.KD_PJ_Fragment;
import com.renvanix.plate.fragment.KD_SJ_Fragment;
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.popupwindow.ShowCouponPopupWindow;
import com.renvanix.plate.userdefineview.RoundImageView;
import com.renvanix.plate.util.AnimationUtil;
import com.renvanix.plate.util.ImageLoader;
import com.renvanix.plate.util.LogcatUtil;
import com.renvanix.plate.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewKDOrderActivity extends BaseActivity2 implements
		OnClickListener {

	private static final String TAG = "NewKDOrderActivity";
	private TabFragmentAdapter adapter;
	private KD_Order_Fragment allFragment;
	private KD_PJ_Fragment dfkFragment;
	private KD_SJ_Fragment wxfFragment;
	private ViewPager pager;
	private RoundImageView new_img_top;

	private CollapsingToolbarLayout collapsingToolbarLayout;
	private LinearLayout li_add, li_mian_bg;
	private TabLayout slidingTabLayout; 
	private AppBarLayout appBarLayout;
	private android.support.v7.widget.Toolbar toolbar; 
	/**
	 * Filled in tab order by ininlayout; index i here pairs with mTitles index i in the adapter.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>(); // 用于定义一个用于显示的Fragment
	private List<String> mTitles = new ArrayList<String>(); // 用于定义一个用于显示
															// ViewPager标签的数据
	// 底部购物栏当前是否显示
	private boolean isIn = true;
	public TextView te_dabao;
	public LinearLayout llshopimg;
	public TextView tv_add_money;
	protected ImageLoader loader;
	
	private KDSJModel kdsjModel;
	private String name;
	private String sort_id;
	private String goods_id;
	private LayoutInflater inflater;

	private RelativeLayout bottom_remain;
	public ImageView shopCart;
	public Button btn_sure;
	public TextView bottom_add_text, bottom_text;

	private String store_id;
	/**
	 * Read from the Intent extra of the same name, defaulting to false when the extra is absent.
	 */
	public boolean isJumpToOrderInfo = false;
	/**
	 * The four share fields stay null until initNotice runs, so the share button reports a failure
	 * until then.
	 */
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;


	public void setKdsjModel(KDSJModel kdsjModel2) {
		this.kdsjModel = kdsjModel2;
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

	@SuppressLint("NewApi")
	@Override
	public void ininlayout() {
		LogcatUtil.println("NewKDOrderActivity,ininlayout");
		
		tv_add_money = (TextView) (findViewById(R.id.tv_add_money) );
		llshopimg = (LinearLayout) (findViewById(R.id.llshopimg) );

		bottom_text = (TextView) findViewById(R.id.bottom_text);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		shopCart = (ImageView) findViewById(R.id.img_car);
		AppManager.getAppManager().addActivity(this);

		bottom_add_text = (TextView) findViewById(R.id.bottom_add_text); 

		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		slidingTabLayout =(TabLayout) findViewById(R.id.slidinglayout);

		// Extras are read before getItem runs below, so the fragments receive these values in
		// their argument bundles.
		kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		isJumpToOrderInfo = getIntent().getBooleanExtra("isJumpToOrderInfo",
				false);
		setCollsapsing();
		((TextView) findViewById(R.id.title)).setText(name);
		store_id = getIntent().getStringExtra("store_id");

		pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 3 keeps every fragment alive while the user switches tabs.
		pager.setOffscreenPageLimit(3);
		
		mFragments.add(getItem(0));
		mFragments.add(getItem(1));
		mFragments.add(getItem(2));

		mTitles.add("商品");
		mTitles.add("评价");
		mTitles.add("商家");
 
		loader = new ImageLoader(getApplicationContext(), true);
 
		adapter = new TabFragmentAdapter(getSupportFragmentManager(),
				mFragments, mTitles);

		pager.setAdapter(adapter);

		slidingTabLayout.setupWithViewPager(pager);

		bottom_remain = (RelativeLayout) findViewById(R.id.bottom_remain);
 
		// isIn guards each case, so a slide animation runs only when the bar really changes state:
		// going 0 to 1 slides it out, then 1 to 2 returns early because it is already out.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int temp) {
				switch (temp) {
				case 0:
					if (isIn) {
						return;
					}
					isIn = true;
					bottom_remain.startAnimation(AnimationUtil
							.createInAnimation(NewKDOrderActivity.this,
									bottom_remain.getMeasuredHeight()));

					break;
				case 1:
					if (!isIn) {
						return;
					}
					isIn = false;
					bottom_remain.startAnimation(AnimationUtil
							.createOutAnimation(NewKDOrderActivity.this,
									bottom_remain.getMeasuredHeight()));
					break;

				case 2:
					if (!isIn) {
						return;
					}  
					isIn = false;
					bottom_remain.startAnimation(AnimationUtil
							.createOutAnimation(NewKDOrderActivity.this,
									bottom_remain.getMeasuredHeight()));
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		findViewById(R.id.top_backs).setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		li_mian_bg = (LinearLayout) findViewById(R.id.li_mian_bg);
		// nextInt(4) yields 0 to 3, one case per drawable, so each screen build picks one of four
		// header backgrounds.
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
		// Without a model from the Intent the header stays empty until setKdsjModel and
		// initTopData are used.
		if (kdsjModel != null)
			initTopData();

	}
 
	private void setCollsapsing() {
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);

		collapsingToolbarLayout.setStatusBarScrimColor(this.getResources()
				.getColor(R.color.touming));

		// Zero means no app-wide header colour is set, so the drawable is used as the collapsed
		// toolbar scrim instead.
		if (SHTApp.mobile_head_color != 0)
			collapsingToolbarLayout.setContentScrim(new ColorDrawable(
					SHTApp.mobile_head_color));
		else
			collapsingToolbarLayout.setContentScrim(getResources().getDrawable(
					R.drawable.bagnoselect3));
	}

	/**
	 * Hides the delivery row and shows the pickup description; each lookup is null-checked so the
	 * call does nothing for a view the layout lacks.
	 */
	public void isDelieve() {
 
	    View v = findViewById(R.id.li_peisong);
	    if(v!=null)
	    {
	    	v.setVisibility(View.GONE);
	    }
	    
	     v = findViewById(R.id.zitidesc);
	    if(v!=null)
	    {
	    	v.setVisibility(View.VISIBLE);
	    }
	    
	}

	/**
	 * Stores the share url, image, title and content that the share button requires, and previews
	 * the share image.
	 */
	public void initNotice(KDSJModel kdsjModel2) {
		((TextView) findViewById(R.id.desc)).setText(kdsjModel2.getStore_notice());
		this.share_url = kdsjModel2.getShare_url();
		this.share_pic =  kdsjModel2.getShare_image();
		this.share_title =  kdsjModel2.getShare_title();
		this.share_content =  kdsjModel2.getShare_content();
		
		loader.DisplayImage( share_pic , (ImageView)findViewById(R.id.imgview_share));
	}

	/**
	 * Header height depends on coupon count: none hides the coupon rows and uses 150dp, one uses
	 * 170dp, two keep the current height, and more than two show only the first two rows. For
	 * example, five coupons give two rows, the second labelled "5个活动", and make the row area open
	 * the coupon popup.
	 */
	public void initTopData() {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(kdsjModel.getImage(), 
				new_img_top , SHTApp.options_cacheOnDisc_HeadImg);
		List<CouponModel> coupons = kdsjModel.getCoupon_list();
		// A null list is counted as zero so the size is never read from null.
		int count = coupons == null ? 0 : coupons.size();
		((TextView) findViewById(R.id.qisong)).setText("起送￥"
				+ Utils.doubleTrans(kdsjModel.getDelivery_price()));
		((TextView) findViewById(R.id.peisong)).setText("配送￥"
				+ Utils.doubleTrans(kdsjModel.getDelivery_money()));
		((TextView) findViewById(R.id.time)).setText("送达"
				+ kdsjModel.getDelivery_time() + "分钟");
		if (coupons == null || count == 0) {
			if (li_add.getVisibility() != View.GONE)
				li_add.setVisibility(View.GONE);
			// topHeight is not declared in this class; resetLayout reads it to size the header
			// background.
			topHeight = Utils.dip2px(150);
			resetLayout();
		} else {
			if (li_add.getVisibility() != View.VISIBLE)
				li_add.setVisibility(View.VISIBLE);
			if (count > 2) {
				for (int i = 0; i < 2; i++) {
					CouponModel model = coupons.get(i);
					// Only the second of the two shown rows carries the total count label and down
					// arrow.
					if (i == 1)
						li_add.addView(getView(model, true, count, false));
					else
						li_add.addView(getView(model, false, count, false));
				}
				li_add.setOnClickListener(this);

			} else {
				for (CouponModel model : coupons) {
					li_add.addView(getView(model, false, count, false));
				}
				// Every call here passes false for movefull, so each coupon row is limited to one
				// line.
				if (count != 2) {
					topHeight = Utils.dip2px(170);
					resetLayout();
				}
			}

		}
	}

	private void resetLayout() {
		// Uses the CollapsingToolbarLayout LayoutParams import, full width with the chosen height
		// in pixels.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, topHeight);

		li_mian_bg.setLayoutParams(layoutParams);
	}

	/**
	 * Builds each fragment once and caches it, so repeated calls return the same instance; any
	 * other position yields null.
	 */
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (allFragment == null) {
				Bundle  bundle = new Bundle();
				bundle.putString("store_id", store_id);
				bundle.putSerializable("model", kdsjModel);
				allFragment = new KD_Order_Fragment();
				allFragment.setArguments(bundle);
			}
			return allFragment;
		case 1:
			if (dfkFragment == null) {

				Bundle  bundle = new Bundle();
				bundle.putString("store_id", store_id);
				dfkFragment = new KD_PJ_Fragment();
				dfkFragment.setArguments(bundle);

			}
			return dfkFragment;
		case 2:
			if (wxfFragment == null ) {
				Bundle  bundle = new Bundle();
				bundle.putString("store_id", store_id);
				bundle.putString("name", name );
				wxfFragment = new KD_SJ_Fragment();
				wxfFragment.setArguments(bundle );
			}
			return wxfFragment;
		}
		return null;
	}

	public String getName() { 
		return name;
	}

	/**
	 * Only the first non-null name is kept and shown; later calls are ignored once a name is set.
	 */
	public void setName(String name) {
		if (this.name == null) { 
			this.name = name; 
			((TextView) findViewById(R.id.title)).setText(this.name);
		}

	}

	@Override
	public void onDestroy() {
		AppManager.getAppManager().finishActivity(NewKDOrderActivity.class);
		super.onDestroy();
	}

	private View getView(CouponModel model, boolean showMoreView, int count,
			boolean movefull) {
		View v = inflater.inflate(R.layout.item_textview4, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView content = (TextView) v.findViewById(R.id.content);
		// The coupon type string is used as a drawable field name; -1 means no such drawable, so
		// the layout's default image is kept.
		if (getResId(model.getType(), R.drawable.class) != -1) {
			img.setImageResource(getResId(model.getType(), R.drawable.class));
		}
		if (showMoreView) {
			content.setMaxLines(1);
			TextView more = (TextView) v.findViewById(R.id.huodng);
			more.setVisibility(View.VISIBLE);
			more.setText(count + "个活动");
			more.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrowdownwhite, 0);
		} else {
			// Rows without the count label show two lines only when there are more than two
			// coupons and movefull is true.
			if (count > 2 && movefull)
				content.setMaxLines(2);
			else
				content.setMaxLines(1);
		}
		content.setText(model.getValue());
		return v;

	}

	public int getHeight() {
		return 150;
	}

	// 通过字段名反射获取资源id，找不到时返回-1
	public int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}


	ShowCouponPopupWindow couponPopupWindow;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.li_add:
			// The popup is created once with the notice text shown at that moment, and a second
			// tap while it is showing does nothing.
			if (couponPopupWindow == null)
				couponPopupWindow = new ShowCouponPopupWindow(
						NewKDOrderActivity.this, kdsjModel,
						((TextView) (findViewById(R.id.desc))).getText()
								.toString());
			if (couponPopupWindow.isShowing())
				return;
			couponPopupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
			break;

		case R.id.img_right:
			// Jumps to the third tab, the store details fragment.
			pager.setCurrentItem(2);
			break;
		
		case R.id.share_kd:
			// All four share values must be non-null and non-empty; otherwise a toast is shown and
			// no dialog opens.
			if(share_url==null||share_url.equals("")||
			share_pic==null||share_pic.equals("")||
			share_title==null||share_title.equals("")||
			share_content==null||share_content.equals(""))
			{
				Toast.makeText(getApplicationContext(), "获取分享数据失败！",Toast.LENGTH_SHORT).show();
				return ;
			}
			openShareWindow();
			break;
		}
	}
	
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		// The dialog is shown before its window content is replaced, so the share layout takes the
		// place of the default dialog body.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
 
		window.setGravity(Gravity.BOTTOM);

		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		// The extra entry is shown only when SHTApp.find_msg is non-zero; it opens a web page for
		// this store_id.
		if (SHTApp.find_msg != 0) {
			LinearLayout xl_faxian = (LinearLayout) window
					.findViewById(R.id.li_faxian);
			xl_faxian.setVisibility(View.VISIBLE);
			xl_faxian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(NewKDOrderActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", Utils.getFoundUrl(
							1, store_id));
					startActivity(intent);
				}
			});
		}

		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);

		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(0);

			}
		});
		pyj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				doShare(1);

			}
		});
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * flag 0 sends to the chat session scene and any other value to the timeline scene; no SDK
	 * instance gives a toast instead.
	 */
	private void doShare(int flag) {
		
		IWXAPI api = SHTApp.api;
		if (api != null) {

			if (!api.isWXAppInstalled()) {
				Toast.makeText(NewKDOrderActivity.this, "您还未安装微信客户端",
						Toast.LENGTH_SHORT).show();
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl =  share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title; 
			msg.description = share_content;
			// The image is fetched again by URL; createBitmapThumbnail returns null when no bitmap
			// came back.
			Bitmap thumb = loader.getBitMapByImageUrl(share_pic);
			Bitmap xl = createBitmapThumbnail(thumb);
			msg.setThumbImage(xl);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			
			if(flag!=0)
			{
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(NewKDOrderActivity.this, "微信初始化失败，请查看网络连接是否正常！",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Scales width and height to 99 pixels each without keeping the aspect ratio: a 396x198 image
	 * gets factors 0.25 and 0.5 and becomes 99x99. The source bitmap is recycled, so the caller
	 * must not use it afterwards.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		final int THUMB_SIZE = 99;
		if(bitMap==null){
			return null;
		}
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int newWidth = THUMB_SIZE;
		int newHeight = THUMB_SIZE;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);

		bitMap.recycle();

		return resizedBitmap;
	}
	/**
	 * Encodes the bitmap as PNG, where the quality value 100 has no effect, and optionally
	 * recycles it once the bytes are written.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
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

	@Override
	public int getConentLayout() { 
		return R.layout.activty_order_kd;
	}

}
