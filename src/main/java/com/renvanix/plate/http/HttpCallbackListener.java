/*
 * Callbacks for HttpHelper requests: success or error by server status, and failure for network or
 * parse problems.
 */
package com.renvanix.plate.http;

public interface HttpCallbackListener<T> {

    void onSuccess(int requestCode, T response, T t);

    void onError(int requestCode, T response, String error_msg);

    void onFailure(int requestCode, String error_msg);
}
