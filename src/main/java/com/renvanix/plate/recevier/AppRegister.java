/*
 * Creates a WeChat API instance on each broadcast received and registers SHTApp.WEIXINAPPID with
 * it, skipping registration when that id is null or empty.
 */
package com.renvanix.plate.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renvanix.plate.SHTApp;

/**
 *
 * [Summary] 接收登陆API注册广播
 *
 *
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);		
		
		if (SHTApp.WEIXINAPPID != null && !SHTApp.WEIXINAPPID.equals("")) {
			wxApi.registerApp(SHTApp.WEIXINAPPID);
		}
	}
}
