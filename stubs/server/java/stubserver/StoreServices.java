/*
 * Registers the App.Goods, App.User and App.Pay store handlers on the shared Data. Purchases go
 * through charge, which rejects a short balance before anything is granted, then adds the price to
 * cost and experience. Cars map a vehicle id to {expiry seconds, active flag}; a buy extends by 30
 * days from the later of now and the current expiry. A number has one owner. App.Pay.Order stores
 * an unpaid order priced from "extra" or the nobility rank. App.Pay.pay only checks the pay way
 * and its quota and returns pay parameters, never setting paid. Only settle credits an order: a 30
 * RMB recharge becomes 300 coins (SCALE 10).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.fail;
import static stubserver.Api.me;
import static stubserver.Api.obj;
import static stubserver.Api.ok1;
import static stubserver.Api.ok200;
import static stubserver.Api.page;
import static stubserver.Api.s;

/**
 * Store (vehicles, beautiful numbers), props, balance, nobility and payment orders. Purchases are
 * charged to the coin balance. Orders are created and stay unpaid: no payment channel is rebuilt;
 * only {@link StubServer#markOrderPaid} (for tests) settles one.
 */
final class StoreServices {
    private final Data d;

    /** Coins per RMB. */
    static final long SCALE = 10;
    static final long DAY = 86400;

    /** Pay ways: {id, name, type, paytype, quota RMB, colour}. */
    static final String[][] PAY_WAYS = {
            {"1", "Alipay", "1", "2", "50000", "#1296DB"},
            {"2", "WeChat Pay", "2", "2", "50000", "#09BB07"},
            {"3", "Web cashier", "1", "1", "5000", "#FF9800"},
            {"4", "Card (small sums)", "1", "1", "10", "#9E9E9E"}};

    StoreServices(StubServer srv) {
        this.d = srv.data;
    }

