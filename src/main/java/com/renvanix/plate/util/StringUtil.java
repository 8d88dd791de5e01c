/*
 * Extracts the digits from text and takes the first four of them.
 */
package com.renvanix.plate.util;

public class StringUtil {
    /**
     * "Code: 12 3456" yields the digits "123456" and returns "1234". Input with fewer than four
     * digits returns "".
     */
    public static String getVF(String str) {
        String result = getNumberFromString(str);
        if (result != null && result.length() >= 4) {
            result = result.substring(0, 4);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * str must be non-null because trim runs on it first. Only the characters '0' through '9' are
     * kept, in their original order.
     */
    public static String getNumberFromString(String str) {
        String str2 = str.trim();
        String str3 = "";
        char str4;
        if ((str2 != null) && (!"".equals(str2))) {
            for (int i = 0; i < str2.length(); i++) {
                str4 = str2.charAt(i);
                if ((str4 >= '0') && (str4 <= '9')) {
                    str3 += str2.charAt(i);
                }
            }
        }
        return str3;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}
