// Part of the server replacement (see StubServer): the calls of the shop, cart, checkout, order and address screens.
// Tables (seed/shop.json): goodsads, goodscategories, goodssoncategories, goods, carts, giftsets, giftcommons,
// presents, checkouts (the gift choice made at "settle"), couriers, courierareas, addresses, orders, and
// deposits {uid, money}: the one place where a user's deposit (订金) lives; paying an order takes from it
// and adds its goods lines to TeamApi's teamsales.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.db;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

public class ShopApi {

    static final int GOODS_PAGE = 5;
    static final int ORDER_PAGE = 5;

    public static void register() {
        route("shop/GetGoodsrotateimage", call -> ok(Db.array(db.rows("goodsads", row -> true))));
        route("shop/GetGoodscategory", call -> ok(Db.array(db.rows("goodscategories", row -> true))));
        route("shop/GetGoodssoncategory", call -> ok(Db.array(db.rows("goodssoncategories", row -> row.get("parentid").getAsInt() == call.integer("parentid")))));
        route("shop/GetGoodslist", ShopApi::goodsList);
        route("shop/GetSeachGoods", ShopApi::search);
        route("shop/GetGoodsdetails", ShopApi::details);
        route("shop/PostGoodsAddToCart", call -> changeCart(call, 1));
        route("shop/PostGoodsDeleteAtList", call -> changeCart(call, -1));
        route("shop/PostGoodsDeleteFromCart", ShopApi::deleteFromCart);
        route("shop/GetDataFromCart", ShopApi::cart);
        route("shop/GetGiftCategory", ShopApi::giftCategory);
        route("shop/PostGoodsChooseGiftAndResult", ShopApi::chooseGifts);
        route("shop/PostOpenResultCenter", ShopApi::resultCenter);
        route("shop/GetNewAddressPrice", call -> {
            JsonObject answer = ok(null);
            answer.add("delieverdata", couriers(call.str("province")));
            answer.addProperty("by", 1);
            return answer;
        });
        route("shop/PostHandOrder", ShopApi::handOrder);
        route("shop/PostGoodsConformPay", ShopApi::pay);
        route("shop/GetAddressList", call -> ok(Db.array(addresses(call.integer("userid")))));
        route("shop/PostDefaultAddress", call -> {
            JsonObject address = address(call.integer("userid"), call.str("addressid"));
            if (address == null) {
                return fail("地址不存在");
            }
            makeDefault(address);
            return ok(null);
        });
        route("shop/PostDeleteAddress", call -> db.remove("addresses", row -> row.get("addressid").getAsString().equals(call.str("addressid"))) > 0
                ? ok(null) : fail("地址不存在"));
        route("shop/PostSaveAddress", ShopApi::saveAddress);
        route("Person/GetMyOrderAccount", ShopApi::orders);
        route("Person/GetOrderDetail", ShopApi::orderDetail);
    }

    // ---- goods ----

    static JsonObject goods(int pid) {
        return db.find("goods", "pid", pid);
    }

