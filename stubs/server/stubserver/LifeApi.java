// Part of the server replacement (see StubServer): the calls of the life-service screens (yoga, cars, houses, welfare).
// Yoga: gyms, teachers, courses by weekday (the week shown is today and the six days after it, index zt 0..6), and
// bookings by yoga members (users.yjhy "1"), limited by the places a course has left on its date.
// Cars, houses, welfare: lists by type and page, details, and enquiries (type 1 car, 2 house) that are kept.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

public class LifeApi {

    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    static final String[] LIST_TABLES = {"cars", "houses", "welfare"};
    static final int PAGE_SIZE = 10;

    /** Registers the calls (public: a test may re-register them after standing a failing one in). */
    public static void register() {
        route("yujia/yujiaguan", call -> ok(Db.array(db.rows("yogagyms", row -> true))));
        route("yujia/yujials", call -> ok(Db.array(db.rows("yogateachers", row -> true))));
        route("yujia/Getlsdetail", call -> details("yogateachers", call.integer("id")));
        route("yujia/yujiaone", LifeApi::dayCourses);
        route("yujia/yujiatwo", LifeApi::weekCourses);
        route("yujia/yujiathree", LifeApi::courseToBook);
        route("yujia/yypost", LifeApi::book);
        route("goucf/Getgcflist", call -> {
            int type = call.integer("type");
            if (type < 1 || type > LIST_TABLES.length) {
                return fail("类型错误");
            }
            return ok(Db.page(db.rows(LIST_TABLES[type - 1], row -> true), call.integer("pagenum"), PAGE_SIZE));
        });
        route("goucf/Getgouchedeatil", call -> details("cars", call.integer("id")));
        route("goucf/Getgoufangdeatil", call -> details("houses", call.integer("id")));
        route("goucf/Getfulideatil", call -> details("welfare", call.integer("id")));
        route("goucf/Postaddgcf", LifeApi::enquire);
    }

    /** One row as data, its picture list (if it has one) beside data as "pic". */
    private static Object details(String table, int id) {
        JsonObject row = db.find(table, "id", id);
        if (row == null) {
            return fail("信息不存在");
        }
        JsonObject data = row.deepCopy();
        data.remove("pic");
        JsonObject answer = ok(data);
        if (row.has("pic")) {
            answer.add("pic", row.get("pic"));
        }
        return answer;
    }

    static LocalDate day(int zt) {
        return LocalDate.now().plusDays(zt);
    }

    static String week(LocalDate date) {
        return WEEK[date.getDayOfWeek().getValue() - 1];
    }

    private static JsonArray shijian() {
        JsonArray days = new JsonArray();
        for (int zt = 0; zt < 7; zt++) {
            JsonObject item = new JsonObject();
            item.addProperty("date", day(zt).format(DateTimeFormatter.ofPattern("MM-dd")));
            item.addProperty("week", week(day(zt)));
            days.add(item);
        }
        return days;
    }

    private static int booked(int kcid, String rq) {
        int sum = 0;
        for (JsonObject booking : db.rows("yogabookings", row -> row.get("kcid").getAsInt() == kcid && row.get("rq").getAsString().equals(rq))) {
            sum += booking.get("rs").getAsInt();
        }
        return sum;
    }

    private static boolean started(LocalDate date, String sj) {
        return date.equals(LocalDate.now()) && !LocalTime.parse(sj).isAfter(LocalTime.now());
    }

    /** The courses of a gym on day zt, as the lists read them: booked (rs), limit (zrs) and state yd for the user. */
    private static JsonArray courses(int yjid, int zt, int uid) {
        LocalDate date = day(zt);
        String rq = date.toString();
        JsonArray list = new JsonArray();
        for (JsonObject row : db.rows("yogacourses", row -> row.get("yjgid").getAsInt() == yjid && row.get("week").getAsString().equals(week(date)))) {
            JsonObject course = row.deepCopy();
            int kcid = row.get("id").getAsInt();
            boolean mine = !db.rows("yogabookings", b -> b.get("uid").getAsInt() == uid && b.get("kcid").getAsInt() == kcid
                    && b.get("rq").getAsString().equals(rq)).isEmpty();
            course.addProperty("zt", String.valueOf(zt));
            course.addProperty("rs", String.valueOf(booked(kcid, rq)));
            course.addProperty("zrs", row.get("zrs").getAsString());
            course.addProperty("yd", mine ? 1 : started(date, row.get("sj").getAsString()) ? 2 : 0);
            list.add(course);
        }
        return list;
    }

    private static Object dayCourses(StubServer.Call call) {
        int zt = call.integer("zt");
        if (zt < 0 || zt > 6 || db.find("yogagyms", "id", call.integer("yjid")) == null) {
            return fail("瑜伽馆或日期不存在");
        }
        JsonObject answer = ok(null);
        answer.add("kecheng", courses(call.integer("yjid"), zt, call.integer("uid")));
        answer.add("shijian", shijian());
        return answer;
    }

