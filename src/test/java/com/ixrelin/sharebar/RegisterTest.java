/*
 * Covers registration against StubServer from two screens. The first test goes from
 * LoginActivity's register button into RegisterActivity and switches between its merchant and
 * member forms. It then registers a member and logs in with the new credentials through
 * LoginTest.submit. The second test registers from RegisterActivity and from
 * TeamManagementActivity, destroying each screen while its request is in flight. finishCalls then
 * delivers the late answers, and the test checks that the server still stored both users.
 */
package com.ixrelin.sharebar;

import android.content.Intent;
import android.widget.EditText;

import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.RegisterActivity;
import com.ixrelin.sharebar.activity.TeamManagementActivity;
import com.ixrelin.sharebar.fragment.register.RegisterMemberFragment;
import com.ixrelin.sharebar.fragment.register.RegisterMerchantFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** LoginActivity's register link opens the two register forms; a new member can then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    @Test
    public void newMemberRegistersAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_register).performClick();
        Intent intent = nextStarted(login);
        // The register button must start an explicit intent for RegisterActivity, which the test
        // then builds itself.
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        register.findViewById(R.id.tv_register_merchant).performClick();
        // The form swap is a framework fragment transaction that is applied when the looper runs,
        // so the test waits for it.
        waitUntil(() -> register.getFragmentManager().findFragmentById(R.id.fl_register) instanceof RegisterMerchantFragment);
        register.findViewById(R.id.tv_register_member).performClick();
        waitUntil(() -> register.getFragmentManager().findFragmentById(R.id.fl_register) instanceof RegisterMemberFragment);

        // A name taken from the clock, with a suffix below 100000, keeps repeated runs in the same
        // JVM from clashing with users already stored.
        String name = "wang" + System.nanoTime() % 100000;
        ((EditText) register.findViewById(R.id.et_username)).setText(name);
        ((EditText) register.findViewById(R.id.et_phone)).setText("139" + String.format("%08d", System.nanoTime() % 100000000));
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        register.findViewById(R.id.bt_register).performClick();
        // The form closes itself after a successful registration, which is the signal to go on.
        waitUntil(register::isFinishing);

        LoginActivity again = LoginTest.submit(name, "abc123");
        waitUntil(again::isFinishing);
        assertEquals(name, ((MyApplication) RuntimeEnvironment.getApplication()).getLoginUser().getUsername());
    }

    @Test
    public void registrationAnsweredAfterTheFormIsLeftIsIgnored() {
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        String name = "left" + System.nanoTime() % 100000;
        ((EditText) register.get().findViewById(R.id.et_username)).setText(name);
        ((EditText) register.get().findViewById(R.id.et_phone)).setText("139" + String.format("%08d", System.nanoTime() % 100000000));
        ((EditText) register.get().findViewById(R.id.et_password)).setText("abc123");
        register.get().findViewById(R.id.bt_register).performClick();
        // The activity is torn down while its request is in flight, so the answer arrives at a
        // destroyed screen.
        register.pause().stop().destroy();
        // Delivers that late answer; an exception while the destroyed screen handles it would fail
        // the test here.
        finishCalls();
        // The server stored the user even though nobody was left to show the result.
        assertNotNull(StubServer.db.find("users", "username", name));

        // TeamManagementActivity needs a logged-in user, here uid 2.
        loginAs(2, "lisi");
        ActivityController<TeamManagementActivity> team = Robolectric.buildActivity(TeamManagementActivity.class).setup();
        team.get().findViewById(R.id.rl_member_register).performClick();
        // The member form appears only after the click, so the test waits until its button exists.
        waitUntil(() -> team.get().findViewById(R.id.btn_register) != null);
        ((EditText) team.get().findViewById(R.id.et_username)).setText(name + "t");
        ((EditText) team.get().findViewById(R.id.et_realname)).setText("新会员");
        ((EditText) team.get().findViewById(R.id.et_phonenumber)).setText("137" + String.format("%08d", System.nanoTime() % 100000000));
        ((EditText) team.get().findViewById(R.id.et_password)).setText("secret1");
        ((EditText) team.get().findViewById(R.id.et_password1)).setText("secret1");
        team.get().findViewById(R.id.btn_register).performClick();
        // Same teardown as above: the screen is gone before its registration answer is handled.
        team.pause().stop().destroy();
        finishCalls();
        assertNotNull(StubServer.db.find("users", "username", name + "t"));
    }
}
