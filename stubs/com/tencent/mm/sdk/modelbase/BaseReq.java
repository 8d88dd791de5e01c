/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: a request to the WeChat app,
 * with the caller's transaction mark.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
