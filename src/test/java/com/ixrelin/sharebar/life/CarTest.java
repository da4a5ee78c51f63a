/*
 * Drives the car screens under Robolectric against StubServer and checks what they show and store
 * against its tables. The home menu leads to a paged car list, a failed page load is retried, and
 * the details screen either stores an enquiry or refuses one. The enquiries helper counts stored
 * enquiries by type and item, so a test can compare the count before and after a submit. Every
 * check first waits for its condition, because the server answers reach the screens later.
 */
package com.ixrelin.sharebar.life;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.my.CarDetailsActivity;
import com.ixrelin.sharebar.activity.my.CarListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarTest extends LifeTestSupport {

    /**
     * Counts enquiry rows for one type and item id. The car screen stores type 1, as
     * carEnquiryIsKept shows, so tests read this count before and after submitting.
     */
    private static int enquiries(int type, int item) {
        return StubServer.db.rows("enquiries", row -> row.get("type").getAsInt() == type && row.get("itemid").getAsInt() == item).size();
    }

    @Test
    public void homeMenuOpensTheCarListWhichPagesOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // The first menu holder exists only once the menu has been laid out, so clicking at once
        // could hit null.
        waitUntil(() -> menu.findViewHolderForAdapterPosition(0) != null);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = nextStarted(main);
        assertEquals(CarListActivity.class.getName(), started.getComponent().getClassName());

        CarListActivity list = Robolectric.buildActivity(CarListActivity.class, started).setup().get();
        PullToRefreshListView rows = list.findViewById(R.id.lv_myorder);
        // rows(rows) is null until the list gets its adapter. The first page holds 10 rows, and
        // the car the server lists first is at row 0.
        waitUntil(() -> rows(rows) != null && rows(rows).getCount() == 10);
        assertEquals("大众朗逸 1.5L", rowTexts(rows, 0).get(0));
        pullUp(rows);
        // One pull-up is enough to reach the whole table, as the size check below shows, so the
        // cars table holds between 11 and 20 rows.
        waitUntil(() -> rows(rows).getCount() > 10);

        List<String> cars = names(StubServer.db.rows("cars", row -> true), "title");
        assertEquals(cars.size(), rows(rows).getCount());
        HashSet<String> titles = new HashSet<>();
        for (int i = 0; i < rows(rows).getCount(); i++) {
            titles.add(rowTexts(rows, i).get(0));
        }
        // Comparing as sets checks that every title appears, whatever order the pages came in. The
        // count check above already rules out extra rows.
        assertEquals(new HashSet<>(cars), titles);

        // A page past the end must leave the row count as it was.
        pullUpPastTheLastPage(rows);
        assertEquals(cars.size(), rows(rows).getCount());
    }

    @Test
    public void carListLoadsTheNextPageAfterAFailedPullUp() {
        CarListActivity list = Robolectric.buildActivity(CarListActivity.class).setup().get();
        PullToRefreshListView rows = list.findViewById(R.id.lv_myorder);
        waitUntil(() -> rows(rows) != null && rows(rows).getCount() == 10);
        // No copies are added here, because the cars table already spans more than one page.
        pullUpAfterAFailedPullUp(rows, StubServer.db.rows("cars", row -> true).size());
    }

    @Test
    public void carEnquiryIsKept() {
        CarDetailsActivity activity = Robolectric.buildActivity(CarDetailsActivity.class, new Intent().putExtra("id", 3)).setup().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.title)).getText().toString().equals("本田思域 1.5T"));
        // texts gathers every text in the window, so these values may sit in any of its views.
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(List.of("紧凑型轿车", "12.99万元", "预订", "长沙")));
        int before = enquiries(1, 3);

        ((EditText) activity.findViewById(R.id.et_name)).setText("王女士");
        // Choosing this option is what stores sex 2. The house enquiry picks no option and stores
        // 1.
        activity.findViewById(R.id.ll_woman).performClick();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000003");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after a successful submit, so this wait also means the row has
        // been stored.
        waitUntil(activity::isFinishing);

        assertEquals(before + 1, enquiries(1, 3));
        assertTrue(StubServer.db.rows("enquiries", row -> row.get("itemid").getAsInt() == 3 && row.get("username").getAsString().equals("王女士")
                && row.get("sex").getAsInt() == 2 && row.get("tel").getAsString().equals("13900000003")).size() > 0);
    }

    @Test
    public void enquiryNeedsANameAndAnExistingCar() {
        CarDetailsActivity activity = Robolectric.buildActivity(CarDetailsActivity.class, new Intent().putExtra("id", 999)).setup().get();
        // Car 999 is not in the table. Once the loading dialog has closed, the bar title must
        // still show.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交资料", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000004");
        activity.findViewById(R.id.btn_submit).performClick();
        // With no name, the toast appears at once, without waiting for any server answer.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_name)).setText("赵先生");
        activity.findViewById(R.id.btn_submit).performClick();
        // With a name, the submit goes out, but the screen stays open and no enquiry for item 999
        // is stored.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, enquiries(1, 999));
    }
}
