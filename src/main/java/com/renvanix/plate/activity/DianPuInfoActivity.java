/*
 * Shows one store's details. onCreate reads a store id from the intent, binds the views and starts
 * a background task that fetches the store's data as a Map. When a non-empty map arrives,
 * doSuccess fills the image, rating, address and name, stores the phone, location, web and share
 * values in fields, and may inflate a list of the store's group deals. The click handlers then
 * read those fields, so until the task delivers they stay null or zero; the call, map, web and
 * share handlers check for that before acting.
 */
package com.renvanix.plate.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renvanix.plate.AppManager;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.DoCallAdapter;
import com.renvanix.plate.adapter.NewOtherAdapter;
import com.renvanix.plate.model.NewGroupOtherModel;
import com.renvanix.plate.util.DataUtil;
import com.renvanix.plate.util.StringUtil;
import com.renvanix.plate.util.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class DianPuInfoActivity extends Activity implements View.OnClickListener {
	private ImageView img;
	/**
	 * The app's own image loader, used for the share picture and to fetch the bitmap that becomes
	 * the share thumbnail; the main store picture goes through the universal imageLoader instead.
	 */
	protected com.renvanix.plate.util.ImageLoader loader;
	private RatingBar rating;
	private TextView re_rating;
	private TextView address;
	private TextView name;
	/**
	 * Raw phone string from the server; it may hold several numbers separated by single spaces,
	 * which the call dialog splits apart.
	 */
	String callno;
	String pay_url;
	String store_url;
	/**
	 * lng and lat both being 0 is treated as "no location" by the map click.
	 */
	double lng;
	double lat;
	private String store_id;
	private RelativeLayout docall;
	private RelativeLayout re_map;
	private String mapUrl;
	private TextView weiguanwang;
	private TextView youhui;
	private ImageLoader imageLoader;
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	/**
	 * Kept so onDestroy can cancel a fetch that is still running.
	 */
	private MyAsyncTask asyncTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_dianpu);
		// Read before doAction because the background task takes store_id from this field.
		store_id = getIntent().getStringExtra("store_id");
		TextView tv_title = ((TextView) this.findViewById(R.id.title));
		tv_title.setText("店铺详情");
		this.findViewById(R.id.top_backs).setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		img = (ImageView) findViewById(R.id.img);
		rating = (RatingBar) this.findViewById(R.id.rating);
		re_rating = (TextView) findViewById(R.id.re_rating);
		address = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.name);
		docall = (RelativeLayout) this.findViewById(R.id.docall);
		docall.setOnClickListener(this);
		re_map = (RelativeLayout) findViewById(R.id.re_map);
		weiguanwang = (TextView) findViewById(R.id.weiguanwang);
		youhui = (TextView) findViewById(R.id.youhui);
		youhui.setText(SHTApp.cash_alias_name);
		weiguanwang.setOnClickListener(this);
		youhui.setOnClickListener(this);

		this.findViewById(R.id.share).setOnClickListener(this);
		this.loader = new com.renvanix.plate.util.ImageLoader(
				this.getApplicationContext(), true);
		// Started only after every view is bound, so doSuccess can fill them when the result
		// arrives.
		doAction();
	}

	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			// A cancelled AsyncTask does not get onPostExecute, so doSuccess never runs on a
			// destroyed activity.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Called only with a non-empty map. The four share values are read inside the try, so if one
	 * key is missing, toString throws, the rest stay null, and the share click later shows its
	 * failure toast instead of opening the window.
	 */
	private void doSuccess(Map map) {
		String image = map.get("all_pic").toString();
		try {
			share_url = map.get("share_url").toString();
			share_pic = map.get("share_image").toString();
			share_title = map.get("share_title").toString();
			share_content = map.get("share_content").toString();
			this.loader.DisplayImage(share_pic,
					(ImageView) this.findViewById(R.id.imgview_share));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		imageLoader.displayImage(image, img, SHTApp.options_cacheOnDisc);
		// The score is capped to the rating bar's 0 to 5 range; e.g. 7.0 shows five stars and the
		// text "5.0", while 0 or less hides the whole li_ss row.
		double pingfen = (Double) map.get("reply_count");
		if (pingfen > 5) {
			pingfen = 5;
		}
		if (pingfen > 0) {
			rating.setRating((float) pingfen);
			re_rating.setText(pingfen + "");
		} else {
			LinearLayout li_ss = (LinearLayout) findViewById(R.id.li_ss);
			li_ss.setVisibility(View.GONE);
		}
		// The map row only becomes clickable when map_url is non-empty; the click itself uses lat
		// and lng, not mapUrl.
		if (!StringUtil.isEmpty(map.get("map_url").toString())) {
			mapUrl = map.get("map_url").toString();
			re_map.setOnClickListener(this);
		}
		// Plain casts, so these may be null; the web click checks store_url with
		// TextUtils.isEmpty.
		store_url = (String) map.get("store_url");
		pay_url = (String) map.get("pay_url");
		address.setText(map.get("adress").toString());
		name.setText(map.get("name").toString());
		callno = map.get("phone").toString();
		lng = (Double) map.get("lng");
		lat = (Double) map.get("lat");
		List<NewGroupOtherModel> list_other = (List<NewGroupOtherModel>) map
				.get("other");
		initList(list_other);
	}

	/**
	 * Returns before inflating when there are no deals, so the stub stays hidden; a ViewStub can
	 * be inflated only once.
	 */
	private void initList(List<NewGroupOtherModel> list) {
		if (list == null || list.size() == 0)
			return;
		ViewStub vs_other = (ViewStub) this.findViewById(R.id.vs_other);
		vs_other.inflate();

		TextView sjtitle = (TextView) this.findViewById(R.id.sjtitle);
		sjtitle.setText("本店团购");

		ListView otherListview = (ListView) this
				.findViewById(R.id.otherListview);

		final NewOtherAdapter adapter = new NewOtherAdapter(
				this.getApplicationContext());
		adapter.setList(list);
		otherListview.setAdapter(adapter);

		otherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupOtherModel item = adapter.getList().get(position);
				Intent it = null;
				// Items with pin_num above 0 open PGrounpActivity, all others GroupInFoActivity;
				// both receive the item's group_id.
				if (item.pin_num > 0) {
					it = new Intent(DianPuInfoActivity.this,
							PGrounpActivity.class);
				} else {
					it = new Intent(DianPuInfoActivity.this,
							GroupInFoActivity.class);
				}
				it.putExtra("group_id", item.group_id);
				startActivity(it);
			}
		});
	}

	/**
	 * Left empty, so a failed or empty fetch leaves the page in its initial layout.
	 */
	private void doFailed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the stack top through AppManager and this activity, and the event still
		// goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishStackTopActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.weiguanwang:
			if (!TextUtils.isEmpty(store_url)) {
				Intent it_web = new Intent(this, WebViewActivity.class);
				it_web.putExtra("url", store_url);
				startActivity(it_web);
			}
			break;
		case R.id.youhui:
			// An empty ticket is taken to mean the user is not logged in, so the login screen
			// opens instead.
			if (!TextUtils.isEmpty(SHTApp.ticket)) {
				Intent it = new Intent(this, YHMDActivity.class);
				it.putExtra("store_id", store_id);
				it.putExtra("sjname", name.getText().toString().trim());
				startActivity(it);
			} else {
				Intent it_login = new Intent(this, LoginActivity.class);
				startActivity(it_login);
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.docall:
			if (callno != null && !callno.equals("")) {
				final AlertDialog dialog = new AlertDialog.Builder(this)
						.create();
				dialog.setCancelable(true);
				dialog.show();
				Window window = dialog.getWindow();

				window.setContentView(R.layout.docall);
				window.setLayout(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				final ListView list = (ListView) window
						.findViewById(R.id.plistview);
				DoCallAdapter adapter = new DoCallAdapter(
						getApplicationContext());
				// E.g. "0571-8888 138-0000" gives two rows; the tapped one has its hyphens
				// removed, so "0571-8888" dials 05718888.
				final String[] spcallno = callno.split(" ");
				adapter.setList(spcallno);
				list.setAdapter(adapter);
				dialog.show();
				// A transparent selector, so rows show no highlight when pressed.
				list.setSelector(new ColorDrawable(0));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
						callDirectly(spcallno[position].replaceAll("-", ""));
					}
				});
			} else {
				Toast.makeText(this.getApplicationContext(), "商家暂无电话！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.re_map:
			// A store with no coordinates arrives as 0,0, so that pair is refused here.
			if (lng == 0 && lat == 0) {
				Toast.makeText(this.getApplicationContext(), "商家位置信息获得失败！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent it = new Intent(this, MerchantsActivity.class);
			it.putExtra("lng", lng);
			it.putExtra("lat", lat);
			it.putExtra("sjname", name.getText().toString().trim());
			it.putExtra("name", address.getText().toString().trim());
			startActivity(it);
			break;
		case R.id.share:
			// Sharing needs all four share values to be non-empty; any failure while reading them
			// in doSuccess leaves at least one null.
			if (share_url == null || share_url.equals("") || share_pic == null
					|| share_pic.equals("") || share_title == null
					|| share_title.equals("") || share_content == null
					|| share_content.equals("")) {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			openShareWindow();
			break;
		}
	}

	/**
	 * Matches the request made in callDirectly to its answer in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Number waiting to be dialled while the CALL_PHONE permission request is pending.
	 */
	String mMobile;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			try {
				// An empty grantResults array, as when the request is interrupted, is treated as a
				// denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDirectly(mMobile);
				} else {
					Toast.makeText(DianPuInfoActivity.this, "CALL_PHONE Denied",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * 授权调用直接拨打电话
	 *
	 * @param Mobile
	 *            电话号码
	 */
	private void callDirectly(String Mobile) {
		// A tel: URI opened with ACTION_VIEW; when the permission is already granted it is started
		// directly.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
				+ Mobile));
		// Without the permission, remember the number and ask; the call resumes in onRequestPermissionsResult
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = Mobile;
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CALL_PHONE },
					REQUEST_CODE_ASK_CALL_PHONE);
			return;
		}
		startActivity(intent);
	}

	/**
	 * Bottom-anchored dialog: the weixin row shares to a chat (type 0), the pyj row to the
	 * timeline (type 1), and each row dismisses the dialog first.
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);

		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);

		// The extra li_faxian row appears only when SHTApp.find_msg is non-zero; it opens the URL
		// Utils.getFoundUrl builds from 4 and store_id.
		if (SHTApp.find_msg != 0) {
			LinearLayout li_faxian = (LinearLayout) window
					.findViewById(R.id.li_faxian);
			li_faxian.setVisibility(View.VISIBLE);
			li_faxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					Intent it_web = new Intent(DianPuInfoActivity.this,
							WebViewActivity.class);
					String url = Utils.getFoundUrl(4, store_id);
					it_web.putExtra("url", url);
					startActivity(it_web);
				}
			});
		}

		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				doShare(0);
			}
		});
		pyj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				doShare(1);
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * type 0 sends to a WeChat chat, any other value to the timeline. Nothing is sent when the API
	 * object is null or WeChat is not installed.
	 */
	private void doShare(int type) {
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

			// The share picture is fetched as a bitmap again and shrunk to a thumbnail; a null
			// bitmap gives a null thumbnail.
			msg.setThumbImage(createBitmapThumbnail(loader
					.getBitMapByImageUrl(share_pic)));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction string.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;

			SHTApp.api.sendReq(req);
		} else {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scales width and height separately to 99 pixels, so the aspect ratio is not kept; e.g.
	 * 198x396 gives sx 0.5 and sy 0.25, ending at 99x99. The input bitmap is recycled and must not
	 * be used afterwards. Null input gives null.
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		int THUMB_SIZE = 99;
		if (bitMap != null) {
			int width = bitMap.getWidth();
			int height = bitMap.getHeight();
			float sx = ((float) THUMB_SIZE / width);
			float sy = ((float) THUMB_SIZE / height);
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			Bitmap tmpm = Bitmap.createBitmap(bitMap, 0, 0, width, height,
					matrix, true);
			bitMap.recycle();
			return tmpm;
		} else {
			return null;
		}
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality of 100 has no effect. The bitmap is
	 * recycled only on request, and only after compress has read it.
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Static and holding the activity only through a SoftReference, so the task does not keep a
	 * strong reference to the activity while it runs.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<DianPuInfoActivity> softReference;

		public MyAsyncTask(DianPuInfoActivity activity) {
			softReference = new SoftReference<DianPuInfoActivity>(activity);
		}

		@Override
		protected Map doInBackground(Void... params) {
			return DataUtil.getInstance().getDianPuData(
					softReference.get().store_id);
		}

		@Override
		protected void onPostExecute(Map map) {
			super.onPostExecute(map);
			// Results are dropped once the activity is no longer referenced; a null or empty map
			// counts as failure.
			if (softReference.get() != null) {
				if (map == null || map.isEmpty()) {
					softReference.get().doFailed();
				} else {
					softReference.get().doSuccess(map);
				}
			}
		}

	}

}