    /** A goods row as the lists read it, with how many of it the user has in the cart. */
    static JsonObject listed(JsonObject goods, int uid) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"pid", "name", "buyprice", "saleprice", "goodurl"}) {
            row.add(field, goods.get(field));
        }
        int count = 0;
        for (JsonObject cart : cartRows(uid)) {
            count += cart.get("pid").getAsInt() == goods.get("pid").getAsInt() ? cart.get("num").getAsInt() : 0;
        }
        row.addProperty("goodcartnum", count);
        return row;
    }

    static JsonObject goodsAnswer(List<JsonObject> goods, int uid, int page) {
        List<JsonObject> rows = new ArrayList<>();
        goods.forEach(row -> rows.add(listed(row, uid)));
        JsonObject answer = ok(page > 0 ? Db.page(rows, page, GOODS_PAGE) : Db.array(rows));
        answer.addProperty("catnum", cartCount(uid));
        return answer;
    }

    private static Object goodsList(StubServer.Call call) {
        int sonid = call.integer("sonid");
        // a parent category opened directly (ShopFragment: ids 60/61) lists the goods of all its subcategories
        List<Integer> sons = new ArrayList<>();
        db.rows("goodssoncategories", row -> row.get("parentid").getAsInt() == sonid).forEach(row -> sons.add(row.get("sonid").getAsInt()));
        List<JsonObject> goods = db.rows("goods", row -> row.get("sonid").getAsInt() == sonid || sons.contains(row.get("sonid").getAsInt()));
        return goodsAnswer(goods, call.integer("userid"), Math.max(call.integer("pagenum"), 1));
    }

    private static Object search(StubServer.Call call) {
        String keyword = call.str("keyword").trim();
        if (keyword.isEmpty()) {
            return fail("请输入商品名称");
        }
        return goodsAnswer(db.rows("goods", row -> row.get("name").getAsString().contains(keyword)), call.integer("userid"), 0);
    }

    private static Object details(StubServer.Call call) {
        JsonObject goods = goods(call.integer("pid"));
        if (goods == null) {
            return fail("商品不存在");
        }
        JsonObject data = new JsonObject();
        data.add("id", goods.get("pid"));
        for (String field : new String[]{"name", "buyprice", "saleprice", "goodnumber", "content", "presenternumber", "goodurl"}) {
            data.add(field, goods.get(field));
        }
        data.addProperty("brand", "");
        data.addProperty("presentername", "");
        JsonObject answer = ok(data);
        answer.addProperty("catnum", cartCount(call.integer("userid")));
        answer.add("goodurl", urls("gurl", goods.getAsJsonArray("gurl")));
        answer.add("descurl", urls("durl", goods.getAsJsonArray("durl")));
        answer.add("yanse", goods.get("yanse"));
        answer.add("chima", goods.get("chima"));
        return answer;
    }

    static JsonObject urls(String name, JsonArray paths) {
        JsonArray list = new JsonArray();
        for (JsonElement path : paths) {
            JsonObject url = new JsonObject();
            url.add("url", path);
            list.add(url);
        }
        JsonObject holder = new JsonObject();
        holder.add(name, list);
        return holder;
    }

    // ---- cart ----

    static List<JsonObject> cartRows(int uid) {
        return db.rows("carts", row -> row.get("uid").getAsInt() == uid);
    }

    static int cartCount(int uid) {
        return cartRows(uid).stream().mapToInt(row -> row.get("num").getAsInt()).sum();
    }

    /** Adds (+1) or removes (-1) pnum units, of a cart row named by cartid or of a goods named by pid (+ colour/size). */
    private static Object changeCart(StubServer.Call call, int sign) {
        int uid = call.integer("userid");
        int pnum = Math.max(call.integer("pnum"), 1);
        JsonObject row;
        if (call.params.containsKey("cartid")) {
            row = db.find("carts", "cartid", call.str("cartid"));
            if (row != null && row.get("uid").getAsInt() != uid) {
                row = null;
            }
        } else {
            List<JsonObject> rows = db.rows("carts", r -> r.get("uid").getAsInt() == uid && r.get("pid").getAsInt() == call.integer("pid")
                    && (!call.params.containsKey("ysid") || r.get("ysid").getAsString().equals(call.str("ysid")))
                    && (!call.params.containsKey("cmid") || r.get("cmid").getAsString().equals(call.str("cmid"))));
            row = rows.isEmpty() ? null : rows.get(0);
        }
        if (sign < 0) {
            if (row == null) {
                return fail("购物车中没有该商品");
            }
            int left = row.get("num").getAsInt() - pnum;
            JsonObject gone = row;
            if (left > 0) {
                row.addProperty("num", left);
            } else {
                db.remove("carts", r -> r == gone);
            }
            return ok(null);
        }
        if (row == null && call.params.containsKey("cartid")) {
            return fail("购物车中没有该商品");
        }
        JsonObject goods = goods(row != null ? row.get("pid").getAsInt() : call.integer("pid"));
        if (goods == null) {
            return fail("商品不存在");
        }
        int now = row == null ? 0 : row.get("num").getAsInt();
        if (now + pnum > Integer.parseInt(goods.get("goodnumber").getAsString())) {
            return fail("库存不足");
        }
        if (row == null) {
            JsonObject added = new JsonObject();
            added.addProperty("cartid", db.nextId("carts", "cartid"));
            added.addProperty("uid", uid);
            added.add("pid", goods.get("pid"));
            added.addProperty("num", pnum);
            added.addProperty("ysid", call.str("ysid"));
            added.addProperty("cmid", call.str("cmid"));
            db.insert("carts", added);
        } else {
            row.addProperty("num", now + pnum);
        }
        return ok(null);
    }

    private static Object deleteFromCart(StubServer.Call call) {
        int uid = call.integer("userid");
        List<String> ids = Arrays.asList(call.str("cartids").split("_", -1));
        if (ids.contains("")) {
            return fail("参数错误");
        }
        db.remove("carts", row -> row.get("uid").getAsInt() == uid && ids.contains(row.get("cartid").getAsString()));
        return ok(null);
    }

    /** "颜色 尺码" of a cart row, from the names its goods gives the chosen ids. */
    static String guige(JsonObject cart, JsonObject goods) {
        StringBuilder text = new StringBuilder();
        for (String[] sku : new String[][]{{"yanse", "ysid", "ysmc"}, {"chima", "cmid", "cmmc"}}) {
            for (JsonElement option : goods.getAsJsonArray(sku[0])) {
                if (option.getAsJsonObject().get(sku[1]).getAsString().equals(cart.get(sku[1]).getAsString())) {
                    text.append(text.length() == 0 ? "" : " ").append(option.getAsJsonObject().get(sku[2]).getAsString());
                }
            }
        }
        return text.toString();
    }

    private static Object cart(StubServer.Call call) {
        int uid = call.integer("userid");
        JsonArray rows = new JsonArray();
        int presents = 0;
        for (JsonObject cart : cartRows(uid)) {
            JsonObject goods = goods(cart.get("pid").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("id", "");
            row.addProperty("cartid", cart.get("cartid").getAsString());
            row.addProperty("imgurl", "/data/upload/" + goods.get("goodurl").getAsString());
            row.add("goodsname", goods.get("name"));
            row.add("goodsprice", goods.get("buyprice"));
            row.addProperty("goodsnum", cart.get("num").getAsString());
            row.addProperty("giftnum", goods.get("giftnum").getAsString());
            row.addProperty("giftnum2", goods.get("giftnum2").getAsString());
            row.addProperty("guige", guige(cart, goods));
            rows.add(row);
            presents += goods.get("presenternumber").getAsInt() * cart.get("num").getAsInt();
        }
        JsonObject answer = ok(rows);
        answer.addProperty("presentnum", presents);
        return answer;
    }

    private static Object giftCategory(StubServer.Call call) {
        JsonObject answer = ok(Db.array(db.rows("giftsets", row -> true)));
        answer.add("common", Db.array(db.rows("giftcommons", row -> true)));
        List<JsonObject> presents = db.rows("presents", row -> true);
        answer.add("gift", Db.array(presents));
        StringBuilder names = new StringBuilder();
        presents.forEach(row -> names.append(names.length() == 0 ? "" : "#").append(row.get("spmc").getAsString()));
        answer.addProperty("presentname", names.toString());
        return answer;
    }

    /** Sum of the `_`-joined counts; -1 when a part is not a number. */
    static int total(String counts) {
        int sum = 0;
        for (String part : counts.split("_")) {
            try {
                sum += Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return sum;
    }

    /** How many 套装 (field giftnum) or 普通 (giftnum2) gift units the user's cart earns. */
    static int earned(int uid, String field) {
        return cartRows(uid).stream().mapToInt(row -> goods(row.get("pid").getAsInt()).get(field).getAsInt() * row.get("num").getAsInt()).sum();
    }

    private static Object chooseGifts(StubServer.Call call) {
        int uid = call.integer("userid");
        if (cartRows(uid).isEmpty()) {
            return fail("购物车是空的");
        }
        if (total(call.str("giftnum")) != earned(uid, "giftnum") || total(call.str("giftnum2")) != earned(uid, "giftnum2")) {
            return fail("送品数量不符");
        }
        db.remove("checkouts", row -> row.get("uid").getAsInt() == uid);
        JsonObject checkout = new JsonObject();
        checkout.addProperty("uid", uid);
        for (String field : new String[]{"giftids", "giftnum", "giftids2", "giftnum2", "giftids3"}) {
            checkout.addProperty(field, call.str(field));
        }
        checkout.addProperty("ispresent", call.integer("ispresent") == 1 ? 1 : 2);
        db.insert("checkouts", checkout);
        JsonObject answer = ok(null);
        answer.add("ispresent", checkout.get("ispresent"));
        return answer;
    }

    /** The goods of the cart, then the chosen gift units, as ResultCenterData.goodsdata rows. */
    static JsonArray checkoutGoods(int uid) {
        JsonArray rows = new JsonArray();
        for (JsonObject cart : cartRows(uid)) {
            JsonObject goods = goods(cart.get("pid").getAsInt());
            rows.add(goodsLine(goods.get("name").getAsString(), cart.get("num").getAsString(), goods.get("buyprice").getAsString(), "0", guige(cart, goods)));
        }
        JsonObject checkout = db.find("checkouts", "uid", uid);
        if (checkout != null) {
            giftLines(rows, checkout.get("giftids").getAsString(), checkout.get("giftnum").getAsString(), "giftsets", "giftid", "giftname");
            giftLines(rows, checkout.get("giftids2").getAsString(), checkout.get("giftnum2").getAsString(), "giftcommons", "pyid", "pyname");
        }
        return rows;
    }

    static JsonObject goodsLine(String name, String num, String money, String isgift, String guige) {
        JsonObject row = new JsonObject();
        row.addProperty("pname", name);
        row.addProperty("pnum", num);
        row.addProperty("pmoney", money);
        row.addProperty("isgift", isgift);
        row.addProperty("guige", guige);
        return row;
    }

    static void giftLines(JsonArray rows, String ids, String nums, String table, String idField, String nameField) {
        String[] id = ids.split("_");
        String[] num = nums.split("_");
        for (int i = 0; i < id.length && i < num.length; i++) {
            JsonObject gift = db.find(table, idField, id[i].trim());
            if (gift != null) {
                rows.add(goodsLine(gift.get(nameField).getAsString(), num[i].trim(), "0", "1", ""));
            }
        }
    }

    static double fee(int uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject cart : cartRows(uid)) {
            sum = sum.add(new BigDecimal(goods(cart.get("pid").getAsInt()).get("buyprice").getAsString()).multiply(new BigDecimal(cart.get("num").getAsInt())));
        }
        return sum.doubleValue();
    }

    /** The five couriers (ResultCenterActivity reads index 0..4), priced for the province. */
    static JsonArray couriers(String province) {
        JsonObject area = db.find("courierareas", "province", province);
        double extra = area == null ? 0 : area.get("extra").getAsDouble();
        JsonArray rows = new JsonArray();
        for (JsonObject courier : db.rows("couriers", row -> true)) {
            JsonObject row = courier.deepCopy();
            double price = courier.get("price").getAsDouble();
            row.addProperty("price", price > 0 ? price + extra : 0);
            rows.add(row);
        }
        return rows;
    }

    private static Object resultCenter(StubServer.Call call) {
        int uid = call.integer("userid");
        JsonObject answer = ok(null);
        answer.addProperty("ordergold", String.valueOf(deposit(uid)));
        answer.addProperty("fee", fee(uid));
        answer.addProperty("by", 1);
        answer.addProperty("ispresent", call.integer("ispresent"));
        JsonObject address = defaultAddress(uid);
        if (address != null) {
            JsonObject data = new JsonObject();
            data.addProperty("getname", address.get("name").getAsString());
            for (String field : new String[]{"phonenum", "province", "city", "block", "detailaddress"}) {
                data.add(field, address.get(field));
            }
            data.addProperty("addresid", address.get("addressid").getAsString());
            answer.add("addressdata", data);
        }
        answer.add("goodsdata", checkoutGoods(uid));
        answer.add("delieverdata", couriers(address == null ? "" : address.get("province").getAsString()));
        return answer;
    }

    private static Object handOrder(StubServer.Call call) {
        int uid = call.integer("userid");
        if (cartRows(uid).isEmpty()) {
            return fail("购物车是空的");
        }
        JsonObject address = address(uid, call.str("addressid"));
        if (address == null) {
            return fail("请选择收货地址");
        }
        if (db.find("couriers", "deliverid", call.str("deliverid")) == null) {
            return fail("请选择快递");
        }
        JsonObject order = new JsonObject();
        int orderid = db.nextId("orders", "orderid");
        Date now = new Date();
        order.addProperty("orderid", orderid);
        order.addProperty("uid", uid);
        order.addProperty("ordernumber", "SB" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%03d", orderid));
        order.addProperty("submittime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        order.addProperty("orderstate", "0");
        order.addProperty("deliverid", call.str("deliverid"));
        order.addProperty("delievernum", "");
        double money = fee(uid);
        BigDecimal deliver = new BigDecimal(call.str("delivermoney").isEmpty() ? "0" : call.str("delivermoney"));
        order.addProperty("money", money);
        order.addProperty("delivermoney", deliver.doubleValue());
        order.addProperty("allmoney", BigDecimal.valueOf(money).add(deliver).doubleValue());
        order.addProperty("yhje", 0);
        for (String field : new String[]{"name", "phonenum", "province", "city", "block", "detailaddress"}) {
            order.add(field, address.get(field));
        }
        order.addProperty("leavemessage", call.str("leavemessage"));
        JsonArray products = new JsonArray();
        for (JsonElement line : checkoutGoods(uid)) {
            JsonObject row = line.getAsJsonObject();
            JsonObject product = new JsonObject();
            product.add("goodsname", row.get("pname"));
            product.add("goodsnum", row.get("pnum"));
            product.add("price", row.get("pmoney"));
            product.add("isgift", row.get("isgift"));
            products.add(product);
        }
        order.add("products", products);
        JsonArray presents = new JsonArray();
        JsonObject checkout = db.find("checkouts", "uid", uid);
        if (checkout != null && call.integer("ispresent") == 1) {
            for (String zpid : checkout.get("giftids3").getAsString().split(",")) {
                JsonObject present = db.find("presents", "zpid", zpid.trim());
                if (present != null) {
                    JsonObject row = new JsonObject();
                    row.add("presentname", present.get("spmc"));
                    row.add("presentnum", present.get("spsl"));
                    presents.add(row);
                }
            }
        }
        order.add("presents", presents);
        db.insert("orders", order);
        db.remove("carts", row -> row.get("uid").getAsInt() == uid);
        db.remove("checkouts", row -> row.get("uid").getAsInt() == uid);
        JsonObject answer = ok(null);
        answer.addProperty("orderid", String.valueOf(orderid));
        answer.addProperty("yhje", 0.0);
        answer.addProperty("zffs", 0);
        return answer;
    }

    /** Pays an unpaid order of the user from the deposit; a deposit lower than the order's amount is refused. */
    private static Object pay(StubServer.Call call) {
        int uid = call.integer("userid");
        JsonObject order = db.find("orders", "orderid", call.str("orderid"));
        if (order == null || order.get("uid").getAsInt() != uid) {
            return fail("订单不存在");
        }
        if (!"0".equals(order.get("orderstate").getAsString())) {
            return fail("订单已支付");
        }
        BigDecimal amount = new BigDecimal(order.get("allmoney").getAsString()).subtract(new BigDecimal(order.get("yhje").getAsString()));
        BigDecimal deposit = BigDecimal.valueOf(deposit(uid));
        if (deposit.compareTo(amount) < 0) {
            return fail("订金余额不足,请先充值");
        }
        setDeposit(uid, deposit.subtract(amount).doubleValue());
        order.addProperty("orderstate", "2");
        for (JsonElement line : order.getAsJsonArray("products")) {
            JsonObject product = line.getAsJsonObject();
            if ("0".equals(product.get("isgift").getAsString())) {
                JsonObject sale = new JsonObject();
                sale.addProperty("uid", uid);
                sale.add("goodsname", product.get("goodsname"));
                int num = product.get("goodsnum").getAsInt();
                sale.addProperty("num", num);
                sale.addProperty("money", new BigDecimal(product.get("price").getAsString()).multiply(BigDecimal.valueOf(num)).doubleValue());
                sale.addProperty("time", LocalDate.now().toString());
                db.insert("teamsales", sale);
            }
        }
        JsonObject answer = ok(null);
        answer.addProperty("msg", "支付成功");
        return answer;
    }

    // ---- deposit ----

    static double deposit(int uid) {
        return MoneyApi.deposit(uid).get("money").getAsDouble();
    }

    static void setDeposit(int uid, double money) {
        MoneyApi.deposit(uid).addProperty("money", money);
    }

    // ---- addresses ----

    static List<JsonObject> addresses(int uid) {
        return db.rows("addresses", row -> row.get("uid").getAsInt() == uid);
    }

    static JsonObject address(int uid, String addressid) {
        JsonObject row = db.find("addresses", "addressid", addressid);
        return row != null && row.get("uid").getAsInt() == uid ? row : null;
    }

    /** The address flagged default, else the first one, else null. */
    static JsonObject defaultAddress(int uid) {
        List<JsonObject> rows = addresses(uid);
        for (JsonObject row : rows) {
            if ("1".equals(row.get("sfmr").getAsString())) {
                return row;
            }
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    static void makeDefault(JsonObject address) {
        for (JsonObject row : addresses(address.get("uid").getAsInt())) {
            row.addProperty("sfmr", row == address ? "1" : "0");
        }
    }

    private static Object saveAddress(StubServer.Call call) {
        int uid = call.integer("userid");
        for (String field : new String[]{"name", "phonenum", "province", "city", "detailaddress"}) {
            if (call.str(field).trim().isEmpty()) {
                return fail("请填写完整的收货地址");
            }
        }
        JsonObject address;
        if (call.str("addressid").isEmpty()) {
            address = new JsonObject();
            address.addProperty("addressid", db.nextId("addresses", "addressid"));
            address.addProperty("uid", uid);
            address.addProperty("sfmr", addresses(uid).isEmpty() ? "1" : "0");
            db.insert("addresses", address);
        } else {
            address = address(uid, call.str("addressid"));
            if (address == null) {
                return fail("地址不存在");
            }
        }
        for (String field : new String[]{"name", "phonenum", "province", "city", "block", "detailaddress"}) {
            address.addProperty(field, call.str(field).trim());
        }
        if ("1".equals(call.str("isdefault"))) {
            makeDefault(address);
        }
        return ok(null);
    }

    // ---- orders ----

    private static Object orders(StubServer.Call call) {
        int uid = call.integer("userid");
        // state 1: shipped; state 2: paid and not shipped yet (orderstate 2 or 3)
        List<String> states = call.integer("state") == 1 ? Arrays.asList("1") : Arrays.asList("2", "3");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : db.rows("orders", row -> row.get("uid").getAsInt() == uid && states.contains(row.get("orderstate").getAsString()))) {
            JsonObject row = new JsonObject();
            row.addProperty("orderid", order.get("orderid").getAsString());
            row.add("ordernumber", order.get("ordernumber"));
            row.addProperty("money", order.get("money").getAsString());
            row.addProperty("delivermoney", order.get("delivermoney").getAsString());
            row.add("submittime", order.get("submittime"));
            row.add("delievername", order.get("deliverid"));
            row.addProperty("allmoney", order.get("allmoney").getAsString());
            row.add("delievernum", order.get("delievernum"));
            rows.add(0, row);
        }
        return ok(Db.page(rows, Math.max(call.integer("pagenum"), 1), ORDER_PAGE));
    }

    private static Object orderDetail(StubServer.Call call) {
        JsonObject order = db.find("orders", "orderid", call.str("orderid"));
        if (order == null || order.get("uid").getAsInt() != call.integer("userid")) {
            return fail("订单不存在");
        }
        JsonObject data = new JsonObject();
        String[][] fields = {{"ordercode", "ordernumber"}, {"ydh", "delievernum"}, {"ordertime", "submittime"}, {"ordermoney", "money"},
                {"orderdeliverfee", "delivermoney"}, {"allmoney", "allmoney"}, {"delivername", "deliverid"}, {"receiveperson", "name"},
                {"receivephone", "phonenum"}, {"sheng", "province"}, {"shi", "city"}, {"qu", "block"}, {"receiveaddress", "detailaddress"},
                {"leavemessage", "leavemessage"}, {"orderstate", "orderstate"}};
        for (String[] field : fields) {
            data.addProperty(field[0], order.get(field[1]).getAsString());
        }
        JsonObject answer = ok(data);
        answer.add("product", order.get("products"));
        answer.add("present", order.get("presents"));
        return answer;
    }
}
