/*
 * Request codes passed to HttpHelper and echoed to callbacks; GET_TG_LIST also makes HttpHelper
 * deliver the raw response text.
 */
package com.renvanix.plate.http;

public class HttpCode {

    public static final int BAIDU_GEOCODER = 1;
    public static final int GET_AREA_ALL = 2;
    public static final int GET_AREA_CHILD = 3;
    public static final int GET_TG_SCREEN = 4;
    public static final int GET_TG_LIST = 5;
    public static final int GET_PROVINCE = 6;


}
