package com.ixrelin.sharebar;

import android.content.Intent;
import android.widget.EditText;

import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.RegisterActivity;
import com.ixrelin.sharebar.fragment.register.RegisterMemberFragment;
import com.ixrelin.sharebar.fragment.register.RegisterMerchantFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LoginActivity's register link opens the two register forms; a new member can then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    @Test
    public void newMemberRegistersAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_register).performClick();
        Intent intent = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        register.findViewById(R.id.tv_register_merchant).performClick();
        waitUntil(() -> register.getFragmentManager().findFragmentById(R.id.fl_register) instanceof RegisterMerchantFragment);
        register.findViewById(R.id.tv_register_member).performClick();
        waitUntil(() -> register.getFragmentManager().findFragmentById(R.id.fl_register) instanceof RegisterMemberFragment);

        String name = "wang" + System.nanoTime() % 100000;
        ((EditText) register.findViewById(R.id.et_username)).setText(name);
        ((EditText) register.findViewById(R.id.et_phone)).setText("139" + String.format("%08d", System.nanoTime() % 100000000));
        ((EditText) register.findViewById(R.id.et_password)).setText("abc123");
        register.findViewById(R.id.bt_register).performClick();
        waitUntil(register::isFinishing);

        LoginActivity again = LoginTest.submit(name, "abc123");
        waitUntil(again::isFinishing);
        assertEquals(name, ((MyApplication) RuntimeEnvironment.getApplication()).getUser_2().getUsername());
    }
}
