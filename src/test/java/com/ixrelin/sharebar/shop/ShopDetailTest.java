/*
 * Drives the goods detail screen under Robolectric against the stub server's in-memory data. One
 * test opens goods 101 and waits for the asynchronous load to fill the name. It then checks
 * prices, stock, description, ad pager and dots, and the two choice grids, adds and removes a
 * unit, and follows the cart button. The other test empties the ad images of goods 102 to see the
 * pager left without an adapter. Both log in through the shared base first, and every check that
 * depends on a server answer polls with waitUntil instead of asserting at once.
 */
package com.ixrelin.sharebar.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ShopCarActivity;
import com.ixrelin.sharebar.activity.ShopDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest extends ShopTestBase {

    @Test
    public void detailShowsTheGoodsAndAddsAndRemovesTheChosenColourAndSize() {
        // The cart rows looked up later belong to uid 51, so the login must be the same user.
        loginAs(51, "shopper51");
        Intent intent = new Intent().putExtra("pid", 101).putExtra("goodcartnum", 0);
        ShopDetailActivity screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tv_shop_detail_name);
        // The name is filled only when the detail answer arrives, so this wait gates every
        // assertion after it.
        waitUntil(() -> "入门套装A".equals(name.getText().toString()));
        // Three texts are joined with spaces so one assertion covers buy price, sale price and
        // stock, e.g. "99.00元", "129.00元" and "100".
        assertEquals("99.00元 129.00元 100", ((TextView) screen.findViewById(R.id.tv_shop_detail_buyprice)).getText() + " "
                + ((TextView) screen.findViewById(R.id.tv_shop_detail_saleprice)).getText() + " "
                + ((TextView) screen.findViewById(R.id.tv_shop_detail_goodnumber)).getText());
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.wv_shop_content)).getLastLoadDataWithBaseURL().data.contains("入门套装，含烟杆与烟弹"));
        // Two dots for goods 101; the second test shows the dots follow gurl, since emptying it
        // leaves none.
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.ll_shop_point)).getChildCount());
        assertEquals(Integer.MAX_VALUE, ((ViewPager) screen.findViewById(R.id.vp_shop)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ll_images)).getChildCount());
        GridView colours = screen.findViewById(R.id.gv_ys);
        // Takes the first text of each freshly bound row: entries 0 and 1 of gv_ys and entry 0 of
        // gv_cm.
        assertEquals("[黑色, 银色, 标准]", "[" + rowTexts(row(colours, 0)).get(0) + ", " + rowTexts(row(colours, 1)).get(0) + ", "
                + rowTexts(row(screen.findViewById(R.id.gv_cm), 0)).get(0) + "]");

        // Picks position 1 of gv_ys, so the cart row must carry ysid "2", while cmid stays "1"
        // from the single gv_cm entry.
        colours.performItemClick(row(colours, 1), 1, 1);
        screen.findViewById(R.id.iv_add).performClick();
        // The add goes through the server, so the stub's carts table for uid 51 is polled until a
        // row of pid 101 with those choices and one unit appears.
        waitUntil(() -> rows("carts", "uid", 51).stream().anyMatch(row -> row.get("pid").getAsInt() == 101
                && row.get("ysid").getAsString().equals("2") && row.get("cmid").getAsString().equals("1") && row.get("num").getAsInt() == 1));
        // The counter on screen changes only after the server has answered, hence a second wait.
        waitUntil(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_num)).getText().toString()));
        // opened again, the goods already in the cart shows its count on the badge
        TextView badge = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get().findViewById(R.id.tv_shop_car_num1);
        waitUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Reducing from one unit leaves nothing of pid 101: inCart sums to 0 whether the row is
        // removed or holds 0.
        screen.findViewById(R.id.iv_reduce).performClick();
        waitUntil(() -> inCart(51, 101) == 0);
        waitUntil(() -> "0".equals(((TextView) screen.findViewById(R.id.tv_num)).getText().toString()));

        // The cart button must both start ShopCarActivity and finish this screen.
        screen.findViewById(R.id.rl_shop_car1).performClick();
        assertEquals(ShopCarActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGoodsWithoutAdImagesShowsNoPager() {
        // The found row is the live object the stub serves, so changing it changes the next detail
        // answer; the old value is kept to put back, since other tests read goods 102.
        JsonObject goods = StubServer.db.find("goods", "pid", 102);
        JsonElement images = goods.get("gurl");
        goods.add("gurl", new JsonArray());
        try {
            loginAs(51, "shopper51");
            Intent intent = new Intent().putExtra("pid", 102).putExtra("goodcartnum", 0);
            ShopDetailActivity screen = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
            TextView name = screen.findViewById(R.id.tv_shop_detail_name);
            waitUntil(() -> "进阶套装B".equals(name.getText().toString()));
            // With no images the pager never gets an adapter, so null is expected instead of an
            // adapter that counts zero.
            assertNull(((ViewPager) screen.findViewById(R.id.vp_shop)).getAdapter());
            assertEquals(0, ((LinearLayout) screen.findViewById(R.id.ll_shop_point)).getChildCount());
        } finally {
            // Runs even when an assertion fails, so StubServer.db holds the original images for
            // later tests.
            goods.add("gurl", images);
        }
    }
}
