/*
 * Holds shared string constants: preference keys, the SMS content URIs read by SmsReceiverCS, and
 * URL fragments.
 */
package com.renvanix.plate.util;

public class Strs {
    public static final String SYS_SET_FIRST_PREF = "first_pref";
    public static final String SYS_SET_FIRSTIN = "syssetfirstin";
    public static final String SMS_URI_ALL = "content://sms/";
    public static final String SYS_SMSCONTENT = "content://sms/inbox";
    public static final String SYS_DATA_PHONE = "sysdataphone";
    public static final String SYS_ISLOGIN="isLogin";
    public static final String SYS_ISREGISTER="isRegister";
    /**
     * Unlike the other fields, locateUrl is not final, so any code may reassign it at runtime.
     */
    public static String locateUrl="http://portal.example/wap.php?g=Wap&c=Merchant&a=around";
    public static final String PAOTUI="c=Service&a=publish_detail";
}
