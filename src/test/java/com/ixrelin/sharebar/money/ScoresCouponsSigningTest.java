/*
 * Covers the travel and merit score lists, coupons and presents, the bond refund, signing the
 * dealer terms, and the upgrade request from the main screen's mine tab, all against the stub
 * server's seeded users. Most tests click through a screen, wait for a toast, a finish or a
 * visible view, then read the stub tables to confirm what the server stored. A screen that another
 * screen started is built from the captured intent, and a result-returning screen has its result
 * passed back by hand. The paging tests at the end seed score rows by scoretype, or presents, for
 * a fresh user.
 */
package com.ixrelin.sharebar.money;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.ApplyRefundMarginActivity;
import com.ixrelin.sharebar.activity.GongDeFenActivity;
import com.ixrelin.sharebar.activity.LvYouFenActivity;
import com.ixrelin.sharebar.activity.MyCouponActivity;
import com.ixrelin.sharebar.activity.MyYouHuiActivity;
import com.ixrelin.sharebar.activity.QianYueActivity;
import com.ixrelin.sharebar.activity.QianyueTiaoKuanActivity;
import com.ixrelin.sharebar.utils.SPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoresCouponsSigningTest extends MoneyTestSupport {

    @Test
    public void travelScoresAreListedOrNoDataIsShown() {
        loginAs(1, "zhangsan");
        PullToRefreshListView list = Robolectric.buildActivity(LvYouFenActivity.class).setup().get().findViewById(R.id.lv_lvyoufen);
        waitUntil(() -> rows(list).size() == 2);
        // User 1 has two travel score rows; the first reads as its texts joined by spaces.
        assertEquals("2026-07-01 8.0 2.0 4", rows(list).get(0));

        loginAs(2, "lisi");
        LvYouFenActivity empty = Robolectric.buildActivity(LvYouFenActivity.class).setup().get();
        // User 2 has none, so the screen shows its no-data view instead of rows.
        waitUntil(() -> empty.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void meritScoresAreListed() {
        loginAs(1, "zhangsan");
        // The merit screen reuses the travel list's view id.
        PullToRefreshListView list = Robolectric.buildActivity(GongDeFenActivity.class).setup().get().findViewById(R.id.lv_lvyoufen);
        waitUntil(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("助人为乐"));
    }

    @Test
    public void quarterCouponIsClaimedOnce() {
        loginAs(602, "sunba");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        // User 602 starts with no coupon, hence the no-data view before claiming.
        waitUntil(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_get_coupon).performClick();
        PullToRefreshListView list = activity.findViewById(R.id.lv_present);
        waitUntil(() -> rows(list).size() == 1);
        assertEquals("领取成功", toast());
        // The claimed coupon is listed with a quantity of one.
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("季度代金券 X1 "));

        activity.findViewById(R.id.tv_get_coupon).performClick();
        waitUntil(() -> "本季度代金券已领取".equals(toast()));
        // A second claim is refused, and the server still holds one coupon row.
        assertEquals(1, serverRows("coupons", 602).size());
    }

    @Test
    public void presentsAreListed() {
        loginAs(1, "zhangsan");
        PullToRefreshListView list = Robolectric.buildActivity(MyYouHuiActivity.class).setup().get().findViewById(R.id.lv_present);
        waitUntil(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0), rows(list).get(0).contains("旅行背包"));
    }

    @Test
    public void bondRefundLogsOutToTheIndexTabAndIsNotRepeated() {
        // Keeps the application that loginAs returns, to check the login state after the refund.
        MyApplication app = loginAs(602, "sunba");
        ApplyRefundMarginActivity activity = Robolectric.buildActivity(ApplyRefundMarginActivity.class).setup().get();
        activity.findViewById(R.id.bt_apply).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("申请成功！", toast());
        // The stored flag is read with a default of true, so this passes only if the flag was
        // written as false, not merely absent.
        assertFalse(app.getisLogin() || SPrefUtil.getBoolean(app, "isLogin", true));
        // Logging out sends the user to the main screen, with the application's flags pointing at
        // the index tab.
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(MyApplication.isOne() && MyApplication.getFlag().equals("index"));
        // The refund zeroes the bond on the server, and the second attempt below relies on that.
        assertEquals("0", user(602).get("bond").getAsString());

        loginAs(602, "sunba");
        ApplyRefundMarginActivity again = Robolectric.buildActivity(ApplyRefundMarginActivity.class).setup().get();
        again.findViewById(R.id.bt_apply).performClick();
        waitUntil(() -> "对不起，您没有可退的保证金".equals(toast()));
        // A refused refund keeps the user logged in and the screen open.
        assertTrue(app.getisLogin() && !again.isFinishing());
    }

    @Test
    public void agreeingToTheTermsSigns() {
        loginAs(602, "sunba");
        // An isdealed extra of 0 opens the screen for a user who has not signed.
        QianYueActivity activity = Robolectric.buildActivity(QianYueActivity.class, new Intent().putExtra("isdealed", 0)).setup().get();
        TextView title = activity.findViewById(R.id.tv_qianyue_title);
        waitUntil(() -> title.getText().toString().equals("经销商签约通告"));
        activity.findViewById(R.id.btn_qianyue).performClick();
        // The terms screen is started for a result, which signing waits on.
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QianyueTiaoKuanActivity.class.getName(), terms.intent.getComponent().getClassName());

        QianyueTiaoKuanActivity termsScreen = Robolectric.buildActivity(QianyueTiaoKuanActivity.class, terms.intent).setup().get();
        WebView web = termsScreen.findViewById(R.id.iv_tiaokuan);
        // The terms reach the WebView through loadData, so the wait polls its last loaded data.
        waitUntil(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("经销商签约条款"));
        termsScreen.findViewById(R.id.btn_agree).performClick();
        // Agreeing finishes the terms screen with its result set.
        assertTrue(termsScreen.isFinishing());

        // Robolectric does not pass results between separately built activities, so the terms
        // screen's result code and intent are delivered to the signing screen by hand.
        shadowOf(activity).receiveResult(terms.intent, shadowOf(termsScreen).getResultCode(), shadowOf(termsScreen).getResultIntent());
        waitUntil(activity::isFinishing);
        // On the agreed result the signing screen closes, and the server sets isdealed to 1 for
        // the user.
        assertEquals(1, user(602).get("isdealed").getAsInt());
    }

    @Test
    public void mineTabSendsTheUpgradeRequest() {
        loginAs(601, "zhouqi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        View upgrade = main.findViewById(R.id.tv_upgrade);
        // Waits for the mine tab to show the upgrade button before clicking it.
        waitUntil(() -> upgrade.getVisibility() == View.VISIBLE);
        upgrade.performClick();
        waitUntil(() -> "申请成功，请稍等！".equals(toast()));
        // After the request, the pending label shows and the server sets isrequest on the user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_upgradeing).getVisibility());
        assertEquals(1, user(601).get("isrequest").getAsInt());
    }

    @Test
    public void meritScoresShowTheSecondPageWhenTheFirstWasRefused() {
        // Merit scores are seeded as scoretype 2 and travel scores as 1; both screens read the
        // same route.
        loginWithRows("scores", "id", row -> row.get("scoretype").getAsInt() == 2, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/PostMyTripAndSuccessDetail", GongDeFenActivity.class, R.id.lv_lvyoufen).size());
    }

    @Test
    public void travelScoresShowTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("scores", "id", row -> row.get("scoretype").getAsInt() == 1, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/PostMyTripAndSuccessDetail", LvYouFenActivity.class, R.id.lv_lvyoufen).size());
    }

    @Test
    public void presentsShowTheSecondPageWhenTheFirstWasRefused() {
        loginWithRows("mypresents", "id", row -> true, 11);
        assertEquals(1, pulledUpAfterARefusal("Person/GetMyPresent", MyYouHuiActivity.class, R.id.lv_present).size());
    }

    @Test
    public void scoresAndPresentsLoadTheNextPageAfterAFailedPullUp() {
        // Each seeding logs in a new user, so every screen sees only its own 11 rows and must
        // reach 11 after the retried pull-up.
        loginWithRows("scores", "id", row -> row.get("scoretype").getAsInt() == 2, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/PostMyTripAndSuccessDetail", GongDeFenActivity.class, R.id.lv_lvyoufen).size());
        loginWithRows("scores", "id", row -> row.get("scoretype").getAsInt() == 1, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/PostMyTripAndSuccessDetail", LvYouFenActivity.class, R.id.lv_lvyoufen).size());
        loginWithRows("mypresents", "id", row -> true, 11);
        assertEquals(11, pulledUpAfterAFailedPullUp("Person/GetMyPresent", MyYouHuiActivity.class, R.id.lv_present).size());
    }
}
