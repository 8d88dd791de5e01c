/*
 * Base of most models here. It gives each subclass a string error code and message and makes it
 * Serializable.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

/**
 * 所有model的基类
 */
public class BaseModel implements Serializable {

	public String errorCode;
	public String errorMsg;

}
