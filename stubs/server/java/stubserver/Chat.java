package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static stubserver.Api.obj;
import static stubserver.Api.s;

/**
 * The live-room chat WebSocket. Text frames of one JSON object each; the server's frames are
 * {"type":T,"data":{...}} ("roomout" carries a top-level "msg"), and every 20 s it sends exactly
 * {"type":"ping"}, which clients echo. Identity is the "token" inside each client frame.
 *
 * Rooms: "j" joins (the joiner gets its own "j" back, the room gets it too), "b" chats (status "1")
 * or sends a paid barrage (status "0", shown as "a" type 2), "d" sends a gift (charged to the
 * balance, or taken from the backpack with action 1): the room gets "d", a "b" gift line,
 * "upponit", "upheat", "ranking", and the sender "upuserprice". Kicks, blacklists and mutes are
 * enforced; a closed socket gives "deluser". Anchors link ("startlianmai", "refuse",
 * "cancellianmai", "okliu", "endlianmai") and PK ("p", "appointpk", "closepk", "cancelpk"), with
 * the PK and punishment timers run here ("p" 5, 6, 12).
 */
final class Chat extends WebSocketServer {

    /** How long one PK minute and the punishment phase last, in seconds (tests may shorten them). */
    volatile int secondsPerPkMinute = 60, punishmentSeconds = 60;

    private static final class Conn {
        Data.User user;
        Data.Room room;
    }

