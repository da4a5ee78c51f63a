// Part of the server replacement (see StubServer): the calls of the message, notice, work-order and study screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

class MessagesApi {

    static final int PAGE_SIZE = 10;
    static final int MAX_PICTURE = 5 * 1024 * 1024;

    static void register() {
        route("news/GetMessage", MessagesApi::categories);
        route("System.getMessagesystemlist", MessagesApi::systemMessages);
        route("News/GetlistOfAnnounceOrReporter", MessagesApi::notices);
        route("News/GetContentOfAnnounceOrReporter", MessagesApi::notice);
        route("Person/GetMyAdviceList", MessagesApi::advices);
        route("Person/GetMessageOfAdvice", MessagesApi::advice);
        route("Person/PostAnswerAdvice", MessagesApi::answer);
        route("Person/PostBackAdvice", MessagesApi::revoke);
        route("Person/PostMyAdvice", MessagesApi::commit);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean readBy(JsonObject row, int uid) {
        return row.getAsJsonArray("readby").contains(new JsonPrimitive(uid));
    }

    static void markRead(JsonObject row, int uid) {
        if (!readBy(row, uid)) {
            row.getAsJsonArray("readby").add(uid);
        }
    }

    /** Rows sorted by an integer field, highest (newest) first. */
    static List<JsonObject> newest(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get(field).getAsInt()).reversed());
        return rows;
    }

    static List<JsonObject> systemRows(int uid) {
        return newest(db.rows("systemmessages", row -> row.get("uid").getAsInt() == 0 || row.get("uid").getAsInt() == uid), "id");
    }

    static List<JsonObject> noticeRows(int type) {
        return newest(db.rows("notices", row -> row.get("type").getAsInt() == type), "myid");
    }

    /** The message categories, each with the user's unread count and its newest entry (uid -1: not logged in). */
    private static Object categories(StubServer.Call call) {
        int uid = call.integer("uid");
        JsonArray list = new JsonArray();
        for (JsonObject category : db.rows("msgcategories", row -> true)) {
            JsonObject info = new JsonObject();
            info.add("msgid", category.get("msgid"));
            info.add("msgname", category.get("msgname"));
            info.add("logo", category.get("logo"));
            String source = category.has("source") ? category.get("source").getAsString() : "";
            List<JsonObject> rows = source.equals("notice") ? noticeRows(category.get("noticetype").getAsInt())
                    : source.equals("system") ? systemRows(uid) : null;
            if (rows == null) {
                info.addProperty("isreadnum", 0);
                info.add("msglist", category.get("msglist"));
                info.add("time", category.get("time"));
            } else {
                int unread = 0;
                for (JsonObject row : rows) {
                    unread += uid > 0 && !readBy(row, uid) ? 1 : 0;
                }
                JsonObject last = rows.isEmpty() ? null : rows.get(0);
                info.addProperty("isreadnum", unread);
                info.addProperty("msglist", last == null ? "" : last.get(source.equals("notice") ? "title" : "content").getAsString());
                info.addProperty("time", last == null ? "" : last.get(source.equals("notice") ? "issuetime" : "time").getAsString());
            }
            list.add(info);
        }
        return ok(list);
    }

    /** One page of the user's system notices (pageno, pagesize), which count as read once sent. */
    private static Object systemMessages(StubServer.Call call) {
        int uid = call.integer("uid");
        int size = call.integer("pagesize") > 0 ? call.integer("pagesize") : PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (JsonElement element : Db.page(systemRows(uid), call.integer("pageno"), size)) {
            JsonObject row = element.getAsJsonObject();
            markRead(row, uid);
            JsonObject info = new JsonObject();
            info.add("time", row.get("time"));
            info.add("content", row.get("content"));
            list.add(info);
        }
        return ok(list);
    }

    /** Notices of one type (1 集团公告, 2 不烦记者站/学习圈), newest first; all of them when no pagenum is sent. */
    private static Object notices(StubServer.Call call) {
        int uid = call.integer("userid");
        List<JsonObject> rows = noticeRows(call.integer("type"));
        int unread = 0;
        for (JsonObject row : rows) {
            unread += readBy(row, uid) ? 0 : 1;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : call.params.containsKey("pagenum") ? Db.page(rows, call.integer("pagenum"), PAGE_SIZE) : Db.array(rows)) {
            JsonObject row = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            for (String field : new String[]{"myid", "issuetime", "title", "description", "url"}) {
                info.add(field, row.get(field));
            }
            info.addProperty("isread", readBy(row, uid) ? 1 : 0);
            list.add(info);
        }
        JsonObject answer = ok(list);
        answer.addProperty("noreadnum", unread);
        return answer;
    }

    /** One notice with its HTML content; the user has read it from now on. */
    private static Object notice(StubServer.Call call) {
        JsonObject row = db.find("notices", "myid", call.integer("myid"));
        if (row == null) {
            return fail("公告不存在");
        }
        markRead(row, call.integer("userid"));
        JsonObject info = new JsonObject();
        for (String field : new String[]{"issuetime", "title", "content"}) {
            info.add(field, row.get(field));
        }
        return ok(info);
    }

    static JsonObject userAdvice(int uid, String field, String value) {
        List<JsonObject> rows = db.rows("advices", row -> row.get("uid").getAsInt() == uid && row.get(field).getAsString().equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user's work orders, newest first. */
    private static Object advices(StubServer.Call call) {
        int uid = call.integer("userid");
        JsonArray list = new JsonArray();
        for (JsonObject row : newest(db.rows("advices", r -> r.get("uid").getAsInt() == uid), "field")) {
            JsonObject info = new JsonObject();
            for (String field : new String[]{"field", "advicecode", "advicetime", "advicestate"}) {
                info.add(field, row.get(field));
            }
            list.add(info);
        }
        return ok(list);
    }

    /** One of the user's work orders: its fields at the top level, its replies in data. */
    private static Object advice(StubServer.Call call) {
        JsonObject row = userAdvice(call.integer("userid"), "field", String.valueOf(call.integer("adviceid")));
        if (row == null) {
            return fail("工单不存在");
        }
        JsonObject answer = ok(row.get("replies"));
        answer.add("advicecode", row.get("advicecode"));
        answer.add("advicetype", row.get("advicetype"));
        answer.add("submittime", row.get("advicetime"));
        answer.add("advicedesc", row.get("advicedesc"));
        answer.add("dealperson", row.get("dealperson"));
        answer.addProperty("nowstate", row.get("advicestate").getAsInt());
        JsonArray photos = new JsonArray();
        for (JsonElement path : row.getAsJsonArray("photos")) {
            JsonObject photo = new JsonObject();
            photo.add("photourl", path);
            photos.add(photo);
        }
        answer.add("photo", photos);
        return answer;
    }

    /** The user's reply to an open work order (the app sends no userid: the order names its user). */
    private static Object answer(StubServer.Call call) {
        JsonObject row = db.find("advices", "field", call.integer("adviceid"));
        if (row == null) {
            return fail("工单不存在");
        }
        if (row.get("advicestate").getAsString().equals("2")) {
            return fail("工单已撤销");
        }
        if (call.str("advicecontent").trim().isEmpty()) {
            return fail("回复内容不能为空");
        }
        JsonObject user = db.find("users", "uid", row.get("uid").getAsInt());
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "1");
        reply.addProperty("answertime", now());
        reply.addProperty("answerperson", user == null ? "" : user.get("username").getAsString());
        reply.addProperty("answercontent", call.str("advicecontent"));
        row.getAsJsonArray("replies").add(reply);
        return ok(null);
    }

    /** Revokes one of the user's work orders, named by its code. */
    private static Object revoke(StubServer.Call call) {
        JsonObject row = userAdvice(call.integer("userid"), "advicecode", call.str("advicecode"));
        if (row == null) {
            return fail("工单不存在");
        }
        if (row.get("advicestate").getAsString().equals("2")) {
            return fail("工单已撤销");
        }
        row.addProperty("advicestate", "2");
        return ok(null);
    }

    /** A new work order: type(s), text and up to six pictures (picture1..picture6, 5 MB each at most). */
    private static Object commit(StubServer.Call call) throws Exception {
        int uid = call.integer("userid");
        if (db.find("users", "uid", uid) == null) {
            return fail("用户不存在");
        }
        if (call.str("advicetype").isEmpty() || call.str("advicecontent").trim().isEmpty()) {
            return fail("请填写问题类型和内容");
        }
        Map<String, StubServer.Upload> pictures = new TreeMap<>(call.files);
        for (StubServer.Upload upload : pictures.values()) {
            if (upload.bytes.length > MAX_PICTURE) {
                return fail("对不起，选择的单张图片不能大于5M！");
            }
        }
        JsonArray photos = new JsonArray();
        for (String key : pictures.keySet()) {
            photos.add(call.save(key, "advice"));
        }
        int field = db.nextId("advices", "field");
        JsonObject row = new JsonObject();
        row.addProperty("field", field);
        row.addProperty("uid", uid);
        row.addProperty("advicecode", "GD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", field));
        row.addProperty("advicetype", call.str("advicetype"));
        row.addProperty("advicedesc", call.str("advicecontent"));
        row.addProperty("advicetime", now());
        row.addProperty("advicestate", "0");
        row.addProperty("dealperson", "");
        row.add("photos", photos);
        row.add("replies", new JsonArray());
        db.insert("advices", row);
        return ok(null);
    }
}
