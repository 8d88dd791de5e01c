/*
 * Normalizes, compares, prefills and formats phone numbers held as plain strings.
 */
package com.renvanix.plate.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.renvanix.plate.store.UserStore;

public class PhoneUtil {

    /**
     * Compares the numbers after getPhone, so "+8613800000000" equals "13800000000". A null on
     * either side counts as not equal.
     */
    public static Boolean equal(String phone1, String phone2) {
        if (phone1 == null) return false;
        if (phone2 == null) return false;
        String value1 = getPhone(phone1);
        String value2 = getPhone(phone2);
        if (value1.equals(value2))
            return true;
        return false;
    }

    /**
     * Strips a "+86" prefix, or else one leading "0". Null and empty input both give "".
     */
    public static String getPhone(String phone) {
        if (phone == null)
            return "";
        else if (phone.equals(""))
            return "";
        if (phone.startsWith("+86"))
            phone = phone.substring(3, phone.length());
        else if (phone.startsWith("0"))
            phone = phone.substring(1, phone.length());
        return phone;
    }

    /**
     * Prefers the number saved under SYS_DATA_PHONE, then the line number reported by
     * TelephonyManager. If both are empty, the field is left unchanged.
     */
    public static void getCashPhone(EditText etPhone, Context context) {

        String numberFromStore = new UserStore(context.getApplicationContext()).getString(Strs.SYS_DATA_PHONE, "");

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();

        if (!numberFromStore.equals("")) {
            etPhone.setText(numberFromStore);
        } else if (number != null && !number.equals("")) {
            etPhone.setText(number);
        }
    }

    /**
     * number must be non-null. Spaces are removed first, and only results of 11 or 12 characters
     * are formatted.
     */
    public static String getShowNumber(String number) {
        number = number.replace(" ", "");
        if ((number.length() == 11) || (number.length() == 12)) {
            if (number.charAt(0) == '0') {
                StringBuffer showNumber = new StringBuffer(number);
                // With a leading zero, one dash goes after the first four characters, e.g.
                // "01012345678" becomes "0101-2345678".
                showNumber.insert(4, "-");
                number = showNumber.toString();
            } else {
                StringBuffer showNumber = new StringBuffer(number);
                // Index 8 counts the dash already inserted, giving groups of 3, 4 and the rest,
                // e.g. "13812345678" becomes "138-1234-5678".
                showNumber.insert(3, "-");
                showNumber.insert(8, "-");
                number = showNumber.toString();
            }
        }
        return number;
    }
}
