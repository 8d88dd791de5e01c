package com.renvanix.plate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renvanix.plate.SHTApp;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Shared helpers: money arithmetic on BigDecimal (so 0.1 + 0.2 gives 0.3), number and date
 * formatting, the phone number rule, screen sizes and a few view helpers.
 */
public class Utils {

	private Context context;

	public Utils(Context context) {
		this.context = context;
	}

	public void Toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void ChangeBackgroundResources(View view, int resId) {
		view.setBackgroundResource(resId);
	}

	/** Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
	public static boolean isMobileNo(String mobiles) {
		if (mobiles == null)
			return false;
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static double sum(double d1, double d2) {
		// Double.toString gives the shortest decimal, so 0.1 stays 0.1 and 0.1 + 0.2 gives 0.3,
		// not 0.30000000000000004.
		return new BigDecimal(Double.toString(d1)).add(new BigDecimal(Double.toString(d2))).doubleValue();
	}

	public static double sub(double d1, double d2) {
		return new BigDecimal(Double.toString(d1)).subtract(new BigDecimal(Double.toString(d2))).doubleValue();
	}

	public static double mul(double d1, double d2) {
		return new BigDecimal(Double.toString(d1)).multiply(new BigDecimal(Double.toString(d2))).doubleValue();
	}

	/** Quotient kept to 2 decimals, rounded half up. */
	public static double divide(double d1, double d2) {
		// A zero divisor throws ArithmeticException.
		return new BigDecimal(Double.toString(d1)).divide(new BigDecimal(Double.toString(d2)), 2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Rounds half up to 2 decimals, e.g. 3.145 gives 3.15. */
	public static double keepTwoPoint(double d) {
		// Going through Double.toString keeps 3.145 as written; new BigDecimal(3.145) would hold
		// 3.14499... and round to 3.14.
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Shows a whole number without decimals: 12.0 gives "12", 12.5 gives "12.5". */
	public static String doubleTrans(double d) {
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}

	/** Text that is not a number (or null) counts as 0. */
	public static double stringToDouble(String s) {
		try {
			// Catches null input (NullPointerException) as well as blank or malformed text.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** An amount to pay is never below 0; it is kept to 2 decimals. */
	public static double getMinPrice(double price) {
		if (price < 0)
			return 0;
		return keepTwoPoint(price);
	}

	/**
	 * Errand fee by the charge method the server sets: 1 rounds up to a whole yuan, 2 rounds down
	 * to a whole yuan, any other method keeps 2 decimals.
	 */
	public static double getPaoTuiMoney(int method, double money) {
		// Rounded to 2 decimals first so float noise does not round a whole amount up: 5.0000001
		// stays 5, not 6.
		if (method == 1)
			return Math.ceil(keepTwoPoint(money));
		if (method == 2)
			return Math.floor(keepTwoPoint(money));
		return keepTwoPoint(money);
	}

	/** Straight-line distance in km between two points (haversine). */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Uses the equatorial earth radius, 6378.137 km.
		return s * 6378.137;
	}

	/** Milliseconds to "yyyy-MM-dd". */
	public static String changeToTime(long time) {
		// A new SimpleDateFormat per call, since the class is not thread-safe; the device time
		// zone applies.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static String changeToTimeHms(long time) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}

	public static String changeToTimeYMDHm(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String changeToTimeYMDHms(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static int dip2px(float dpValue) {
		float scale = SHTApp.applicationContext.getResources().getDisplayMetrics().density;
		// Rounds to nearest: 1.5 dp at density 3 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// 0 when the platform defines no such dimension.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/** Whether GPS or network location is switched on. */
	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider counts, so network location alone gives true.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * From Android 7 a drop-down with a full-height window covers the anchor, so the window is
	 * placed at the given screen position instead.
	 */
	public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
		// xoff and yoff are window coordinates here, not offsets from the anchor; the anchor only
		// provides the window.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, yoff);
	}

	/** Share thumbnail of 99 x 99 px (WeChat takes thumbnails under 32 KB). */
	public static Bitmap createBitmapThumbnail(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled to 99 px on its own, so the aspect ratio is not kept.
		matrix.postScale(99f / width, 99f / height);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Page of the "find" section that publishes a post linking to the given item; type is the kind
	 * of item (1 shop, 2 shop goods, 3 group deal, 4 store, 5 mall goods, 6 custom page, 7 mall store).
	 */
	public static String getFoundUrl(int type, String id) {
		// id is appended without URL encoding.
		return UrlUtil.ROOT_URL + "/wap.php?g=Wap&c=Find&a=publish&type=" + type + "&link_id=" + id;
	}
}
