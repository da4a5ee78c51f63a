/*
 * Covers the checkout screen: the goods list with free items and presents, picking an address and
 * a courier, confirming, and paying from the deposit. open logs in, passes ispresent and
 * presentnames as extras, and waits for the goods list, which arrives asynchronously. Tests that
 * change StubServer routes or its couriers table put both back in finally, because that data is
 * shared with other tests. The static ResultCenterActivity.isCheckedDeliever holds the chosen
 * courier, and -1 means none is chosen.
 */
package com.ixrelin.sharebar.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.AddressListActivity;
import com.ixrelin.sharebar.activity.ResultCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import stubserver.ShopApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultCenterTest extends ShopTestBase {

    static String text(ResultCenterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The first test passes ispresent 1 with one present name. The others pass 2 with an empty
     * name list.
     */
    static ResultCenterActivity open(int uid, int ispresent, String presentnames) {
        loginAs(uid, "shopper" + uid);
        Intent intent = new Intent().putExtra("ispresent", ispresent).putExtra("presentnames", presentnames);
        ResultCenterActivity screen = Robolectric.buildActivity(ResultCenterActivity.class, intent).setup().get();
        waitUntil(() -> count(screen.findViewById(R.id.lv_result_center_lv_goods_detail)) > 0);
        return screen;
    }

    @Test
    public void checkoutWithAPickedAddressAndCourierIsPaidFromTheDeposit() {
        ResultCenterActivity screen = open(58, 1, "清洁棉棒");
        ListView goods = screen.findViewById(R.id.lv_result_center_lv_goods_detail);
        assertEquals(4, count(goods));
        // Row 2 is a [送] free item and row 3 is the [赠] present named in the extra; both are
        // priced ¥0.
        assertEquals("[[送], 普通烟油-原味, ×2, ¥0, ¥0]", rowTexts(row(goods, 2)).toString());
        assertEquals("[[赠], 清洁棉棒, ¥0, ¥0]", rowTexts(row(goods, 3)).toString());
        assertEquals("收货人: 吴十 余额(¥1000.0)", text(screen, R.id.tv_my_get_name) + " " + text(screen, R.id.tv_result_center_rest_gold));

        screen.findViewById(R.id.rl_result_center_default_address).performClick();
        Intent pick = nextStarted(screen);
        // flag 1 opens the address list in pick mode, where tapping a row returns that address
        // instead of editing it.
        assertEquals(1, pick.getIntExtra("flag", 0));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView list = addresses.findViewById(R.id.lv_address_list);
        waitUntil(() -> count(list) == 2);
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(addresses.isFinishing());
        // The activities were built separately, so Robolectric does not pass the result between
        // them. The pick result is handed back by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("西藏自治区拉萨市城关区金珠路8号", text(screen, R.id.tv_result_center_detailaddress));
        // A new address triggers a reload of courier prices. The sf price of 45.0 appears only
        // after that call returns.
        waitUntil(() -> text(screen, R.id.tv_deliever_price_sf).equals("(45.0)"));

        screen.findViewById(R.id.iv_deliever_chose_sf).performClick();
        // With 45.0 freight, the 202.0 to pay leaves 157.0 for the goods.
        assertEquals("运费: 45.0元 实付金额: ¥202.0元", text(screen, R.id.tv_result_center_deliever) + " " + text(screen, R.id.tv_result_center_real_pay));
        ((EditText) screen.findViewById(R.id.et_result_center_leave_message)).setText("周末送");
        screen.findViewById(R.id.btn_submit_result).performClick();
        // The order row exists once the confirm dialog shows its amount, so tv6 appearing marks
        // when the stored order can be read.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv6) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("订金支付 ¥ 202.0", ((TextView) confirm.findViewById(R.id.tv4)).getText() + " " + ((TextView) confirm.findViewById(R.id.tv6)).getText());
        JsonObject order = rows("orders", "uid", 58).get(0);
        assertEquals("0 西藏自治区 周末送", order.get("orderstate").getAsString() + " " + order.get("province").getAsString() + " " + order.get("leavemessage").getAsString());
        // Submitting also empties user 58's stored cart rows.
        assertTrue(rows("carts", "uid", 58).isEmpty());

        // tapped twice before the answer: one payment request only
        confirm.findViewById(R.id.dialog_btn_ok).performClick();
        confirm.findViewById(R.id.dialog_btn_ok).performClick();
        // One charge turns 1000.0 into 798.0; a second charge would leave 596.0.
        waitUntil(() -> deposit(58) == 798.0);
        finishCalls();
        // Remaining calls are run so that a second payment request, if one was sent, would have
        // shown its already-paid toast.
        assertFalse(ShadowToast.showedToast("订单已支付"));
        // The order state reads "2" after payment, against "0" right after submission.
        assertEquals("2", order.get("orderstate").getAsString());
        // Advancing the clock five seconds runs the delayed return to MainActivity with the shop
        // flag set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("shop", MyApplication.getFlag());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlyTheCouriersTheServerSentCanBeChosen() {
        // Saves the courier rows so that finally can rebuild the table exactly.
        List<JsonObject> couriers = StubServer.db.rows("couriers", row -> true);
        // With courier 5 removed, the server sends four couriers.
        StubServer.db.remove("couriers", row -> row.get("deliverid").getAsInt() == 5);
        try {
            loginAs(53, "shopper53");
            // the checkout data fails to load, and a courier is tapped
            StubServer.route("shop/PostOpenResultCenter", call -> {
                throw new IOException("服务器不可用");
            });
            Intent intent = new Intent().putExtra("ispresent", 2).putExtra("presentnames", "");
            ActivityController<ResultCenterActivity> controller = Robolectric.buildActivity(ResultCenterActivity.class, intent).setup();
            ResultCenterActivity screen = controller.get();
            // The checkout load failed, so no courier list exists. Tapping sf must leave the
            // choice at -1.
            finishCalls();
            screen.findViewById(R.id.iv_deliever_chose_sf).performClick();
            assertEquals(-1, ResultCenterActivity.isCheckedDeliever);
            ShopApi.register();
            // Pause and resume reload the checkout data now that the normal route is back.
            controller.pause().resume();
            waitUntil(() -> count(screen.findViewById(R.id.lv_result_center_lv_goods_detail)) > 0);
            // four couriers sent: the fifth option (自提) chooses nothing
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_deliever_chose_zt).getVisibility());
            screen.findViewById(R.id.iv_deliever_chose_zt).performClick();
            assertEquals(-1, ResultCenterActivity.isCheckedDeliever);

            screen.findViewById(R.id.iv_deliever_chose_db).performClick();
            assertEquals("运费: 20.0元", text(screen, R.id.tv_result_center_deliever));
            // a new address whose price list has only the first two couriers keeps the price shown for 德邦
            StubServer.db.remove("couriers", row -> row.get("deliverid").getAsInt() == 3 || row.get("deliverid").getAsInt() == 4);
            screen.findViewById(R.id.rl_result_center_default_address).performClick();
            // Result code 100 with the address extras under the keys the address list returns,
            // including "provice" as spelled.
            shadowOf(screen).receiveResult(nextStarted(screen), 100, new Intent().putExtra("name", "王五").putExtra("number", "13900000053")
                    .putExtra("provice", "西藏自治区").putExtra("city", "拉萨市").putExtra("block", "城关区").putExtra("detailaddress", "北京中路2号")
                    .putExtra("addressid", "2"));
            // The sf price showing 45.0 marks that the new price list has arrived.
            waitUntil(() -> text(screen, R.id.tv_deliever_price_sf).equals("(45.0)"));
            // The db price and the chosen freight keep their earlier 20.0 even though the new list
            // lacks that courier.
            assertEquals("(20.0) 运费: 20.0元", text(screen, R.id.tv_deliever_price_db) + " " + text(screen, R.id.tv_result_center_deliever));
        } finally {
            ShopApi.register();
            // Clears the table, then reinserts the saved rows, which brings back couriers 3, 4 and
            // 5.
            StubServer.db.remove("couriers", row -> true);
            couriers.forEach(row -> StubServer.db.insert("couriers", row));
        }
    }

    @Test
    public void aDepositLowerThanTheOrderIsRefused() {
        ResultCenterActivity screen = open(54, 2, "");
        // A 50.0 deposit is below this order's total, so submitting must stop at a toast.
        assertEquals("余额(¥50.0)", text(screen, R.id.tv_result_center_rest_gold));
        screen.findViewById(R.id.iv_deliever_chose_sf).performClick();
        screen.findViewById(R.id.btn_submit_result).performClick();
        assertEquals("余额不足,请去充值!!!", toast());
        // No order row is written when the deposit is too low.
        assertTrue(rows("orders", "uid", 54).isEmpty());
    }
}