    private final StubServer srv;
    private final Data d;
    private final Map<WebSocket, Conn> conns = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-chat-timer");
        t.setDaemon(true);
        return t;
    });

    Chat(StubServer srv, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.srv = srv;
        this.d = srv.data;
        setReuseAddr(true);
        setDaemon(true);
    }

    int startAndWait() {
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        timer.scheduleAtFixedRate(() -> {
            synchronized (d) {
                for (WebSocket ws : conns.keySet()) if (ws.isOpen()) ws.send("{\"type\":\"ping\"}");
            }
        }, 20, 20, TimeUnit.SECONDS);
        return getPort();
    }

    void shutdown() {
        timer.shutdownNow();
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        synchronized (d) {
            conns.put(ws, new Conn());
        }
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        synchronized (d) {
            Conn c = conns.remove(ws);
            if (c != null) leave(c, c.room);
        }
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        if (ws == null) {
            ex.printStackTrace();
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        JsonObject m;
        try {
            m = new JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        String type = str(m, "type");
        if (type.equals("ping")) return;
        synchronized (d) {
            Conn c = conns.get(ws);
            if (c == null) return;
            try {
                if (type.equals("j")) {
                    join(ws, c, m);
                    return;
                }
                Data.User u = d.byToken(str(m, "token"));
                if (u == null || c.user == null || c.user != u || c.room == null) {
                    send(ws, "g", sys("请先进入房间"));
                    return;
                }
                switch (type) {
                    case "b":
                        chat(ws, c, m);
                        break;
                    case "d":
                        gift(ws, c, m);
                        break;
                    default:
                        anchorMessage(ws, c, type, m);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject m, String k) {
        return m.has(k) && !m.get(k).isJsonNull() ? m.get(k).getAsString() : "";
    }

    static Map<String, Object> sys(String tip) {
        return obj("tip", tip, "color", new ArrayList<>(), "luck", "0", "type", "0");
    }

    void send(WebSocket ws, String type, Object data) {
        if (ws.isOpen()) ws.send(srv.gson.toJson(obj("type", type, "data", data)));
    }

    /** Every socket in the room (the anchor's too), but {@code except}. */
    void roomcast(Data.Room room, String type, Object data, WebSocket except) {
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet())
            if (e.getValue().room == room && e.getKey() != except) send(e.getKey(), type, data);
    }

    /** The sockets of a user in a room (null room = anywhere). */
    List<WebSocket> socketsOf(String userId, Data.Room room) {
        List<WebSocket> out = new ArrayList<>();
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            Conn c = e.getValue();
            if (c.user != null && c.user.id.equals(userId) && (room == null || c.room == room)) out.add(e.getKey());
        }
        return out;
    }

    void sendTo(String userId, Data.Room room, String type, Object data) {
        for (WebSocket ws : socketsOf(userId, room)) send(ws, type, data);
    }

    /** The anchor's own socket in its room, or null. */
    WebSocket anchorSocket(Data.Room room) {
        List<WebSocket> s = socketsOf(room.anchor.id, room);
        return s.isEmpty() ? null : s.get(0);
    }

    /** Tells the room the anchor ended: "roomout" with a top-level message. */
    void roomout(Data.Room room, String msg) {
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet())
            if (e.getValue().room == room && e.getValue().user != room.anchor && e.getKey().isOpen())
                e.getKey().send(srv.gson.toJson(obj("type", "roomout", "msg", msg)));
    }

    /** Sends "o" (forced exit) to a user in the room and drops them from it. */
    void forceOut(Data.Room room, String userId, String tip) {
        for (WebSocket ws : socketsOf(userId, room)) {
            send(ws, "o", sys(tip));
            Conn c = conns.get(ws);
            c.room = null;
            leave(c, room);
        }
    }

    /** The user of {@code c} left {@code room}: unless another socket of theirs is still there, "deluser". */
    private void leave(Conn c, Data.Room room) {
        if (room == null || c.user == null) return;
        for (Conn o : conns.values()) if (o != c && o.room == room && o.user == c.user) return;
        room.online.remove(c.user.id);
        roomcast(room, "deluser", obj("userid", c.user.id), null);
    }

    // ------------------------------------------------------------------ join, chat, gifts

    Map<String, Object> joinData(Data.User u, Data.Room room) {
        boolean admin = room.admins.contains(u.id);
        Data.Guard guard = null;
        for (Data.Guard g : d.guardsOf(room.anchor.id)) if (g.userId.equals(u.id)) guard = g;
        boolean fan = d.fansGroup.containsKey(u.id + ">" + room.anchor.id);
        Map<String, Object> car = null;
        for (Map.Entry<String, long[]> e : u.cars.entrySet()) {
            if (e.getValue()[1] == 1 && e.getValue()[0] > Data.now() && d.vehicles.containsKey(e.getKey())) {
                Data.Vehicle v = d.vehicles.get(e.getKey());
                car = obj("giftid", v.id, "gifturl", Data.API + "/res/gift_" + v.id + ".zip", "version", "1",
                        "giftname", v.name, "giftimg", v.image, "giftflash", "");
            }
        }
        return obj("userid", u.id, "nickname", u.nickname, "usernumber", u.number,
                "is_admin", admin ? "1" : "0", "isguizhu", u.nobility > 0 ? "1" : "0", "guizhuimg", Views.nobleIcon(u.nobility),
                "isguard", guard != null ? "1" : "0", "guardimg", guard != null ? Views.guardIcon(guard.type) : "",
                "ishide", "0", "accountfrom", "0", "bind_unionid", "0", "isfav", fan ? "1" : "0",
                "level", Views.gradeIcon(u.level()), "adminimg", admin ? Views.ADMIN_ICON : "",
                "fav", fan ? "/fav/1.png" : "", "avatar", u.avatar(), "usecar", car != null ? "1" : "0", "car", car,
                "cost", s(room.contrib.getOrDefault(u.id, 0L)), "danmuprice", room.danmuPrice,
                "danmumsg", "弹幕 " + room.danmuPrice + " 金币/条", "isfan", fan ? "1" : "0");
    }

    private void join(WebSocket ws, Conn c, JsonObject m) {
        Data.User u = d.byToken(str(m, "token"));
        if (u == null) {
            send(ws, "o", sys(Api.LOGIN_TIMEOUT));
            return;
        }
        Data.Room room = d.roomByNumber(str(m, "roomnumber"));
        if (room == null) {
            send(ws, "o", sys("房间不存在"));
            return;
        }
        boolean anchor = room.anchor == u;
        if (!anchor) {
            if (!room.live) {
                ws.send(srv.gson.toJson(obj("type", "roomout", "msg", "主播已下播")));
                return;
            }
            Long kicked = room.kicked.get(u.id);
            if (room.blacked.containsKey(u.id) || (kicked != null && kicked > Data.now())) {
                send(ws, "o", sys("你已被移出该直播间"));
                return;
            }
        }
        Data.Room before = c.room;
        c.user = u;
        c.room = room;
        if (before != null && before != room) leave(c, before);
        Map<String, Object> jd = joinData(u, room);
        send(ws, "j", jd);
        if (!anchor && !room.online.containsKey(u.id)) {
            room.online.put(u.id, Data.now());
            room.heat += 10;
            roomcast(room, "j", jd, ws);
            Map<String, Object> joined = chatLine("6", u, "进入了直播间");
            joined.put("sendmsg", u.nickname + " 进入了直播间");
            joined.put("color", new ArrayList<>());
            roomcast(room, "b", joined, null);
            roomcast(room, "upheat", obj("heat", s(room.heat)), null);
        }
        if (hasOpenPacket(room)) send(ws, "r", obj("type", "1", "img", Data.API + "/img/redpacket.png"));
    }

    boolean hasOpenPacket(Data.Room room) {
        for (Data.RedPacket p : d.redPackets.values())
            if (p.anchorId.equals(room.anchor.id) && !p.amounts.isEmpty() && p.expiresAt > Data.now()) return true;
        return false;
    }

    /**
     * A "b" line. The app shows msg as it is, so it carries the sender's name ("name：text") with
     * colour ranges (name, then text) that end at the text's length, as the app requires.
     */
    Map<String, Object> chatLine(String type, Data.User u, String text) {
        String name = u.nickname + "：";
        String msg = type.equals("9999") ? text : name + text;
        List<Object> colors = new ArrayList<>();
        if (!type.equals("9999")) {
            colors.add(obj("color", "#FFD280", "start", "0", "length", s(name.length())));
            colors.add(obj("color", "#FFFFFF", "start", s(name.length()), "length", s(text.length())));
        }
        List<Object> icons = new ArrayList<>();
        if (u.nobility > 0) icons.add(obj("network_img", "", "img", Views.nobleIcon(u.nobility), "type", "2", "msg", ""));
        return obj("type", type, "sendmsg", msg, "userid", u.id, "nickname", u.nickname, "level", Views.gradeIcon(u.level()),
                "avatar", u.avatar(), "giftid", "", "giftname", "", "giftnum", "0", "imgall", icons, "color", colors);
    }

    private void chat(WebSocket ws, Conn c, JsonObject m) {
        Data.User u = c.user;
        Data.Room room = c.room;
        String msg = str(m, "msg").trim();
        if (msg.isEmpty()) return;
        Long muted = room.muted.get(u.id);
        if (muted != null && muted > Data.now()) {
            send(ws, "g", sys("你已被禁言"));
            return;
        }
        if (str(m, "status").equals("0")) {
            long price = Api.parseLong(room.danmuPrice, 100);
            if (u.balance < price) {
                send(ws, "g", sys("余额不足，发送弹幕需要 " + price + " 金币"));
                send(ws, "b", chatLine("9999", u, "余额不足，点击充值"));
                return;
            }
            u.balance -= price;
            u.cost += price;
            u.experience += price;
            credit(room, u, price, "0", 0);
            roomcast(room, "a", obj("type", "2", "sendmsg", msg, "avatar", u.avatar(), "nickname", u.nickname,
                    "userid", u.id, "bgcolor", "#99000000", "fontcolor", "#FFFFFF",
                    "y", String.format(java.util.Locale.ROOT, "%.2f", 0.1 + d.random.nextInt(50) / 100.0), "time", s(Data.now()), "level", Views.gradeIcon(u.level())), null);
            send(ws, "upuserprice", obj("balance", s(u.balance)));
            return;
        }
        roomcast(room, "b", chatLine(u == room.anchor ? "2" : "0", u, msg), null);
    }

    private void gift(WebSocket ws, Conn c, JsonObject m) {
        Data.User u = c.user;
        Data.Room room = c.room;
        Data.Gift g = d.gifts.get(str(m, "giftid"));
        int num = (int) Api.parseLong(str(m, "giftnum"), 1);
        if (g == null || num <= 0) {
            send(ws, "g", sys("礼物不存在"));
            return;
        }
        long coins = g.price * num;
        if (str(m, "action").equals("1")) {
            int have = u.backpack.getOrDefault(g.id, 0);
            if (have < num) {
                send(ws, "g", sys("背包里的礼物不足"));
                return;
            }
            if (have == num) u.backpack.remove(g.id);
            else u.backpack.put(g.id, have - num);
        } else {
            if (g.kind.equals("exclusive") && u.nobility <= 0) {
                send(ws, "g", sys("开通贵族后才能赠送专属礼物"));
                return;
            }
            if (g.kind.equals("fan") && !d.fansGroup.containsKey(u.id + ">" + room.anchor.id)) {
                send(ws, "g", sys("加入粉丝团后才能赠送粉丝礼物"));
                return;
            }
            if (u.balance < coins) {
                send(ws, "g", obj("tip", "余额不足，请先充值", "color", new ArrayList<>(), "luck", "0", "type", "8888"));
                send(ws, "b", chatLine("9999", u, "余额不足，点击充值"));
                return;
            }
            u.balance -= coins;
            u.cost += coins;
            u.experience += coins;
        }
        d.bills.add(new String[]{u.id, room.anchor.id, g.id, s(num), s(coins), s(Data.now())});
        roomcast(room, "d", obj("avatar", u.avatar(), "giftnum", s(num), "level", Views.gradeIcon(u.level()),
                "time", s(Data.now()), "nickname", u.nickname, "giftprice", s(g.price), "userid", u.id, "type", "1",
                "tonickname", room.anchor.nickname,
                "giftinfo", obj("giftflash", "", "gifturl", g.zip(), "version", g.version, "giftname", g.name,
                        "giftid", g.id, "giftimg", g.img())), null);
        Map<String, Object> line = chatLine("1", u, "送出 " + g.name + " x" + num);
        line.put("giftid", g.id);
        line.put("giftname", g.name);
        line.put("giftnum", s(num));
        roomcast(room, "b", line, null);
        credit(room, u, coins, g.id, num);
        send(ws, "upuserprice", obj("balance", s(u.balance)));
        if (coins >= 1000) { // a big gift is announced in every room; a tap there jumps to this one
            String text = u.nickname + " 在 " + room.anchor.nickname + " 的直播间送出 " + g.name + " x" + num;
            Map<String, Object> fly = obj("type", "3", "sendmsg", text, "color", new ArrayList<>(), "backcolor", "#FF6A00,#EE0979",
                    "horn", Data.API + "/img/horn.png", "jumpuserid", room.anchor.id, "time", s(Data.now()),
                    "userid", u.id, "nickname", u.nickname);
            for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) if (e.getValue().room != null) send(e.getKey(), "a", fly);
        }
    }

    /** Coins reach the anchor: charm, heat, the sender's rank in the room, the PK score. */
    private void credit(Data.Room room, Data.User from, long coins, String giftId, int num) {
        room.anchor.points += coins;
        room.todayPoints += coins;
        room.showPoints += coins;
        room.heat += coins;
        long total = room.contrib.merge(from.id, coins, Long::sum);
        roomcast(room, "upponit", obj("roomnumber", room.anchor.number, "ponit", s(room.todayPoints)), null);
        roomcast(room, "upheat", obj("heat", s(room.heat)), null);
        roomcast(room, "ranking", obj("cost", s(total), "userid", from.id, "avatar", from.avatar()), null);
        if (!room.pkWith.isEmpty() && room.pkEndsAt > Data.now()) {
            room.pkPoints += coins;
            Data.Room other = d.rooms.get(room.pkWith);
            Map<String, Object> score = obj("mainuserid", room.anchor.id, "mainponit", s(room.pkPoints),
                    "fromuserid", other.anchor.id, "fromponit", s(other.pkPoints));
            roomcast(room, "pksendgift", score, null);
            roomcast(other, "pksendgift", score, null);
        }
    }

    // ------------------------------------------------------------------ link mic and PK

    private Data.Room otherRoom(Data.Room room, JsonObject m) {
        Data.Room r = d.roomByNumber(str(m, "toroomnumber"));
        return r == null || r == room ? null : r;
    }

    /** A LinkMsgBean as the receiving anchor sees the other one. */
    Map<String, Object> linkMsg(String type, String msg, Data.Room other) {
        return obj("type", type, "msg", msg, "nickname", other.anchor.nickname, "avatar", other.anchor.avatar(),
                "tousernumber", other.anchor.number, "touserid", other.anchor.id);
    }

    /** Sends a "p" to both anchors and both audiences, built per receiving room. */
    private void toBothRooms(Data.Room a, Data.Room b, java.util.function.BiFunction<Data.Room, Data.Room, Map<String, Object>> f) {
        roomcast(a, "p", f.apply(a, b), null);
        roomcast(b, "p", f.apply(b, a), null);
    }

    private void anchorMessage(WebSocket ws, Conn c, String type, JsonObject m) {
        Data.Room room = c.room;
        if (c.user != room.anchor) return;
        Data.Room other = otherRoom(room, m);
        switch (type) {
            case "startlianmai": // accept a link invite
                if (other == null || !room.linkInviteFrom.equals(other.anchor.id)) {
                    send(ws, "g", sys("连麦邀请已失效"));
                    return;
                }
                room.linkInviteFrom = "";
                room.linkWith = other.anchor.id;
                other.linkWith = room.anchor.id;
                for (Data.Room[] pair : new Data.Room[][]{{room, other}, {other, room}}) {
                    Map<String, Object> p = linkMsg("1", "连麦成功", pair[1]);
                    p.put("roomkey", "link_" + other.anchor.id + "_" + room.anchor.id);
                    p.put("video", "rtmp://play.example/live/" + pair[1].anchor.id + "?acc=1");
                    WebSocket a = anchorSocket(pair[0]);
                    if (a != null) send(a, "p", p);
                }
                break;
            case "refuse": // status "2" link, "1" PK
                if (other == null) return;
                if (str(m, "status").equals("1")) {
                    room.pkInviteFrom = "";
                    WebSocket a = anchorSocket(other);
                    if (a != null) send(a, "p", linkMsg("9", "对方拒绝了PK", room));
                } else {
                    room.linkInviteFrom = "";
                    WebSocket a = anchorSocket(other);
                    if (a != null) send(a, "p", linkMsg("11", "对方拒绝了连麦", room));
                }
                break;
            case "cancellianmai": // the inviter takes back its link invite
                if (other == null || !other.linkInviteFrom.equals(room.anchor.id)) return;
                other.linkInviteFrom = "";
                WebSocket a = anchorSocket(other);
                if (a != null) send(a, "cancellianmai", obj("type", "cancellianmai", "msg", "对方取消了连麦邀请"));
                break;
            case "okliu": { // the mix is up: this room's audience sees the other anchor
                Data.Room linked = d.rooms.get(room.linkWith);
                if (linked == null) return;
                Map<String, Object> p = linkMsg("okliu", "", linked);
                for (Map.Entry<WebSocket, Conn> e : conns.entrySet())
                    if (e.getValue().room == room && e.getKey() != ws) send(e.getKey(), "okliu", p);
                break;
            }
            case "endlianmai":
                endLink(room, "连麦已结束");
                break;
            case "p": { // PK invite, only while linked
                Data.Room linked = d.rooms.get(room.linkWith);
                if (linked == null || (other != null && other != linked)) {
                    send(ws, "g", sys("连麦中才能发起PK"));
                    return;
                }
                int minutes = (int) Math.max(1, Math.min(10, Api.parseLong(str(m, "time"), 5)));
                linked.pkInviteFrom = room.anchor.id;
                linked.pkInviteMinutes = minutes;
                Map<String, Object> p = linkMsg("2", room.anchor.nickname + " 邀请你PK " + minutes + " 分钟", room);
                p.put("time", s(minutes));
                WebSocket la = anchorSocket(linked);
                if (la != null) send(la, "p", p);
                break;
            }
            case "cancelpk": {
                Data.Room linked = d.rooms.get(room.linkWith);
                if (linked == null || !linked.pkInviteFrom.equals(room.anchor.id)) return;
                linked.pkInviteFrom = "";
                WebSocket la = anchorSocket(linked);
                if (la != null) send(la, "p", linkMsg("3", "对方取消了PK邀请", room));
                break;
            }
            case "appointpk": // accept a PK
                if (other == null || !room.pkInviteFrom.equals(other.anchor.id) || !room.linkWith.equals(other.anchor.id)) {
                    send(ws, "g", sys("PK邀请已失效"));
                    return;
                }
                startPk(other, room, room.pkInviteMinutes * secondsPerPkMinute);
                break;
            case "closepk":
                if (!room.pkWith.isEmpty()) finishPk(room, d.rooms.get(room.pkWith), "PK已结束");
                break;
            default:
        }
    }

    /** Ends a link from either side: "p" 4 to this side, 7 to the other, each with its audience. */
    void endLink(Data.Room room, String msg) {
        Data.Room other = d.rooms.get(room.linkWith);
        if (other != null && !room.pkWith.isEmpty()) finishPk(room, other, msg);
        room.linkWith = "";
        if (other == null) return;
        other.linkWith = "";
        roomcast(room, "p", linkMsg("4", msg, other), null);
        roomcast(other, "p", linkMsg("7", msg, room), null);
    }

    private void startPk(Data.Room a, Data.Room b, int seconds) {
        long end = Data.now() + seconds;
        for (Data.Room r : new Data.Room[]{a, b}) {
            r.pkInviteFrom = "";
            r.pkPoints = 0;
            r.pkEndsAt = end;
            r.punishEndsAt = 0;
            r.pkResult = null;
            r.pkEnd = null;
        }
        a.pkWith = b.anchor.id;
        b.pkWith = a.anchor.id;
        toBothRooms(a, b, (self, o) -> {
            Map<String, Object> p = linkMsg("5", "PK开始", o);
            p.put("time", s(seconds));
            p.put("myuserponit", "0");
            p.put("touserponit", "0");
            return p;
        });
        timer.schedule(() -> {
            synchronized (d) {
                if (a.pkWith.equals(b.anchor.id) && a.pkEndsAt == end) pkResult(a, b);
            }
        }, seconds, TimeUnit.SECONDS);
    }

    /** The PK time is up: "p" 6 with the winner and the punishment, then "p" 12 after it. */
    private void pkResult(Data.Room a, Data.Room b) {
        Data.Room win = a.pkPoints >= b.pkPoints ? a : b, lose = win == a ? b : a;
        boolean draw = a.pkPoints == b.pkPoints;
        long punishEnd = Data.now() + punishmentSeconds;
        for (Data.Room r : new Data.Room[]{a, b}) {
            r.punishEndsAt = punishEnd;
            Data.Room o = r == a ? b : a;
            Map<String, Object> p = linkMsg("6", draw ? "平局" : win.anchor.nickname + " 获胜", o);
            p.put("winner", draw ? "" : win.anchor.id);
            p.put("fail", draw ? "" : lose.anchor.id);
            p.put("winnerponit", s(win.pkPoints));
            p.put("failpoint", s(lose.pkPoints));
            p.put("winnerimg", Data.API + "/img/pk_win.png");
            p.put("failimg", Data.API + "/img/pk_lose.png");
            p.put("punishment", s(punishmentSeconds));
            p.put("myuserponit", s(r.pkPoints));
            p.put("touserponit", s(o.pkPoints));
            r.pkResult = p;
            roomcast(r, "p", p, null);
        }
        timer.schedule(() -> {
            synchronized (d) {
                if (a.pkWith.equals(b.anchor.id) && a.punishEndsAt == punishEnd) finishPk(a, b, "PK结束");
            }
        }, punishmentSeconds, TimeUnit.SECONDS);
    }

    void finishPk(Data.Room a, Data.Room b, String msg) {
        if (b == null) return;
        for (Data.Room r : new Data.Room[]{a, b}) {
            Data.Room o = r == a ? b : a;
            Map<String, Object> p = linkMsg("12", msg, o);
            r.pkEnd = p;
            r.pkWith = "";
            r.pkEndsAt = 0;
            r.punishEndsAt = 0;
            roomcast(r, "p", p, null);
        }
    }
}
