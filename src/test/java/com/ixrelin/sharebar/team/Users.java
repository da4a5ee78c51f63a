/*
 * Creates user rows in the stub server's database for the team tests. add takes the next free uid
 * from the users table, derives every field of the row from it, inserts the row and returns it.
 * uid and name read those two fields back from that object.
 */
package com.ixrelin.sharebar.team;

import com.google.gson.JsonObject;

import stubserver.StubServer;

/** Users made by the team tests, so that each test works on rows of its own. */
class Users {

    /** Adds a user row under the given parent and returns it (username "team_"+uid, password "pass"+uid). */
    static JsonObject add(int parent) {
        int uid = StubServer.db.nextId("users", "uid");
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("username", "team_" + uid);
        // The mobile number is 139 followed by the uid padded to eight digits, so uid 42 gives
        // 13900000042.
        user.addProperty("mobile", String.format("139%08d", uid));
        user.addProperty("email", "");
        user.addProperty("password", "pass" + uid);
        user.addProperty("grade", 1);
        user.addProperty("photourl", "");
        user.addProperty("parent", parent);
        user.addProperty("realname", "测试" + uid);
        StubServer.db.insert("users", user);
        return user;
    }

    static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }

    static String name(JsonObject user) {
        return user.get("username").getAsString();
    }
}
