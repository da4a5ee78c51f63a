/*
 * Tests for keyword search and for opening push notifications, run in Robolectric against the stub
 * server. The search tests type a keyword, press search and compare the result list with posts in
 * the store. They also check the row tap, the empty state and row reuse. The notification test
 * feeds intents straight into the receiver and checks which activity, if any, the application
 * starts.
 */
package com.ixrelin.sharebar.dynamic;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MyReceiver;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.DynamicDetailsActivity;
import com.ixrelin.sharebar.activity.SearchActivity;
import com.ixrelin.sharebar.model.SearchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchAndPushTest extends FeedTestSupport {

    @Test
    public void searchFindsPostsByKeywordAndSaysWhenNothingMatches() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_search);
        EditText keyword = (EditText) screen.findViewById(R.id.et_search);
        keyword.setText("红烧肉");
        screen.findViewById(R.id.tv_search).performClick();
        settle(() -> rows(list) > 0);
        // Expected rows are the stored posts that contain the keyword and are not of type "cfq",
        // so reward entries must never appear in post search.
        assertEquals(posts(p -> p.get("content").getAsString().contains("红烧肉") && !p.get("types").getAsString().equals("cfq")).size(), rows(list));
        assertTrue(text(row(list, 0), R.id.tv_content).contains("红烧肉"));
        // List positions here run one ahead of row indexes, so position 1 holds the post shown in
        // row 0. Its did must be the one passed to the details screen.
        int did = ((SearchInfo) list.getRefreshableView().getItemAtPosition(1)).getDid();
        clickRow(list, 0);
        Intent details = nextStarted(screen);
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(did, details.getIntExtra("did", -1));

        keyword.setText("潜水艇");
        screen.findViewById(R.id.tv_search).performClick();
        // A keyword with no matches must empty the list, show the no-data panel and put the
        // keyword into the tip.
        settle(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search_nodata).getVisibility());
        assertEquals("没有找到与“潜水艇”相关的动态", text(screen.getWindow().getDecorView(), R.id.tv_search_tip));
    }

    @Test
    public void aRecycledSearchRowShowsItsOwnPostAsWrittenFoldedOrNot() {
        // Both posts contain the keyword, one long and one short, so the search returns exactly
        // two rows to test row reuse.
        newPost(1, "", "2", longText("折叠测试"));
        newPost(1, "", "2", "折叠测试的短帖 Short Post");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_search);
        ((EditText) screen.findViewById(R.id.et_search)).setText("折叠测试");
        screen.findViewById(R.id.tv_search).performClick();
        settle(() -> rows(list) == 2);
        recycledRowShows(list, R.id.tv_content, R.id.tv_content1, "折叠测试的短帖 Short Post");
    }

    @Test
    public void anOpenedNotificationOpensThePostItNamesAndOneWithoutPayloadOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The opened-notification intent carries a JSON extra with mid and did. The receiver must
        // start the details screen with FLAG_ACTIVITY_NEW_TASK, because it starts from the
        // application context rather than from an activity.
        new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"mid\":3,\"did\":5}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DynamicDetailsActivity screen = Robolectric.buildActivity(DynamicDetailsActivity.class, started).setup().get();
        // The details screen loads after a server call. The test waits for the name field to fill
        // before it compares the content with stored post 5.
        settle(() -> text(screen.getWindow().getDecorView(), R.id.tv_name).length() > 0);
        assertEquals(post(5).get("content").getAsString(), text(screen.getWindow().getDecorView(), R.id.tv_content));

        // A notification with only an alert text and no extra payload must start nothing.
        new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "您有一条新消息"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
