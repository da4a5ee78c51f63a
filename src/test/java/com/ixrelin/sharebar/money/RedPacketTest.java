/*
 * Checks the red packet screens against the stub server: the ledger, transfer to the deposit,
 * gifts to another member, withdrawal to Alipay and their record lists. Each action waits for the
 * screen's balance to load, fills the fields and presses the button. It then compares server
 * balances before and after and opens the record screen the finished action started. Transfers,
 * gifts and withdrawals all expect a 5% fee. The later tests seed a fresh user with 11 copies of a
 * record row to check paging after a refused first page or a failed pull-up.
 */
package com.ixrelin.sharebar.money;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.HongBaoDetailActivity;
import com.ixrelin.sharebar.activity.HongBaoTiXianActivity;
import com.ixrelin.sharebar.activity.HongBaoTiXianDetailActivity;
import com.ixrelin.sharebar.activity.HongBaoToHeActivity;
import com.ixrelin.sharebar.activity.HongBaoToHeRecordActivity;
import com.ixrelin.sharebar.activity.HongBaoToMeActivity;
import com.ixrelin.sharebar.activity.HongBaoToMeDetailActivity;
import com.ixrelin.sharebar.model.HongBaoToHeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends MoneyTestSupport {

    /**
     * Opens the screen and waits until its balance label shows the server's red packet balance as
     * String.valueOf prints it, e.g. 10.0 as "10.0", so later input meets a loaded balance.
     */
    static <T extends Activity> T start(Class<T> screen, int uid) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        TextView balance = activity.findViewById(R.id.tv_red_bag_num);
        waitUntil(() -> balance.getText().toString().equals(String.valueOf(redbag(uid))));
        return activity;
    }

    /** The rows of the records screen the finished screen started. */
    static List<String> shownRows(Activity finished, Class<? extends Activity> screen, int list) {
        // Fails unless the finished screen's next started intent targets the given records screen.
        Intent started = nextStarted(finished);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        PullToRefreshListView view = Robolectric.buildActivity(screen, started).setup().get().findViewById(list);
        waitUntil(() -> !rows(view).isEmpty());
        return rows(view);
    }

    @Test
    public void ledgerFiltersByMemberAndByDates() {
        loginAs(1, "zhangsan");
        HongBaoDetailActivity activity = Robolectric.buildActivity(HongBaoDetailActivity.class).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.civ_hongbao_detail);
        // The unfiltered ledger shows one 10-row page.
        waitUntil(() -> rows(list).size() == 10);

        ((EditText) activity.findViewById(R.id.et_username)).setText("wangwu");
        // Filtering by a member name leaves 3 rows, each tagged with that name in parentheses.
        activity.findViewById(R.id.btn_begin_select).performClick();
        waitUntil(() -> rows(list).size() == 3);
        assertTrue(rows(list).stream().allMatch(row -> row.contains("(wangwu)")));

        ((EditText) activity.findViewById(R.id.et_username)).setText("");
        ((EditText) activity.findViewById(R.id.et_begin_time)).setText("2026-01-01");
        ((EditText) activity.findViewById(R.id.et_end_time)).setText("2026-03-31");
        // With the name cleared, this search filters by dates alone; the regex accepts only rows
        // dated in the first three months of the entered year.
        activity.findViewById(R.id.btn_begin_select).performClick();
        waitUntil(() -> rows(list).size() == 4);
        assertTrue(rows(list).toString(), rows(list).stream().allMatch(row -> row.matches(".*2026-0[1-3]-.*")));
    }

    @Test
    public void redPacketToDepositMovesTheMoneyLessTheFee() {
        loginAs(602, "sunba");
        // Reads both balances before the action, so the changes can be checked exactly.
        double redbag = redbag(602), deposit = deposit(602);
        HongBaoToMeActivity activity = start(HongBaoToMeActivity.class, 602);
        assertEquals("5%手续费", ((TextView) activity.findViewById(R.id.tv_red_bag_to_me_rate)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_transgold)).setText("100");
        activity.findViewById(R.id.btn_transform).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("转换成功", toast());
        assertEquals(redbag - 100, redbag(602), 0.001);
        // The 5% fee on 100 is 5, so 95 reaches the deposit while the red packet balance drops by
        // the full 100.
        assertEquals(deposit + 95, deposit(602), 0.001);
        String row = shownRows(activity, HongBaoToMeDetailActivity.class, R.id.lv_hongbao_to_me).get(0);
        // The record row starts with the amount, the credited amount and the fee rate.
        assertTrue(row, row.startsWith("100.0 95.0 5.0%"));
    }

    @Test
    public void redPacketGiftReachesTheMemberAndIsRecorded() {
        loginAs(602, "sunba");
        double from = redbag(602), to = redbag(601);
        HongBaoToHeActivity activity = start(HongBaoToHeActivity.class, 602);
        ((EditText) activity.findViewById(R.id.tv_red_bag_to)).setText("zhouqi");
        ((EditText) activity.findViewById(R.id.et_transgold)).setText("20");
        activity.findViewById(R.id.btn_transform).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(from - 20, redbag(602), 0.001);
        // The receiver gets 20 less 5%, which is 19, while the giver pays the full 20.
        assertEquals(to + 19, redbag(601), 0.001);
        String row = shownRows(activity, HongBaoToHeRecordActivity.class, R.id.lv_hongbao_to_me).get(0);
        // Gift records start with the receiver's name and the gross amount.
        assertTrue(row, row.startsWith("zhouqi 20.0"));
    }

    @Test
    public void giftsTheServerRefusesChangeNoBalance() {
        // A fresh giver copied from user 2, with a red packet balance of exactly 10.0.
        JsonObject giver = user(2).deepCopy();
        giver.addProperty("uid", StubServer.db.nextId("users", "uid"));
        giver.addProperty("username", "giver" + giver.get("uid").getAsInt());
        giver.addProperty("redbag", 10.0);
        StubServer.db.insert("users", giver);
        int uid = giver.get("uid").getAsInt();
        loginAs(uid, giver.get("username").getAsString());
        double to = redbag(601);
        HongBaoToHeActivity activity = start(HongBaoToHeActivity.class, uid);

        ((EditText) activity.findViewById(R.id.tv_red_bag_to)).setText("nobody");
        ((EditText) activity.findViewById(R.id.et_transgold)).setText("8");
        activity.findViewById(R.id.btn_transform).performClick();
        // An unknown member is refused before any balance moves.
        waitUntil(() -> "对不起，会员nobody不存在".equals(toast()));

        giver.addProperty("redbag", 3.0); // spent elsewhere since the screen showed 10.0
        ((EditText) activity.findViewById(R.id.tv_red_bag_to)).setText("zhouqi");
        // The screen still shows 10.0, so 8 passes its local check and reaches the server, whose
        // balance of 3.0 refuses it.
        activity.findViewById(R.id.btn_transform).performClick();
        waitUntil(() -> "对不起，您的红包余额不足！当前余额3.0".equals(toast()));
        assertEquals(3.0, redbag(uid), 0.001);
        assertEquals(to, redbag(601), 0.001);
        // Neither refusal may finish the screen or write a gift record.
        assertTrue(!activity.isFinishing() && serverRows("redbagzt", uid).isEmpty());
    }

    @Test
    public void withdrawalToAlipayIsRecordedWithTheFee() {
        loginAs(602, "sunba");
        double redbag = redbag(602);
        HongBaoTiXianActivity activity = start(HongBaoTiXianActivity.class, 602);
        // The withdrawal account field comes filled in for this user.
        assertEquals("sunba@alipay.example", ((EditText) activity.findViewById(R.id.et_alipayaccount)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_transgold)).setText("40");
        activity.findViewById(R.id.btn_tixian).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("提现成功", toast());
        assertEquals(redbag - 40, redbag(602), 0.001);
        String row = shownRows(activity, HongBaoTiXianDetailActivity.class, R.id.lv_hong_bao_ti_xian).get(0);
        // 40 less 5% is 38: the row shows the requested 40.0 and the 38.0 paid out.
        assertTrue(row, row.matches(".*（孙八） 提现金额： 40.0 .*到账金额： ￥38.0元.*"));
    }

    @Test
    public void withdrawalHistoryLoadsTheSecondPageOnTheFirstPullUp() {
        loginAs(602, "sunba");
        // This count works only when user 602 has more than 10 and at most 20 withdrawal rows, so
        // a single pull-up brings the rest.
        int total = serverRows("redbagtomoney", 602).size();
        PullToRefreshListView list = Robolectric.buildActivity(HongBaoTiXianDetailActivity.class).setup().get().findViewById(R.id.lv_hong_bao_ti_xian);
        waitUntil(() -> rows(list).size() == 10);
        pullUp(list);
        // The first pull-up must fetch page 2 directly, bringing the list to the server's full
        // count.
        waitUntil(() -> rows(list).size() == total);
    }

    @Test
    public void ledgerShowsTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("redbags", "bagid", row -> true, 11);
        // With 11 copies, the pull-up after the refused first page returns page 2's single row.
        assertEquals(1, pulledUpAfterARefusal("Person/GetMyRedBagDetail", HongBaoDetailActivity.class, R.id.civ_hongbao_detail).size());
    }

    @Test
    public void giftRecordsShowTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("redbagzt", "did", row -> true, 11);
        assertEquals(1, pulledUpAfterARefusal("person/GetRedBagToZtRecords", HongBaoToHeRecordActivity.class, R.id.lv_hongbao_to_me).size());
    }

    @Test
    public void depositRecordsShowTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("redbagtogold", "recordid", row -> true, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/GetRedBagToGoldRecords", HongBaoToMeDetailActivity.class, R.id.lv_hongbao_to_me).size());
    }

    @Test
    public void withdrawalHistoryShowsTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("redbagtomoney", "id", row -> true, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/GetRedbagToMoneyRecords", HongBaoTiXianDetailActivity.class, R.id.lv_hong_bao_ti_xian).size());
    }

    @Test
    public void redPacketRecordsLoadTheNextPageAfterAFailedPullUp() {
        loginWithRows("redbags", "bagid", row -> true, 11);
        // Each loginWithRows logs in a new user, so each screen sees only its own 11 rows;
        // reaching 11 shows the failed pull-up was retried at page 2.
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetMyRedBagDetail", HongBaoDetailActivity.class, R.id.civ_hongbao_detail).size());
        loginWithRows("redbagzt", "did", row -> true, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("person/GetRedBagToZtRecords", HongBaoToHeRecordActivity.class, R.id.lv_hongbao_to_me).size());
        loginWithRows("redbagtogold", "recordid", row -> true, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetRedBagToGoldRecords", HongBaoToMeDetailActivity.class, R.id.lv_hongbao_to_me).size());
        loginWithRows("redbagtomoney", "id", row -> true, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetRedbagToMoneyRecords", HongBaoTiXianDetailActivity.class, R.id.lv_hong_bao_ti_xian).size());
    }

    @Test
    public void giftRecordsWithEntriesSerialize() throws Exception {
        // One gift record, parsed by Gson from a reply whose fields are strings.
        HongBaoToHeData records = new Gson().fromJson("{\"code\":1,\"data\":[{\"did\":\"1\",\"username\":\"zhouqi\",\"money\":\"20.0\"}]}", HongBaoToHeData.class);
        // Writes to a discarded buffer; the test passes unless Java serialization throws, such as
        // NotSerializableException for the data class or its entries.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(records);
    }
}
