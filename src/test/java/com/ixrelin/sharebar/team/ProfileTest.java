/*
 * Covers the user's own screens: settings with the hotline, the about page and logout, and the
 * profile editor with its save, address link, unknown-user case and avatar upload. It also covers
 * the password change and its refusals. Most tests make a fresh user through Users.add, so edits
 * to its row in StubServer.db stay away from shared users. Steps that need the server poll with
 * waitUntil, and the app's replies are read as toasts through ShadowToast. The avatar test answers
 * the picker and crop requests by hand through ShadowActivity, then fetches the saved file back
 * from the stub server.
 */
package com.ixrelin.sharebar.team;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrelin.sharebar.AppTestSupport;
import com.ixrelin.sharebar.MainActivity;
import com.ixrelin.sharebar.MyApplication;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.AboutUsActivity;
import com.ixrelin.sharebar.activity.AddressListActivity;
import com.ixrelin.sharebar.activity.ChangePasswordActivity;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.MyDataActivity;
import com.ixrelin.sharebar.activity.SettingActivity;
import com.ixrelin.sharebar.utils.MediaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    /**
     * Throws if the id is missing or not a TextView, which fails the test at that point.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text as if typed, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void settingsShowsTheHotlineDialsItAndOpensAbout() {
        loginAs(1, "zhangsan");
        // The expected number is read from the server's settings row, so the test holds for
        // whatever value the data carries.
        String tel = StubServer.db.find("settings", "name", "tel").get("value").getAsString();
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil(() -> tel.equals(text(a, R.id.tv_mine_phone)));
        a.findViewById(R.id.rl_mine_phone).performClick();
        Intent dial = nextStarted(a);
        // The app opens the dialer with ACTION_DIAL and a tel: URI; no call is placed.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tel, dial.getDataString());

        a.findViewById(R.id.rl_mine_about_me).performClick();
        Intent about = nextStarted(a);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the very intent settings started, so it gets exactly the
        // extras the app put there.
        Activity b = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        waitUntil(() -> text(b, R.id.tv_about_content).startsWith("共享吧"));
    }

    @Test
    public void settingsLogOutGoesBackToTheIndexTabLoggedOut() {
        // loginAs returns the application, so the login state can be checked after logging out.
        MyApplication app = loginAs(1, "zhangsan");
        MyApplication.setFlag("shop");
        // A non-zero isMessage lets the reset to 0 be seen once MainActivity is created from the
        // logout intent.
        MyApplication.isMessage = 3;
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.btn_mine_quit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logging out needs the confirmation dialog; its tv_logout clears the login and starts
        // MainActivity.
        dialog.findViewById(R.id.tv_logout).performClick();

        assertFalse(app.getisLogin());
        assertNull(app.getLoginUser());
        assertTrue(a.isFinishing());
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building the activity from the started intent runs its creation, which must set
        // isMessage back to 0.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(0, MyApplication.isMessage);
    }

    @Test
    public void myDataShowsTheProfileSavesEditsAndLinksTheAddresses() {
        // A new user with parent 0 for each run keeps the edits below from reaching users other
        // tests read.
        JsonObject user = Users.add(0);
        loginAs(Users.uid(user), Users.name(user));
        Activity a = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.tv_username) != null);
        assertEquals(Users.name(user), text(a, R.id.tv_username));
        assertEquals(user.get("realname").getAsString(), text(a, R.id.tv_name));
        assertEquals(user.get("mobile").getAsString(), text(a, R.id.tv_phonenum));
        // The shown code is 10000 plus the uid, e.g. uid 42 shows "10042".
        assertEquals(String.valueOf(10000 + Users.uid(user)), text(a, R.id.tv_mycode));

        // 137 followed by the uid padded to eight digits, e.g. uid 42 gives "13700000042", an
        // 11-digit number unique to the user.
        String phone = String.format("137%08d", Users.uid(user));
        type(a, R.id.tv_name, "新名字");
        type(a, R.id.tv_phonenum, phone);
        type(a, R.id.et_alipayaccount, "pay@example.com");
        type(a, R.id.et_wechataccount, "wx" + Users.uid(user));
        a.findViewById(R.id.btn_commit).performClick();
        // The save is asynchronous; once the success toast appears, the user's row already holds
        // the new values because the stub edits that same object.
        waitUntil(() -> "个人资料提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新名字", user.get("realname").getAsString());
        assertEquals(phone, user.get("mobile").getAsString());
        // The alipay name field must follow the saved real name once the profile is shown again.
        waitUntil(() -> "新名字".equals(text(a, R.id.et_alipayname)));
        assertEquals("wx" + Users.uid(user), text(a, R.id.et_wechataccount));

        a.findViewById(R.id.rl_address).performClick();
        Intent next = nextStarted(a);
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is -1, so the check fails if the flag extra is missing and not only
        // if it differs.
        assertEquals(0, next.getIntExtra("flag", -1));
    }

    @Test
    public void myDataOfAnUnknownUserSaysSoAndCloses() {
        // uid 999999 has no row in the stub data, so the profile request fails; the screen must
        // toast the server error and finish.
        loginAs(999999, "nobody");
        Activity a = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        waitUntil(a::isFinishing);
        assertEquals("服务器出现问题，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myDataAvatarPickedCroppedUploadedAndShown() throws Exception {
        JsonObject user = Users.add(0);
        loginAs(Users.uid(user), Users.name(user));
        Activity a = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.civ_my_head) != null);
        ShadowActivity shadow = shadowOf(a);

        // Clicking the avatar starts a picker for a result; the test answers with a file URI of a
        // 7×5 PNG it wrote itself.
        a.findViewById(R.id.civ_my_head).performClick();
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), png(7, 5));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The picked image must go straight into a crop request carrying the same URI.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        byte[] cropped = png(7, 5);
        // The crop's output is read from where MediaUtil.uritempFile points, so the cropped bytes
        // are written there before RESULT_OK is returned with an empty intent.
        Files.write(new File(MediaUtil.uritempFile.getPath()).toPath(), cropped);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The decoded avatar keeping 7×5 shows it came from the image the test supplied.
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.civ_my_head)).getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
        // photourl is filled only once the upload has finished.
        waitUntil(() -> !user.get("photourl").getAsString().isEmpty());
        // Reads the stored file back from the stub server and compares every byte with the crop's
        // output, so the upload must send that file unchanged.
        try (InputStream served = new URL("https://www.backend.example/data/upload/avatar/" + user.get("photourl").getAsString()).openStream()) {
            assertArrayEquals(cropped, served.readAllBytes());
        }
    }

    @Test
    public void changePasswordThenTheNewOneLogsInAndTheOldOneIsRefused() {
        JsonObject user = Users.add(0);
        // Kept to show later that the old password no longer logs in.
        String old = user.get("password").getAsString();
        MyApplication app = loginAs(Users.uid(user), Users.name(user));
        Activity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, old);
        type(a, R.id.et_new_password, "newpass9");
        type(a, R.id.et_new_password1, "newpass9");
        a.findViewById(R.id.btn_commit_change).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent found while polling, for use after
        // the wait.
        waitUntil(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // After the change the user is logged out and LoginActivity is opened with flag 1.
        assertEquals(1, next[0].getIntExtra("flag", -1));
        assertFalse(app.getisLogin());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        type(login, R.id.et_login_username, Users.name(user));
        type(login, R.id.et_login_password, old);
        login.findViewById(R.id.bt_login).performClick();
        // The old password is now answered with 密码错误 and the login stays off.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getisLogin());
        type(login, R.id.et_login_password, "newpass9");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> app.getisLogin());
        // The new password logs in as the same uid.
        assertEquals(Users.uid(user), app.getLoginUser().getUid());
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndAMismatchedRepeat() {
        JsonObject user = Users.add(0);
        MyApplication app = loginAs(Users.uid(user), Users.name(user));
        Activity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, "wrong99");
        type(a, R.id.et_new_password, "newpass9");
        type(a, R.id.et_new_password1, "newpass9");
        a.findViewById(R.id.btn_commit_change).performClick();
        // The old password is checked by the server, hence the wait for its reply.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.et_old_password, user.get("password").getAsString());
        // The repeat differs from the new password; the toast is asserted without waiting, so this
        // refusal must happen before any request.
        type(a, R.id.et_new_password1, "newpass8");
        a.findViewById(R.id.btn_commit_change).performClick();
        assertEquals("对不起，两次输入密码不一样！", ShadowToast.getTextOfLatestToast());
        // The stored password is still its starting value, "pass" plus the uid, so neither try
        // changed it.
        assertEquals("pass" + Users.uid(user), user.get("password").getAsString());
        assertTrue(app.getisLogin());
        // Neither refusal may start another screen.
        assertNull(nextStarted(a));
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // TYPE_INT_RGB starts all zero, so this encodes a black image whose size survives
        // decoding.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
