/*
 * Pins the phone-number check and the decimal money helpers with exact expected values; each
 * assertion is one independent call.
 */
package com.renvanix.plate.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the sign-in and order screens rest on: which phone numbers pass, and money sums and
 * their display.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void phoneNumberRule() {
        // Numbers of eleven digits that start with 1 pass when the second digit is 3 or 9, but 2
        // is refused.
        assertTrue(Utils.isMobileNo("13800138000"));
        assertTrue(Utils.isMobileNo("19912345678"));
        assertFalse(Utils.isMobileNo("1380013800"));
        assertFalse(Utils.isMobileNo("23800138000"));
        assertFalse(Utils.isMobileNo("12800138000"));
        assertFalse(Utils.isMobileNo("1380013800a"));
        // Empty and null are refused without throwing.
        assertFalse(Utils.isMobileNo(""));
        assertFalse(Utils.isMobileNo(null));
    }

    @Test
    public void moneyIsExactAndShownWithoutTrailingZero() {
        // The delta of 0 demands exact equality: plain doubles give 0.30000000000000004 here, so
        // sum must round-trip through decimal arithmetic.
        assertEquals(0.3, Utils.sum(0.1, 0.2), 0);
        assertEquals(0.42, Utils.sub(1.0, 0.58), 0);
        assertEquals(9.0, Utils.mul(Utils.sub(7.5, 3), 2), 0);
        // Rounding is half up to two places: 3.145 gives 3.15.
        assertEquals(3.15, Utils.keepTwoPoint(3.145), 0);
        assertEquals("12", Utils.doubleTrans(12.0));
        assertEquals("12.5", Utils.doubleTrans(12.5));
        // A negative price is floored to 0.
        assertEquals(0, Utils.getMinPrice(-2.5), 0);
        // Unparsable text gives 0 instead of throwing, and surrounding spaces are trimmed before
        // parsing.
        assertEquals(0, Utils.stringToDouble("abc"), 0);
        assertEquals(8.5, Utils.stringToDouble(" 8.5 "), 0);
    }
}
