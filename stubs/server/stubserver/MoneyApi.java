// Part of the server replacement (see StubServer): the calls of the deposit, red-packet, score, coupon and signing screens.
// Balances: the deposit in table "deposits" {uid, money} (shared with ShopApi, which pays orders from it), the red
// packet in users.redbag, 福利币 in users.flb, 保证金 in users.bond. Red-packet moves are written to the ledger
// "redbags", which the bill query sums per day.
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

public class MoneyApi {

    static final int PAGE = 10;
    /** Ledger bagtype of each bill-query column (业务, 感恩, 售后, 督导, 销售, 股东). */
    static final String[] COLUMNS = {"ywhb", "gnj", "sfg", "ddjt", "xsjt", "gdjt"};
    static final int[] COLUMN_TYPES = {1, 2, 3, 6, 10, 7};

    /** Registers the calls (public: a test may re-register them after standing a failing one in). */
    public static void register() {
        route("Person/GetMyOrderGold", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("ordergold", deposit(call.integer("userid")).get("money").getAsDouble());
            return ok(data);
        });
        route("Person/GetHandChargePageMessage", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("accountname", setting("chargeaccountname"));
            data.addProperty("accountnum", setting("chargeaccountnum"));
            return ok(data);
        });
        route("Person/PostHandCharge", call -> {
            JsonObject charged = charge(call, call.integer("userid"), call.decimal("paymoney"), 1);
            return charged.has("code") ? charged : message("申请成功，请等待审核");
        });
        route("Person/PostAlipayChargeData", MoneyApi::alipayCharge);
        route("Person/AlipayNotify", MoneyApi::alipayNotify);
        route("Person/GetChargeDetail", call -> list("charges", call.integer("userid"), "chargeid",
                row -> row.get("scoretype").getAsString().equals(call.str("scoretype")), call.integer("pagenum")));
        route("Person/GetAccountDetails", MoneyApi::accountDetails);
        route("Person/GetSystemOperateRecords", call -> list("operaterecords", call.integer("userid"), "id",
                row -> row.get("accounttype").getAsString().equals(call.str("accounttype")), call.integer("pagenum")));
        route("Person/GetMyRedBagDetail", MoneyApi::redBagDetail);
        route("Person/GetOpenRedBag", call -> {
            JsonObject account = db.find("redbagaccounts", "uid", call.integer("userid"));
            JsonObject answer = ok(null);
            answer.addProperty("num", fee());
            answer.addProperty("realname", account == null ? "" : account.get("realname").getAsString());
            answer.addProperty("alipayaccount", account == null ? "" : account.get("alipayaccount").getAsString());
            return answer;
        });
        route("Person/PostRedBagToGold", MoneyApi::redBagToGold);
        route("Person/GetRedBagToGoldRecords", call -> list("redbagtogold", call.integer("userid"), "recordid", row -> true, call.integer("pagenum")));
        route("person/PostRedBagZt", MoneyApi::redBagToOther);
        route("person/GetRedBagToZtRecords", call -> list("redbagzt", call.integer("uid"), "did", row -> true, call.integer("pagenum")));
        route("Person/PostRedBagToMoney", MoneyApi::redBagToMoney);
        route("Person/GetRedbagToMoneyRecords", call -> list("redbagtomoney", call.integer("userid"), "id", row -> true, call.integer("pagenum")));
        route("Person/PostMyTripAndSuccessDetail", call -> list("scores", call.integer("userid"), "id",
                row -> row.get("scoretype").getAsString().equals(call.str("scoretype")), call.integer("pagenum")));
        route("person/GetYhqlist", call -> list("coupons", call.integer("uid"), "id", row -> true, 0));
        route("person/GetYhq", MoneyApi::claimCoupon);
        route("Person/GetMyPresent", call -> list("mypresents", call.integer("userid"), "id", row -> true, call.integer("pagenum")));
        route("person/GetBondTk", MoneyApi::bondRefund);
        route("Person/GetPactMessage", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("title", setting("pacttitle"));
            data.addProperty("content", setting("pactmessage"));
            return ok(data);
        });
        route("Person/GetPactContent", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("pcontent", setting("pactcontent"));
            return ok(data);
        });
        route("Person/PostPactMessage", call -> {
            JsonObject user = db.find("users", "uid", call.integer("userid"));
            if (user == null) {
                return fail("用户不存在");
            }
            if (call.integer("isagree") != 1) {
                return fail("请先同意签约条款");
            }
            user.addProperty("isdealed", 1);
            return message("签约成功");
        });
    }

    static String setting(String name) {
        JsonObject row = db.find("settings", "name", name);
        return row == null ? "" : row.get("value").getAsString();
    }

    static int fee() {
        return Integer.parseInt(setting("redbagfee"));
    }

    static JsonObject message(String msg) {
        JsonObject answer = ok(null);
        answer.addProperty("msg", msg);
        return answer;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /** The user's deposit row, made on first use. */
    static synchronized JsonObject deposit(int uid) {
        JsonObject row = db.find("deposits", "uid", uid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("money", 0.0);
            db.insert("deposits", row);
        }
        return row;
    }

    /** Adds money to a balance field kept as a number or as text. */
    static void add(JsonObject row, String field, double money) {
        double sum = round(row.get(field).getAsDouble() + money);
        if (row.get(field).getAsJsonPrimitive().isString()) {
            row.addProperty(field, sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
        } else {
            row.addProperty(field, sum);
        }
    }

    /** The user's rows, newest (highest id) first, one page (page 0: all). */
    static JsonObject list(String table, int uid, String id, Predicate<JsonObject> filter, int page) {
        List<JsonObject> rows = db.rows(table, row -> row.get("uid").getAsInt() == uid && filter.test(row));
        rows.sort(Comparator.comparing((JsonObject row) -> row.get(id).getAsInt()).reversed());
        return ok(page == 0 ? Db.array(rows) : Db.page(rows, page, PAGE));
    }

    /** A new recharge record (state 0: requested / not paid yet), or a refusal. */
    static JsonObject charge(StubServer.Call call, int uid, double money, int scoretype) {
        if (db.find("users", "uid", uid) == null) {
            return fail("用户不存在");
        }
        if (!(money >= 1)) {
            return fail("充值金额不能小于1元");
        }
        if (!Arrays.asList("0", "98", "99").contains(call.str("types"))) {
            return fail("充值类型不正确");
        }
        JsonObject row = new JsonObject();
        synchronized (MoneyApi.class) {
            row.addProperty("chargeid", db.nextId("charges", "chargeid"));
            row.addProperty("uid", uid);
            row.addProperty("scoretype", scoretype);
            row.addProperty("chargemoney", round(money));
            row.addProperty("types", call.str("types"));
            row.addProperty("chargestate", "0");
            row.addProperty("time", now());
            row.addProperty("ordernum", "CZ" + System.currentTimeMillis() + row.get("chargeid").getAsInt());
            db.insert("charges", row);
        }
        return row;
    }

    static Object alipayCharge(StubServer.Call call) {
        JsonObject row = charge(call, call.integer("userid"), call.decimal("price"), 2);
        if (row.has("code")) {
            return row;
        }
        JsonObject answer = ok(null);
        answer.addProperty("AppID", setting("alipayappid"));
        answer.addProperty("shid", setting("alipaypartner"));
        answer.addProperty("alipayaccount", setting("alipayaccount"));
        answer.addProperty("privatekey", "");
        answer.addProperty("aurl", "https://www.shop.example/index.php/Api/Person/AlipayNotify");
        answer.addProperty("shopname", "账户充值");
        answer.addProperty("shopdesc", "ShareBar 账户充值");
        answer.addProperty("price", String.format("%.2f", row.get("chargemoney").getAsDouble()));
        answer.addProperty("ordernum", row.get("ordernum").getAsString());
        return answer;
    }

    /** Alipay's notice of a paid order: the recharge is marked paid and its balance credited, once. */
    static synchronized Object alipayNotify(StubServer.Call call) {
        JsonObject row = db.find("charges", "ordernum", call.str("out_trade_no"));
        if (row == null || !call.str("trade_status").equals("TRADE_SUCCESS")
                || Math.abs(call.decimal("total_amount") - row.get("chargemoney").getAsDouble()) > 0.001) {
            return fail("订单不存在");
        }
        if (row.get("chargestate").getAsString().equals("0")) {
            row.addProperty("chargestate", "1");
            double money = row.get("chargemoney").getAsDouble();
            String types = row.get("types").getAsString();
            if (types.equals("0")) {
                add(deposit(row.get("uid").getAsInt()), "money", money);
            } else {
                add(db.find("users", "uid", row.get("uid").getAsInt()), types.equals("98") ? "flb" : "bond", money);
            }
        }
        return ok(null);
    }

    /** The path pairs as sent: empty values (`/starttime//endtime/`) lose their segment in the path, so re-pair them by name. */
    static Map<String, String> pathPairs(StubServer.Call call, String... names) {
        List<String> keys = Arrays.asList(names);
        List<String> tokens = new ArrayList<>();
        call.params.forEach((k, v) -> tokens.addAll(Arrays.asList(k, v)));
        Map<String, String> pairs = new TreeMap<>();
        for (String name : names) {
            pairs.put(name, "");
        }
        for (int i = 0; i < tokens.size(); i++) {
            if (keys.contains(tokens.get(i))) {
                boolean valued = i + 1 < tokens.size() && !keys.contains(tokens.get(i + 1));
                pairs.put(tokens.get(i), valued ? tokens.get(++i) : "");
            }
        }
        return pairs;
    }

    static Object redBagDetail(StubServer.Call call) {
        Map<String, String> p = pathPairs(call, "userid", "username", "starttime", "endtime", "pagenum");
        boolean all = p.get("username").equals("A") && p.get("starttime").equals("2010-01-01") && p.get("endtime").equals("2010-01-01");
        String name = all ? "" : p.get("username");
        String start = all ? "" : p.get("starttime");
        String end = all ? "" : p.get("endtime");
        int page = p.get("pagenum").isEmpty() ? 1 : Integer.parseInt(p.get("pagenum"));
        return list("redbags", Integer.parseInt(p.get("userid")), "bagid", row -> {
            String day = row.get("time").getAsString().substring(0, 10);
            return (name.isEmpty() || row.get("username").getAsString().equals(name))
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
        }, page);
    }

    /** Incomes of the ledger summed per day of one month of this year, newest day first; allmoney is the month's sum. */
    static Object accountDetails(StubServer.Call call) {
        String month = String.format("%d-%02d", Calendar.getInstance().get(Calendar.YEAR), call.integer("monthandday"));
        Map<String, JsonObject> days = new TreeMap<>(Comparator.reverseOrder());
        double total = 0;
        for (JsonObject row : db.rows("redbags", row -> row.get("uid").getAsInt() == call.integer("userid")
                && row.get("time").getAsString().startsWith(month) && row.get("money").getAsDouble() > 0)) {
            JsonObject day = days.computeIfAbsent(row.get("time").getAsString().substring(0, 10), date -> {
                JsonObject sums = new JsonObject();
                sums.addProperty("date", date);
                for (String column : COLUMNS) {
                    sums.addProperty(column, 0.0);
                }
                sums.addProperty("allbag", 0.0);
                return sums;
            });
            for (int i = 0; i < COLUMNS.length; i++) {
                if (row.get("bagtype").getAsInt() == COLUMN_TYPES[i]) {
                    add(day, COLUMNS[i], row.get("money").getAsDouble());
                }
            }
            add(day, "allbag", row.get("money").getAsDouble());
            total += row.get("money").getAsDouble();
        }
        JsonObject answer = ok(Db.page(new ArrayList<>(days.values()), call.integer("pagenum"), PAGE));
        answer.addProperty("allmoney", String.valueOf(round(total)));
        return answer;
    }

    static void ledger(int uid, String username, String operate, double money) {
        JsonObject row = new JsonObject();
        row.addProperty("bagid", db.nextId("redbags", "bagid"));
        row.addProperty("uid", uid);
        row.addProperty("username", username);
        row.addProperty("operate", operate);
        row.addProperty("money", round(money));
        row.addProperty("time", now());
        row.addProperty("bagtype", 9);
        db.insert("redbags", row);
    }

    /** The user paying from the red packet, or a refusal. */
    static JsonObject payer(int uid, double money) {
        JsonObject user = db.find("users", "uid", uid);
        if (user == null) {
            return fail("用户不存在");
        }
        if (!(money > 0)) {
            return fail("金额必须大于0");
        }
        if (money > user.get("redbag").getAsDouble() + 0.001) {
            return fail("对不起，您的红包余额不足！当前余额" + user.get("redbag").getAsDouble());
        }
        return user;
    }

    static synchronized Object redBagToGold(StubServer.Call call) {
        double money = call.decimal("transgold");
        JsonObject user = payer(call.integer("userid"), money);
        if (user.has("code")) {
            return user;
        }
        int fee = fee();
        double real = round(money * (100 - fee) / 100);
        add(user, "redbag", -money);
        add(deposit(call.integer("userid")), "money", real);
        JsonObject row = new JsonObject();
        row.addProperty("recordid", db.nextId("redbagtogold", "recordid"));
        row.addProperty("uid", call.integer("userid"));
        row.addProperty("transgold", round(money));
        row.addProperty("extrafee", fee);
        row.addProperty("realgold", real);
        row.addProperty("time", now());
        db.insert("redbagtogold", row);
        ledger(call.integer("userid"), "", "红包转订金", -money);
        return message("转换成功");
    }

    static synchronized Object redBagToOther(StubServer.Call call) {
        double money = call.decimal("money");
        JsonObject from = payer(call.integer("uid"), money);
        if (from.has("code")) {
            return from;
        }
        JsonObject to = db.find("users", "username", call.str("username"));
        if (to == null) {
            return fail("对不起，会员" + call.str("username") + "不存在");
        }
        if (to == from) {
            return fail("不能转给自己");
        }
        double real = round(money * (100 - fee()) / 100);
        add(from, "redbag", -money);
        add(to, "redbag", real);
        JsonObject row = new JsonObject();
        row.addProperty("did", db.nextId("redbagzt", "did"));
        row.addProperty("uid", from.get("uid").getAsInt());
        row.addProperty("username", to.get("username").getAsString());
        row.addProperty("money", String.valueOf(round(money)));
        row.addProperty("time", now());
        db.insert("redbagzt", row);
        ledger(from.get("uid").getAsInt(), to.get("username").getAsString(), "转给" + to.get("username").getAsString(), -money);
        ledger(to.get("uid").getAsInt(), from.get("username").getAsString(), "来自" + from.get("username").getAsString(), real);
        return message("转赠成功");
    }

    static synchronized Object redBagToMoney(StubServer.Call call) {
        if (call.str("alipayaccount").trim().isEmpty() || call.str("realname").trim().isEmpty()) {
            return fail("请填写真实姓名和支付宝账号");
        }
        double money = call.decimal("transgold");
        JsonObject user = payer(call.integer("userid"), money);
        if (user.has("code")) {
            return user;
        }
        int fee = fee();
        add(user, "redbag", -money);
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("redbagtomoney", "id"));
        row.addProperty("uid", call.integer("userid"));
        row.addProperty("username", call.str("realname"));
        row.addProperty("transmoney", round(money));
        row.addProperty("extramoney", fee);
        row.addProperty("realmoney", round(money * (100 - fee) / 100));
        row.addProperty("ailpayaccount", call.str("alipayaccount"));
        row.addProperty("nowstate", 0);
        row.addProperty("time", now());
        db.insert("redbagtomoney", row);
        ledger(call.integer("userid"), "", "红包提现", -money);
        JsonObject account = db.find("redbagaccounts", "uid", call.integer("userid"));
        if (account == null) {
            account = new JsonObject();
            account.addProperty("uid", call.integer("userid"));
            db.insert("redbagaccounts", account);
        }
        account.addProperty("realname", call.str("realname"));
        account.addProperty("alipayaccount", call.str("alipayaccount"));
        return message("提现申请已提交");
    }

    static synchronized Object claimCoupon(StubServer.Call call) {
        int uid = call.integer("uid");
        if (db.find("users", "uid", uid) == null) {
            return fail("用户不存在");
        }
        Calendar c = Calendar.getInstance();
        String quarter = c.get(Calendar.YEAR) + "Q" + (c.get(Calendar.MONTH) / 3 + 1);
        if (!db.rows("coupons", row -> row.get("uid").getAsInt() == uid && row.get("quarter").getAsString().equals(quarter)).isEmpty()) {
            return fail("本季度代金券已领取");
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + 2);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("coupons", "id"));
        row.addProperty("uid", uid);
        row.addProperty("yhqmc", "季度代金券");
        row.addProperty("yhqsl", "1");
        row.addProperty("money", 10);
        row.addProperty("yxq", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        row.addProperty("lqzt", "0");
        row.addProperty("quarter", quarter);
        row.addProperty("time", now());
        db.insert("coupons", row);
        return message("领取成功");
    }

    static synchronized Object bondRefund(StubServer.Call call) {
        JsonObject user = db.find("users", "uid", call.integer("uid"));
        if (user == null) {
            return fail("用户不存在");
        }
        double bond = user.get("bond").getAsDouble();
        if (!(bond > 0)) {
            return fail("对不起，您没有可退的保证金");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", db.nextId("bondrefunds", "id"));
        row.addProperty("uid", user.get("uid").getAsInt());
        row.addProperty("money", bond);
        row.addProperty("state", 0);
        row.addProperty("time", now());
        db.insert("bondrefunds", row);
        add(user, "bond", -bond);
        return message("申请成功");
    }
}
