/*
 * Drives the deposit, manual recharge and Alipay recharge screens against the stub server,
 * checking both what they show and what the server stores. A recharge starts from the screen's
 * fields and buttons; the record screen it starts is then opened from the captured intent, and its
 * first row is compared with the newest charge row. Alipay payments go through the stubbed
 * PayTask, whose next result decides whether the screen reports a payment as paid. The record
 * tests reuse the shared paging and refusal helpers with charge rows of each scoretype.
 */
package com.ixrelin.sharebar.money;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ChongZhiActivity;
import com.ixrelin.sharebar.activity.ShouDongChongZhiActivity;
import com.ixrelin.sharebar.activity.ShouDongChongZhiDetailActivity;
import com.ixrelin.sharebar.activity.ZiDongChongZhiActivity;
import com.ixrelin.sharebar.activity.ZiDongChongZhiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends MoneyTestSupport {

    @Test
    public void depositScreenShowsBalanceAndOpensRecharges() {
        loginAs(1, "zhangsan");
        ChongZhiActivity activity = Robolectric.buildActivity(ChongZhiActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_yu_e_num);
        waitUntil(() -> balance.length() > 0);
        // deposit() returns a double, so the expected text carries its decimal form, e.g. "￥100.0"
        // for 100.
        assertEquals("￥" + deposit(1), balance.getText().toString());
        activity.findViewById(R.id.btn_shoudong_chongzhi).performClick();
        // nextStarted takes the next intent the screen started, so each click is checked against
        // its own started screen.
        assertEquals(ShouDongChongZhiActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.btn_zidong_chongzhi).performClick();
        assertEquals(ZiDongChongZhiActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void manualRechargeRequestIsListedAsPending() {
        loginAs(601, "zhouqi");
        ShouDongChongZhiActivity activity = Robolectric.buildActivity(ShouDongChongZhiActivity.class).setup().get();
        assertEquals("手动充值", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
        TextView account = activity.findViewById(R.id.tv_chong_zhi_accountnum);
        // The account text is filled in after the screen starts, hence the wait.
        waitUntil(() -> account.length() > 0);
        assertEquals("6222 0210 0000 8888", account.getText().toString());

        ((EditText) activity.findViewById(R.id.et_chong_zhi_money)).setText("50");
        // Picks the recharge type that the charge row stores as "98" below.
        activity.findViewById(R.id.ll_flb).performClick();
        activity.findViewById(R.id.btn_chong_zhi_commit).performClick();
        // Finishing marks the commit as handled, so the toast and the new charge row can be read
        // after it.
        waitUntil(activity::isFinishing);
        assertEquals("申请成功", toast());
        JsonObject charge = last("charges", 601);
        assertEquals("98", charge.get("types").getAsString());

        // Reuses the intent the finished screen started, so the record screen opens with what the
        // app passed it.
        Intent detail = nextStarted(activity);
        PullToRefreshListView list = Robolectric.buildActivity(ShouDongChongZhiDetailActivity.class, detail).setup().get().findViewById(R.id.lv_detail);
        waitUntil(() -> !rows(list).isEmpty());
        // The first record row holds the charge id, the amount as a double, the type and state
        // labels, then the stored time.
        assertEquals(charge.get("chargeid").getAsInt() + " 50.0 (福利币) 申请中 " + charge.get("time").getAsString(), rows(list).get(0));
    }

    /** Enters an amount and the 保证金 or 订金 type, fetches the order and confirms it. */
    static ZiDongChongZhiActivity payByAlipay(String amount, boolean bond) {
        ZiDongChongZhiActivity activity = Robolectric.buildActivity(ZiDongChongZhiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_price)).setText(amount);
        // bond picks the ll_bzj choice, otherwise ll_dj.
        activity.findViewById(bond ? R.id.ll_bzj : R.id.ll_dj).performClick();
        activity.findViewById(R.id.btn_alipay).performClick();
        // The dialog's message may be unset while polling; String.valueOf turns null into "null",
        // so the comparison never throws.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "确定提交吗？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Confirms the order without waiting for the payment; callers wait for its toast or for
        // the screen to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void refusedOrUnpaidAlipayRechargeCreditsNothing() {
        loginAs(601, "zhouqi");
        String bond = user(601).get("bond").getAsString();
        // Counts charges first, to show that the refused order adds no row.
        int charges = serverRows("charges", 601).size();
        ZiDongChongZhiActivity refused = Robolectric.buildActivity(ZiDongChongZhiActivity.class).setup().get();
        ((EditText) refused.findViewById(R.id.et_input_price)).setText("0.5");
        // With 0.5 entered and no type picked, the order request fails with a toast and no charge
        // row is written.
        refused.findViewById(R.id.btn_alipay).performClick();
        waitUntil(() -> "获取支付信息失败,服务器异常".equals(toast()));
        assertEquals(charges, serverRows("charges", 601).size());

        // No PayTask result is set here, and the screen reports the payment as failed and stays
        // open.
        ZiDongChongZhiActivity activity = payByAlipay("30", true);
        waitUntil(() -> "支付失败".equals(toast()));
        assertFalse(activity.isFinishing());
        // The order still leaves a charge row, but its state stays "0" and the bond is unchanged,
        // so nothing is credited without a paid result.
        assertEquals("0", last("charges", 601).get("chargestate").getAsString());
        assertEquals(bond, user(601).get("bond").getAsString());
    }

    @Test
    public void paidAlipayRechargeCreditsTheDepositAndShowsInTheRecords() {
        loginAs(601, "zhouqi");
        double before = deposit(601);
        // Sets the result the stubbed PayTask returns next; with it the screen reports success and
        // the server credits the deposit.
        PayTask.setNextResult("9000");
        ZiDongChongZhiActivity activity = payByAlipay("20", false);
        waitUntil(activity::isFinishing);
        assertEquals("支付成功", toast());
        // The 0.001 tolerance absorbs double rounding in the sum.
        assertEquals(before + 20, deposit(601), 0.001);

        Intent detail = nextStarted(activity);
        assertEquals(ZiDongChongZhiDetailActivity.class.getName(), detail.getComponent().getClassName());
        PullToRefreshListView list = Robolectric.buildActivity(ZiDongChongZhiDetailActivity.class, detail).setup().get().findViewById(R.id.lv_detail);
        waitUntil(() -> !rows(list).isEmpty());
        // The Alipay record row shows the 20.0 amount followed by its type and state labels.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("20.0 (订金) 已充值"));
    }

    @Test
    public void manualRechargeRecordsShowTheSecondPageWhenTheFirstWasRefused() {
        // Manual records are seeded with scoretype 1 copies and Alipay records below with 2; both
        // screens read the same route.
        loginWithRows("charges", "chargeid", row -> row.get("scoretype").getAsInt() == 1, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/GetChargeDetail", ShouDongChongZhiDetailActivity.class, R.id.lv_detail).size());
    }

    @Test
    public void alipayRechargeRecordsShowTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("charges", "chargeid", row -> row.get("scoretype").getAsInt() == 2, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/GetChargeDetail", ZiDongChongZhiDetailActivity.class, R.id.lv_detail).size());
    }

    @Test
    public void rechargeRecordsLoadTheNextPageAfterAFailedPullUp() {
        loginWithRows("charges", "chargeid", row -> row.get("scoretype").getAsInt() == 1, 11);
        // 11 rather than 10 shows the failed pull-up left page 2 still to fetch.
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetChargeDetail", ShouDongChongZhiDetailActivity.class, R.id.lv_detail).size());
        // A second fresh user, so the Alipay screen sees only its own 11 rows.
        loginWithRows("charges", "chargeid", row -> row.get("scoretype").getAsInt() == 2, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetChargeDetail", ZiDongChongZhiDetailActivity.class, R.id.lv_detail).size());
    }

    /** Shows the screen's newest record, of an unlisted state and type, in the row view its older record was shown in. */
    static void showNewestInARecycledRow(int scoretype, Class<? extends Activity> screen) {
        // Two copies make two rows, and the newer one is listed first.
        int uid = loginWithRows("charges", "chargeid", row -> row.get("scoretype").getAsInt() == scoretype, 2);
        JsonObject newest = last("charges", uid);
        // Gives the newest row a state and type the row views do not list, so its labels must stay
        // empty.
        newest.addProperty("chargestate", "2");
        newest.addProperty("types", "97");
        PullToRefreshListView view = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lv_detail);
        waitUntil(() -> rows(view).size() == 2);
        ListView list = view.getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Builds the older record's row at position 1 and passes it as the convert view for
        // position 0, as a ListView recycles views; any label the adapter fails to reset would
        // leak into the newest row's text.
        String shown = String.join(" ", allTexts(adapter.getView(0, adapter.getView(1, null, list), list)));
        // Only the id, amount and time may show; a row with id 7, amount 50 and time t must read
        // "7 50.0 t".
        assertEquals(newest.get("chargeid").getAsInt() + " " + newest.get("chargemoney").getAsDouble() + " " + newest.get("time").getAsString(), shown);
    }

    @Test
    public void aRecordOfAnUnlistedStateAndTypeShowsNoLabelsOfTheRowBefore() {
        showNewestInARecycledRow(1, ShouDongChongZhiDetailActivity.class);
        showNewestInARecycledRow(2, ZiDongChongZhiDetailActivity.class);
    }
}
