/*
 * Drives the community screens under Robolectric and checks what they show: texts, dialogs,
 * popups, toasts, started intents and the request log. Each test signs in, then either follows the
 * taps from MainActivity or builds one activity directly, and lets it settle before checking. The
 * helper open takes the intent the previous activity started, checks its target class and builds
 * that activity from it, so one screen leads to the next as in the app. State shared across tests
 * lives in static fields (the OpenDoorUtil instance, SHTApp.village_id, SHTApp.deviceUuid) and in
 * the system property plate.bluelock.devices. The before hook resets the OpenDoorUtil field and
 * the after hook clears the property.
 */
package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.ChooseHuHaoActivity;
import com.renvanix.plate.activity.CommunityListActivity;
import com.renvanix.plate.activity.CommunityMainActivity;
import com.renvanix.plate.activity.CommunityPhoneActivity;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.fragment.FragmentCommunitLinLi;
import com.renvanix.plate.fragment.FragmentCommunityBianMing;
import com.renvanix.plate.fragment.FragmentCommunityMine;
import com.renvanix.plate.fragment.FragmentCommunityShouYe;
import com.renvanix.plate.store.CommunityStore;
import com.renvanix.plate.util.OpenDoorUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The community: from the home screen's 社区 entry to choosing the community and house
 * number, the community's four tabs, the property phones and opening the door by the Bluetooth
 * lock stand-in (system property plate.bluelock.devices lists the locks in range).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {

    /** Each test is a new start of the app, with a new OpenDoorUtil (a process-wide singleton). */
    @Before
    public void newProcess() throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible lets the test
        // write it. set with a null receiver writes the static field, so no test sees an instance
        // an earlier test left behind.
        Field single = OpenDoorUtil.class.getDeclaredField("openDoorUtil");
        single.setAccessible(true);
        single.set(null, null);
    }

    @After
    public void noLocks() {
        // Clearing the property after each test keeps one test's lock list from reaching the next,
        // so tests that set none run with no locks in range.
        System.clearProperty("plate.bluelock.devices");
    }

    @Test
    public void chooseCommunityAndHouseThenTabsPhonesAndOpenTheDoor() throws Exception {
        // Set before the app starts, so the lock list is already in place whenever the app reads
        // it.
        System.setProperty("plate.bluelock.devices", "DH0001");
        MainActivity main = Start.startMain();
        Start.signIn();
        Start.tap(main, "社区");
        // open fails unless tapping the entry started CommunityListActivity, then builds that
        // activity from the same intent.
        CommunityListActivity list = open(main, CommunityListActivity.class);
        assertTrue(Start.texts(list).contains("湘江小区"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.getout).getVisibility());     // signed in: log out

        ListView all = list.findViewById(R.id.alllist);
        // The row view is passed as a tap would pass it, so the list must already have laid out
        // its first child by this point.
        all.performItemClick(all.getChildAt(0), 0, 0);
        Start.settle(1500);
        ChooseHuHaoActivity huHao = open(list, ChooseHuHaoActivity.class);
        assertTrue(Start.texts(huHao).contains("阳光花园3栋2单元502"));
        ListView houses = huHao.findViewById(R.id.mlist);
        // The second house row (position 1) is chosen, and choosing it starts
        // CommunityMainActivity, which open then builds.
        houses.performItemClick(houses.getChildAt(1), 1, 0);

        CommunityMainActivity community = open(huHao, CommunityMainActivity.class);
        Start.settle(1500);
        assertTrue(texts(Start.fragment(community, FragmentCommunityShouYe.class)).contains("本周六停水通知"));

        // the door: the lock list came with the home page, the scan found DH0001 (东门, open_status 1)
        int mark = log().length();
        Start.fragment(community, FragmentCommunityShouYe.class).getView().findViewById(R.id.img_open_door).performClick();
        Start.settle(1500);
        // The unlock result comes as a popup window, not a dialog, so it is read from the
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("开锁成功", ((TextView) popup.getContentView().findViewById(R.id.open_desc)).getText().toString());
        String opened = log().substring(mark);
        assertTrue(opened, opened.contains("a=open_door_notice {") && opened.contains("door_id=7"));
        // Dismissed so the tab clicks that follow start with no popup open.
        popup.dismiss();

        community.findViewById(R.id.tv_tab_menu1).performClick();
        Start.settle(1500);
        assertTrue(texts(Start.fragment(community, FragmentCommunityBianMing.class)).contains("电费"));

        community.findViewById(R.id.tv_tab_menu2).performClick();
        Start.settle(1500);
        View neighbours = Start.fragment(community, FragmentCommunitLinLi.class).getView();
        assertTrue(Start.texts(neighbours).contains("出一辆儿童自行车"));
        ListView posts = neighbours.findViewById(R.id.can_content_view);
        // The like button of the second post; after settling, both the toast and that row's count
        // are checked.
        posts.getChildAt(1).findViewById(R.id.re_dianzan).performClick();
        Start.settle(1000);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ((TextView) posts.getChildAt(1).findViewById(R.id.tv_dz)).getText().toString());

        community.findViewById(R.id.tv_tab_menu3).performClick();
        Start.settle(1500);
        List<String> mine = texts(Start.fragment(community, FragmentCommunityMine.class));
        assertTrue(mine.toString(), mine.contains("业主名称: 张业主"));

        // The phone button opens the property phone list, which open builds from the started
        // intent.
        community.findViewById(R.id.callphone).performClick();
        CommunityPhoneActivity phones = open(community, CommunityPhoneActivity.class);
        assertTrue(Start.texts(phones).contains("保安室"));
    }

    @Test
    public void communityWithoutHouseNumbersOpensAtOnceAndTellsANonOwner() {
        signedIn();
        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        Start.settle(1500);
        ListView all = list.findViewById(R.id.alllist);
        all.performItemClick(all.getChildAt(1), 1, 0); // 湘江小区: the stand-in has no house of the user there
        Start.settle(1500);
        CommunityMainActivity community = open(list, CommunityMainActivity.class);
        // A new CommunityStore on the application context reads back what the app saved when the
        // community was chosen: the flag and village_id 12.
        CommunityStore chosen = new CommunityStore(RuntimeEnvironment.getApplication());
        assertTrue(chosen.getBoolean("isChooseCommunity", false));
        assertEquals("12", chosen.getString("village_id", null));
        // With no house of the user in that community, the pager stays hidden and the owner-check
        // dialog gives the reason.
        assertEquals(View.GONE, community.findViewById(R.id.viewPager).getVisibility());
        assertEquals("您不是当前小区业主!", dialogText(R.id.dialog_description));
    }

    @Test
    public void screenClosedBeforeTheOwnerCheckAnswersShowsNoDialog() {
        signedIn();
        SHTApp.village_id = "12"; // the stand-in says the user owns no house there
        // create and destroy run back to back, before any settle, so the owner check can only
        // answer once the activity is gone. No dialog may follow.
        Robolectric.buildActivity(CommunityMainActivity.class).create().destroy();
        Start.settle(1500);
        // getLatestDialog is null only if no dialog at all was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void doorTheUserMayNotOpenSaysWhy() {
        System.setProperty("plate.bluelock.devices", "DH0002/05/-40"); // 地库, open_status 0
        signedIn();
        // Set directly instead of choosing a community through the list, so the main activity
        // opens on village 11.
        SHTApp.village_id = "11";
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        Start.settle(3000);
        Start.fragment(community, FragmentCommunityShouYe.class).getView().findViewById(R.id.img_open_door).performClick();
        Start.settle(1000);
        // The popup's content view holds both the result line and the reason line.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("开锁失败", ((TextView) popup.findViewById(R.id.open_desc)).getText().toString());
        assertEquals("地库门禁已停用", ((TextView) popup.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void postLikedBeforeKeepsItsCount() {
        signedIn();
        SHTApp.village_id = "11";
        CommunityMainActivity community = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        community.findViewById(R.id.tv_tab_menu2).performClick();
        Start.settle(2000);
        ListView posts = Start.fragment(community, FragmentCommunitLinLi.class).getView().findViewById(R.id.can_content_view);
        posts.getChildAt(2).findViewById(R.id.re_dianzan).performClick(); // 周末去岳麓山拼车, liked already
        Start.settle(1000);
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
        // The count stays at 1 after the refused like.
        assertEquals("1", ((TextView) posts.getChildAt(2).findViewById(R.id.tv_dz)).getText().toString());
    }

    @Test
    public void eachPhoneTappedIsTheOneCalled() {
        // Granted first, because the test expects the confirm button to start the call intent
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        signedIn();
        CommunityPhoneActivity phones = Robolectric.buildActivity(CommunityPhoneActivity.class).setup().get();
        Start.settle(1500);
        // li_add holds one child per phone group: index 0 is the property's numbers, index 1 the
        // services.
        ViewGroup groups = phones.findViewById(R.id.li_add);
        ListView property = groups.getChildAt(0).findViewById(R.id.mlistview);
        // Only the position matters, so the view is null. Each tap opens a confirm dialog, and its
        // OK button starts the call.
        property.performItemClick(null, 1, 1); // 保安室
        dialogView().findViewById(R.id.dialog_ok).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees the call made
        // by the tap just before it.
        assertEquals("tel:073188880002", shadowOf(phones).getNextStartedActivity().getData().toString());
        ListView services = groups.getChildAt(1).findViewById(R.id.mlistview);
        services.performItemClick(null, 0, 0); // 开锁服务
        dialogView().findViewById(R.id.dialog_ok).performClick();
        assertEquals("tel:13900000003", shadowOf(phones).getNextStartedActivity().getData().toString());
    }

    /**
     * Signs in and sets a fixed device id, the setup the directly built screens in these tests
     * share.
     */
    private static void signedIn() {
        Start.signIn();
        SHTApp.deviceUuid = "020000000000";
    }

    /** The window of the dialog shown last. */
    static View dialogView() {
        // The decor view of the latest dialog's window lets ids inside the dialog's own layout be
        // found.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String dialogText(int id) {
        return ((TextView) dialogView().findViewById(id)).getText().toString();
    }

    private static List<String> texts(Fragment fragment) {
        return Start.texts(fragment.getView());
    }

    /** Builds the activity that from started last (checking its class) and lets it load. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start is consumed by one
        // open. A second open for the same start fails the not-null check.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", next);
        // Compares the component's class name, so a start of some other screen fails here and not
        // on a later lookup.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible, so
        // findViewById and clicks work on the returned activity.
        T shown = Robolectric.buildActivity(type, next).setup().get();
        Start.settle(1500);
        return shown;
    }

    static String log() throws Exception {
        // The path comes from the system property shop.log. Callers slice the whole text by a
        // length they took earlier. If the property is unset, new File(null) throws
        // NullPointerException.
        return new String(Files.readAllBytes(new File(System.getProperty("shop.log")).toPath()), StandardCharsets.UTF_8);
    }
}
