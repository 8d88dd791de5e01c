/*
 * Unit tests of JsonTools.jsonParseCollection in both of its forms: a JSONObject into one model
 * object, and a JSONArray into a list. An answer is parsed first into BaseResponse, whose
 * getResult holds the result as a string. That string is wrapped in a new JSONObject or JSONArray
 * and parsed again into AreaAll, BaiduGeocoder or a list of Area. A field that does not fit the
 * model makes the call throw JSONException.
 */
package com.renvanix.plate.model.json;

import com.renvanix.plate.model.Area;
import com.renvanix.plate.model.AreaAll;
import com.renvanix.plate.model.BaiduGeocoder;
import com.renvanix.plate.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The parsing HttpHelper does: the answer into a BaseResponse, its result into an object or a list.
 */
public class JsonToolsTest {

    @Test
    public void answerThenResultIntoObject() throws JSONException {
        BaseResponse ok = JsonTools.jsonParseCollection(new JSONObject(
                "{\"errorCode\":\"0\",\"errorMsg\":\"success\",\"result\":"
                        + "{\"all_city\":[{\"area_id\":\"12\",\"area_pid\":\"3\",\"area_name\":\"Town\"}]}}"),
                BaseResponse.class);
        // The errorCode given as the string "0" reads as the int status 0.
        assertEquals(0, ok.getStatus());
        AreaAll all = JsonTools.jsonParseCollection(new JSONObject(ok.getResult()), AreaAll.class);
        assertEquals(1, all.getAll_city().size());
        assertEquals("12", all.getAll_city().get(0).getArea_id());
        assertEquals("3", all.getAll_city().get(0).getArea_pid());

        BaseResponse refused = JsonTools.jsonParseCollection(
                new JSONObject("{\"errorCode\":\"20090101\",\"errorMsg\":\"no\"}"), BaseResponse.class);
        // A non-zero code is kept as the status, and since the answer has no result, getResult is
        // null.
        assertEquals(20090101, refused.getStatus());
        assertEquals("no", refused.getErrorMsg());
        assertNull(refused.getResult());

        // Baidu's geocoder answers with "status" instead of errorCode
        BaseResponse baidu = JsonTools.jsonParseCollection(new JSONObject(
                "{\"status\":0,\"result\":{\"addressComponent\":{\"town\":\"Town\"}}}"), BaseResponse.class);
        // When there is no errorCode, the status field gives the status.
        assertEquals(0, baidu.getStatus());
        BaiduGeocoder geocoder = JsonTools.jsonParseCollection(new JSONObject(baidu.getResult()), BaiduGeocoder.class);
        assertEquals("Town", geocoder.getAddressComponent().getTown());
    }

    @Test
    public void resultIntoList() throws JSONException {
        // An errorCode sent as a JSON number parses like the string form.
        BaseResponse ok = JsonTools.jsonParseCollection(new JSONObject(
                "{\"errorCode\":0,\"errorMsg\":\"success\",\"result\":[{\"area_id\":\"1\"},{\"area_id\":\"2\"}]}"),
                BaseResponse.class);
        // The result string is an array, so it is wrapped in a JSONArray and parsed into a list,
        // keeping the order of the items.
        List<Area> areas = JsonTools.jsonParseCollection(new JSONArray(ok.getResult()), Area.class);
        assertEquals(2, areas.size());
        assertEquals("2", areas.get(1).getArea_id());
    }

    @Test
    public void bodyNotFittingTheModelThrowsJSONException() {
        try {
            // The errorCode "oops" cannot become a number, so the call throws instead of
            // returning.
            JsonTools.jsonParseCollection(new JSONObject("{\"errorCode\":\"oops\"}"), BaseResponse.class);
            fail("errorCode that is no number");
        } catch (JSONException expected) {
        }
        try {
            // A list item that is a string and not an object also throws.
            JsonTools.jsonParseCollection(new JSONArray("[\"x\"]"), Area.class);
            fail("list item that is no object");
        } catch (JSONException expected) {
        }
    }
}
