/*
 * Receives the WeChat SDK's result for a login or share request started elsewhere in the app, then
 * closes itself. onCreate hands the launching intent to the SDK, which calls back onResp. Share
 * results show a toast, and a successful share also posts a ShareEvent. A successful login passes
 * its code to the shared ActionUtil, whose callback validates the user. A failed or cancelled
 * login sends a broadcast with isLoginStatus false.
 */
package com.renvanix.plate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.events.ShareEvent;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.WeiXinUserInfoModel;
import com.renvanix.plate.util.ActionUtil;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private ActionUtil actionUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handleIntent decodes the launching intent and calls onReq or onResp on this activity.
		api=WXAPIFactory.createWXAPI(this, SHTApp.WEIXINAPPID,false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every branch calls finish, so the activity only relays a single result.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
	        // A cancelled share shows a toast, while a cancelled login sends the failed-login
	        // broadcast instead.
	        if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
	        {
	        	Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
	        }
	        else
	        {
	        	sendLandBroadcast();
	        }
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {
				//分享
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				finish();
				ShareEvent event = new ShareEvent();
				EventBus.getDefault().post(event);
				}
			else {
				// Any successful response that is not a share is treated as a login, so it is cast
				// to SendAuth.Resp for its code.
				final String code = ((SendAuth.Resp)resp).code;
				actionUtil = ActionUtil.getInstance();
				actionUtil.getAccess_token(code);
				actionUtil.setWeiXinLogin(actionCallBack);
				finish();
			}
			break;
		default:
			// For other error codes, only login requests send the broadcast.
			if (resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				sendLandBroadcast();
			}
			finish();
			break;
		}
	}

	////微信的广播回调
	private void sendLandBroadcast()
	{
		Intent intent = new Intent("com.weixin.huidiao");
		intent.putExtra("isLoginStatus",false);
		sendBroadcast(intent);
	}
	
	/**
	 * Description:微信登陆结果回调
	 */
	InterFaces.interWeiXinLogin actionCallBack = new InterFaces.interWeiXinLogin() {
		
		@Override
		public void success(WeiXinUserInfoModel weixinInfo) {
			// sex is turned into a string by concatenating it with an empty string.
			actionUtil.validWeiXinLogin(weixinInfo.openid,weixinInfo.unionid,
					weixinInfo.nickname,weixinInfo.sex+"",weixinInfo.headimgurl);
		}
		
		@Override
		public void faild() {
			sendLandBroadcast();
		}
	};
	
}
