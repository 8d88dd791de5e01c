package com.renvanix.plate.util;

import android.os.Looper;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.http.HttpCallbackListener;
import com.renvanix.plate.http.HttpCode;
import com.renvanix.plate.http.HttpHelper;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AreaAll;
import com.renvanix.plate.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls to the shop server stand-in (stubs/server), which the build starts before the tests: its
 * users.json holds 13800000001 with password 123456, its data the area list.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    @Test
    public void passwordSignInStoresTheUserAndAWrongPasswordClearsIt() throws Exception {
        assertEquals("success", signIn("123456"));
        UserStore store = new UserStore(SHTApp.applicationContext);
        assertEquals("stand-in-ticket-1", SHTApp.ticket);
        assertEquals("测试用户", store.getString("nickname", null));

        assertEquals("failed: 登录失败", signIn("654321"));
        assertEquals("", SHTApp.ticket);
        assertEquals("", store.getString("nickname", null));
    }

    @Test
    public void volleyCallGetsTheAreaList() throws Exception {
        final Object[] got = new Object[1];
        HttpHelper.getInstance(SHTApp.applicationContext).request(HttpCode.GET_AREA_ALL, UrlUtil.GET_AREA_ALL,
                null, new HttpCallbackListener() {
                    public void onSuccess(int code, Object response, Object data) { got[0] = data; }
                    public void onError(int code, Object response, String msg) { got[0] = msg; }
                    public void onFailure(int code, String msg) { got[0] = msg; }
                }, null, AreaAll.class, false);
        waitFor(got);
        assertTrue(String.valueOf(got[0]), got[0] instanceof AreaAll);
        assertEquals("长沙市", ((AreaAll) got[0]).getAll_city().get(1).getArea_name());
    }

    private static String signIn(String password) throws InterruptedException {
        final String[] outcome = new String[1];
        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.setLogin(new InterFaces.interLogin() {
            public void success() { outcome[0] = "success"; }
            public void faild(String msg) { outcome[0] = "failed: " + msg; }
        });
        actionUtil.getLogin("13800000001", password, null, true, null);
        waitFor(outcome);
        return outcome[0];
    }

    private static void waitFor(Object[] box) throws InterruptedException {
        for (int i = 0; i < 400 && box[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
