/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the WeChat SDK in this
 * package is not served by any registry), written from SHTApp, ConfirmOrderActivity,
 * recevier/AppRegister and wxapi/WXEntryActivity. The WeChat app is not installed here: the IWXAPI
 * it makes records the app id it is given (registerApp answers false: there is no app to register
 * with), says isWXAppInstalled false, refuses every
 * request (sign-in, share, pay: sendReq false, nothing is sent or answered, so nothing is paid)
 * and finds no WeChat answer in any intent (handleIntent false, the handler is not called).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always false in this stub; the SDK reports whether the WeChat app is actually
                // installed.
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "WeChat not installed; request type " + req.getType() + " for app "
                        + registeredAppId + " not sent");
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
