/*
 * Checks the yoga screens against the StubServer tables for courses, teachers and bookings. The
 * list screen holds a day tab and a week tab, both fragments, and their courses are read from the
 * RecyclerView adapters and compared with the gym 1 courses for the label a column shows. The
 * reservation screen is built from an intent made by booking, and the bookings it stores are then
 * checked. Several tests break one server call, through a route override or an OkHttp interceptor
 * on the app's shared client, to see that the screens survive a failing or late answer, and each
 * undoes the change in a finally block.
 */
package com.ixrelin.sharebar.life;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrelin.sharebar.R;
import com.ixrelin.sharebar.activity.LoginActivity;
import com.ixrelin.sharebar.activity.my.TeacherDetailsActivity;
import com.ixrelin.sharebar.activity.my.YogaListActivity;
import com.ixrelin.sharebar.activity.my.YogaReservationActivity;
import com.ixrelin.sharebar.adapter.yoga.CoursesDayAdapter;
import com.ixrelin.sharebar.adapter.yoga.CoursesWeekAdapter;
import com.ixrelin.sharebar.entity.YogaDayEntity;
import com.ixrelin.sharebar.entity.YogaWeekEntity;
import com.ixrelin.sharebar.fragment.YogaDayFragment;
import com.ixrelin.sharebar.fragment.YogaWeekFragment;
import com.ixrelin.sharebar.utils.OkHttpClientManager;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.LifeApi;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YogaTest extends LifeTestSupport {

    /**
     * Reads the names from the adapter's items rather than the drawn rows, so courses that are not
     * laid out yet still count.
     */
    private static List<String> dayCourses(View day) {
        CoursesDayAdapter adapter = (CoursesDayAdapter) ((RecyclerView) day.findViewById(R.id.rv_courses_day)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((YogaDayEntity.KechengEntity) adapter.getItem(i)).getKcmc());
        }
        return names;
    }

    private static List<String> weekCourses(View week, int column) {
        // The column ids rv_1 to rv_6 are looked up by name, because the column number is known
        // only at run time.
        int id = week.getResources().getIdentifier("rv_" + column, "id", week.getContext().getPackageName());
        CoursesWeekAdapter adapter = (CoursesWeekAdapter) ((RecyclerView) week.findViewById(id)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((YogaWeekEntity.CourseEntity) adapter.getItem(i)).getKcmc());
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent booking(int zt, JsonObject course) {
        // Every extra is a string: the gym id comes from the course's yjgid and kcid is the course
        // id. zt is the day offset from today, which weekOf turns back into a label.
        return new Intent().putExtra("types", "1").putExtra("zt", String.valueOf(zt))
                .putExtra("yjid", course.get("yjgid").getAsString()).putExtra("kcid", course.get("id").getAsString());
    }

    @Test
    public void dayTabShowsGymTeachersAndTheChosenDaysCourses() throws Exception {
        YogaListActivity activity = Robolectric.buildActivity(YogaListActivity.class).setup().get();
        // The day fragment counts as ready once its fifth day label has text.
        waitUntil(() -> fragment(activity, YogaDayFragment.class) != null && fragment(activity, YogaDayFragment.class).getView() != null
                && text(fragment(activity, YogaDayFragment.class).getView(), R.id.tv_day_5).length() > 0);
        View day = fragment(activity, YogaDayFragment.class).getView();
        // Lets the answers to the first loads arrive now, so none of them lands after the day has
        // been chosen.
        settle();

        day.findViewById(R.id.ll_day_5).performClick();
        // The expected names are the courses gym 1 stores for the label shown above the fifth day.
        List<String> expected = names(courses(1, text(day, R.id.tv_week_5)), "kcmc");
        waitUntil(() -> dayCourses(day).equals(expected));

        List<String> shown = texts(day);
        assertTrue(shown.contains("【蝶道瑜伽总店】会员课表"));
        assertTrue(shown.containsAll(names(StubServer.db.rows("yogateachers", row -> true), "title")));
        // This is checked after the wait so that an empty match cannot pass unnoticed. The booking
        // steps below also need a first course.
        assertFalse(expected.isEmpty());

        RecyclerView list = day.findViewById(R.id.rv_courses_day);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_apply).performClick();
        // With no user signed in, applying opens the login screen instead of a booking.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        loginAs(1, "zhangsan");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_apply).performClick();
        Intent booking = nextStarted(activity);
        assertEquals(YogaReservationActivity.class.getName(), booking.getComponent().getClassName());
        // The booking carries the first stored course of that day, and a zt that weekOf maps back
        // to the label of the clicked day.
        assertEquals(courses(1, text(day, R.id.tv_week_5)).get(0).get("id").getAsString(), booking.getStringExtra("kcid"));
        assertEquals(text(day, R.id.tv_week_5), weekOf(Integer.parseInt(booking.getStringExtra("zt"))));
    }

    @Test
    public void weekTabShowsEachDaysCoursesUnderItsLabel() {
        YogaListActivity activity = Robolectric.buildActivity(YogaListActivity.class).setup().get();
        // The tab strip holds two tabs, and the second one opens the week fragment.
        waitUntil(() -> ((ViewGroup) activity.findViewById(R.id.stl)).getChildCount() == 2);
        ((ViewGroup) activity.findViewById(R.id.stl)).getChildAt(1).performClick();
        waitUntil(() -> fragment(activity, YogaWeekFragment.class).isVisible()
                && text(fragment(activity, YogaWeekFragment.class).getView(), R.id.tv_week_6).length() > 0);
        View week = fragment(activity, YogaWeekFragment.class).getView();

        for (int column = 1; column <= 6; column++) {
            String label = text(week, week.getResources().getIdentifier("tv_week_" + column, "id", activity.getPackageName()));
            // No column is a Monday, which matches the courseDay rule that no courses are held on
            // that day.
            assertFalse(label.equals("周一"));
            // The label doubles as the failure message, so a failure names the column whose
            // courses differ.
            assertEquals(label, names(courses(1, label), "kcmc"), weekCourses(week, column));
        }
    }

    @Test
    public void bookingIsKept() {
        loginAs(1, "zhangsan");
        // courseDay(6) keeps the booking off a Monday. rq is that day in ISO form, as the bookings
        // table stores it.
        int zt = courseDay(6);
        JsonObject course = courses(1, weekOf(zt)).get(0);
        String rq = LocalDate.now().plusDays(zt).toString();
        YogaReservationActivity activity = Robolectric.buildActivity(YogaReservationActivity.class, booking(zt, course)).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.kcmc).equals(course.get("kcmc").getAsString()));
        // With no booking yet for that day, the places shown equal the course's zrs.
        assertEquals(course.get("zrs").getAsInt() + "人", text(activity.getWindow().getDecorView(), R.id.yyrs));

        ((EditText) activity.findViewById(R.id.et_num)).setText("2");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        activity.findViewById(R.id.btn_commit).performClick();
        waitUntil(activity::isFinishing);

        List<JsonObject> kept = StubServer.db.rows("yogabookings", row -> row.get("uid").getAsInt() == 1
                && row.get("kcid").getAsInt() == course.get("id").getAsInt() && row.get("rq").getAsString().equals(rq));
        // Exactly one row for this user, course and date shows that the commit stored a single
        // booking, with the count and phone that were entered.
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).get("rs").getAsInt());
        assertEquals("13800000001", kept.get(0).get("tel").getAsString());
    }

    @Test
    public void bookingRefusedToNonMembersBeyondThePlacesLeftAndTwice() {
        int zt = courseDay(3);
        JsonObject course = courses(1, weekOf(zt)).get(0);
        loginAs(2, "lisi");
        YogaReservationActivity stranger = Robolectric.buildActivity(YogaReservationActivity.class, booking(zt, course)).setup().get();
        // User 2 is refused with an alert, and confirming it closes the screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(stranger::isFinishing);

        loginAs(1, "zhangsan");
        // A one-place booking by user 1 is stored directly, so the screen must show one place
        // fewer and must later refuse a second booking.
        JsonObject mine = new JsonObject();
        mine.addProperty("id", StubServer.db.nextId("yogabookings", "id"));
        mine.addProperty("uid", 1);
        mine.addProperty("kcid", course.get("id").getAsInt());
        mine.addProperty("rq", LocalDate.now().plusDays(zt).toString());
        mine.addProperty("rs", 1);
        StubServer.db.insert("yogabookings", mine);
        // For example, zrs 10 gives 9 places left, shown as 9人, and a request for 10 places is
        // refused.
        int left = course.get("zrs").getAsInt() - 1;
        YogaReservationActivity activity = Robolectric.buildActivity(YogaReservationActivity.class, booking(zt, course)).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.yyrs).equals(left + "人"));
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.et_num)).setText(String.valueOf(left + 1));
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("人数不能大于可预约人数", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_num)).setText("99999999999");
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的人数！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_num)).setText("1");
        activity.findViewById(R.id.btn_commit).performClick();
        // This refusal comes from the server's answer, so the test waits for its toast. The screen
        // stays open and the stored count stays at 1.
        waitUntil(() -> "您已预约该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, StubServer.db.rows("yogabookings", row -> row.get("uid").getAsInt() == 1
                && row.get("kcid").getAsInt() == course.get("id").getAsInt() && row.get("rq").getAsString().equals(mine.get("rq").getAsString())).size());
    }

    @Test
    public void commitWithoutTheCourseLoadedIsRefused() {
        loginAs(1, "zhangsan");
        int zt = courseDay(6);
        // Every call to this route throws, so the screen never gets its course.
        StubServer.route("yujia/yujiathree", call -> {
            throw new IllegalStateException("课程暂不可用");
        });
        try {
            YogaReservationActivity activity = Robolectric.buildActivity(YogaReservationActivity.class, booking(zt, courses(1, weekOf(zt)).get(0))).setup().get();
            // finishCalls lets the failed call complete before the commit is tried.
            finishCalls();
            ((EditText) activity.findViewById(R.id.et_num)).setText("1");
            ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
            activity.findViewById(R.id.btn_commit).performClick();
            // Without the course, the commit is refused at once with a toast and the screen stays
            // open.
            assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        } finally {
            LifeApi.register();
        }
    }

    @Test
    public void leavingWhileTheSchedulesFailToReload() throws Exception {
        ActivityController<YogaListActivity> screen = Robolectric.buildActivity(YogaListActivity.class).setup();
        YogaListActivity activity = screen.get();
        waitUntil(() -> fragment(activity, YogaWeekFragment.class) != null && fragment(activity, YogaWeekFragment.class).getView() != null
                && text(fragment(activity, YogaWeekFragment.class).getView(), R.id.tv_week_6).length() > 0);
        // settle drains the first loads, so only the reload below meets the slow failure.
        settle();
        // These answers fail only after 300 ms, so they are still pending when the screen is
        // destroyed.
        StubServer.Api slowFailure = call -> {
            Thread.sleep(300);
            return StubServer.fail("暂不可用");
        };
        StubServer.route("yujia/yujiaone", slowFailure);
        StubServer.route("yujia/yujiatwo", slowFailure);
        try {
            // Pausing and resuming sends the schedules again, now to the failing routes. The
            // screen is then torn down before the answers come back.
            screen.pause().resume();
            screen.pause().stop().destroy();
            // The late failures arrive after destroy, and the test passes as long as handling them
            // throws nothing.
            finishCalls();
        } finally {
            LifeApi.register();
        }
    }

    @Test
    public void teacherDetailsShowNameAndPictures() {
        // The teacher id is passed as a string extra.
        TeacherDetailsActivity activity = Robolectric.buildActivity(TeacherDetailsActivity.class, new Intent().putExtra("id", "1")).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_name).equals("林老师"));
        // Teacher 1 gets two children in this layout, while teacher 2, in the next test, gets
        // none.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_shop_point)).getChildCount());
    }

    @Test
    public void teacherWithoutPicturesStillShown() {
        TeacherDetailsActivity activity = Robolectric.buildActivity(TeacherDetailsActivity.class, new Intent().putExtra("id", "2")).setup().get();
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_name).equals("周老师"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_shop_point)).getChildCount());
    }

    @Test
    public void tabsShownWhenTheGymListFailsAfterTheTeachersArrived() {
        // the gym list gets no answer (a network error), and only after the teachers have arrived
        List<Interceptor> interceptors = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpClientManager.class, "client")).interceptors();
        CountDownLatch teachersAnswered = new CountDownLatch(1);
        Interceptor noGyms = chain -> {
            // Teacher list calls go through as usual and release the latch once their answer has
            // come back.
            if (chain.request().urlString().endsWith("yujials")) {
                Response teachers = chain.proceed(chain.request());
                teachersAnswered.countDown();
                return teachers;
            }
            if (!chain.request().urlString().endsWith("yujiaguan")) {
                return chain.proceed(chain.request());
            }
            try {
                // Waits at most 10 seconds for the teachers, so a missing teacher call cannot hang
                // the test. The extra 300 ms lets their answer be handled first.
                teachersAnswered.await(10, TimeUnit.SECONDS);
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
            }
            // Throwing an IOException means the app gets no answer at all for the gym list.
            throw new IOException("no connection");
        };
        interceptors.add(noGyms);
        try {
            YogaListActivity activity = Robolectric.buildActivity(YogaListActivity.class).setup().get();
            finishCalls();
            // The day tab must still be built and the screen must stay open, even though the gyms
            // never arrived.
            assertTrue(fragment(activity, YogaDayFragment.class) != null && fragment(activity, YogaDayFragment.class).getView() != null);
            assertFalse(activity.isFinishing());
        } finally {
            interceptors.remove(noGyms);
        }
    }

    @Test
    public void coursesShownWhenTheTeacherListFails() {
        // A failed teacher list must not stop the day tab from showing its days and the course
        // title.
        StubServer.route("yujia/yujials", call -> StubServer.fail("师资暂不可用"));
        try {
            YogaListActivity activity = Robolectric.buildActivity(YogaListActivity.class).setup().get();
            waitUntil(() -> fragment(activity, YogaDayFragment.class) != null && fragment(activity, YogaDayFragment.class).getView() != null
                    && text(fragment(activity, YogaDayFragment.class).getView(), R.id.tv_day_5).length() > 0);
            assertEquals("【蝶道瑜伽总店】会员课表", text(fragment(activity, YogaDayFragment.class).getView(), R.id.tv_title));
        } finally {
            LifeApi.register();
        }
    }
}
