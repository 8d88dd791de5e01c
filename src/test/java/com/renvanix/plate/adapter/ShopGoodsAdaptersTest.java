/*
 * Checks two shop-page adapters under Robolectric with hand-built category trees: the category
 * column's shown list as positions are chosen, and the goods list's section header id, name and
 * discount for each row. The helpers build the trees and flatten the shown list into a string of
 * ids, so each step compares against one expected string.
 */
package com.renvanix.plate.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.renvanix.plate.model.KDGoodsFatherModel;
import com.renvanix.plate.model.KDGoodsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The shop page's goods: the category column opening and closing sub-categories, and the sticky
 * section headers over the goods list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopGoodsAdaptersTest {

    /**
     * Builds a category with id, parent id and level, named "name" plus its id so the header test
     * can check names; sub-categories are set only when given, as a modifiable ArrayList copy.
     */
    private static KDGoodsFatherModel cat(String id, String fid, int level, KDGoodsFatherModel... sons) {
        KDGoodsFatherModel m = new KDGoodsFatherModel();
        m.setCat_id(id);
        m.setFid(fid);
        m.setCat_name("name" + id);
        m.setLevel(level);
        if (sons.length > 0) {
            m.setSon_list(new ArrayList<KDGoodsFatherModel>(Arrays.asList(sons)));
        }
        return m;
    }

    /**
     * Joins the shown ids with single spaces, e.g. "a a1 a2 b c"; the trim drops the trailing
     * space.
     */
    private static String ids(RecycleGoodsCategoryListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (KDGoodsFatherModel m : adapter.getDataShowList()) {
            sb.append(m.getCat_id()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void categoryColumnOpensAndClosesSubCategories() {
        // Tree used below: a holds a1 (which holds a1x) and a2, b has no sub-categories, c holds
        // c1.
        KDGoodsFatherModel a1 = cat("a1", "a", 2, cat("a1x", "a1", 3));
        List<KDGoodsFatherModel> top = new ArrayList<KDGoodsFatherModel>(Arrays.asList(
                cat("a", "0", 1, a1, cat("a2", "a", 2)), cat("b", "0", 1), cat("c", "0", 1, cat("c1", "c", 2))));
        // The same list goes in twice; the later size check shows the adapter leaves it at its
        // three top categories.
        RecycleGoodsCategoryListAdapter adapter = new RecycleGoodsCategoryListAdapter(top, top, RuntimeEnvironment.application);
        final List<Integer> clicked = new ArrayList<Integer>();
        adapter.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        });

        // Choosing position 0 (a) shows a's level-2 children right after it.
        adapter.setCheckPositionForClassfy(0);
        assertEquals("a a1 a2 b c", ids(adapter));
        // choosing a sub-category opens its own sub-categories below it
        adapter.setCheckPositionForClassfy(1);
        // Position 1 is now a1, so its level-3 child a1x is shown after it and the count grows
        // from 5 to 6.
        assertEquals("a a1 a1x a2 b c", ids(adapter));
        assertEquals(6, adapter.getItemCount());
        // another top category closes the open ones and opens its own
        adapter.setCheckPositionForClassfy(5);
        // Position 5 was c in "a a1 a1x a2 b c": a's rows close and c1 appears after c.
        assertEquals("a b c c1", ids(adapter));
        // the caller's list is left as it was
        assertEquals(3, top.size());

        // opening a top category with a category id clicks that sub-category for the caller
        adapter.setCheckPositionForClassfy(0, "a2");
        // After a reopens, a2 sits at index 2, which is the position the listener gets; the list
        // holds only that 2, so plain position choices never called it.
        assertEquals("a a1 a2 b c", ids(adapter));
        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void stickyHeaderNamesTheSectionOfEachRow() {
        KDGoodsFatherModel soups = cat("s", "0", 1);
        KDGoodsFatherModel noodles = cat("n", "0", 1);
        noodles.setSort_discount(8.5f);
        List<KDGoodsModel> rows = new ArrayList<KDGoodsModel>();
        // Goods ids 0, 0 and 1: the asserts below show rows 0 and 1 share a header and row 2 has
        // header id 1.
        for (int section : new int[]{0, 0, 1}) {
            KDGoodsModel g = new KDGoodsModel();
            g.setId(section);
            rows.add(g);
        }
        BigramHeaderAdapter headers = new BigramHeaderAdapter(RuntimeEnvironment.application,
                Arrays.asList(soups, noodles), rows);
        assertEquals(headers.getHeaderId(0), headers.getHeaderId(1));
        assertEquals(1, headers.getHeaderId(2));

        // A FrameLayout serves as the parent the holder is created in.
        BigramHeaderAdapter.ViewHolder holder = headers.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.application));
        // Row 2 falls in the noodles section, which alone has a discount (8.5, shown with the 折
        // suffix).
        headers.onBindViewHolder(holder, 2);
        assertEquals("namen", holder.textItem.getText().toString());
        assertEquals("8.5折", holder.te_discount.getText().toString());
        assertEquals(View.VISIBLE, holder.li_discont.getVisibility());
        // Rebinding the same holder to a soups row checks the discount box is hidden again, not
        // left visible from the row before.
        headers.onBindViewHolder(holder, 1);
        assertEquals("names", holder.textItem.getText().toString());
        assertEquals(View.GONE, holder.li_discont.getVisibility());
    }
}
