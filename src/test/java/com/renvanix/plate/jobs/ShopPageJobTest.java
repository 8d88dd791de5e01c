package com.renvanix.plate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.fragment.NewKDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 8, shop page: goods by category with cart, reviews, shop info. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageJobTest {

    @Test
    public void goodsIntoTheCartThenReviewsAndShopInfo() {
        MainActivity main = Start.startMain();
        Start.signIn();
        ((ViewGroup) main.findViewById(R.id.tl_tab)).getChildAt(1).performClick();
        Start.settle(500);
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewKDFragment) {
                tab = f.getView();
            }
        }
        ((ListView) tab.findViewById(R.id.can_content_view)).performItemClick(null, 1, 1); // 老街快餐
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewKDOrderActivity.class.getName(), intent.getComponent().getClassName());
        Activity shop = Robolectric.buildActivity(NewKDOrderActivity.class, intent).setup().get();
        Start.settle(2500);
        List<String> goods = Start.texts(shop.findViewById(R.id.pager));
        assertTrue(goods.contains("盖饭") && goods.contains("饮品") && goods.contains("辣椒炒肉饭"));
        assertEquals("还差¥15", button(shop).getText().toString());

        add(shop, 0); // 辣椒炒肉饭 ¥16, packing ¥1
        assertEquals("¥17", text(shop, R.id.bottom_text));
        assertEquals("(打包费:¥1)", text(shop, R.id.te_dabao));
        assertEquals("选好了", button(shop).getText().toString());
        assertTrue(button(shop).isEnabled());

        ViewPager pager = (ViewPager) shop.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        Start.settle(2500);
        List<String> reviews = Start.texts(pager);
        assertTrue(reviews.contains("全部(2)") && reviews.contains("饭菜很香，送得也快"));
        pager.setCurrentItem(2);
        Start.settle(2500);
        List<String> info = Start.texts(pager);
        assertTrue(info.contains("店铺电话: 0731-80000001"));
        assertTrue(info.contains("店铺地址: 长沙县路口镇老街8号"));
    }

    @Test
    public void cartSumsMinimumOrderAndStock() {
        Activity shop = openShop();
        add(shop, 2); // 酸梅汤 ¥4 + packing ¥0.5, stock 2
        assertEquals("¥4.5", text(shop, R.id.bottom_text));
        assertEquals("还差¥10.5", button(shop).getText().toString());
        assertFalse(button(shop).isEnabled());
        add(shop, 2);
        assertEquals("还差¥6", button(shop).getText().toString());
        add(shop, 2);
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("¥9", text(shop, R.id.bottom_text));
        row(shop, 2).findViewById(R.id.jian).performClick();
        Start.settle(300);
        assertEquals("还差¥10.5", button(shop).getText().toString());
    }

    @Test
    public void reviewsOfTheDissatisfiedTab() {
        Activity shop = openShop();
        ViewPager pager = (ViewPager) shop.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        Start.settle(2500);
        shop.findViewById(R.id.te_bmy).performClick();
        Start.settle(2500);
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.can_content_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("不满意(1)", text(shop, R.id.te_bmy));
    }

    private static Activity openShop() {
        SHTApp.deviceUuid = "020000000000";
        Start.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewKDOrderActivity.class)
                .putExtra("name", "老街快餐").putExtra("store_id", "201");
        Activity shop = Robolectric.buildActivity(NewKDOrderActivity.class, intent).setup().get();
        Start.settle(2500);
        return shop;
    }

    /** The goods row at that position, bound as the list binds it. */
    private static View row(Activity shop, int position) {
        RecyclerView goods = (RecyclerView) shop.findViewById(R.id.goods_recycleView);
        RecyclerView.ViewHolder holder = goods.getAdapter().createViewHolder(goods, 0);
        goods.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void add(Activity shop, int position) {
        row(shop, position).findViewById(R.id.add).performClick();
        Start.settle(300);
    }

    private static Button button(Activity shop) {
        return (Button) shop.findViewById(R.id.btn_sure);
    }

    private static String text(Activity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }
}
