/*
 * Exercises the shopping cart: listing rows, changing quantities, and deleting one row, the
 * selected rows or all rows. It also covers choosing gift counts in two grids and presents in a
 * dialog, then settling into checkout. Each action is confirmed on the stored carts or checkouts
 * rows, polled because the requests are asynchronous. Tests that keep the activity stop it in
 * finally so its pending work does not run into the next test. nextStartedIs leaves the started
 * intent in a field for the caller to inspect.
 */
package com.ixrelin.sharebar.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ResultCenterActivity;
import com.ixrelin.sharebar.activity.ShopCarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopCarTest extends ShopTestBase {

    static String text(ShopCarActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Units in a cart row, 0 when the row is gone. */
    static int units(int cartid) {
        // Summing over the matching rows gives 0 for a deleted cartid without a null check.
        return rows("carts", "cartid", cartid).stream().mapToInt(row -> row.get("num").getAsInt()).sum();
    }

    @Test
    public void cartListsItsGoodsAndEditsQuantitiesAndDeletesOne() {
        loginAs(57, "shopper57");
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class).setup();
        ShopCarActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_shop_cart);
        waitUntil(() -> count(list) == 4);
        assertEquals("[进阶套装B, 送品：, 3, ¥199.00, ×1]", rowTexts(row(list, 0)).toString());
        assertEquals("规格:10ml", ((TextView) row(list, 3).findViewById(R.id.tv_sku)).getText().toString());
        // Reads the ¥365.0 cart total and the two gift-count labels before edit mode changes
        // anything.
        assertEquals("¥365.0 2 2", text(screen, R.id.tv_all_cart_money) + " " + text(screen, R.id.tv_yanyou_all) + " " + text(screen, R.id.tv_yanyou_all1));
        try {
            // tv_edit switches the rows to edit mode, where plus, reduce and delete act on the
            // stored cart.
            screen.findViewById(R.id.tv_edit).performClick();
            row(list, 0).findViewById(R.id.tv_edit_plus).performClick();
            // Row 0 showed ×1, so one plus brings cart 7 to 2 units.
            waitUntil(() -> units(7) == 2);
            row(list, 1).findViewById(R.id.tv_edit_reduce).performClick();
            waitUntil(() -> units(8) == 1);
            row(list, 3).findViewById(R.id.btn_edit_delete).performClick();
            // units returns 0 once cart 10 is gone, and the list drops from four rows to three.
            waitUntil(() -> units(10) == 0);
            assertEquals(3, count(list));
        } finally {
            controller.pause().stop();
        }
    }

    @Test
    public void deletingTheSelectedOnesOrAllSendsTheirCartIds() {
        loginAs(59, "shopper59");
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class).setup();
        ShopCarActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_shop_cart);
        waitUntil(() -> count(list) > 1);
        int before = count(list);
        try {
            screen.findViewById(R.id.tv_edit).performClick();
            // Selects every row but the last, so the first delete leaves exactly one row.
            for (int i = 0; i < before - 1; i++) {
                row(list, i).findViewById(R.id.iv_img_chose).performClick();
            }
            screen.findViewById(R.id.btn_del).performClick();
            waitUntil(() -> rows("carts", "uid", 59).size() == before - 1);
            assertEquals(before - 1, count(list));

            // Select all and then delete removes the last row, and the empty-cart view appears.
            screen.findViewById(R.id.ll_select_all).performClick();
            screen.findViewById(R.id.btn_del).performClick();
            waitUntil(() -> rows("carts", "uid", 59).isEmpty());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.blankcart).getVisibility());
        } finally {
            controller.pause().stop();
        }
    }

    /** Opens a gift grid and types 1 into both of its fields, moving the focus back and forth; returns the first field. */
    private static EditText typeOneOfEach(ShopCarActivity screen, int button, int gridId) {
        screen.findViewById(button).performClick();
        GridView grid = screen.findViewById(gridId);
        // The grid's items attach only after layout passes, so the main looper is advanced in 50
        // ms steps until both children exist.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return grid.getChildCount() == 2;
        });
        EditText first = grid.getChildAt(0).findViewById(R.id.et_input);
        EditText second = grid.getChildAt(1).findViewById(R.id.et_input);
        // Focus bounces between the two fields so that any handling on focus change runs several
        // times. Each field must still count once.
        first.requestFocus();
        first.setText("1");
        second.requestFocus();
        first.requestFocus();
        second.requestFocus();
        second.setText("1");
        return first;
    }

    @Test
    public void giftCountsAndPresentsAreSentWhenSettling() {
        loginAs(53, "shopper53");
        ShopCarActivity screen = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        waitUntil(() -> count(screen.findViewById(R.id.lv_shop_cart)) == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_is_deliever).getVisibility());
        screen.findViewById(R.id.btn_compute).performClick();
        // Settling without choosing the required gifts is refused with a toast.
        assertEquals("请选择您的送品（套装烟油）!", toast());

        typeOneOfEach(screen, R.id.btn_chose_gift, R.id.gv_chose_gift);
        screen.findViewById(R.id.btn_chose_gift_ok).performClick();
        // 1 in each of the two fields gives 2.
        assertEquals("2", text(screen, R.id.tv_chosed_num));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_show_chose_gift_dialog).getVisibility());

        screen.findViewById(R.id.circle_yes).performClick();
        // circle_yes opens the present dialog, and its list fills only after the dialog shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_chose_present) != null);
        Dialog presents = ShadowDialog.getLatestDialog();
        ListView choices = presents.findViewById(R.id.lv_chose_present);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return choices.getChildCount() == 2;
        });
        choices.getChildAt(0).findViewById(R.id.cb_present_name).performClick();
        presents.findViewById(R.id.button_yes).performClick();

        screen.findViewById(R.id.btn_compute).performClick();
        waitUntil(() -> nextStartedIs(screen));
        // giftids "1_2" and giftnum "1_1" join the two grid items with '_'. The second grid was
        // left untouched and sends "0" for both fields, and giftids3 "1" is the checked present.
        assertEquals("{\"uid\":53,\"giftids\":\"1_2\",\"giftnum\":\"1_1\",\"giftids2\":\"0\",\"giftnum2\":\"0\",\"giftids3\":\"1\",\"ispresent\":1}",
                rows("checkouts", "uid", 53).get(0).toString());
        assertEquals(1, started.getIntExtra("ispresent", 0));
        // presentnames joins names with '#'.
        assertEquals("便携烟盒#清洁棉棒", started.getStringExtra("presentnames"));
    }

    @Test
    public void commonGiftCountsAreTakenOnceWhateverTheFocusChanges() {
        loginAs(57, "shopper57");
        ActivityController<ShopCarActivity> controller = Robolectric.buildActivity(ShopCarActivity.class).setup();
        ShopCarActivity screen = controller.get();
        waitUntil(() -> count(screen.findViewById(R.id.lv_shop_cart)) > 0);
        try {
            assertEquals("2", text(screen, R.id.tv_yanyou_all1));
            // Focusing the first field once more adds one more focus change before OK is pressed.
            typeOneOfEach(screen, R.id.btn_chose_gift1, R.id.gv_chose_gift1).requestFocus();
            screen.findViewById(R.id.btn_chose_gift_ok1).performClick();
            // Still 2, so repeated focus changes do not add a field's count twice.
            assertEquals("2", text(screen, R.id.tv_chosed_num1));
            assertEquals(View.GONE, screen.findViewById(R.id.ll_show_chose_gift_dialog1).getVisibility());
        } finally {
            controller.pause().stop();
        }
    }

    /**
     * Set by nextStartedIs inside the poll and read by the caller once the poll succeeds.
     */
    private Intent started;

    /**
     * Returns false while nothing has started or a different screen started, so the poll keeps
     * waiting for checkout.
     */
    private boolean nextStartedIs(ShopCarActivity screen) {
        started = nextStarted(screen);
        return started != null && ResultCenterActivity.class.getName().equals(started.getComponent().getClassName());
    }
}
