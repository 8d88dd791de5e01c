/*
 * Checks that ParserUtil turns each server reply into the shape its screens read. The three
 * parsers fail in different ways. The sign-in parser still returns a model for an error body or an
 * HTML page, leaving its fields null. The user-centre and city-list parsers return null for both.
 * So a null check detects failure for the latter two but not for sign-in.
 */
package com.renvanix.plate.util;

import com.renvanix.plate.adapter.City;
import com.renvanix.plate.model.CityFatherModel;
import com.renvanix.plate.model.CityListModel;
import com.renvanix.plate.model.NewUserModel;
import com.renvanix.plate.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ParserUtil on the server's answers for sign-in, the user centre and the city list: a success,
 * an error code, and a body that is not JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserUtilTest {

    /**
     * The error body carries an empty string as result rather than an object, so each parser must
     * cope with a result it cannot descend into.
     */
    private static final String ERROR = "{\"errorCode\":\"20044013\",\"errorMsg\":\"登录失败\",\"result\":\"\"}";
    /**
     * A gateway's HTML page, which is not JSON at all, stands for an upstream outage.
     */
    private static final String MALFORMED = "<!DOCTYPE html><html>502 Bad Gateway</html>";

    @Test
    public void signIn() {
        // Ticket sits beside user inside result, yet both land flat on one UserModel, as
        // user.ticket and user.uid.
        UserModel user = ParserUtil.parserUserModel("{\"errorCode\":\"0\",\"errorMsg\":\"success\",\"result\":"
                + "{\"ticket\":\"T-1\",\"user\":{\"uid\":\"7\",\"phone\":\"13800000000\",\"nickname\":\"Lee\","
                + "\"truename\":\"Li Lei\",\"avatar\":\"https://img.example/a.png\"}}}");
        assertEquals("success", user.errorMsg);
        assertEquals("T-1", user.ticket);
        assertEquals("7", user.uid);
        assertEquals("Li Lei", user.truename);
        assertEquals("https://img.example/a.png", user.avatar);
        // Here isHasAccount is expected true, while the refused reply below expects false.
        assertTrue(user.isHasAccount);

        UserModel refused = ParserUtil.parserUserModel(ERROR);
        // The server's errorMsg is carried over on refusal, unlike the HTML case, where it stays
        // null.
        assertEquals("登录失败", refused.errorMsg);
        assertNull(refused.ticket);
        assertFalse(refused.isHasAccount);

        // A non-JSON body still yields a non-null model, so callers must check fields, not the
        // reference.
        UserModel broken = ParserUtil.parserUserModel(MALFORMED);
        assertNull(broken.errorMsg);
        assertNull(broken.ticket);
    }

    @Test
    public void userCentre() {
        List page = ParserUtil.parserUserCenter_new("{\"errorCode\":\"0\",\"errorMsg\":\"success\",\"result\":{"
                + "\"user\":{\"nickname\":\"Lee\",\"now_money\":\"12.50\",\"sign_today\":1},"
                + "\"order\":[{\"title\":\"待付款\",\"url\":\"https://o.example/1\"}],"
                + "\"scroll_msg\":[\"a\",\"b\"]}}");
        // Six entries are expected: index 0 holds the user model and index 1 the order list, the
        // two positions the test relies on.
        assertEquals(6, page.size());
        NewUserModel user = (NewUserModel) page.get(0);
        assertEquals("Lee", user.nickname);
        assertEquals("12.50", user.now_money);
        // The JSON number sign_today becomes an int, while now_money keeps its text "12.50" with
        // the trailing zero.
        assertEquals(1, user.sign_today);
        // Each scroll_msg item is followed by three spaces, the last one too: "a" + "   " + "b" +
        // "   ".
        assertEquals("a   b   ", user.scrollString);
        assertEquals(1, ((List) page.get(1)).size());

        assertNull(ParserUtil.parserUserCenter_new(ERROR));
        assertNull(ParserUtil.parserUserCenter_new(MALFORMED));
    }

    @Test
    public void cityList() {
        List list = ParserUtil.getCityList("{\"errorCode\":\"0\",\"errorMsg\":\"success\",\"result\":{"
                + "\"now_city\":[{\"area_id\":\"1482\",\"area_name\":\"长沙市\",\"area_url\":\"cs\","
                + "\"child\":[{\"area_id\":\"48942\",\"area_name\":\"长沙县\"}]}],"
                + "\"hot_city\":[{\"area_id\":\"1482\",\"area_name\":\"长沙市\",\"area_url\":\"cs\"}],"
                + "\"aCity\":[\"C\",\"W\"],"
                + "\"all_city\":{\"C\":[{\"area_id\":\"1482\",\"area_name\":\"长沙市\",\"area_url\":\"cs\"},"
                + "{\"area_id\":\"1500\",\"area_name\":\"常德市\",\"area_url\":\"cd\"}],"
                + "\"W\":[{\"area_id\":\"1600\",\"area_name\":\"武汉市\",\"area_url\":\"wh\"}]}}}");
        // Five entries are expected: 0 current cities, 1 letter groups, 3 a letter map and 4 a
        // City.
        assertEquals(5, list.size());
        assertEquals("长沙市", ((CityListModel) ((List) list.get(0)).get(0)).area_name);
        List<CityFatherModel> letters = (List<CityFatherModel>) list.get(1);
        // Groups follow aCity order, "C" then "W", and each group holds its all_city entries as
        // City objects.
        assertEquals("W", letters.get(1).getName());
        assertEquals("1600", ((City) letters.get(1).getSonList().get(0)).getArea_id());
        // "W" maps to 2 although its group holds one city, so the value is not the group size.
        assertEquals(2, ((Map) list.get(3)).get("W"));
        // Now_city, hot_city and the first "C" entry share this area_name, so the test does not
        // show which one the City comes from.
        assertEquals("长沙市", ((City) list.get(4)).getName());

        // Like the user centre, the city list gives null, not an empty list, for both failure
        // bodies.
        assertNull(ParserUtil.getCityList(ERROR));
        assertNull(ParserUtil.getCityList(MALFORMED));
    }
}
