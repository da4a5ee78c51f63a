/*
 * Exercises the goods list of one subcategory: paging by pull-up from five rows to seven, and
 * reloading at page one on resume or when a subcategory is picked from the popup. It also covers
 * recovering after a failed pull-up and the plus and minus buttons of a row changing the cart on
 * the server. Every screen is opened for subcategory 11 under parent 1, and row counts come from
 * the unwrapped adapter so PullToRefresh's header does not count.
 */
package com.ixrelin.sharebar.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ShopListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends ShopTestBase {

    /**
     * Builds the two extras ShopListActivity is started with; the shop tab sends the same pair,
     * e.g. sonid 21 with parentid 2.
     */
    static Intent subcategory(int sonid, int parentid) {
        return new Intent().putExtra("sonid", sonid).putExtra("parentid", parentid);
    }

    @Test
    public void goodsOfASubcategoryArePaged() throws Exception {
        loginAs(51, "shopper51");
        ShopListActivity screen = Robolectric.buildActivity(ShopListActivity.class, subcategory(11, 1)).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_shop);
        ListView rows = list.getRefreshableView();
        // Page one holds five goods; the pull-up adds the last two, seven in all, with "限量套装G" at
        // position 6.
        waitUntil(() -> count(rows) == 5);
        assertEquals("入门套装A", rowTexts(row(rows, 0)).get(0));
        pullUp(list);
        waitUntil(() -> count(rows) == 7);
        assertEquals("限量套装G", rowTexts(row(rows, 6)).get(0));
    }

    @Test
    public void comingBackOrPickingASubcategoryStartsAgainAtPageOne() throws Exception {
        loginAs(51, "shopper51");
        ActivityController<ShopListActivity> controller = Robolectric.buildActivity(ShopListActivity.class, subcategory(11, 1)).setup();
        ShopListActivity screen = controller.get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_shop);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> count(rows) == 5);
        pullUp(list);
        waitUntil(() -> count(rows) == 7);
        // back from the detail screen: the list is reloaded, not page 2 appended again
        controller.pause().resume();
        waitUntil(() -> count(rows) == 5);

        pullUp(list);
        waitUntil(() -> count(rows) == 7);
        screen.findViewById(R.id.ll_select).performClick();
        // The subcategory chooser is a PopupWindow, so it is reached through the application's
        // shadow and not through the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sons = popup.getContentView().findViewById(R.id.popup_city_lv);
        assertEquals("[套装]", rowTexts(row(sons, 0)).toString());
        // The second subcategory has a single goods; picking the first again must restart at page
        // one (5 rows) and page normally to 7 again.
        sons.performItemClick(row(sons, 1), 1, 1);
        waitUntil(() -> count(rows) == 1);
        sons.performItemClick(row(sons, 0), 0, 0);
        waitUntil(() -> count(rows) == 5);
        pullUp(list);
        waitUntil(() -> count(rows) == 7);
    }

    @Test
    public void goodsLoadTheNextPageAfterAFailedPullUp() {
        loginAs(51, "shopper51");
        ShopListActivity screen = Robolectric.buildActivity(ShopListActivity.class, subcategory(11, 1)).setup().get();
        PullToRefreshListView list = screen.findViewById(R.id.lv_shop);
        waitUntil(() -> count(list.getRefreshableView()) == 5);
        // 7 is the full count the retried pull-up must reach after the failed one added nothing.
        pullUpAfterAFailedPullUp(list, "shop/GetGoodslist", 7);
    }

    @Test
    public void oneMoreAndOneLessOfAGoodsChangeTheCart() {
        loginAs(51, "shopper51");
        ShopListActivity screen = Robolectric.buildActivity(ShopListActivity.class, subcategory(11, 1)).setup().get();
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.lv_shop)).getRefreshableView();
        waitUntil(() -> count(rows) == 5);
        // The cart may already hold pid 102 from other tests sharing the data, so counts are
        // checked against before and not as absolute values.
        int before = inCart(51, 102);
        View row = row(rows, 1);
        row.findViewById(R.id.iv_add_shop).performClick();
        waitUntil(() -> inCart(51, 102) == before + 1);
        // row() rebinds a new view each time, so the raised count shows in its texts once the
        // adapter's data has changed.
        waitUntil(() -> rowTexts(row(rows, 1)).contains(String.valueOf(before + 1)));

        // A fresh row view is taken again because the one clicked before was bound to the old
        // data.
        row(rows, 1).findViewById(R.id.iv_reduce_shop).performClick();
        waitUntil(() -> inCart(51, 102) == before);
    }
}
