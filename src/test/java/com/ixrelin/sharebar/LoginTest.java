/*
 * Drives LoginActivity's form against StubServer. submit fills in the username and password and
 * clicks login. Each test then waits for one of two outcomes. On success the activity finishes and
 * the user is stored both in MyApplication and in shared preferences. On failure a toast with the
 * server's text appears while the screen stays open.
 */
package com.ixrelin.sharebar;

import android.widget.EditText;

import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.model.User;
import com.ixrelin.sharebar.utils.SPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** LoginActivity logs a seeded user in and refuses a wrong password with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * Returns right after the click while the login request is still in flight, so callers must
     * wait for the result; RegisterTest uses it as well.
     */
    static LoginActivity submit(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    @Test
    public void seededUserLogsIn() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        LoginActivity login = submit("zhangsan", "123456");
        // Finishing is the success signal, because the login screen closes itself once the user is
        // logged in.
        waitUntil(login::isFinishing);
        assertTrue(app.getisLogin());
        assertEquals(1, app.getLoginUser().getUid());
        // what SplashActivity needs to log the user in again at the next start
        assertTrue(SPrefUtil.getBoolean(app, "isLogin", false));
        // The saved password is the one typed, 123456, which a later start sends again.
        assertEquals("123456", SPrefUtil.getString(app, "password", ""));
        assertEquals("zhangsan", ((User) SPrefUtil.readObject(app, "User")).getUsername());
    }

    @Test
    public void wrongPasswordIsRefusedWithServersMessage() {
        LoginActivity login = submit("zhangsan", "1234567");
        // A refusal is recognized only by the text of the latest toast.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(((MyApplication) RuntimeEnvironment.getApplication()).getisLogin());
        // After a refusal the password field is emptied and the activity stays open.
        assertEquals("", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
    }
}
