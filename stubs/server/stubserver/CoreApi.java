// Part of the server replacement (see StubServer): start-up, login, registration and the main tabs' calls.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

class CoreApi {

    static void register() {
        route("System.GetBootimages", call -> ok(Db.array(db.rows("bootimages", row -> true))));
        route("index", CoreApi::login);
        route("person/PostRegisterYk", CoreApi::registerUser);
        route("System.getAd", call -> ok(Db.array(db.rows("ads", row -> row.get("apid").getAsString().equals(call.str("apid"))))));
        // the home tab's recommendations: the goods, cars, houses and welfare rows there are
        route("goucf/GetGoodstj", call -> ok(Db.array(db.rows("goods", row -> true))));
        route("goucf/GetGouchetj", call -> ok(Db.array(db.rows("cars", row -> true))));
        route("goucf/GetGoufangtj", call -> ok(Db.array(db.rows("houses", row -> true))));
        route("goucf/Getfulitj", call -> ok(Db.array(db.rows("welfare", row -> true))));
        route("Dynamic.getCategory", call -> ok(Db.array(db.rows("categories", row -> true))));
        route("news/GetCfqcategory", call -> ok(Db.array(db.rows("cfqcategories", row -> true))));
        route("System.getTel", call -> ok(db.find("settings", "name", "tel").get("value")));
        route("Person/GetOpenMyData", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            return user == null ? fail("用户不存在") : ok(profile(user));
        });
        route("Person/PostUpResquest", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            if (user == null) {
                return fail("用户不存在");
            }
            user.addProperty("isrequest", 1);
            return ok(null);
        });
    }

    /** The user as the app reads it: no password. */
    static JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.addProperty("ordergold", MoneyApi.deposit(user.get("uid").getAsInt()).get("money").getAsDouble());
        return copy;
    }

    static JsonObject user(String name) {
        List<JsonObject> found = db.rows("users", row -> row.get("username").getAsString().equals(name)
                || row.get("mobile").getAsString().equals(name));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Object login(StubServer.Call call) {
        JsonObject user = user(call.str("username"));
        if (user == null) {
            return fail("用户不存在");
        }
        if (!user.get("password").getAsString().equals(call.str("password"))) {
            return fail("密码错误");
        }
        return ok(profile(user));
    }

    private static Object registerUser(StubServer.Call call) {
        if (call.str("username").isEmpty() || call.str("password").isEmpty()) {
            return fail("用户名和密码不能为空");
        }
        if (user(call.str("username")) != null || user(call.str("mobile")) != null) {
            return fail("该用户已注册");
        }
        JsonObject user = profile(db.find("users", "uid", 2));
        user.addProperty("uid", db.nextId("users", "uid"));
        user.addProperty("username", call.str("username"));
        user.addProperty("mobile", call.str("mobile"));
        user.addProperty("email", call.str("email"));
        user.addProperty("password", call.str("password"));
        user.addProperty("parent", 0);
        db.insert("users", user);
        return ok(null);
    }
}
