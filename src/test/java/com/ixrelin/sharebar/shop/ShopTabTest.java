/*
 * Checks the shop tab inside MainActivity after MyApplication's flag and isOne are set before the
 * activity is built. The tab loads parent categories, the first parent's subcategories and the ad
 * carousel, and switches subcategories when a parent is picked. It starts the list, search and
 * cart screens with the expected extras. A second test advances the main looper's clock to show
 * the carousel moves one page per Contants.PIC_SWITCH_TIME while the activity lives, and never
 * after it is destroyed.
 */
package com.ixrelin.sharebar.shop;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.SearchShopActivity;
import com.ixrelin.sharebar.activity.ShopCarActivity;
import com.ixrelin.sharebar.activity.ShopListActivity;
import com.ixrelin.sharebar.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest extends ShopTestBase {

    @Test
    public void shopTabShowsAdsCategoriesAndSubcategoriesAndOpensSearchCartAndList() {
        loginAs(51, "shopper51");
        MyApplication.setFlag("shop");
        MyApplication.setIsOne(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView parents = main.findViewById(R.id.lv_parent);
        GridView subclasses = main.findViewById(R.id.gv_subclass);
        // Three parents and two subcategories of the first parent must be shown before any click.
        waitUntil(() -> count(parents) == 3 && count(subclasses) == 2);
        waitUntil(() -> ((LinearLayout) main.findViewById(R.id.ll_shop_point)).getChildCount() == 2);
        assertEquals(Integer.MAX_VALUE, ((ViewPager) main.findViewById(R.id.vp_shop)).getAdapter().getCount());
        assertEquals("[电子烟, 套装]", "[" + rowTexts(row(parents, 0)).get(0) + ", " + rowTexts(row(subclasses, 0)).get(0) + "]");

        // The second parent (position 1) has one subcategory; clicking it starts the list with
        // sonid 21 and parentid 2.
        parents.performItemClick(row(parents, 1), 1, 1);
        waitUntil(() -> count(subclasses) == 1);
        subclasses.performItemClick(row(subclasses, 0), 0, 0);
        Intent list = nextStarted(main);
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(21, list.getIntExtra("sonid", -1));
        assertEquals(2, list.getIntExtra("parentid", -1));

        main.findViewById(R.id.et_search_shop).performClick();
        Intent search = nextStarted(main);
        assertEquals(SearchShopActivity.class.getName(), search.getComponent().getClassName());
        // The default passed is 0, so a missing flag extra would fail the check that search was
        // opened with 1.
        assertEquals(1, search.getIntExtra("flag", 0));
        main.findViewById(R.id.shop_icon).performClick();
        assertEquals(ShopCarActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theCarouselStopsWithTheShopTabsView() {
        loginAs(51, "shopper51");
        MyApplication.setFlag("shop");
        MyApplication.setIsOne(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp_shop);
        waitUntil(() -> ((LinearLayout) main.findViewById(R.id.ll_shop_point)).getChildCount() == 2);
        int first = pager.getCurrentItem();
        // idleFor advances Robolectric's paused main looper by exactly one switch interval, so a
        // posted switch runs once and the pager moves one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Contants.PIC_SWITCH_TIME));
        assertEquals(first + 1, pager.getCurrentItem());

        // After destroy, two full intervals pass with no page change, so no switch may still be
        // scheduled.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Contants.PIC_SWITCH_TIME * 2L));
        assertEquals(first + 1, pager.getCurrentItem());
    }
}
