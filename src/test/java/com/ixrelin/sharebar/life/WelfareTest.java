/*
 * Checks the welfare list and details screens against the welfare table of StubServer, which holds
 * two offers. The list tests read rows through the adapter, page past the end, and retry a failed
 * page. The details tests cover a known offer and an unknown id, which must leave the screen's bar
 * title in place.
 */
package com.ixrelin.sharebar.life;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.my.WelfareDetailsActivity;
import com.ixrelin.sharebar.activity.my.WelfareListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest extends LifeTestSupport {

    @Test
    public void welfareListOpensAnOffer() {
        WelfareListActivity activity = Robolectric.buildActivity(WelfareListActivity.class).setup().get();
        PullToRefreshListView rows = activity.findViewById(R.id.lv_myorder);
        waitUntil(() -> rows(rows) != null && rows(rows).getCount() == 2);
        // The second text of this row is empty, and the test compares the whole list of texts,
        // including that empty entry.
        assertEquals(List.of("周末亲子游", "", "每月一次亲子活动"), rowTexts(rows, 1));

        // Here the whole row view is clicked, not a button inside it. Row 1 carries offer id 2.
        rows(rows).getView(1, null, rows.getRefreshableView()).performClick();
        Intent started = nextStarted(activity);
        assertEquals(WelfareDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("id", -1));
    }

    @Test
    public void welfareListKeepsItsRowsPastTheLastPage() {
        WelfareListActivity activity = Robolectric.buildActivity(WelfareListActivity.class).setup().get();
        PullToRefreshListView rows = activity.findViewById(R.id.lv_myorder);
        waitUntil(() -> rows(rows) != null && rows(rows).getCount() == 2);
        pullUpPastTheLastPage(rows);
        assertEquals(2, rows(rows).getCount());
    }

    @Test
    public void welfareListLoadsTheNextPageAfterAFailedPullUp() {
        // With two offers, nine copies make 11 rows. The first page shows 10, the failed pull-up
        // keeps 10, and the retry brings the count to 11.
        withCopies("welfare", 9, () -> {
            WelfareListActivity activity = Robolectric.buildActivity(WelfareListActivity.class).setup().get();
            PullToRefreshListView rows = activity.findViewById(R.id.lv_myorder);
            waitUntil(() -> rows(rows) != null && rows(rows).getCount() == 10);
            pullUpAfterAFailedPullUp(rows, StubServer.db.rows("welfare", row -> true).size());
        });
    }

    @Test
    public void welfareDetailsShowTheOffer() {
        WelfareDetailsActivity activity = Robolectric.buildActivity(WelfareDetailsActivity.class, new Intent().putExtra("id", 1)).setup().get();
        // The test passes once the offer's name has arrived; nothing further is checked.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_name)).getText().toString().equals("会员体检套餐"));
    }

    @Test
    public void unknownOfferKeepsTheScreensBar() {
        WelfareDetailsActivity activity = Robolectric.buildActivity(WelfareDetailsActivity.class, new Intent().putExtra("id", 999)).setup().get();
        // Offer 999 is not in the table. Once the loading dialog has closed, the bar title must be
        // unchanged.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("福利信息", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
    }
}
