/*
 * Carries a single code string together with the error code and message from BaseModel.
 */
package com.renvanix.plate.model;

public class GetWeiXinPayCodeModel extends BaseModel {

	public String code;
}
