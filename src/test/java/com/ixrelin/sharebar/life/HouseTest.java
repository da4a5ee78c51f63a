/*
 * Checks the house list, details and enquiry screens against the houses and enquiries tables of
 * StubServer. The list test opens a project from a button in a row. The paging tests rely on the
 * pull-up helpers of LifeTestSupport, and withCopies enlarges the table past one page for the
 * retry test and removes the copies afterwards. The enquiry test compares the count of type 2,
 * item 2 enquiries before and after a submit.
 */
package com.ixrelin.sharebar.life;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.my.HouserDetailsActivity;
import com.ixrelin.sharebar.activity.my.HouserDetailsSubmitActivity;
import com.ixrelin.sharebar.activity.my.HouserListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HouseTest extends LifeTestSupport {

    @Test
    public void houseListOpensAProject() {
        HouserListActivity activity = Robolectric.buildActivity(HouserListActivity.class).setup().get();
        PullToRefreshListView rows = activity.findViewById(R.id.lv_myorder);
        // The whole houses table fits in the first page, so the list shows every row at once.
        waitUntil(() -> rows(rows) != null && rows(rows).getCount() == StubServer.db.rows("houses", row -> true).size());
        // Only the first three texts of row 1 are compared, because the row may draw more.
        assertEquals(List.of("江岸花园", "￥ 15600元/㎡", "江岸区  |  ￥15600元/㎡  |  住宅  |  毛坯"), rowTexts(rows, 1).subList(0, 3));

        // A fresh row view from getView is clicked without being on screen, so the adapter must
        // set the button's listener when it builds the row. Row 1 carries house id 2.
        rows(rows).getView(1, null, rows.getRefreshableView()).findViewById(R.id.btn_submit).performClick();
        Intent started = nextStarted(activity);
        assertEquals(HouserDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("id", -1));
    }

    @Test
    public void houseListKeepsItsRowsPastTheLastPage() {
        HouserListActivity activity = Robolectric.buildActivity(HouserListActivity.class).setup().get();
        PullToRefreshListView rows = activity.findViewById(R.id.lv_myorder);
        int houses = StubServer.db.rows("houses", row -> true).size();
        waitUntil(() -> rows(rows) != null && rows(rows).getCount() == houses);
        pullUpPastTheLastPage(rows);
        // The row count must still match the table after the empty page.
        assertEquals(houses, rows(rows).getCount());
    }

    @Test
    public void houseListLoadsTheNextPageAfterAFailedPullUp() {
        // Nine copies of the first row push the table past the 10 rows of a page. This gives a
        // second page that can first fail and then load.
        withCopies("houses", 9, () -> {
            HouserListActivity activity = Robolectric.buildActivity(HouserListActivity.class).setup().get();
            PullToRefreshListView rows = activity.findViewById(R.id.lv_myorder);
            waitUntil(() -> rows(rows) != null && rows(rows).getCount() == 10);
            pullUpAfterAFailedPullUp(rows, StubServer.db.rows("houses", row -> true).size());
        });
    }

    @Test
    public void houseDetailsShowTheProjectAndLeadToTheEnquiry() {
        HouserDetailsActivity activity = Robolectric.buildActivity(HouserDetailsActivity.class, new Intent().putExtra("id", 1)).setup().get();
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_name)).getText().toString().equals("光谷新城"));
        assertEquals("洪山区  |  ￥12800元/㎡  |  住宅  |  精装", ((TextView) activity.findViewById(R.id.tv_describe)).getText().toString());
        // For project 1 the details screen adds two children to this layout.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_shop_point)).getChildCount());

        // Tapping the submit area opens the enquiry screen and passes on the same project id.
        activity.findViewById(R.id.rl_submit).performClick();
        Intent started = nextStarted(activity);
        assertEquals(HouserDetailsSubmitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("id", -1));
    }

    @Test
    public void houseEnquiryIsKept() {
        HouserDetailsSubmitActivity activity = Robolectric.buildActivity(HouserDetailsSubmitActivity.class, new Intent().putExtra("id", 2)).setup().get();
        // House enquiries are stored with type 2.
        int before = StubServer.db.rows("enquiries", row -> row.get("type").getAsInt() == 2 && row.get("itemid").getAsInt() == 2).size();
        ((EditText) activity.findViewById(R.id.et_name)).setText("李先生");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000005");
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(activity::isFinishing);

        List<JsonObject> kept = StubServer.db.rows("enquiries", row -> row.get("type").getAsInt() == 2 && row.get("itemid").getAsInt() == 2);
        assertEquals(before + 1, kept.size());
        // The new row is taken at index before, relying on rows listing the table in insertion
        // order. Sex 1 is what gets stored when no sex option was chosen.
        assertEquals("李先生", kept.get(before).get("username").getAsString());
        assertEquals(1, kept.get(before).get("sex").getAsInt());
    }
}
