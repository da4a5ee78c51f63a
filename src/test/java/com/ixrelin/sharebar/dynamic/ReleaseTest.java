/*
 * Robolectric tests that drive the two publish screens, one for posts and one for reward entries,
 * through their real views and then check what the stub server stored. The helpers at the top
 * build picture files in the shared pictures directory. They run the image selector against those
 * files, read the latest alert dialog, press cells of a face panel and fetch a user's newest
 * stored record. Each test chains the helpers in the order the screens need: log in, build the
 * screen, wait for the category list, fill the fields, pick pictures, publish. State is shared
 * through the stub server database and Robolectric's shadows, so counts are taken before an action
 * and compared after it.
 */
package com.ixrelin.sharebar.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.MyPublishActivity;
import com.ixrelin.sharebar.activity.ReleaseDynamicActivity;
import com.ixrelin.sharebar.activity.ReleaseMoneyActivity;
import com.ixrelin.sharebar.view.MyEditText;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.DynamicApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTest extends FeedTestSupport {

    /** A picture file on the device, as a camera or download would leave it. */
    static File picture(String name, long modified) throws Exception {
        // The file goes in the public pictures directory, where the selector looks for images on
        // the device. mkdirs is needed because that directory may not exist yet in a fresh test
        // environment.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        // Seeding the generator with the name's hash makes the pixels depend only on the name.
        // Different names give different file contents, and the same name gives the same image on
        // every run.
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        // The modification time sets the order in which pictures are listed. The first test
        // depends on this, because removing the first preview leaves the older file.
        file.setLastModified(modified);
        return file;
    }

    /** Opens the picture selector the screen asks for, ticks the named files and hands the choice back. */
    static void pick(Activity screen, View addPhoto, String... names) {
        // Clicking the add-photo view must start the selector. nextStarted takes that intent so it
        // can be used to build the selector activity and later to route the result back.
        addPhoto.performClick();
        Intent ask = nextStarted(screen);
        assertEquals(ImagesSelectorActivity.class.getName(), ask.getComponent().getClassName());
        // The selector is built from the very intent the screen sent, so it sees the same extras
        // the screen asked with.
        ImagesSelectorActivity selector = Robolectric.buildActivity(ImagesSelectorActivity.class, ask).setup().get();
        // The list is reached by position: the third child of the content root's first child. A
        // change in the selector's layout breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // Each name is compared with every row's item. A name that is not listed is
                // skipped without error, and a name given twice is clicked twice.
                if (name.equals(list.getItemAtPosition(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        // The root's first child is the confirm control. After it is clicked, the selector's
        // result code and intent are handed to the screen with receiveResult, as the system would
        // do when the selector finishes.
        root.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(ask, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The check is false when no alert exists or the latest one is hidden. The message is
        // passed through String.valueOf because the shadow returns a CharSequence, and equals
        // would fail against a String otherwise.
        return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
    }

    static void face(View panel, int index) {
        GridView faces = (GridView) ((ViewGroup) panel).getChildAt(0);
        // A negative index picks the last cell of the face grid, which the last test uses as the
        // delete key; an index of 0 picks the first face.
        faces.performItemClick(null, index < 0 ? faces.getCount() - 1 : index, 0);
    }

    static JsonObject newest(int uid) {
        // The newest record is taken as the last match, so this relies on the store listing rows
        // in insertion order. If the user has no records, get(-1) throws.
        List<JsonObject> mine = posts(p -> p.get("uid").getAsInt() == uid);
        return mine.get(mine.size() - 1);
    }

    @Test
    public void postWithCategoryTextFaceAndPicturesIsUploadedAndListedInMyPosts() throws Exception {
        loginAs(1, "zhangsan");
        File older = picture("hotpot_a.png", 1000000000000L);
        File newer = picture("hotpot_b.png", 1100000000000L);
        ReleaseDynamicActivity screen = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        Spinner category = (Spinner) screen.findViewById(R.id.sp_category);
        // The category spinner is filled after a server call. The test waits until its count
        // equals the rows of the categories table before it selects the second entry, because
        // selecting earlier would be lost.
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == StubServer.db.rows("categories", c -> true).size());
        category.setSelection(1);
        settle(() -> category.getSelectedItemPosition() == 1);
        ((EditText) screen.findViewById(R.id.et_content)).setText("周末去吃火锅");
        // The emoji button opens the face panel add_tool1, and its first face is then added to the
        // content.
        screen.findViewById(R.id.iv_emoji).performClick();
        face(screen.findViewById(R.id.add_tool1), 0);

        // Both files are picked, older first. After removing preview 0 below, the older file is
        // the one uploaded, so the newer picture is shown first.
        pick(screen, screen.findViewById(R.id.iv_add_photo), older.getName(), newer.getName());
        RecyclerView previews = (RecyclerView) screen.findViewById(R.id.rv_images);
        settle(() -> previews.getChildCount() == 2);
        // Clicking a preview asks whether to remove it; confirm accepts, which leaves one picture.
        previews.getChildAt(0).performClick();
        confirm();
        assertEquals(1, previews.getAdapter().getItemCount());

        // The count is taken before publishing so the assertion below proves exactly one record
        // was added.
        int before = posts(p -> true).size();
        screen.findViewById(R.id.tv_fa_bu).performClick();
        settle(() -> dialogSays("发布动态成功！"));
        JsonObject post = newest(1);
        assertEquals(before + 1, posts(p -> true).size());
        // The stored content carries the face as the emoji character. The edit text and the list
        // show the bracketed token instead (see the row check below and the paste test).
        assertEquals("周末去吃火锅\uD83D\uDE00", post.get("content").getAsString());
        assertEquals(category("categories", 1, "cid"), post.get("categoryid").getAsString());
        assertEquals(1, post.getAsJsonArray("pictures").size());
        // Stored picture names end in an underscore followed by the original file name, so the
        // test matches on that suffix.
        assertTrue(post.getAsJsonArray("pictures").get(0).getAsString().endsWith("_" + older.getName()));

        // Confirming the success dialog is what starts the user's own post list.
        confirm();
        Intent mine = nextStarted(screen);
        assertEquals(MyPublishActivity.class.getName(), mine.getComponent().getClassName());
        MyPublishActivity published = Robolectric.buildActivity(MyPublishActivity.class, mine).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) published.findViewById(R.id.lv_mine_dynamic);
        settle(() -> rows(list) > 0);
        assertEquals("周末去吃火锅[e1f600]", text(row(list, 0), R.id.tv_content));

        // A plain file named shared_photos is created where the copy action needs a directory.
        // Saving the pictures therefore fails, and the test expects the failure toast with no
        // dialog left showing. The finally block deletes the file so other tests are not affected.
        File blocked = new File(Environment.getExternalStorageDirectory(), "shared_photos");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        try {
            row(list, 0).findViewById(R.id.ll_cope).performClick();
            settle(() -> "图片保存失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            blocked.delete();
        }
    }

    /** Opens the picture selector and backs out of it. */
    static void cancelPick(Activity screen, View addPhoto) {
        // Backing out is simulated by delivering RESULT_CANCELED with no data to the intent the
        // screen started.
        addPhoto.performClick();
        shadowOf(screen).receiveResult(nextStarted(screen), Activity.RESULT_CANCELED, null);
    }

    static void cancelDialog() {
        // The success dialog is cancelled rather than confirmed, so the screen stays open for the
        // next post. Idling the main looper lets the cancel listeners run before the next step.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedPostIsToldAndLaterPostsUploadOnlyThePicturesShown() throws Exception {
        loginAs(1, "zhangsan");
        File photo = picture("noodles.png", 1300000000000L);
        ReleaseDynamicActivity screen = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        Spinner category = (Spinner) screen.findViewById(R.id.sp_category);
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == StubServer.db.rows("categories", c -> true).size());
        EditText content = (EditText) screen.findViewById(R.id.et_content);
        View addPhoto = screen.findViewById(R.id.iv_add_photo);
        View publish = screen.findViewById(R.id.tv_fa_bu);
        int before = posts(p -> true).size();
        // Content of only a space is rejected with a toast, before any request is made.
        content.setText(" ");
        publish.performClick();
        settle(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The post route is replaced with one that throws, which looks like a network failure to
        // the screen. The finally block restores the normal handlers even if the wait times out,
        // so later tests see a working server.
        StubServer.route("Dynamic.PostDynamic", call -> {
            throw new IllegalStateException("网络中断");
        });
        try {
            content.setText("断网时发的");
            publish.performClick();
            settle(() -> "发布失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            DynamicApi.register();
        }
        // The failed post must leave the store unchanged.
        assertEquals(before, posts(p -> true).size());

        pick(screen, addPhoto, photo.getName());
        content.setText("带图的一条");
        publish.performClick();
        settle(() -> dialogSays("发布动态成功！"));
        // A post with one picture is followed by one with no pick. The second must upload zero
        // pictures, so the picked list may not carry over after a success.
        assertEquals(1, newest(1).getAsJsonArray("pictures").size());
        cancelDialog();
        content.setText("不带图的一条");
        publish.performClick();
        settle(() -> dialogSays("发布动态成功！"));
        assertEquals("不带图的一条", newest(1).get("content").getAsString());
        assertEquals(0, newest(1).getAsJsonArray("pictures").size());
        cancelDialog();
        // A pick followed by a cancelled pick must also end with no pictures uploaded.
        pick(screen, addPhoto, photo.getName());
        cancelPick(screen, addPhoto);
        content.setText("选图后又取消");
        publish.performClick();
        settle(() -> dialogSays("发布动态成功！"));
        assertEquals(0, newest(1).getAsJsonArray("pictures").size());
    }

    @Test
    public void aRewardEntryUploadsOnlyThePicturesShownEachTime() throws Exception {
        loginAs(1, "zhangsan");
        File first = picture("lamp_a.png", 1400000000000L);
        File second = picture("lamp_b.png", 1500000000000L);
        ReleaseMoneyActivity screen = Robolectric.buildActivity(ReleaseMoneyActivity.class).setup().get();
        Spinner category = (Spinner) screen.findViewById(R.id.sp_category);
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == StubServer.db.rows("cfqcategories", c -> true).size());
        EditText content = (EditText) screen.findViewById(R.id.et_money_content);
        ((EditText) screen.findViewById(R.id.et_money_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_money_phone)).setText("13812345678");
        ((EditText) screen.findViewById(R.id.et_money_num)).setText("6");
        View addPhoto = screen.findViewById(R.id.iv_money_add_photo);
        View publish = screen.findViewById(R.id.tv_money_fabu);
        // The reward screen gets the same sequence as the post screen. It picks two, removes the
        // first preview, publishes, then publishes again without a pick and finally after a
        // cancelled pick.
        pick(screen, addPhoto, first.getName(), second.getName());
        RecyclerView previews = (RecyclerView) screen.findViewById(R.id.rv_money_images);
        settle(() -> previews.getChildCount() == 2);
        previews.getChildAt(0).performClick();
        confirm();
        content.setText("收一盏旧台灯");
        publish.performClick();
        settle(() -> dialogSays("发布财富圈成功！"));
        assertEquals(1, newest(1).getAsJsonArray("pictures").size());
        // As in the first test, the picture that remains after removing preview 0 is the older
        // file, first.
        assertTrue(newest(1).getAsJsonArray("pictures").get(0).getAsString().endsWith("_" + first.getName()));
        cancelDialog();
        content.setText("再收一盏");
        publish.performClick();
        settle(() -> dialogSays("发布财富圈成功！"));
        assertEquals("再收一盏", newest(1).get("content").getAsString());
        assertEquals(0, newest(1).getAsJsonArray("pictures").size());
        cancelDialog();
        pick(screen, addPhoto, second.getName());
        cancelPick(screen, addPhoto);
        content.setText("选图后又取消");
        publish.performClick();
        settle(() -> dialogSays("发布财富圈成功！"));
        assertEquals(0, newest(1).getAsJsonArray("pictures").size());
    }

    @Test
    public void aRecycledRowOfMyPostsShowsItsOwnPostAsWrittenFoldedOrNot() {
        loginAs(1, "zhangsan");
        newPost(1, "", "2", longText("长帖"));
        newPost(1, "", "2", "短帖 Short Post");
        MyPublishActivity screen = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_mine_dynamic);
        settle(() -> rows(list) > 1);
        // The row view returned after it showed the short post is bound again to row 1. It must
        // then hide tv_content and show tv_content1, so visibility has to be set on every bind
        // rather than left over from the previous post.
        View view = recycledRowShows(list, R.id.tv_content, R.id.tv_content1, "短帖 Short Post");
        row(list, 1, view);
        assertEquals(View.GONE, view.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_content1).getVisibility());
    }

    @Test
    public void rewardEntryWithContactAmountAndPictureIsUploadedAsATreasureEntry() throws Exception {
        loginAs(1, "zhangsan");
        File photo = picture("wine.png", 1200000000000L);
        ReleaseMoneyActivity screen = Robolectric.buildActivity(ReleaseMoneyActivity.class).setup().get();
        Spinner category = (Spinner) screen.findViewById(R.id.sp_category);
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == StubServer.db.rows("cfqcategories", c -> true).size());
        ((EditText) screen.findViewById(R.id.et_money_content)).setText("求购一批进口红酒");
        ((EditText) screen.findViewById(R.id.et_money_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_money_phone)).setText("13812345678");
        ((EditText) screen.findViewById(R.id.et_money_num)).setText("8");
        pick(screen, screen.findViewById(R.id.iv_money_add_photo), photo.getName());
        screen.findViewById(R.id.tv_money_fabu).performClick();
        settle(() -> dialogSays("发布财富圈成功！"));
        JsonObject entry = newest(1);
        // Reward entries are stored with types "cfq" and a category id from the cfqcategories
        // table. Index 0 is used because the spinner is never changed.
        assertEquals("cfq", entry.get("types").getAsString());
        assertEquals(category("cfqcategories", 0, "catid"), entry.get("categoryid").getAsString());
        assertEquals("求购一批进口红酒", entry.get("content").getAsString());
        assertEquals("张三", entry.get("uname").getAsString());
        assertEquals("13812345678", entry.get("utel").getAsString());
        // The amount text "8" must arrive as the integer 8 in umoney.
        assertEquals(8, entry.get("umoney").getAsInt());
        assertEquals(1, entry.getAsJsonArray("pictures").size());
        // Confirming the success dialog leads on to the user's own post list, as the post screen
        // does.
        confirm();
        assertEquals(MyPublishActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void rewardBelowFiveOrWithAFractionIsNotPublished() {
        loginAs(1, "zhangsan");
        ReleaseMoneyActivity screen = Robolectric.buildActivity(ReleaseMoneyActivity.class).setup().get();
        Spinner category = (Spinner) screen.findViewById(R.id.sp_category);
        settle(() -> category.getAdapter() != null && category.getAdapter().getCount() == StubServer.db.rows("cfqcategories", c -> true).size());
        ((EditText) screen.findViewById(R.id.et_money_content)).setText("转让一台咖啡机");
        ((EditText) screen.findViewById(R.id.et_money_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.et_money_phone)).setText("13812345678");
        int before = posts(p -> true).size();
        ((EditText) screen.findViewById(R.id.et_money_num)).setText("4");
        screen.findViewById(R.id.tv_money_fabu).performClick();
        // An amount of 4 is rejected on the screen itself. The toast is read at once with no
        // waiting, so this check runs synchronously during the click.
        assertEquals("金额不能小于￥5", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_money_num)).setText("5.5");
        screen.findViewById(R.id.tv_money_fabu).performClick();
        waitUntil(() -> logged("请求失败：赏金须为不小于5的整数"));
        assertEquals("赏金须为不小于5的整数", ShadowToast.getTextOfLatestToast());
        // Neither attempt may add a record or show the success dialog.
        assertEquals(before, posts(p -> true).size());
        assertTrue(!dialogSays("发布财富圈成功！"));
    }

    @Test
    public void aPastedTextKeepsItsCapitalsOnBothPublishScreens() {
        loginAs(1, "zhangsan");
        ReleaseDynamicActivity post = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        MyEditText content = (MyEditText) post.findViewById(R.id.et_content);
        // A pasted emoji is turned into the bracketed token, while letters keep their case on both
        // screens.
        paste(content, "Good Morning\uD83D\uDE00");
        assertEquals("Good Morning[e1f600]", content.getText().toString());
        ReleaseMoneyActivity reward = Robolectric.buildActivity(ReleaseMoneyActivity.class).setup().get();
        MyEditText moneyContent = (MyEditText) reward.findViewById(R.id.et_money_content);
        paste(moneyContent, "Wanted: French Wine");
        assertEquals("Wanted: French Wine", moneyContent.getText().toString());
    }

    static boolean logged(String text) {
        // The lookup checks only logs under the reward screen's tag, and it matches by substring,
        // so extra text around the message is allowed.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("TAG--ReleaseMoneyActivity").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void theFaceDeleteKeyRemovesAWholeFaceBeforeTheCursor() {
        ReleaseMoneyActivity screen = Robolectric.buildActivity(ReleaseMoneyActivity.class).setup().get();
        EditText content = (EditText) screen.findViewById(R.id.et_money_content);
        // Worked example: "ab" plus a face gives "ab[e1f600]", ten characters long, and "c" is
        // appended at index 10.
        content.setText("ab");
        screen.findViewById(R.id.iv_money_emoji).performClick();
        face(screen.findViewById(R.id.add_tool), 0);
        content.append("c");
        assertEquals("ab[e1f600]c", content.getText().toString());
        // With the cursor at 10, right after the token, the delete cell removes all eight
        // characters of the token and leaves "abc".
        content.setSelection(10);
        face(screen.findViewById(R.id.add_tool), -1);
        assertEquals("abc", content.getText().toString());
        // A lone "]" with no token before it is deleted as a single character, so "ab]" with the
        // cursor at 3 becomes "ab".
        content.setText("ab]");
        content.setSelection(3);
        face(screen.findViewById(R.id.add_tool), -1);
        assertEquals("ab", content.getText().toString());
    }
}
