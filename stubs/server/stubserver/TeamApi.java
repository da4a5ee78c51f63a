// Part of the server replacement (see StubServer): the calls of the team, profile and settings screens.
// A user's members are the users rows whose "parent" is that user; team sales are summed from the
// "teamsales" rows (uid of the buyer, goodsname, num, money, time yyyy-MM-dd) of all members below, added by ShopApi when an order is paid.
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

class TeamApi {

    static void register() {
        route("Person/GetMyTeam", call -> {
            if (db.find("users", "uid", call.integer("userid")) == null) {
                return fail("用户不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject member : members(call.integer("userid"))) {
                JsonObject row = new JsonObject();
                int uid = member.get("uid").getAsInt();
                row.addProperty("userid", uid);
                row.addProperty("membercode", 10000 + uid);
                row.addProperty("username", member.get("username").getAsString());
                row.addProperty("grade", text(member, "grade").isEmpty() ? 0 : member.get("grade").getAsInt());
                row.addProperty("teamnum", members(uid).size());
                row.addProperty("signtime", text(member, "signtime"));
                rows.add(row);
            }
            return ok(Db.page(rows, call.integer("pagenum"), 10));
        });
        route("Person/PostRegisterMember", TeamApi::registerMember);
        // this month's sales of the team, one row per member
        route("person/GetTeamlist", call -> sales(call, true));
        // what the team's members have bought, one row per member and product
        route("person/GetTeamdqlist", call -> sales(call, false));
        route("Person/GetMyData", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            if (user == null) {
                return fail("用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("mycode", 10000 + user.get("uid").getAsInt());
            data.addProperty("username", user.get("username").getAsString());
            data.addProperty("name", user.get("username").getAsString());
            data.addProperty("photourl", text(user, "photourl"));
            data.addProperty("phonenum", text(user, "mobile"));
            data.addProperty("emailaccount", text(user, "email"));
            for (String field : new String[]{"alipayname", "alipayaccount", "wechataccount", "emergencyperson", "emergencypersonnum"}) {
                data.addProperty(field, text(user, field));
            }
            JsonObject answer = ok(data);
            answer.addProperty("realname", text(user, "realname"));
            return answer;
        });
        route("Person/PostMyData", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            if (user == null) {
                return fail("用户不存在");
            }
            JsonObject other = CoreApi.user(call.str("phonenum"));
            if (other != null && other != user) {
                return fail("该手机号已被使用");
            }
            user.addProperty("mobile", call.str("phonenum"));
            user.addProperty("email", call.str("emailaccount"));
            for (String field : new String[]{"realname", "alipayname", "alipayaccount", "wechataccount", "emergencyperson", "emergencypersonnum"}) {
                user.addProperty(field, call.str(field));
            }
            return ok(null);
        });
        route("Person/PostMyPhoto", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            // the one file the app sends, field "picture1" (Multipart may key it by its file name)
            String path = call.files.isEmpty() ? null : call.save(call.files.keySet().iterator().next(), "avatar");
            if (user == null || path == null) {
                return fail("上传失败");
            }
            user.addProperty("photourl", path.substring("avatar/".length()));
            return ok(null);
        });
        route("Person/PostMyPassword", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            if (user == null || !user.get("password").getAsString().equals(call.str("oldpassword"))) {
                return fail("原密码错误");
            }
            if (!call.str("newpassword").matches("\\S{6,20}")) {
                return fail("新密码须为6到20位");
            }
            user.addProperty("password", call.str("newpassword"));
            return ok(null);
        });
        route("System.GetAboutus", call -> {
            JsonObject data = new JsonObject();
            data.add("aboutus", db.find("settings", "name", "aboutus").get("value"));
            return ok(data);
        });
    }

    static String text(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The direct members of a user. */
    static List<JsonObject> members(int uid) {
        return db.rows("users", row -> row.has("parent") && row.get("parent").getAsInt() == uid);
    }

    /** All members below a user, level by level. */
    static List<JsonObject> team(int uid) {
        List<JsonObject> team = members(uid);
        for (int i = 0; i < team.size(); i++) {
            team.addAll(members(team.get(i).get("uid").getAsInt()));
        }
        return team;
    }

    private static Object registerMember(StubServer.Call call) {
        if (db.find("users", "uid", call.integer("userid")) == null) {
            return fail("用户不存在");
        }
        if (call.str("username").isEmpty() || call.str("realname").isEmpty()) {
            return fail("用户名和真实姓名不能为空");
        }
        if (!call.str("phonenumber").matches("1[3-9]\\d{9}")) {
            return fail("手机号不正确");
        }
        if (!call.str("password").matches("\\S{6,20}")) {
            return fail("密码须为6到20位");
        }
        if (CoreApi.user(call.str("username")) != null || CoreApi.user(call.str("phonenumber")) != null) {
            return fail("该用户已注册");
        }
        JsonObject user = CoreApi.profile(db.find("users", "uid", 2));
        for (String field : user.keySet()) {
            if (user.get(field).isJsonPrimitive()) {
                // a fresh account: no balances, no dates
                if (user.get(field).getAsJsonPrimitive().isNumber()) {
                    user.addProperty(field, 0);
                } else {
                    user.addProperty(field, user.get(field).getAsString().matches("[0-9.]+") ? "0" : "");
                }
            }
        }
        user.addProperty("uid", db.nextId("users", "uid"));
        user.addProperty("username", call.str("username"));
        user.addProperty("realname", call.str("realname"));
        user.addProperty("mobile", call.str("phonenumber"));
        user.addProperty("password", call.str("password"));
        user.addProperty("parent", call.integer("userid"));
        user.addProperty("signtime", LocalDate.now().toString());
        db.insert("users", user);
        return ok(null);
    }

    /** The team's sales, paged: per member (this month only) or per member and product (all). */
    private static Object sales(StubServer.Call call, boolean month) {
        String thisMonth = LocalDate.now().toString().substring(0, 7);
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject member : team(call.integer("uid"))) {
            int uid = member.get("uid").getAsInt();
            for (JsonObject sale : db.rows("teamsales", row -> row.get("uid").getAsInt() == uid)) {
                if (month && !text(sale, "time").startsWith(thisMonth)) {
                    continue;
                }
                String key = month ? uid + "" : uid + "/" + text(sale, "goodsname");
                JsonObject sum = sums.get(key);
                if (sum == null) {
                    sum = new JsonObject();
                    sum.addProperty("username", member.get("username").getAsString());
                    sum.addProperty("goodsname", month ? "" : text(sale, "goodsname"));
                    sum.addProperty("num", 0);
                    sum.addProperty("money", 0.0);
                    sums.put(key, sum);
                }
                sum.addProperty("num", sum.get("num").getAsInt() + sale.get("num").getAsInt());
                sum.addProperty("money", sum.get("money").getAsDouble() + sale.get("money").getAsDouble());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sum : sums.values()) {
            sum.addProperty("num", sum.get("num").getAsString());
            sum.addProperty("money", String.format(Locale.ROOT, "%.2f", sum.get("money").getAsDouble()));
            rows.add(sum);
        }
        int size = call.integer("pagesize") > 0 ? call.integer("pagesize") : 20;
        return ok(Db.page(rows, call.integer("pageno"), size));
    }
}
