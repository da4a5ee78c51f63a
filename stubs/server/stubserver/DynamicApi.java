// Part of the server replacement (see StubServer): the calls of the feed (动态, 财富圈) screens.
// Tables (seed/dynamic.json): dynamics (posts; types "cfq" = 财富圈 entry with uname/utel/umoney, categoryid = cid or
// cfq catid, pictures = absolute URLs, time = epoch seconds), dynamic_marks (type favour|collect|track, did, uid, time),
// dynamic_reverts (comments), cfq_buys (uid, did: 财富圈 entries a user has paid for).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

public class DynamicApi {

    static final String UPLOADS = "https://api.example:88/data/upload/";

    public static void register() {
        route("Dynamic.getDynamiclist", DynamicApi::list);
        route("Dynamic.getDynamic", call -> {
            JsonObject post = db.find("dynamics", "did", call.integer("did"));
            return post == null ? fail("动态不存在") : ok(item(post, call.integer("uid")));
        });
        route("Dynamic.GetFavourcollecttracklist", call -> {
            List<JsonObject> marks = newest(db.rows("dynamic_marks", row -> is(row, "type", call.str("type")) && is(row, "did", call.str("did"))));
            return ok(people(Db.page(marks, call.integer("pageno"), call.integer("pagesize")), false));
        });
        route("Dynamic.GetRevertlist", call -> {
            List<JsonObject> reverts = newest(db.rows("dynamic_reverts", row -> is(row, "did", call.str("did"))));
            return ok(people(Db.page(reverts, call.integer("pageno"), call.integer("pagesize")), true));
        });
        route("Dynamic.postRevert", DynamicApi::postRevert);
        route("Dynamic.postdeleteRevert", call -> db.remove("dynamic_reverts", row -> is(row, "rid", call.str("rid"))) == 0
                ? fail("评论不存在") : ok(null));
        route("Dynamic.postFavourcollecttrack", DynamicApi::mark);
        route("Dynamic.postdeleteFavourcollecttrack", call -> {
            db.remove("dynamic_marks", row -> is(row, "type", call.str("type")) && is(row, "did", call.str("did")) && is(row, "uid", call.str("uid")));
            return ok(null);
        });
        route("Dynamic.postdeleteDynamic", call -> {
            if (db.remove("dynamics", row -> is(row, "did", call.str("did"))) == 0) {
                return fail("动态不存在");
            }
            db.remove("dynamic_marks", row -> is(row, "did", call.str("did")));
            db.remove("dynamic_reverts", row -> is(row, "did", call.str("did")));
            return ok(null);
        });
        route("Dynamic.PostDynamic", DynamicApi::post);
        route("news/GetBuycfq", DynamicApi::buy);
    }

