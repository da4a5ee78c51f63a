/*
 * Checks keyword search for a logged-in user and for a guest, and that tapping a result opens the
 * goods detail with the extras it needs. Results load asynchronously, so counts are polled before
 * any row is read.
 */
package com.ixrelin.sharebar.shop;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.SearchShopActivity;
import com.ixrelin.sharebar.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchShopTest extends ShopTestBase {

    @Test
    public void searchListsMatchingGoodsAndOpensTheDetailWithTheCartCount() {
        loginAs(52, "shopper52");
        // The result list stays empty until the search button sends the typed keyword.
        SearchShopActivity screen = Robolectric.buildActivity(SearchShopActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.et_search_keyword)).setText("套装");
        screen.findViewById(R.id.btn_search).performClick();
        ListView list = screen.findViewById(R.id.lv_search_goods);
        waitUntil(() -> count(list) == 7);
        assertEquals("[入门套装A, ￥99.00, 赚:￥129.00]", rowTexts(row(list, 0)).toString());

        row(list, 0).performClick();
        Intent detail = nextStarted(screen);
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // pid and goodcartnum arrive as int extras; 2 is user 52's cart count.
        assertEquals(101, detail.getIntExtra("pid", -1));
        assertEquals(2, detail.getIntExtra("goodcartnum", -1));
    }

    @Test
    public void guestsSearchToo() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Clears the login state and the user, so the search has to work without a uid.
        app.setIsLogin(false);
        app.setUser(null);
        SearchShopActivity screen = Robolectric.buildActivity(SearchShopActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        ((EditText) screen.findViewById(R.id.et_search_keyword)).setText("烟油");
        screen.findViewById(R.id.btn_search).performClick();
        ListView list = screen.findViewById(R.id.lv_search_goods);
        waitUntil(() -> count(list) == 2);
        // Only the first label of each row, the goods name, is compared.
        assertEquals("[薄荷烟油, 特价烟油]", "[" + rowTexts(row(list, 0)).get(0) + ", " + rowTexts(row(list, 1)).get(0) + "]");
    }
}
