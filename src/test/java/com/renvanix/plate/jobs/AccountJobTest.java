/*
 * Runs the account jobs end to end through the real activities and the server the tests run
 * against, using Start's helpers to sign in, open screens, type and let replies arrive. Each test
 * signs in first. The first goes through the mine tab's user centre and daily sign-in, the account
 * list, a name change and logging out; the others change the phone with SMS codes read from the
 * server's log, and set a pay password. Results are read from the shown texts, the latest toast or
 * dialog, and the values kept in UserStore.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.codeSentTo;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.text;
import static com.renvanix.plate.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.AccountManagerActivity;
import com.renvanix.plate.activity.CheckPhoneActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.ModifyNameActivity;
import com.renvanix.plate.activity.ModifyPhoneActivity;
import com.renvanix.plate.activity.SetUpPswActivity;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.store.UserStore;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account: the mine tab's user centre and daily sign-in, the account page with its name,
 * phone and pay-password screens, and logging out, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    @Test
    public void userCentreSignInNameAndLogout() {
        // Signing in before startMain lets the mine tab (index 3) show this user's name and
        // balance.
        Start.signIn();
        MainActivity main = Start.startMain();
        View mine = Start.tab(main, 3, MineFragment.class);
        assertEquals("测试用户", text(mine, R.id.new_name));
        assertEquals("50.00", text(mine, R.id.new_yue));
        assertEquals("签到", text(mine, R.id.tv_qiandao));

        // The settle lets the sign-in request answer; the second tap is read at once, with no
        // settle, so that message is shown on the spot.
        mine.findViewById(R.id.tv_qiandao).performClick();
        Start.settle(1500);
        assertEquals("签到成功,已领取5积分", dialogText());
        assertEquals("已签到", text(mine, R.id.tv_qiandao));
        mine.findViewById(R.id.tv_qiandao).performClick();
        assertEquals("您已签到过了，请明天再来！", dialogText());
        // Closed before going on, as later steps look up the newest dialog again.
        ShadowDialog.getLatestDialog().dismiss();

        mine.findViewById(R.id.re_new_top).performClick();
        // open takes the activity the main screen started and checks it is the account page.
        Activity account = open(main, AccountManagerActivity.class);
        ListView rows = (ListView) account.findViewById(R.id.mlistview);
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(Start.texts(rows).contains("13800000001"));

        // Row 0 opens the name screen; sure with the name unchanged only shows a toast, before any
        // typing.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity name = open(account, ModifyNameActivity.class);
        name.findViewById(R.id.btn_sure).performClick();
        assertEquals("名称未做修改！", ShadowToast.getTextOfLatestToast());
        type(name, R.id.ed_main, "新昵称");
        name.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", new UserStore(name).getString("nickname", null));
        assertTrue(name.isFinishing());

        // Sure on the account page asks for confirmation; dialog_ok logs out.
        account.findViewById(R.id.btn_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Start.settle(1000);
        assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
        // The ticket is stored as "" rather than removed: a removed key would return the null
        // default and fail this check.
        assertEquals("", new UserStore(account).getString("ticket", null));
        assertTrue(account.isFinishing());

        // back on the mine tab, which shows its login form again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Start.settle(1000);
        assertEquals(View.GONE, mine.findViewById(R.id.mainpage).getVisibility());
        assertEquals("会员登录", text(mine, R.id.title));
    }

    @Test
    public void changePhoneChecksTheOldPhoneThenTheNewOne() throws Exception {
        Start.signIn();
        Activity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
        // The old phone cannot be edited; the code goes to the signed-in number.
        assertFalse(check.findViewById(R.id.phone).isEnabled());
        check.findViewById(R.id.validcode).performClick();
        Start.settle(1500);
        // codeSentTo takes the last code the server's log names for that phone, so the request
        // must have been answered first.
        type(check, R.id.inputcode, codeSentTo("13800000001"));
        check.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        Activity modify = open(check, ModifyPhoneActivity.class);

        type(modify, R.id.phone, "13900000003");
        modify.findViewById(R.id.validcode).performClick();
        Start.settle(1500);
        type(modify, R.id.inputcode, codeSentTo("13900000003"));
        modify.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        assertEquals("修改手机号成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        // After the change the ticket is emptied and the screen closes, so the user must sign in
        // again.
        assertEquals("", new UserStore(modify).getString("ticket", null));
        assertTrue(modify.isFinishing());
    }

    @Test
    public void payPasswordMustBeTypedTwiceAlike() {
        Start.signIn();
        Activity psw = Robolectric.buildActivity(SetUpPswActivity.class).setup().get();
        // The mismatch is caught before any request: the toast is read without settling and the
        // screen stays open.
        type(psw, R.id.password1, "135790");
        type(psw, R.id.password2, "135791");
        psw.findViewById(R.id.btn_sure).performClick();
        assertEquals("两次密码不一样!", ShadowToast.getTextOfLatestToast());
        assertFalse(psw.isFinishing());

        // Only the second field is retyped to match; the first keeps 135790.
        type(psw, R.id.password2, "135790");
        psw.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(psw.isFinishing());
    }

    /**
     * Returns the description of the newest dialog, first checking it is still shown.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString();
    }
}
