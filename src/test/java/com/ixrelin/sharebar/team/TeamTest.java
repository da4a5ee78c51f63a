/*
 * Tests the team screens against users made on the fly in StubServer.db, where Users.add(parent)
 * chains leaders, members and their members so team lists hold known rows. It covers listing
 * members and opening a member's own team, registering members and that form's refusals, loading
 * pages after a refused first page or a failed pull-up, and sales figures. The sales come from
 * buy, which orders through ResultCenterActivity as a user would. A screen is read as the ordered
 * list of visible texts of its whole window, and shows looks for a run of consecutive texts, so
 * one row's fields must appear together and in that order.
 */
package com.ixrelin.sharebar.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.MyTeamActivity;
import com.ixrelin.sharebar.activity.ResultCenterActivity;
import com.ixrelin.sharebar.activity.TeamManagementActivity;
import com.ixrelin.sharebar.activity.TeamMonthSalesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeamTest extends AppTestSupport {

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static boolean shows(Activity a, String... row) {
        // True when the given texts stand next to each other in shown's order, e.g. a code, a
        // name, "(1)" and "线上代理" from one row.
        return Collections.indexOfSubList(shown(a), Arrays.asList(row)) >= 0;
    }

    @Test
    public void myTeamListsMembersAndOpensAMembersOwnTeam() {
        // A chain of three: member's parent is the leader, sub's parent is member.
        JsonObject leader = Users.add(0), member = Users.add(Users.uid(leader)), sub = Users.add(Users.uid(member));
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        // The member's row shows its code (10000 plus uid), its name, "(1)" for its one sub-member
        // and "线上代理".
        waitUntil(() -> shows(a, String.valueOf(10000 + Users.uid(member)), Users.name(member), "(1)", "线上代理"));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_my_team)).getRefreshableView();
        // Clicks position 1 with no view; the started intent must carry the member's uid as
        // userid.
        list.performItemClick(null, 1, 0);
        Intent next = nextStarted(a);
        assertEquals(MyTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Users.uid(member), next.getIntExtra("userid", -1));

        Activity team = Robolectric.buildActivity(MyTeamActivity.class, next).setup().get();
        // The member's team lists the sub with "(0)", as the sub has no members of its own.
        waitUntil(() -> shows(team, String.valueOf(10000 + Users.uid(sub)), Users.name(sub), "(0)"));
        // The screen also shows the name of the member whose team it is.
        assertTrue(shown(team).contains(Users.name(member)));
    }

    @Test
    public void memberRegisterAddsAMemberWhoIsThenListed() {
        JsonObject leader = Users.add(0);
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        a.findViewById(R.id.rl_member_register).performClick();
        waitUntil(() -> a.findViewById(R.id.btn_register) != null);
        // Name and phone derive from the leader's uid so users do not collide, e.g. uid 42 gives
        // "new42" and "13700100042".
        String name = "new" + Users.uid(leader);
        fill(a, name, "13700" + (100000 + Users.uid(leader)), "secret1", "secret1");
        a.findViewById(R.id.btn_register).performClick();
        // After registering, the team list is shown again with the new member and "(0)".
        waitUntil(() -> shows(a, name, "(0)"));

        JsonObject row = StubServer.db.find("users", "username", name);
        // The stub row links the new user to the leader and keeps the typed password.
        assertEquals(Users.uid(leader), row.get("parent").getAsInt());
        assertEquals("secret1", row.get("password").getAsString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_my_team).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.view_member_register).getVisibility());
    }

    @Test
    public void memberRegisterRefusesABadPhoneAndATakenName() {
        JsonObject leader = Users.add(0);
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        a.findViewById(R.id.rl_member_register).performClick();
        waitUntil(() -> a.findViewById(R.id.btn_register) != null);

        // "1370000" has only seven digits; the toast is checked without waiting, so this refusal
        // must come before any request.
        fill(a, "bad" + Users.uid(leader), "1370000", "secret1", "secret1");
        a.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        // "lisi" already exists in the stub data; the server refuses it, hence the wait.
        fill(a, "lisi", "13700" + (200000 + Users.uid(leader)), "secret1", "secret1");
        a.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> "该用户已注册".equals(ShadowToast.getTextOfLatestToast()));
        // Neither try created a user, and the existing lisi was not moved under the leader.
        assertNull(StubServer.db.find("users", "username", "bad" + Users.uid(leader)));
        assertTrue(Users.uid(leader) != StubServer.db.find("users", "username", "lisi").get("parent").getAsInt());
    }

    @Test
    public void myTeamPullUpAfterAFailedFirstPageShowsTheList() throws Exception {
        // Takes the next free uid without creating the user, so the first page is asked for a user
        // that does not exist yet.
        int uid = StubServer.db.nextId("users", "uid");
        Intent intent = new Intent().putExtra("userid", uid).putExtra("name", "later");
        Activity a = Robolectric.buildActivity(MyTeamActivity.class, intent).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.lv_my_team);
        // The first load is over once its progress dialog is no longer showing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the user exists only now: page 1 was refused, page 2 is served
        assertEquals(uid, Users.uid(Users.add(0)));
        // The user exists by now, so this pull-up must build the list even though page one failed.
        pullUp(list);
        waitUntil(() -> list.getRefreshableView().getAdapter() != null);
    }

    private static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Counts data rows only, the adapter's count less header and footer views; no adapter
        // counts 0.
        return adapter == null ? 0 : adapter.getCount() - list.getRefreshableView().getHeaderViewsCount()
                - list.getRefreshableView().getFooterViewsCount();
    }

    /** Pulls the list up while the server fails the call (the app gets no answer), then again once it answers. */
    private void pullUpAfterAFailedPullUp(PullToRefreshListView list, String call) {
        // The expected total is one more than shown, so the data must hold exactly one row past
        // the full first page.
        int shown = rows(list);
        failing(call, () -> pullUp(list));
        assertEquals(shown, rows(list));
        pullUp(list);
        // E.g. 10 members on page one and 11 in all: the retry must bring the list to 11.
        waitUntil(() -> rows(list) == shown + 1);
    }

    @Test
    public void teamListsLoadTheNextPageAfterAFailedPullUp() {
        JsonObject leader = Users.add(0);
        // Eleven members fill the page of 10 and leave one for page two.
        for (int i = 0; i < 11; i++) {
            Users.add(Users.uid(leader));
        }
        loginAs(Users.uid(leader), Users.name(leader));
        Activity team = Robolectric.buildActivity(MyTeamActivity.class, new Intent().putExtra("userid", Users.uid(leader))).setup().get();
        Activity management = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        finishCalls();
        // Both screens list the same team through Person/GetMyTeam, so the same check runs on
        // each.
        for (Activity a : new Activity[]{team, management}) {
            PullToRefreshListView list = a.findViewById(R.id.lv_my_team);
            waitUntil(() -> rows(list) == 10);
            pullUpAfterAFailedPullUp(list, "Person/GetMyTeam");
        }
    }

    @Test
    public void teamSalesListsLoadTheNextPageAfterAFailedPullUp() {
        JsonObject leader = Users.add(0);
        for (int i = 0; i < 21; i++) {
            JsonObject sale = new JsonObject();
            // Each sale belongs to a new member of the leader and is dated today, so it falls into
            // this month; 21 sales fill a page of 20 and leave one over.
            sale.addProperty("uid", Users.uid(Users.add(Users.uid(leader))));
            sale.addProperty("goodsname", "替换烟弹");
            sale.addProperty("num", 1);
            sale.addProperty("money", 9.9);
            sale.addProperty("time", LocalDate.now().toString());
            StubServer.db.insert("teamsales", sale);
        }
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamMonthSalesActivity.class).setup().get();
        PullToRefreshListView month = a.findViewById(R.id.lv_gongdan);
        waitUntil(() -> rows(month) == 20);
        pullUpAfterAFailedPullUp(month, "person/GetTeamlist");

        // This switches to the area list, which appears as a different lv_gongdan; the wait
        // demands a new view object with its first page of 20.
        a.findViewById(R.id.rl_commit_gongdan).performClick();
        PullToRefreshListView[] area = new PullToRefreshListView[1];
        waitUntil(() -> (area[0] = a.findViewById(R.id.lv_gongdan)) != month && rows(area[0]) == 20);
        pullUpAfterAFailedPullUp(area[0], "person/GetTeamdqlist");
    }

    @Test
    public void teamMonthSalesSumsThisMonthAndAreaSalesListsProducts() {
        JsonObject leader = Users.add(0), member = Users.add(Users.uid(leader)), sub = Users.add(Users.uid(member));
        // Member first buys 3 of pid 121, and those sales are then moved to last month, so they
        // drop out of the month sums but still count in the area list, where 替换烟弹 shows 3+2 = 5.
        buy(member, 121, 3);
        String lastMonth = LocalDate.now().minusMonths(1).toString();
        StubServer.db.rows("teamsales", row -> row.get("uid").getAsInt() == Users.uid(member)).forEach(row -> row.addProperty("time", lastMonth));
        buy(member, 121, 2, 601, 1);
        buy(sub, 601, 1);
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamMonthSalesActivity.class).setup().get();
        // This month member bought 2 of pid 121 and 1 of pid 601, so 3 units and the server's sum
        // 47.90; the sub's single unit gives 9.90.
        waitUntil(() -> shows(a, Users.name(member), "3", "47.90") && shows(a, Users.name(sub), "1", "9.90"));

        a.findViewById(R.id.rl_commit_gongdan).performClick();
        waitUntil(() -> shows(a, Users.name(member), "替换烟弹", "5"));
        assertTrue(shows(a, Users.name(member), "特价烟油", "1"));
        assertTrue(shows(a, Users.name(sub), "特价烟油", "1"));
    }

    /** The user orders the goods (pid, units, ...) from the 结算中心 and pays from the deposit, as the app does. */
    private static void buy(JsonObject user, int... goods) {
        int uid = Users.uid(user);
        for (int i = 0; i < goods.length; i += 2) {
            JsonObject cart = new JsonObject();
            cart.addProperty("cartid", StubServer.db.nextId("carts", "cartid"));
            cart.addProperty("uid", uid);
            cart.addProperty("pid", goods[i]);
            cart.addProperty("num", goods[i + 1]);
            cart.addProperty("ysid", "");
            cart.addProperty("cmid", "");
            StubServer.db.insert("carts", cart);
        }
        // A user's first purchase also gets a default address (sfmr "1") and a deposit of 1000;
        // later purchases reuse both.
        if (StubServer.db.find("addresses", "uid", uid) == null) {
            JsonObject address = new JsonObject();
            address.addProperty("addressid", StubServer.db.nextId("addresses", "addressid"));
            address.addProperty("uid", uid);
            for (String field : new String[]{"name", "phonenum", "province", "city", "block", "detailaddress"}) {
                address.addProperty(field, field);
            }
            address.addProperty("sfmr", "1");
            StubServer.db.insert("addresses", address);
            JsonObject deposit = new JsonObject();
            deposit.addProperty("uid", uid);
            deposit.addProperty("money", 1000.0);
            StubServer.db.insert("deposits", deposit);
        }
        // Logs in as the buyer, so callers must log the leader in again afterwards.
        loginAs(uid, Users.name(user));
        Intent intent = new Intent().putExtra("ispresent", 2).putExtra("presentnames", "");
        Activity screen = Robolectric.buildActivity(ResultCenterActivity.class, intent).setup().get();
        // The remaining gold text fills once the account data arrives, which marks the screen as
        // loaded.
        waitUntil(() -> !((TextView) screen.findViewById(R.id.tv_result_center_rest_gold)).getText().toString().isEmpty());
        screen.findViewById(R.id.iv_deliever_chose_sf).performClick();
        // Kept so the confirmation that opens after submitting can be told apart from any earlier
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_submit_result).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The purchase counts as done once none of the user's orders is left with orderstate "0".
        waitUntil(() -> StubServer.db.rows("orders", row -> row.get("uid").getAsInt() == uid && row.get("orderstate").getAsString().equals("0")).isEmpty());
    }

    /**
     * Fills the registration form; the real name is always 新会员.
     */
    private static void fill(Activity a, String username, String phone, String password, String repeat) {
        ((EditText) a.findViewById(R.id.et_username)).setText(username);
        ((EditText) a.findViewById(R.id.et_realname)).setText("新会员");
        ((EditText) a.findViewById(R.id.et_phonenumber)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_password1)).setText(repeat);
    }
}
