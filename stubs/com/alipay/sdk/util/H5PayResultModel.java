/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.util.H5PayResultModel (the Alipay SDK is not served
 * by any registry): the outcome of an intercepted H5 payment, handed to H5PayCallback
 * (activity/WebPayActivity reads getReturnUrl). The PayTask stand-in intercepts no page, so none is
 * made in runs.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
