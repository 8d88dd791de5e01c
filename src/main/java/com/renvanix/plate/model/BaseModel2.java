/*
 * Error code and message shared by server answers; DCountModel extends it with a result.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

public class BaseModel2 implements Serializable {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