    void register(Map<String, Api.Service> m) {
        m.put("App.Goods.Goodslist", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Vehicle v : page(new ArrayList<>(d.vehicles.values()), r.pInt("page", 1), r.pInt("pagesize", 20)))
                out.add(vehicle(v));
            return Api.list(out);
        });
        m.put("App.Goods.Numberlist", r -> {
            List<Object> out = new ArrayList<>();
            for (Data.Number n : page(new ArrayList<>(d.numbers.values()), r.pInt("page", 1), r.pInt("pagesize", 20)))
                out.add(obj("id", n.id, "number", n.number, "price", s(n.price), "isused", n.owner == null ? "0" : "1"));
            return Api.list(out);
        });
        m.put("App.Goods.Paycars", this::buyCar);
        m.put("App.Goods.Paynumber", this::buyNumber);
        m.put("App.User.Mycar", r -> {
            Data.User u = me(d, r);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, long[]> e : u.cars.entrySet()) {
                if (e.getValue()[0] < Data.now()) continue;
                Map<String, Object> v = vehicle(d.vehicles.get(e.getKey()));
                v.put("vailddate", Data.time(e.getValue()[0]));
                v.put("active", s(e.getValue()[1]));
                out.add(v);
            }
            return Api.list(out);
        });
        m.put("App.Goods.Usecar", r -> {
            Data.User u = me(d, r);
            long[] car = u.cars.get(r.p("carid"));
            if (car == null || car[0] < Data.now()) throw fail("你没有这个座驾");
            for (long[] c : u.cars.values()) c[1] = 0;
            car[1] = 1;
            return ok1("启用成功");
        });
        m.put("App.Goods.Delmycar", r -> {
            Data.User u = me(d, r);
            long[] car = u.cars.get(r.p("carid"));
            if (car == null) throw fail("你没有这个座驾");
            if (car[1] == 0) throw fail("该座驾未启用");
            car[1] = 0;
            return ok1("已停用");
        });
        m.put("App.User.Mynumber", r -> {
            Data.User u = me(d, r);
            List<Object> out = new ArrayList<>();
            for (String id : u.numbers) {
                Data.Number n = d.numbers.get(id);
                out.add(obj("id", n.id, "number", n.number, "price", s(n.price), "isused", "1",
                        "is_choose", n.number.equals(u.number) ? "1" : "0", "vailddate", "永久"));
            }
            return Api.list(out);
        });
        m.put("App.User.Setmynumber", r -> {
            Data.User u = me(d, r);
            Data.Number n = null; // the app sends the number itself, not its id
            for (String id : u.numbers) if (d.numbers.get(id).number.equals(r.p("number"))) n = d.numbers.get(id);
            if (n == null || !u.id.equals(n.owner)) throw fail("你没有这个靓号");
            u.number = n.number;
            return ok1("已启用靓号 " + n.number);
        });
        m.put("App.User.Balance", r -> ok200("", s(me(d, r).balance)));
        m.put("App.Goods.Balancelist", r -> {
            List<Object> golds = new ArrayList<>();
            long[] packs = {60, 300, 980, 2980, 5180, 10000};
            for (int i = 0; i < packs.length; i++) golds.add(obj("id", s(i + 1), "balance", s(packs[i])));
            return obj("androidwxtype", "1", "androidalitype", "1", "pay_RMB_XNB", s(SCALE), "data", golds);
        });
        m.put("App.WebHome.GetGuizhuInfo", r -> {
            Data.User u = d.byToken(r.p("token"));
            List<Object> out = new ArrayList<>();
            for (Data.Noble n : d.nobles.values()) {
                boolean had = u != null && u.nobility >= Integer.parseInt(n.id);
                out.add(obj("giftid", n.id, "giftname", n.name, "giftprice", s(n.price), "first", s(n.first),
                        "isFirst", had ? "1" : "0"));
            }
            return Api.list(out);
        });
        m.put("App.Pay.PayList", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] w : PAY_WAYS)
                out.add(obj("id", w[0], "name", w[1], "type", w[2], "paytype", w[3], "quota", w[4], "color", w[5],
                        "icon", Data.API + "/img/payway_" + w[0] + ".png"));
            return ok200("", out);
        });
        m.put("App.Pay.Order", this::order);
        m.put("App.Pay.pay", this::pay);
        m.put("App.Pay.QueryPaySuccess", r -> {
            Data.Order o = d.orders.get(r.p("orderId"));
            if (o == null) throw fail("订单不存在");
            return o.paid ? ok200("支付成功", o.id) : obj("status", "0", "msg", "订单未支付", "data", o.id);
        });
    }

    private Map<String, Object> vehicle(Data.Vehicle v) {
        return obj("giftid", v.id, "giftname", v.name, "giftprice", s(v.price), "giftimage", v.image,
                "icon", v.image, "images", Data.API + "/res/gift_" + v.id + ".zip");
    }

    /** The receiver: myself (type 1) or the owner of a number (type 0). */
    private Data.User receiver(Data.User me, Http.Req r) {
        if (!r.p("type").equals("0")) return me;
        Data.User to = d.byNumber(r.p("tousernumber"));
        if (to == null) throw fail("该" + "ID" + "的用户不存在");
        return to;
    }

    private static void charge(Data.User u, long price) {
        if (u.balance < price) throw fail("余额不足，请先充值");
        u.balance -= price;
        u.cost += price;
        u.experience += price;
    }

    private Object buyCar(Http.Req r) {
        Data.User u = me(d, r);
        Data.Vehicle v = d.vehicles.get(r.p("goodid"));
        if (v == null) throw fail("商品不存在");
        Data.User to = receiver(u, r);
        charge(u, v.price);
        long[] car = to.cars.get(v.id);
        long base = car == null || car[0] < Data.now() ? Data.now() : car[0];
        to.cars.put(v.id, new long[]{base + 30 * DAY, car == null ? 0 : car[1]});
        return ok1(to == u ? "购买成功" : "已赠送给 " + to.nickname);
    }

    private Object buyNumber(Http.Req r) {
        Data.User u = me(d, r);
        Data.Number n = d.numbers.get(r.p("goodid"));
        if (n == null) throw fail("商品不存在");
        if (n.owner != null) throw fail("该靓号已被购买");
        Data.User to = receiver(u, r);
        charge(u, n.price);
        n.owner = to.id;
        to.numbers.add(n.id);
        if (to == u) u.number = n.number;
        return ok1(to == u ? "购买成功" : "已赠送给 " + to.nickname);
    }

    /** type "amusement": extra "<room>_<RMB>_0"; type "noble": extra "<room>_<rank id>_<live room or 0>". */
    private Object order(Http.Req r) {
        Data.User u = me(d, r);
        String[] extra = r.p("extra").split("_");
        if (extra.length < 2) throw fail("订单参数错误");
        Data.Order o = new Data.Order();
        o.userId = u.id;
        o.type = r.p("type");
        o.extra = r.p("extra");
        if (o.type.equals("noble")) {
            Data.Noble n = d.nobles.get(extra[1]);
            if (n == null) throw fail("贵族等级不存在");
            o.nobleId = n.id;
            o.amount = u.nobility >= Integer.parseInt(n.id) ? n.price : n.first;
        } else if (o.type.equals("amusement")) {
            o.amount = Api.parseLong(extra[1], 0);
            if (o.amount <= 0) throw fail("充值金额不正确");
        } else {
            throw fail("订单类型不正确");
        }
        o.id = "ORD" + d.seq();
        d.orders.put(o.id, o);
        return ok200("", o.id);
    }

    private Object pay(Http.Req r) {
        Data.User u = me(d, r);
        Data.Order o = d.orders.get(r.p("order"));
        if (o == null || !o.userId.equals(u.id)) throw fail("订单不存在");
        if (o.paid) throw fail("订单已支付");
        String[] way = null;
        for (String[] w : PAY_WAYS) if (w[0].equals(r.p("type"))) way = w;
        if (way == null) throw fail("支付方式不存在");
        if (Long.parseLong(way[4]) < o.amount) throw fail("超出该支付方式的限额");
        o.payWay = way[0];
        if (way[0].equals("2")) {
            return ok200("", obj("appid", "wx-stub-app", "partnerid", "1900000000", "prepayid", "wx" + o.id,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(d.random.nextLong()),
                    "timestamp", s(Data.now()), "sign", "STUB"));
        }
        if (way[3].equals("2")) return ok200("", "app_id=stub&biz_content=" + o.id + "&total_amount=" + o.amount);
        return ok200("", "http://pay.example/cashier?order=" + o.id);
    }

    /** Settles an order once: coins for a recharge, the rank for nobility. */
    static boolean settle(Data d, Data.Order o) {
        if (o == null) return false;
        if (o.paid) return true;
        o.paid = true;
        Data.User u = d.users.get(o.userId);
        if (o.type.equals("amusement")) u.balance += o.amount * SCALE;
        else if (o.nobleId != null) u.nobility = Math.max(u.nobility, Integer.parseInt(o.nobleId));
        return true;
    }
}
