/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI (the WeChat SDK in
 * this package is not served by any registry): the request types, as BaseReq/BaseResp.getType
 * report them (wxapi/WXEntryActivity compares COMMAND_SENDMESSAGE_TO_WX).
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
