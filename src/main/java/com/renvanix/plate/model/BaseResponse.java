/*
 * Generic server reply holding a status code, a message and the result as a raw string. Its
 * getters fill in defaults: the status falls back to the older errorCode field, and an empty
 * message becomes a fixed network-error text.
 */
package com.renvanix.plate.model;

import android.text.TextUtils;

import com.renvanix.plate.model.json.RestClass;

import java.io.Serializable;

/**
 * BaseResponse <br>
 * 描述：restlet返回数据的基类 <br>
 */
@RestClass(name = "BaseResponse")
public class BaseResponse implements Serializable {

	/** 服务器返回的状态码（新版） */
	private int status = -1;
	/** 服务器返回的状态码（老版） */
	private int errorCode = -1;
	/** 对返回状态的描述（老版） */
	private String errorMsg;
	/** 服务器返回的结果数据 */
	private String result;


	/** 服务器返回的状态码，未设置时取老版的状态码 */
	public int getStatus() {
		// -1 means the status was never set. For example, status -1 with errorCode 0 yields 0, and
		// that 0 is stored, so a later setErrorCode no longer changes the result.
		if (status == -1)
			status = errorCode;
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** 服务器返回的结果数据 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		// A null or empty message is replaced and kept, so every later call returns the same
		// default.
		if (TextUtils.isEmpty(errorMsg))
			errorMsg = "网络错误，请稍候重试";
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}


}