    /** The week: for each day but Monday, its courses under the day's English name. */
    private static Object weekCourses(StubServer.Call call) {
        if (db.find("yogagyms", "id", call.integer("yjid")) == null) {
            return fail("瑜伽馆不存在");
        }
        JsonObject answer = ok(null);
        answer.add("shijian", shijian());
        for (int zt = 0; zt < 7; zt++) {
            int weekday = day(zt).getDayOfWeek().getValue() - 1;
            if (weekday > 0) {
                answer.add(DAYS[weekday], courses(call.integer("yjid"), zt, call.integer("uid")));
            }
        }
        return answer;
    }

    private static boolean member(int uid) {
        JsonObject user = db.find("users", "uid", uid);
        return user != null && user.has("yjhy") && "1".equals(user.get("yjhy").getAsString());
    }

    /** The course kcid of gym yjid if it is held on the given date. */
    private static JsonObject course(int kcid, int yjid, LocalDate date) {
        JsonObject course = db.find("yogacourses", "id", kcid);
        return course != null && course.get("yjgid").getAsInt() == yjid && course.get("week").getAsString().equals(week(date)) ? course : null;
    }

    private static Object courseToBook(StubServer.Call call) {
        int zt = call.integer("zt");
        if (!member(call.integer("uid"))) {
            return fail("您不是瑜伽会员");
        }
        JsonObject course = zt < 0 || zt > 6 ? null : course(call.integer("kcid"), call.integer("yjid"), day(zt));
        if (course == null) {
            return fail("课程不存在");
        }
        LocalDate date = day(zt);
        JsonObject answer = ok(null);
        answer.addProperty("yjgmc", db.find("yogagyms", "id", call.integer("yjid")).get("cname").getAsString());
        answer.addProperty("kcmc", course.get("kcmc").getAsString());
        answer.addProperty("yyrs", course.get("zrs").getAsInt() - booked(course.get("id").getAsInt(), date.toString()));
        answer.addProperty("rq", date.toString());
        answer.addProperty("week", week(date));
        answer.addProperty("kcsj", course.get("sj").getAsString());
        answer.addProperty("yjid", course.get("yjgid").getAsString());
        answer.addProperty("kcid", course.get("id").getAsString());
        return answer;
    }

    private static Object book(StubServer.Call call) {
        int uid = call.integer("uid");
        int kcid = call.integer("kcid");
        int rs = call.integer("rs");
        if (!member(uid)) {
            return fail("您不是瑜伽会员");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(call.str("rq"));
        } catch (RuntimeException e) {
            return fail("日期错误");
        }
        JsonObject course = date.isBefore(LocalDate.now()) || date.isAfter(day(6)) ? null : course(kcid, call.integer("yjgid"), date);
        if (course == null) {
            return fail("课程不存在");
        }
        if (started(date, course.get("sj").getAsString())) {
            return fail("课程已开课");
        }
        String rq = date.toString();
        if (!db.rows("yogabookings", b -> b.get("uid").getAsInt() == uid && b.get("kcid").getAsInt() == kcid && b.get("rq").getAsString().equals(rq)).isEmpty()) {
            return fail("您已预约该课程");
        }
        if (rs < 1 || rs > course.get("zrs").getAsInt() - booked(kcid, rq)) {
            return fail("预约人数超出可预约人数");
        }
        if (call.str("tel").isEmpty()) {
            return fail("请输入预约人手机号");
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("id", db.nextId("yogabookings", "id"));
        booking.addProperty("uid", uid);
        booking.addProperty("yjgid", course.get("yjgid").getAsInt());
        booking.addProperty("kcid", kcid);
        booking.addProperty("kcmc", course.get("kcmc").getAsString());
        booking.addProperty("rq", rq);
        booking.addProperty("week", week(date));
        booking.addProperty("sj", course.get("sj").getAsString());
        booking.addProperty("rs", rs);
        booking.addProperty("tel", call.str("tel"));
        db.insert("yogabookings", booking);
        JsonObject answer = ok(null);
        answer.addProperty("msg", "预约成功");
        return answer;
    }

    /** An enquiry about a car (type 1) or a house (type 2). */
    private static Object enquire(StubServer.Call call) {
        int type = call.integer("type");
        if (type < 1 || type > 2 || db.find(LIST_TABLES[type - 1], "id", call.integer("id")) == null) {
            return fail("信息不存在");
        }
        if (call.str("username").isEmpty() || call.str("tel").isEmpty() || call.integer("sex") < 1 || call.integer("sex") > 2) {
            return fail("请填写姓名、性别和手机号");
        }
        JsonObject enquiry = new JsonObject();
        enquiry.addProperty("id", db.nextId("enquiries", "id"));
        enquiry.addProperty("type", type);
        enquiry.addProperty("itemid", call.integer("id"));
        enquiry.addProperty("username", call.str("username"));
        enquiry.addProperty("sex", call.integer("sex"));
        enquiry.addProperty("tel", call.str("tel"));
        db.insert("enquiries", enquiry);
        return ok(null);
    }
}
