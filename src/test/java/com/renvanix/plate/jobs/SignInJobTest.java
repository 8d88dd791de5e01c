/*
 * Follows each sign-in path against the test server. These are the mine tab's embedded form with a
 * wrong password and then an SMS code, LoginActivity returning the ticket as its result, and
 * forgot password checking the code before UpdatePasswordActivity. Registration and binding a
 * phone after WeChat sign-in are covered too. Success shows as SHTApp.ticket being set, as result
 * code 120 with a ticket extra, or as the mine tab switching from loginpage to mainpage. SMS codes
 * are read back with Start.codeSentTo after the request that issues them.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.codeSentTo;
import static com.renvanix.plate.Start.text;
import static com.renvanix.plate.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.BindPhoneActivity;
import com.renvanix.plate.activity.ForgetPasswordActivity;
import com.renvanix.plate.activity.LoginActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.RegisterActivity;
import com.renvanix.plate.activity.UpdatePasswordActivity;
import com.renvanix.plate.fragment.MineFragment;
import com.renvanix.plate.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in: the mine tab's own login form (password, SMS code, WeChat), forgot password,
 * register and bind phone, against the server stand-in (13800000001 / 123456; SMS codes it issues
 * are read from its log).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Test
    public void signInOnTheMineTab() throws Exception {
        MainActivity main = Start.startMain();
        View mine = Start.tab(main, 3, MineFragment.class);
        // Signed out, the mine tab shows the login form.
        assertTrue(Start.texts(mine).contains("会员登录"));

        mine.findViewById(R.id.weixin_login).performClick();
        // No WeChat client is installed under Robolectric, so the WeChat button only toasts.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        Start.tap(mine, "忘记密码");
        Start.started(main, ForgetPasswordActivity.class);

        type(mine, R.id.phone, "13800000001");
        type(mine, R.id.password, "654321");
        mine.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        // 654321 is not the account's password, so sign-in fails and the member page stays hidden.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mine.findViewById(R.id.mainpage).getVisibility());

        // Switches the form to SMS-code login, after which the password field takes the code.
        mine.findViewById(R.id.tv_choose_longin_type).performClick();
        mine.findViewById(R.id.tv_getcode).performClick();
        Start.settle(1500);
        assertEquals("获得验证码成功!", ShadowToast.getTextOfLatestToast());
        // The code is read back only after the get-code request has settled.
        type(mine, R.id.password, codeSentTo("13800000001"));
        mine.findViewById(R.id.btn_sure).performClick();
        Start.settle(3000);
        assertEquals("stand-in-ticket-1", SHTApp.ticket);
        // On success the member page replaces the login form and shows the user's nickname.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mainpage).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.loginpage).getVisibility());
        assertEquals("测试用户", text(mine, R.id.new_name));
        assertEquals("会员中心", text(mine, R.id.title));
    }

    @Test
    public void loginScreenHandsTheTicketBackToTheScreenThatAskedForIt() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Start.tap(login, "忘记密码");
        Start.started(login, ForgetPasswordActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.btn_sure).performClick();
        Start.settle(2500);
        // LoginActivity finishes itself and hands the ticket to its caller as result 120.
        assertTrue(login.isFinishing());
        assertEquals(120, shadowOf(login).getResultCode());
        assertEquals("stand-in-ticket-1", shadowOf(login).getResultIntent().getStringExtra("ticket"));
    }

    @Test
    public void forgotPasswordChecksTheSmsCodeBeforeTheNewPassword() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.phone, "13800000001");
        forget.findViewById(R.id.validcode).performClick();
        Start.settle(1500);
        String code = codeSentTo("13800000001");
        // Picks a code certain to differ from the issued one: 111111 if the issued code is 000000,
        // else 000000.
        type(forget, R.id.inputcode, "000000".equals(code) ? "111111" : "000000");
        forget.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        assertEquals("验证失败!", ShadowToast.getTextOfLatestToast());
        // A wrong code starts no next screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.inputcode, code);
        forget.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        Intent next = Start.started(forget, UpdatePasswordActivity.class);
        // The checked code travels on to UpdatePasswordActivity.
        assertEquals(code, next.getStringExtra("validCode"));

        // A ticket is set so the reset can be seen to clear it.
        SHTApp.ticket = "stand-in-ticket-1";
        Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
        type(update, R.id.password1, "abcdef");
        type(update, R.id.password2, "abcdeg");
        update.findViewById(R.id.btn_sure).performClick();
        // The mismatch is caught before any request, so the toast is there without settling.
        assertEquals("两次密码不一样!", ShadowToast.getTextOfLatestToast());
        type(update, R.id.password2, "abcdef");
        update.findViewById(R.id.btn_sure).performClick();
        Start.settle(1500);
        assertEquals("密码已重置,请用新密码登录!", ShadowToast.getTextOfLatestToast());
        assertNull(SHTApp.ticket);
        assertTrue(update.isFinishing());
    }

    @Test
    public void registerRefusesAKnownPhoneAndSignsInANewOne() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.ed_phone, "13800000001");
        type(register, R.id.ed_psw, "123456");
        type(register, R.id.ed_inputvalidcode, "123456");
        // The box is only clicked while the button is disabled, so an already ticked box is not
        // unticked.
        if (!register.findViewById(R.id.btn_sure).isEnabled()) {
            register.findViewById(R.id.checked).performClick();
        }
        register.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        // The known phone is refused inline and the screen stays open.
        assertEquals("手机号已注册!", text(register, R.id.login_errortext));
        assertTrue(!register.isFinishing());

        // Only the phone changes; the same password and code register the new number.
        type(register, R.id.ed_phone, "13900000002");
        register.findViewById(R.id.btn_sure).performClick();
        Start.settle(2000);
        assertEquals("stand-in-ticket-2", SHTApp.ticket);
        // Registration stores the new user's nickname in UserStore.
        assertEquals("新用户", new UserStore(register).getString("nickname", null));
        assertTrue(register.isFinishing());
    }

    @Test
    public void bindPhoneNeedsAWeChatSignInThenSignsInWithThePhone() throws Exception {
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.ed_phone, "13800000001");
        type(bind, R.id.ed_psw, "123456");
        type(bind, R.id.ed_inputvalidcode, "123456");
        bind.findViewById(R.id.btn_sure).performClick();
        // Without stored WeChat ids the bind is refused at once.
        assertEquals("请使用微信登录后在进行绑定手机号!", ShadowToast.getTextOfLatestToast());

        // Storing the WeChat ids unlocks the bind, which then needs a real SMS code.
        SHTApp.storeWeixinOpenUnionID("wx-open-id", "wx-union-id");
        bind.findViewById(R.id.btn_getcode).performClick();
        Start.settle(1500);
        type(bind, R.id.ed_inputvalidcode, codeSentTo("13800000001"));
        bind.findViewById(R.id.btn_sure).performClick();
        Start.settle(3000);
        assertTrue(bind.isFinishing());
        // Like LoginActivity, a successful bind returns result 120 with the ticket.
        assertEquals(120, shadowOf(bind).getResultCode());
        assertEquals("stand-in-ticket-1", shadowOf(bind).getResultIntent().getStringExtra("ticket"));
    }
}
