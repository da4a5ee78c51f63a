package com.ixrelin.sharebar.team;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.sharebar.AppTestSupport;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.MyTeamActivity;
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
        return Collections.indexOfSubList(shown(a), Arrays.asList(row)) >= 0;
    }

    @Test
    public void myTeamListsMembersAndOpensAMembersOwnTeam() {
        JsonObject leader = Users.add(0), member = Users.add(Users.uid(leader)), sub = Users.add(Users.uid(member));
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        waitUntil(() -> shows(a, String.valueOf(10000 + Users.uid(member)), Users.name(member), "(1)", "线上代理"));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_my_team)).getRefreshableView();
        list.performItemClick(null, 1, 0);
        Intent next = nextStarted(a);
        assertEquals(MyTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Users.uid(member), next.getIntExtra("userid", -1));

        Activity team = Robolectric.buildActivity(MyTeamActivity.class, next).setup().get();
        waitUntil(() -> shows(team, String.valueOf(10000 + Users.uid(sub)), Users.name(sub), "(0)"));
        assertTrue(shown(team).contains(Users.name(member)));
    }

    @Test
    public void memberRegisterAddsAMemberWhoIsThenListed() {
        JsonObject leader = Users.add(0);
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamManagementActivity.class).setup().get();
        a.findViewById(R.id.rl_member_register).performClick();
        waitUntil(() -> a.findViewById(R.id.btn_register) != null);
        String name = "new" + Users.uid(leader);
        fill(a, name, "13700" + (100000 + Users.uid(leader)), "secret1", "secret1");
        a.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> shows(a, name, "(0)"));

        JsonObject row = StubServer.db.find("users", "username", name);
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

        fill(a, "bad" + Users.uid(leader), "1370000", "secret1", "secret1");
        a.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        fill(a, "lisi", "13700" + (200000 + Users.uid(leader)), "secret1", "secret1");
        a.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> "该用户已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StubServer.db.find("users", "username", "bad" + Users.uid(leader)));
        assertTrue(Users.uid(leader) != StubServer.db.find("users", "username", "lisi").get("parent").getAsInt());
    }

    @Test
    public void myTeamPullUpAfterAFailedFirstPageShowsTheList() throws Exception {
        int uid = StubServer.db.nextId("users", "uid");
        Intent intent = new Intent().putExtra("userid", uid).putExtra("name", "later");
        Activity a = Robolectric.buildActivity(MyTeamActivity.class, intent).setup().get();
        PullToRefreshListView list = a.findViewById(R.id.lv_my_team);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the user exists only now: page 1 was refused, page 2 is served
        assertEquals(uid, Users.uid(Users.add(0)));
        pullUp(list);
        waitUntil(() -> list.getRefreshableView().getAdapter() != null);
    }

    @Test
    public void teamMonthSalesSumsThisMonthAndAreaSalesListsProducts() {
        JsonObject leader = Users.add(0), member = Users.add(Users.uid(leader)), sub = Users.add(Users.uid(member));
        String today = LocalDate.now().toString(), lastMonth = LocalDate.now().minusMonths(1).toString();
        sale(member, "红酒", 2, 10.5, today);
        sale(member, "茶叶", 1, 5, today);
        sale(member, "红酒", 3, 30, lastMonth);
        sale(sub, "茶叶", 1, 1.25, today);
        loginAs(Users.uid(leader), Users.name(leader));
        Activity a = Robolectric.buildActivity(TeamMonthSalesActivity.class).setup().get();
        waitUntil(() -> shows(a, Users.name(member), "3", "15.50") && shows(a, Users.name(sub), "1", "1.25"));

        a.findViewById(R.id.rl_commit_gongdan).performClick();
        waitUntil(() -> shows(a, Users.name(member), "红酒", "5"));
        assertTrue(shows(a, Users.name(member), "茶叶", "1"));
        assertTrue(shows(a, Users.name(sub), "茶叶", "1"));
    }

    private static void sale(JsonObject user, String goods, int num, double money, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", Users.uid(user));
        row.addProperty("goodsname", goods);
        row.addProperty("num", num);
        row.addProperty("money", money);
        row.addProperty("time", time);
        StubServer.db.insert("teamsales", row);
    }

    private static void fill(Activity a, String username, String phone, String password, String repeat) {
        ((EditText) a.findViewById(R.id.et_username)).setText(username);
        ((EditText) a.findViewById(R.id.et_realname)).setText("新会员");
        ((EditText) a.findViewById(R.id.et_phonenumber)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_password1)).setText(repeat);
    }
}
