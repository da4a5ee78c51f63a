/*
 * Drives DynamicDetailsActivity, the screen for one post identified by did, against StubServer's
 * dynamic tables. Posts are made with FeedTestSupport's newPost, and comments are inserted
 * straight into dynamic_reverts. Each test waits with settle for what the screen shows, then
 * checks both the views and the rows the server stored. The cases cover comments, likes and
 * deletes, emoji round trips, loading more comments by dragging the scroll view at its bottom, and
 * failures such as a missing post, a failed comment page and a picture that cannot be saved.
 */
package com.ixrelin.sharebar.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.DynamicDetailsActivity;
import com.ixrelin.sharebar.view.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailsTest extends FeedTestSupport {

    /**
     * Returns -1 while the list has no adapter, so a wait for zero items cannot pass before the
     * data arrives.
     */
    static int count(View screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /**
     * Filters the comments table by post id; the tests read the result by index, so they rely on
     * the table's row order.
     */
    static List<JsonObject> comments(int did) {
        return StubServer.db.rows("dynamic_reverts", r -> r.get("did").getAsInt() == did);
    }

    /**
     * time is in seconds, matching the other timestamps the tests build from currentTimeMillis() /
     * 1000.
     */
    static void comment(int did, int uid, String content, long time) {
        JsonObject comment = new JsonObject();
        comment.addProperty("rid", StubServer.db.nextId("dynamic_reverts", "rid"));
        comment.addProperty("did", did);
        comment.addProperty("uid", uid);
        comment.addProperty("content", content);
        comment.addProperty("time", time);
        StubServer.db.insert("dynamic_reverts", comment);
    }

    /**
     * Opens the screen with the did extra and the flag extra fixed at 1, the same pair the inline
     * intents in this class use.
     */
    static DynamicDetailsActivity open(int did) {
        return Robolectric.buildActivity(DynamicDetailsActivity.class, new Intent().putExtra("did", did).putExtra("flag", 1)).setup().get();
    }

    @Test
    public void postShowsPicturesCommentsAndLikersAndTakesCommentsLikesAndDeletes() {
        loginAs(2, "lisi");
        int did = newPost(1, "", "2", "今天的晚霞\uD83D\uDE00很美");
        JsonArray pictures = post(did).getAsJsonArray("pictures");
        pictures.add("https://api.example:88/data/upload/dynamic/sky1.jpg");
        pictures.add("https://api.example:88/data/upload/dynamic/sky2.jpg");
        JsonObject comment = new JsonObject();
        comment.addProperty("rid", StubServer.db.nextId("dynamic_reverts", "rid"));
        comment.addProperty("did", did);
        comment.addProperty("uid", 1);
        comment.addProperty("content", "谢谢");
        // Two minutes in the past, in seconds.
        comment.addProperty("time", System.currentTimeMillis() / 1000 - 120);
        StubServer.db.insert("dynamic_reverts", comment);

        DynamicDetailsActivity screen = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("did", did).putExtra("flag", 1)).setup().get();
        View root = screen.getWindow().getDecorView();
        // All three conditions must hold in the same check, so the author, one comment and an
        // empty likers list have all arrived.
        settle(() -> text(root, R.id.tv_name).equals("zhangsan") && count(root, R.id.lv_revert) == 1 && count(root, R.id.lv_favour) == 0);
        // The surrogate pair in the stored content is shown in the bracketed form, while the
        // letters around it stay as written.
        assertEquals("今天的晚霞[e1f600]很美", text(root, R.id.tv_content));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        // Opening the post as user 2 must leave a track mark for that user.
        assertTrue(marked("track", did, 2));

        ((EditText) root.findViewById(R.id.et_dynamic_bottom_comment)).setText("好看");
        root.findViewById(R.id.iv_expression).performClick();
        // The expression button puts the face grid first in add_tool; clicking its item 0 adds the
        // face that ends the stored comment below.
        GridView faces = (GridView) ((FrameLayout) root.findViewById(R.id.add_tool)).getChildAt(0);
        faces.performItemClick(null, 0, 0);
        root.findViewById(R.id.btn_bottom_comment).performClick();
        settle(() -> count(root, R.id.lv_revert) == 2 && text(root, R.id.tv_details_comment_num).equals("2"));
        // Index 1 is the new comment after the seeded one, and its face is stored as the raw pair.
        assertEquals("好看\uD83D\uDE00", comments(did).get(1).get("content").getAsString());

        root.findViewById(R.id.ll_bottom_favour).performClick();
        settle(() -> count(root, R.id.lv_favour) == 1 && text(root, R.id.tv_details_favour_num).equals("1"));
        assertTrue(marked("favour", did, 2));

        ListView reverts = (ListView) root.findViewById(R.id.lv_revert);
        // List position 0 is the newest comment, the one just sent; the remaining stored row
        // confirms that this was the one deleted.
        reverts.getOnItemLongClickListener().onItemLongClick(reverts, null, 0, 0);
        // Answers the delete dialog that the long press opened.
        confirm();
        settle(() -> count(root, R.id.lv_revert) == 1 && text(root, R.id.tv_details_comment_num).equals("1"));
        assertEquals("谢谢", comments(did).get(0).get("content").getAsString());
        assertEquals(1, comments(did).size());
    }

    @Test
    public void aPostThatIsGoneLeavesTheScreenEmpty() {
        DynamicDetailsActivity screen = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("did", 99999).putExtra("flag", 1)).setup().get();
        // With nobody logged in, the only sign that the request for a missing post returned is
        // this log line.
        waitUntil(() -> ShadowLog.getLogsForTag("TAG--DynamicDetailsActivity").stream().anyMatch(l -> l.msg.contains("未登录时动态详情数据-请求成功")));
        // An unknown did still counts as a successful answer and leaves the author name empty.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void shareAndLikeDoNothingWhileThePostIsNotLoaded() {
        loginAs(2, "lisi");
        DynamicDetailsActivity screen = open(99999);
        // The logged-in request writes a different log message, so this wait differs from the
        // logged-out test.
        waitUntil(() -> ShadowLog.getLogsForTag("TAG--DynamicDetailsActivity").stream().anyMatch(l -> l.msg.contains("得到动态详情信息-请求成功")));
        screen.findViewById(R.id.ll_bottom_share).performClick();
        screen.findViewById(R.id.ll_bottom_favour).performClick();
        // A like clicked before any post has loaded must leave no favour mark for user 2.
        assertFalse(marked("favour", 99999, 2));
    }

    @Test
    public void aCommentKeepsItsCapitalsAndAPictureWithoutPathStillBinds() {
        int did = newPost(1, "", "2", "周末骑行");
        // A picture with an empty path, which the grid must still bind.
        post(did).getAsJsonArray("pictures").add("");
        comment(did, 2, "Nice Ride, Zhang", System.currentTimeMillis() / 1000);
        DynamicDetailsActivity screen = open(did);
        View root = screen.getWindow().getDecorView();
        settle(() -> count(root, R.id.lv_revert) == 1 && text(root, R.id.tv_name).equals("zhangsan"));
        RecyclerView images = (RecyclerView) root.findViewById(R.id.rv_images);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> grid = (RecyclerView.Adapter<RecyclerView.ViewHolder>) images.getAdapter();
        // Creating and binding a holder directly runs the adapter on the empty path; any exception
        // fails the test.
        grid.bindViewHolder(grid.createViewHolder(images, 0), 0);
        ListView reverts = (ListView) root.findViewById(R.id.lv_revert);
        // getView with a null convertView builds row 0 fresh, so its text can be checked without
        // laying out the list.
        assertEquals("Nice Ride, Zhang", text(reverts.getAdapter().getView(0, null, reverts), R.id.tv_revert_content));
    }

    @Test
    public void aPostIsShownAsWrittenAndAPastedCommentKeepsItsCapitals() {
        loginAs(2, "lisi");
        int did = newPost(1, "", "2", "Happy New Year\uD83D\uDE00");
        DynamicDetailsActivity screen = open(did);
        View root = screen.getWindow().getDecorView();
        settle(() -> text(root, R.id.tv_name).equals("zhangsan"));
        assertEquals("Happy New Year[e1f600]", text(root, R.id.tv_content));
        MyEditText field = (MyEditText) root.findViewById(R.id.et_dynamic_bottom_comment);
        // The pasted emoji is turned into the bracketed form in the field, and the capital letters
        // are kept.
        paste(field, "Same To You\uD83D\uDE00");
        assertEquals("Same To You[e1f600]", field.getText().toString());
        root.findViewById(R.id.btn_bottom_comment).performClick();
        settle(() -> comments(did).size() == 1);
        // Sending turns the bracketed form back into the raw pair before the comment is stored.
        assertEquals("Same To You\uD83D\uDE00", comments(did).get(0).get("content").getAsString());
    }

    static void drag(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Each event is standalone, with its down time equal to its event time; only the sequence
        // of actions and y values matters to the scroll view.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One drag at the bottom of the details, as a user pulls for more comments. */
    static void dragAtTheBottom(View root) {
        ScrollView scroll = (ScrollView) root.findViewById(R.id.osv_dynamic_details);
        // The child's height minus the view's height is the largest scroll offset, so the drag
        // starts at the very bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        drag(scroll, MotionEvent.ACTION_DOWN, 300);
        // After the down at 300, moves go to 250, 200, 150 and 100, an upward drag of 200 pixels.
        for (int y = 250; y >= 100; y -= 50) {
            drag(scroll, MotionEvent.ACTION_MOVE, y);
        }
        drag(scroll, MotionEvent.ACTION_UP, 100);
    }

    /** A post with 30 comments, opened and showing its first 12. */
    static View withThirtyComments() {
        int did = newPost(1, "", "2", "评论很多的帖子");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 30; i++) {
            // Each comment is one second older than the one before, so comment 0 is the newest and
            // the order by time is fixed.
            comment(did, 2, "第" + i + "条评论", now - i);
        }
        View root = open(did).getWindow().getDecorView();
        // The first page shows 12 of the 30 comments.
        settle(() -> count(root, R.id.lv_revert) == 12);
        return root;
    }

    @Test
    public void oneDragAtTheBottomLoadsOneMorePageOfComments() {
        View root = withThirtyComments();
        dragAtTheBottom(root);
        // Waits for at least 24 and then lets every call finish, so that a second request from the
        // same drag would show up as 36 in the exact check.
        settle(() -> count(root, R.id.lv_revert) >= 24);
        finishCalls();
        assertEquals(24, count(root, R.id.lv_revert));
    }

    @Test
    public void aPageOfCommentsThatFailedIsAskedForAgain() {
        View root = withThirtyComments();
        // The page request fails during the drag; failing returns only after the app has handled
        // the failure and the real route is back.
        failing("Dynamic.GetRevertlist", () -> dragAtTheBottom(root));
        // The failed page added nothing to the list.
        assertEquals(12, count(root, R.id.lv_revert));
        dragAtTheBottom(root);
        // The next drag must ask for the same page again, ending at exactly 24 rather than 12 or
        // 36.
        settle(() -> count(root, R.id.lv_revert) > 12);
        finishCalls();
        assertEquals(24, count(root, R.id.lv_revert));
    }

    @Test
    public void savingAPictureThatCannotBeDownloadedSaysSoAndClosesTheProgress() {
        int did = newPost(1, "", "2", "图片已经不在服务器上");
        // A picture URL that cannot be downloaded, so saving it fails.
        post(did).getAsJsonArray("pictures").add("https://api.example:88/data/upload/dynamic/gone.jpg");
        DynamicDetailsActivity screen = open(did);
        View root = screen.getWindow().getDecorView();
        settle(() -> text(root, R.id.tv_name).equals("zhangsan"));
        root.findViewById(R.id.ll_bottom_cope).performClick();
        // Right after the click, the latest dialog is the progress shown while saving.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        settle(() -> "图片保存失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The same dialog must be closed by the time the failure toast appears.
        assertFalse(progress.isShowing());
    }
}
