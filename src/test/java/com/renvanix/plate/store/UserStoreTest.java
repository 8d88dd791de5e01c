package com.renvanix.plate.store;

import android.app.Application;

import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * Signing in and out as SHTApp keeps the user: storeUser writes the profile to the user store,
 * clearUser blanks it, and the running app's own stores are the ones it set up.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    @Test
    public void storeUserThenClearUser() {
        Application app = RuntimeEnvironment.getApplication();
        UserModel user = new UserModel();
        user.ticket = "T-42";
        user.phone = "13800000000";
        user.nickname = "Lee";
        user.truename = "Li Lei";
        user.avatar = "https://img.example/a.png";
        SHTApp.storeUser(user);

        UserStore store = new UserStore(app);
        assertEquals("T-42", store.getString("ticket", null));
        assertEquals("13800000000", store.getString("phone", null));
        assertEquals("Li Lei", store.getString("truename", null));
        assertEquals("https://img.example/a.png", store.getString("avatar", null));
        assertEquals("T-42", SHTApp.ticket);

        SHTApp.clearUser();
        store = new UserStore(app);
        assertEquals("", store.getString("ticket", null));
        assertEquals("", store.getString("nickname", null));
        assertEquals("", SHTApp.ticket);
    }

    @Test
    public void runningAppHasItsStores() {
        SHTApp app = SHTApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.userStore);
        assertNotNull(app.gpsStore);
    }
}
