/*
 * Checks that the system-operation record list of the account-query screen recovers from failed
 * pages. Pages 1 and 2 each fail once, the next pull-up asks for page 2 again, and that third
 * request is answered.
 */
package com.ixrelin.sharebar.messages;

import android.widget.ListView;

import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.AccountQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 系统分配 records of 账户查询 (SystemOperationFragment) when pages fail. */
@RunWith(RobolectricTestRunner.class)
public class SystemOperationTest extends MessagesTestSupport {

    @Test
    public void failedPageIsAskedForAgainAndShown() throws Exception {
        loginAs(1, "zhangsan");
        // The wrapper is set before the screen opens. The first request is only expected after the
        // tab switch below.
        List<Integer> asked = failPages("Person/GetSystemOperateRecords", "pagenum", 1, 2);
        AccountQueryActivity activity = Robolectric.buildActivity(AccountQueryActivity.class).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the 账户查询 tab it opens on
        activity.findViewById(R.id.rl_system_operation).performClick();
        waitUntil(() -> asked.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        pullUp(activity, R.id.lv_system_operation);
        waitUntil(() -> asked.size() == 2 && !ShadowDialog.getLatestDialog().isShowing());

        pullUp(activity, R.id.lv_system_operation); // page 2 again, now answered (with no more records)
        waitUntil(() -> asked.size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(1, 2, 2), asked);
        ListView list = list(activity, R.id.lv_system_operation);
        // The answered page holds no more records, so only that an adapter was set is checked.
        assertTrue(list.getAdapter() != null);
    }
}