    static boolean is(JsonObject row, String field, Object value) {
        return row.has(field) && row.get(field).getAsString().equals(String.valueOf(value));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Rows newest first (by time, then the later inserted first). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparingLong((JsonObject row) -> row.get("time").getAsLong()).reversed());
        return sorted;
    }

    static String elapse(long time) {
        long seconds = now() - time;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 30 * 86400) {
            return seconds / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
    }

    static boolean marked(String type, JsonObject post, int uid) {
        return !db.rows("dynamic_marks", row -> is(row, "type", type) && is(row, "did", post.get("did").getAsString()) && is(row, "uid", uid)).isEmpty();
    }

    /** The author's name and head image (a path below the host, as the rows read it). */
    static void author(JsonObject into, int uid) {
        JsonObject user = db.find("users", "uid", uid);
        String photo = user == null ? "" : user.get("photourl").getAsString();
        into.addProperty("username", user == null ? "" : user.get("username").getAsString());
        into.addProperty("headimages", photo.isEmpty() ? "" : "data/upload/avatar/" + photo);
    }

    static String authorName(JsonObject post) {
        JsonObject user = db.find("users", "uid", post.get("uid").getAsInt());
        return user == null ? "" : user.get("username").getAsString().toLowerCase();
    }

    static JsonObject common(JsonObject post) {
        JsonObject item = new JsonObject();
        item.addProperty("did", post.get("did").getAsInt());
        item.addProperty("content", post.get("content").getAsString());
        item.addProperty("elapsetime", elapse(post.get("time").getAsLong()));
        author(item, post.get("uid").getAsInt());
        JsonArray pictures = new JsonArray();
        for (JsonElement path : post.getAsJsonArray("pictures")) {
            JsonObject picture = new JsonObject();
            picture.add("path", path);
            pictures.add(picture);
        }
        item.add("pictures", pictures);
        return item;
    }

    /** A post as DynamicInfo / DynamicDetailsInfo / SearchInfo read it, seen by uid. */
    static JsonObject item(JsonObject post, int uid) {
        JsonObject item = common(post);
        String did = post.get("did").getAsString();
        item.addProperty("isfavour", marked("favour", post, uid) ? 1 : 0);
        item.addProperty("iscollect", marked("collect", post, uid) ? 1 : 0);
        item.addProperty("rnum", db.rows("dynamic_reverts", row -> is(row, "did", did)).size());
        item.addProperty("fnum", db.rows("dynamic_marks", row -> is(row, "type", "favour") && is(row, "did", did)).size());
        return item;
    }

    /** A 财富圈 entry as TreasureCircleInfo reads it: flag -1 own, 1 paid (phone shown), 0 not paid (phone hidden). */
    static JsonObject treasure(JsonObject post, int uid) {
        JsonObject item = common(post);
        int flag = post.get("uid").getAsInt() == uid ? -1
                : db.rows("cfq_buys", row -> is(row, "uid", uid) && is(row, "did", post.get("did").getAsString())).isEmpty() ? 0 : 1;
        item.addProperty("flag", flag);
        item.addProperty("uname", post.get("uname").getAsString());
        item.addProperty("umoney", post.get("umoney").getAsInt());
        item.addProperty("utel", flag == 0 ? "" : post.get("utel").getAsString());
        return item;
    }

    /** A browsed post as LatelyInfo reads it: month and day of the user's last visit. */
    static JsonObject lately(JsonObject post, int uid) {
        JsonObject item = common(post);
        long time = newest(db.rows("dynamic_marks", row -> is(row, "type", "track") && is(row, "uid", uid)
                && is(row, "did", post.get("did").getAsString()))).get(0).get("time").getAsLong();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        item.addProperty("month", (calendar.get(Calendar.MONTH) + 1) + "月");
        item.addProperty("day", String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
        return item;
    }

    /** Likers (FavourListInfo) or comments (RevertListInfo) of a page of rows. */
    static JsonArray people(JsonArray rows, boolean comments) {
        JsonArray result = new JsonArray();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            JsonObject person = new JsonObject();
            author(person, row.get("uid").getAsInt());
            person.addProperty("elapsetime", elapse(row.get("time").getAsLong()));
            if (comments) {
                person.addProperty("rid", row.get("rid").getAsInt());
                person.addProperty("uid", row.get("uid").getAsInt());
                person.addProperty("content", row.get("content").getAsString());
            }
            result.add(person);
        }
        return result;
    }

    static boolean cfq(JsonObject post) {
        return is(post, "types", "cfq");
    }

    /** The posts a user marked or commented on, newest mark first, each once. */
    static List<JsonObject> postsOf(String table, String type, int uid) {
        Map<String, JsonObject> posts = new LinkedHashMap<>();
        for (JsonObject row : newest(db.rows(table, row -> is(row, "uid", uid) && (type == null || is(row, "type", type))))) {
            JsonObject post = db.find("dynamics", "did", row.get("did").getAsString());
            if (post != null) {
                posts.putIfAbsent(post.get("did").getAsString(), post);
            }
        }
        return new ArrayList<>(posts.values());
    }

    /** One page of a list; type list / cfq / publish / search / favour / collect / track / revert. Empty: code 0. */
    private static Object list(StubServer.Call call) {
        String type = call.str("type");
        int uid = call.integer("uid");
        String category = call.str("categoryid");
        String keyword = call.str("keyword").trim().toLowerCase();
        List<JsonObject> posts;
        switch (type) {
            case "list":
                posts = newest(db.rows("dynamics", row -> !cfq(row) && (category.isEmpty() || is(row, "categoryid", category))
                        && (!call.str("isrecommend").equals("1") || is(row, "isrecommend", 1))));
                break;
            case "cfq":
                posts = newest(db.rows("dynamics", row -> cfq(row) && (category.isEmpty() || is(row, "categoryid", category))));
                break;
            case "publish":
                posts = newest(db.rows("dynamics", row -> is(row, "uid", uid)));
                break;
            case "search":
                if (keyword.isEmpty()) {
                    return fail("请输入搜索内容");
                }
                posts = newest(db.rows("dynamics", row -> !cfq(row)
                        && (row.get("content").getAsString().toLowerCase().contains(keyword) || authorName(row).contains(keyword))));
                break;
            case "favour":
            case "collect":
            case "track":
                posts = postsOf("dynamic_marks", type, uid);
                break;
            case "revert":
                posts = postsOf("dynamic_reverts", null, uid);
                break;
            default:
                return fail("未知的列表类型");
        }
        int page = Math.max(call.integer("pageno"), 1);
        JsonArray items = new JsonArray();
        for (JsonElement post : Db.page(posts, page, call.integer("pagesize") > 0 ? call.integer("pagesize") : 10)) {
            JsonObject row = post.getAsJsonObject();
            items.add(type.equals("cfq") ? treasure(row, uid) : type.equals("track") ? lately(row, uid) : item(row, uid));
        }
        return items.size() == 0 ? fail(page == 1 ? "暂无动态" : "没有更多动态了") : ok(items);
    }

    private static Object mark(StubServer.Call call) {
        String type = call.str("type");
        if (!type.equals("favour") && !type.equals("collect") && !type.equals("track")) {
            return fail("未知的操作类型");
        }
        if (db.find("users", "uid", call.integer("uid")) == null) {
            return fail("请先登录");
        }
        if (db.find("dynamics", "did", call.integer("did")) == null) {
            return fail("动态不存在");
        }
        // liking or collecting twice keeps one mark; a new visit moves the post to the top of the history
        db.remove("dynamic_marks", row -> is(row, "type", type) && is(row, "did", call.str("did")) && is(row, "uid", call.str("uid")));
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("did", call.integer("did"));
        row.addProperty("uid", call.integer("uid"));
        row.addProperty("time", now());
        db.insert("dynamic_marks", row);
        return ok(null);
    }

    private static Object postRevert(StubServer.Call call) {
        if (db.find("users", "uid", call.integer("uid")) == null) {
            return fail("请先登录");
        }
        if (db.find("dynamics", "did", call.integer("did")) == null) {
            return fail("动态不存在");
        }
        if (call.str("content").trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("rid", db.nextId("dynamic_reverts", "rid"));
        row.addProperty("did", call.integer("did"));
        row.addProperty("uid", call.integer("uid"));
        row.addProperty("content", call.str("content"));
        row.addProperty("time", now());
        db.insert("dynamic_reverts", row);
        return ok(null);
    }

    /** A new post (flag 1, categoryid = cid) or 财富圈 entry (types cfq, categoryid = catid), pictures picture1..picture6. */
    private static Object post(StubServer.Call call) throws Exception {
        boolean cfq = call.str("types").equals("cfq");
        if (db.find("users", "uid", call.integer("uid")) == null) {
            return fail("请先登录");
        }
        if (call.str("content").trim().isEmpty()) {
            return fail("内容不能为空");
        }
        if (db.find(cfq ? "cfqcategories" : "categories", cfq ? "catid" : "cid", call.str("categoryid")) == null) {
            return fail("请选择分类");
        }
        JsonObject row = new JsonObject();
        if (cfq) {
            if (!call.str("utel").matches("1\\d{10}") || call.str("uname").trim().isEmpty()) {
                return fail("请填写联系人和正确的手机号");
            }
            if (!call.str("umoney").trim().matches("\\d+") || call.integer("umoney") < 5) {
                return fail("赏金须为不小于5的整数");
            }
            row.addProperty("uname", call.str("uname").trim());
            row.addProperty("utel", call.str("utel"));
            row.addProperty("umoney", call.integer("umoney"));
        }
        JsonArray pictures = new JsonArray();
        // the file parts picture1..picture6, in the order sent (Multipart keys them by field name)
        for (String field : new ArrayList<>(call.files.keySet())) {
            if (pictures.size() < 6) {
                pictures.add(UPLOADS + call.save(field, "dynamic"));
            }
        }
        row.addProperty("did", db.nextId("dynamics", "did"));
        row.addProperty("uid", call.integer("uid"));
        row.addProperty("types", cfq ? "cfq" : "");
        row.addProperty("categoryid", call.str("categoryid"));
        row.addProperty("isrecommend", 0);
        row.addProperty("content", call.str("content"));
        row.addProperty("time", now());
        row.add("pictures", pictures);
        db.insert("dynamics", row);
        JsonObject answer = ok(null);
        answer.addProperty("msg", "");// the app shows its own "published" dialog only when msg is empty
        return answer;
    }

    /** Pays a 财富圈 entry's reward from the user's deposit (订金, table deposits), which unlocks its phone number. */
    private static Object buy(StubServer.Call call) {
        JsonObject user = db.find("users", "uid", call.integer("uid"));
        JsonObject post = db.find("dynamics", "did", call.integer("did"));
        if (user == null) {
            return fail("请先登录");
        }
        if (post == null || !cfq(post)) {
            return fail("该财富信息不存在");
        }
        if (treasure(post, call.integer("uid")).get("flag").getAsInt() != 0) {
            return fail("您已经可以查看该财富信息");
        }
        int money = post.get("umoney").getAsInt();
        JsonObject account = MoneyApi.deposit(call.integer("uid"));
        double deposit = account.get("money").getAsDouble();
        if (deposit < money) {
            return fail("订金余额不足，请先充值");
        }
        account.addProperty("money", deposit - money);
        JsonObject row = new JsonObject();
        row.addProperty("uid", call.integer("uid"));
        row.addProperty("did", call.integer("did"));
        db.insert("cfq_buys", row);
        JsonObject answer = ok(null);
        answer.addProperty("msg", "支付成功");
        return answer;
    }
}
