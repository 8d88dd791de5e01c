/*
 * Exercises the takeout shop screen NewKDOrderActivity, whose pager holds goods, reviews and shop
 * info pages. The cart sums goods and packing fees into bottom_text. Until that sum reaches the
 * shop's minimum order, btn_sure shows the amount still missing and is disabled; once it does, the
 * button reads 选好了 and is enabled. Adding past a good's stock is refused with a toast.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.goodsRow;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import com.renvanix.plate.R;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.NewKDOrderActivity;
import com.renvanix.plate.fragment.NewKDFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shop page: goods by category with cart, reviews, shop info. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageJobTest {

    @Test
    public void goodsIntoTheCartThenReviewsAndShopInfo() {
        MainActivity main = Start.startMain();
        Start.signIn();
        ((ListView) Start.tab(main, 1, NewKDFragment.class).findViewById(R.id.can_content_view))
                .performItemClick(null, 1, 1); // 老街快餐
        Activity shop = open(main, NewKDOrderActivity.class);
        List<String> goods = Start.texts(shop.findViewById(R.id.pager));
        assertTrue(goods.contains("盖饭") && goods.contains("饮品") && goods.contains("辣椒炒肉饭"));
        // An empty cart still lacks the whole minimum of ¥15.
        assertEquals("还差¥15", button(shop).getText().toString());

        add(shop, 0); // 辣椒炒肉饭 ¥16, packing ¥1
        // 16 + 1 packing = 17, above the 15 minimum, so the button turns to 选好了.
        assertEquals("¥17", text(shop, R.id.bottom_text));
        assertEquals("(打包费:¥1)", text(shop, R.id.te_dabao));
        assertEquals("选好了", button(shop).getText().toString());
        assertTrue(button(shop).isEnabled());

        ViewPager pager = (ViewPager) shop.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Settles after each page switch so its data has arrived before the texts are read.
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
        // 15 − 4.5 = 10.5 still missing, so the button stays disabled.
        assertEquals("还差¥10.5", button(shop).getText().toString());
        assertFalse(button(shop).isEnabled());
        add(shop, 2);
        // Two drinks make 9, so 15 − 9 = 6 is still missing.
        assertEquals("还差¥6", button(shop).getText().toString());
        add(shop, 2);
        // A third exceeds the stock of 2: only the toast appears and the total stays ¥9.
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals("¥9", text(shop, R.id.bottom_text));
        goodsRow(shop, 2).findViewById(R.id.jian).performClick();
        Start.settle(300);
        // Removing one brings the cart back to 4.5 and the missing amount to 10.5.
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
        // The dissatisfied tab lists just the one review its label counts.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("不满意(1)", text(shop, R.id.te_bmy));
    }

    /**
     * Opens the shop directly by its store id, signed in with a fixed account, instead of going
     * through the takeout tab.
     */
    private static Activity openShop() {
        Start.signIn("020000000000");
        return open(NewKDOrderActivity.class, "name", "老街快餐", "store_id", "201");
    }

    private static void add(Activity shop, int position) {
        // Clicks the row's add button, then settles so the cart totals are redrawn.
        goodsRow(shop, position).findViewById(R.id.add).performClick();
        Start.settle(300);
    }

    private static Button button(Activity shop) {
        return (Button) shop.findViewById(R.id.btn_sure);
    }
}
