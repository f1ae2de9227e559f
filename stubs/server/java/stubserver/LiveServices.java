package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Api.fail;
import static stubserver.Api.me;
import static stubserver.Api.obj;
import static stubserver.Api.ok1;
import static stubserver.Api.page;
import static stubserver.Api.s;

/**
 * The live rooms' HTTP side (App.Seeding.*, App.RedBox.*, App.Goods.liveGoodlist): going on and
 * off air, entering a room, audience and VIP lists, moderation (kick, blacklist, mute, admins),
 * link-mic invitations, PK results, red packets and the room's gift lists. What the rooms must see
 * at once goes out through the chat server.
 */
final class LiveServices {
    private final StubServer srv;
    private final Data d;

    LiveServices(StubServer srv) {
        this.srv = srv;
        this.d = srv.data;
    }

    void register(Map<String, Api.Service> m) {
        m.put("App.Seeding.Laststartshow", this::lastStart);
        m.put("App.Seeding.Startshow", this::startShow);
        m.put("App.Seeding.Endshow", this::endShow);
        m.put("App.Seeding.Intobefor", r -> {
            Data.User a = Api.user(d, r.p("touserid"));
            Data.Room room = d.rooms.get(a.id);
            boolean live = room != null && room.live;
            return obj("istart", live ? 1 : 0, "ispass", live && !room.password.isEmpty() ? 1 : 0);
        });
        m.put("App.Seeding.Joinroom", this::joinRoom);
        m.put("App.Seeding.UserList", this::audience);
        m.put("App.Seeding.Onlineguibing", r -> {
            Data.Room room = d.roomOf(Api.user(d, r.p("roomuserid")));
            List<Data.User> vips = new ArrayList<>();
            for (String id : room.online.keySet()) {
                Data.User u = d.users.get(id);
                if (u.nobility > 0 || d.guards(u.id, room.anchor.id)) vips.add(u);
            }
            return Api.list(Views.users(d, vips));
        });
        m.put("App.Seeding.Guibing", r -> {
            Data.Room room = d.roomOf(Api.user(d, r.p("roomuserid")));
            List<Data.User> guards = new ArrayList<>(), nobles = new ArrayList<>();
            for (Data.Guard g : d.guardsOf(room.anchor.id)) guards.add(d.users.get(g.userId));
            for (String id : room.online.keySet()) if (d.users.get(id).nobility > 0) nobles.add(d.users.get(id));
            return obj("guard", Views.users(d, guards), "guizhu", Views.users(d, nobles));
        });
        m.put("App.Seeding.Monthrank", this::monthRank);
        m.put("App.Seeding.Showbanner", r -> {
            List<Object> out = new ArrayList<>();
            for (int i = 1; i <= 2; i++)
                out.add(obj("id", "room" + i, "url", Data.WAP + "activity?id=room" + i, "picSrc", Data.API + "/img/banner_room" + i + ".png",
                        "title", "Room event " + i, "app_open", "webview", "picSrcThum", Data.API + "/img/ad_room" + i + ".png",
                        "x", "0.8", "y", "0.6", "uimgh", "80", "img_w_scale", "0.2"));
            return Api.list(out);
        });
        m.put("App.Seeding.Love", r -> new UserServices(srv).follow(me(d, r), r.p("touserid")));
        m.put("App.Seeding.Joinfan", this::joinFans);
        m.put("App.Seeding.Setadmin", this::setAdmin);
        m.put("App.Seeding.Deladmin", r -> {
            Data.User u = me(d, r);
            Data.Room room = ownRoom(u);
            if (!room.admins.remove(r.p("touserid"))) throw fail("该用户不是管理员");
            if (srv.chat != null) srv.chat.sendTo(r.p("touserid"), room, "upuser", obj("key", "is_admin", "value", "0"));
            return ok1("已取消管理员");
        });
        m.put("App.Seeding.Adminlist", r -> {
            List<Data.User> out = new ArrayList<>();
            for (String id : ownRoom(me(d, r)).admins) out.add(d.users.get(id));
            return Api.list(Views.users(d, out));
        });
        m.put("App.Seeding.Blackinto", this::kickOrBlack);
        m.put("App.Seeding.Jinyan", this::mute);
        m.put("App.Seeding.Blacklist", this::blacklist);
        m.put("App.Seeding.Delblack", r -> {
            Data.Room room = modRoom(me(d, r), r.p("roomnumber"));
            boolean had = room.blacked.remove(r.p("touserid")) != null;
            had |= room.kicked.remove(r.p("touserid")) != null;
            if (!had) throw fail("该用户不在黑名单中");
            return ok1("已移出黑名单");
        });
        m.put("App.Seeding.Deljinyan", r -> {
            Data.Room room = modRoom(me(d, r), r.p("roomnumber"));
            if (room.muted.remove(r.p("touserid")) == null) throw fail("该用户未被禁言");
            return ok1("已解除禁言");
        });
        m.put("App.Seeding.Appointpk", r -> invite(me(d, r), d.roomByNumber(r.p("tousernumber"))));
        m.put("App.Seeding.Randpk", r -> {
            Data.User u = me(d, r);
            List<Data.Room> free = new ArrayList<>();
            for (Data.Room room : d.rooms.values())
                if (room.anchor != u && room.live && room.openPk && room.linkWith.isEmpty() && srv.chat != null
                        && srv.chat.anchorSocket(room) != null) free.add(room);
            if (free.isEmpty()) throw fail("暂时没有可以连麦的主播");
            return invite(u, free.get(d.random.nextInt(free.size())));
        });
        m.put("App.Seeding.Pk", r -> {
            Data.Room room = ownRoom(me(d, r));
            return room.pkResult != null ? obj("code", 200, "type", "p", "data", room.pkResult) : obj("code", 201, "type", "p");
        });
        m.put("App.Seeding.Pkend", r -> {
            Data.Room room = ownRoom(me(d, r));
            return room.pkEnd != null ? obj("code", 200, "type", "p", "data", room.pkEnd) : obj("code", 201, "type", "p");
        });
        m.put("App.Goods.liveGoodlist", r -> {
            Data.User u = d.byToken(r.p("token"));
            return obj("list", gifts("store"), "knapsack", u == null ? new ArrayList<>() : backpack(u),
                    "exclusive", gifts("exclusive"), "fan", gifts("fan"));
        });
        m.put("App.Seeding.Giftstore", r -> Api.list(backpack(me(d, r))));
        m.put("App.RedBox.Sendred", this::sendRed);
        m.put("App.RedBox.Redboxlist", this::redList);
        m.put("App.RedBox.Openred", this::openRed);
        m.put("App.RedBox.Redlog", this::redLog);
        m.put("App.RedBox.Seered", this::seeRed);
    }

    // ------------------------------------------------------------------ rooms

    private Data.Room ownRoom(Data.User u) {
        if (!u.isAnchorUser()) throw fail("你还不是主播");
        return d.roomOf(u);
    }

    /** The room by number, if the caller is its anchor or one of its admins. */
    private Data.Room modRoom(Data.User u, String number) {
        Data.Room room = number.isEmpty() ? ownRoom(u) : d.roomByNumber(number);
        if (room == null) throw fail("房间不存在");
        if (room.anchor != u && !room.admins.contains(u.id)) throw fail("没有权限");
        return room;
    }

    private Object lastStart(Http.Req r) {
        Data.Room room = ownRoom(me(d, r));
        String cover = room.cover.isEmpty() ? Data.API + "/img/cover_" + room.anchor.id + ".png" : room.cover;
        return obj("showinfo", obj("showcover", cover, "showtitle", room.title),
                "danmu", obj("danmu_price", room.danmuPrice, "danmu_msg", "弹幕 " + room.danmuPrice + " 金币/条"),
                "videoadress", "rtmp://push.example/live/" + room.anchor.id);
    }

    private Object startShow(Http.Req r) {
        Data.User u = me(d, r);
        if (!u.applyPass.equals("3") && !u.isAnchorUser()) throw fail("请先通过主播认证");
        Data.Room room = ownRoom(u);
        String title = r.p("showtitle");
        if (title.isEmpty()) title = u.nickname;
        List<Http.Part> cover = r.filesNamed("showcover");
        if (!cover.isEmpty()) room.cover = Files.keep(d, cover.get(0), "showcover_" + u.id);
        if (room.cover.isEmpty()) room.cover = Data.API + "/img/cover_" + u.id + ".png";
        if (!r.p("danmu_price").isEmpty()) {
            long price = Api.parseLong(r.p("danmu_price"), -1);
            if (price < 0) throw fail("弹幕价格不正确");
            room.danmuPrice = s(price);
        }
        room.title = title;
        room.city = r.p("city");
        room.pc = r.p("ispc").equals("1");
        room.password = r.p("setpass").equals("1") ? s(1000 + d.random.nextInt(9000)) : "";
        room.live = true;
        room.startedAt = Data.now();
        room.showId = d.seq();
        room.showPoints = 0;
        room.heat = 0;
        room.newFans = 0;
        u.isAnchor = "1";
        String push = "rtmp://push.example/live/" + u.id + "?txSecret=stub&txTime=" + Long.toHexString(Data.now() + 86400);
        return obj("status", "1", "msg", "开播成功", "videoadress", push, "pass", room.password,
                "shoping", "1", "shopingurl", Data.WAP + "roomstore?uid=" + u.id, "isopenpk", room.openPk ? "1" : "0",
                "showid", room.showId,
                "danmu", obj("danmu_price", room.danmuPrice, "danmu_msg", "弹幕 " + room.danmuPrice + " 金币/条"),
                "userinfo", Views.roomUser(d, u),
                "sign", obj("userSig", "sig-" + u.id, "sdkAppID", "1400000000", "userid", u.id, "accType", "36862"));
    }

    private Object endShow(Http.Req r) {
        Data.User u = me(d, r);
        Data.Room room = ownRoom(u);
        if (!room.live) throw fail("当前没有在直播");
        if (!r.p("showid").isEmpty() && !r.p("showid").equals(room.showId)) throw fail("直播场次不正确");
        room.live = false;
        u.isAnchor = "2";
        u.lastLiveEnd = Data.now();
        u.liveRecords.add(new long[]{room.startedAt, Data.now()});
        if (srv.chat != null) {
            if (!room.linkWith.isEmpty()) srv.chat.endLink(room, "主播已下播");
            srv.chat.roomout(room, "主播已下播");
        }
        room.online.clear();
        return obj("favnum", s(room.newFans), "point", s(room.showPoints));
    }

    private Object joinRoom(Http.Req r) {
        Data.User u = me(d, r);
        Data.User a = Api.user(d, r.p("touserid"));
        Data.Room room = d.rooms.get(a.id);
        if (room == null || !room.live) throw fail("主播还没有开播");
        Long kicked = room.kicked.get(u.id);
        if (a != u && (room.blacked.containsKey(u.id) || (kicked != null && kicked > Data.now())))
            throw fail("你已被移出该直播间");
        if (a != u && !room.password.isEmpty() && !room.password.equals(r.p("pass"))) throw fail("房间密码错误");
        List<Data.User> others = new ArrayList<>();
        for (Data.User x : new HomeServices(srv).byHeat(new HomeServices(srv).liveAnchors())) if (x != a) others.add(x);
        return obj("achorinfo", Views.anchor(d, a, u), "showlist", Views.users(d, others));
    }

    private Object audience(Http.Req r) {
        Data.User a = Api.user(d, r.p("touserid"));
        Data.Room room = d.roomOf(a);
        List<Data.User> us = new ArrayList<>();
        for (String id : room.online.keySet()) us.add(d.users.get(id));
        us.sort((x, y) -> Long.compare(room.contrib.getOrDefault(y.id, 0L), room.contrib.getOrDefault(x.id, 0L)));
        List<Object> out = new ArrayList<>();
        for (Data.User u : page(us, r.pInt("page", 1), 20)) {
            Map<String, Object> m = Views.user(d, u);
            m.put("cost", s(room.contrib.getOrDefault(u.id, 0L)));
            m.put("isEmployee", "0");
            m.put("isRobot", "0");
            out.add(m);
        }
        return Api.list(out);
    }

    /** This month's place of an anchor among all anchors, by coins received in 30 days. */
    private Object monthRank(Http.Req r) {
        Data.User a = Api.user(d, r.p("touserid"));
        HomeServices home = new HomeServices(srv);
        List<Data.User> anchors = home.anchors();
        anchors.sort((x, y) -> Long.compare(home.received(y.id, 30 * 86400L), home.received(x.id, 30 * 86400L)));
        int rank = anchors.indexOf(a) + 1;
        long mine = home.received(a.id, 30 * 86400L);
        long ahead = rank > 1 ? home.received(anchors.get(rank - 2).id, 30 * 86400L) - mine : 0;
        return obj("data", obj("show", "1", "status", "1", "rank", s(rank), "short_msg", "月榜第" + rank,
                "rank_msg", rank == 1 ? "月榜第一" : "距上一名还差 " + ahead, "uptime", s(Data.now())));
    }

    private Object joinFans(Http.Req r) {
        Data.User u = me(d, r);
        Data.User a = Api.user(d, r.p("roomuserid"));
        if (a == u) throw fail("不能加入自己的粉丝团");
        if (d.fansGroup.containsKey(u.id + ">" + a.id)) throw fail("你已经在粉丝团里了");
        long price = 100;
        if (u.balance < price) throw fail("余额不足，请先充值");
        u.balance -= price;
        u.cost += price;
        a.points += price;
        d.fansGroup.put(u.id + ">" + a.id, s(Data.now()));
        if (srv.chat != null) {
            Data.Room room = d.roomOf(a);
            srv.chat.sendTo(u.id, room, "upuser", obj("key", "isfan", "value", "1"));
            srv.chat.sendTo(u.id, room, "upuserprice", obj("balance", s(u.balance)));
        }
        return new StubServer.Reply(200, "加入粉丝团成功", null);
    }

    private Object setAdmin(Http.Req r) {
        Data.User u = me(d, r);
        Data.Room room = ownRoom(u);
        if (!r.p("roomuserid").isEmpty() && !r.p("roomuserid").equals(u.id)) throw fail("只有主播可以设置管理员");
        Data.User t = Api.user(d, r.p("touserid"));
        if (t == u) throw fail("不能设置自己为管理员");
        if (room.admins.contains(t.id)) throw fail("该用户已是管理员");
        if (room.admins.size() >= 5) throw fail("管理员最多5个");
        room.admins.add(t.id);
        if (srv.chat != null) {
            srv.chat.sendTo(t.id, room, "upuser", obj("key", "is_admin", "value", "1"));
            srv.chat.roomcast(room, "g", Chat.sys(t.nickname + " 被设为管理员"), null);
        }
        return ok1("设置成功");
    }

    /** level "1" kicks (anchor or admin, one hour), "2" blacklists (anchor only). */
    private Object kickOrBlack(Http.Req r) {
        Data.User u = me(d, r);
        Data.Room room = modRoom(u, r.p("roomnumber"));
        Data.User t = Api.user(d, r.p("touserid"));
        if (t == room.anchor || t == u) throw fail("不能对该用户操作");
        if (room.anchor != u && room.admins.contains(t.id)) throw fail("不能踢出管理员");
        if (r.p("level").equals("2")) {
            if (room.anchor != u) throw fail("只有主播可以拉黑");
            room.blacked.put(t.id, Data.now());
            if (srv.chat != null) srv.chat.forceOut(room, t.id, "你已被主播拉黑");
            return ok1("已拉黑 " + t.nickname);
        }
        room.kicked.put(t.id, Data.now() + 3600);
        if (srv.chat != null) {
            srv.chat.forceOut(room, t.id, "你已被踢出直播间");
            srv.chat.roomcast(room, "g", Chat.sys(t.nickname + " 被踢出直播间"), null);
        }
        return ok1("已踢出 " + t.nickname);
    }

    private Object mute(Http.Req r) {
        Data.User u = me(d, r);
        Data.Room room = modRoom(u, r.p("roomnumber"));
        Data.User t = Api.user(d, r.p("touserid"));
        if (t == room.anchor || t == u) throw fail("不能对该用户操作");
        if (room.anchor != u && room.admins.contains(t.id)) throw fail("不能禁言管理员");
        room.muted.put(t.id, Data.now() + 86400);
        if (srv.chat != null) srv.chat.roomcast(room, "g", Chat.sys(t.nickname + " 被禁言"), null);
        return ok1("已禁言 " + t.nickname);
    }

    private Object blacklist(Http.Req r) {
        Data.User caller = me(d, r);
        // A user with no room yet (not an anchor) has nobody on its own lists.
        if (!caller.isAnchorUser() && r.p("roomnumber").equals(caller.number)) return Api.list(new ArrayList<>());
        Data.Room room = modRoom(caller, r.p("roomnumber"));
        List<Object> out = new ArrayList<>();
        if (r.p("level").equals("2")) {
            for (Map.Entry<String, Long> e : room.muted.entrySet()) {
                if (e.getValue() <= Data.now()) continue;
                Map<String, Object> m = Views.user(d, d.users.get(e.getKey()));
                m.put("addtime", Data.time(e.getValue() - 86400));
                m.put("endtime", Data.time(e.getValue()));
                out.add(m);
            }
        } else {
            for (Map.Entry<String, Long> e : room.blacked.entrySet()) {
                Map<String, Object> m = Views.user(d, d.users.get(e.getKey()));
                m.put("addtime", Data.time(e.getValue()));
                m.put("endtime", "永久");
                out.add(m);
            }
        }
        return Api.list(page(out, r.pInt("page", 1), 50));
    }

    /** A link-mic invitation from the caller's room to another anchor on air ("p" 10 to it). */
    private Object invite(Data.User u, Data.Room to) {
        Data.Room room = ownRoom(u);
        if (!room.live) throw fail("开播后才能连麦");
        if (!room.linkWith.isEmpty()) throw fail("你正在连麦中");
        if (to == null || to == room || !to.live) throw fail("该主播不在直播");
        if (!to.openPk) throw fail("对方未开启连麦");
        if (!to.linkWith.isEmpty() || !to.linkInviteFrom.isEmpty()) throw fail("对方正在连麦中");
        org.java_websocket.WebSocket target = srv.chat == null ? null : srv.chat.anchorSocket(to);
        if (target == null) throw fail("对方暂时无法连麦");
        to.linkInviteFrom = u.id;
        srv.chat.send(target, "p", srv.chat.linkMsg("10", u.nickname + " 邀请你连麦", room));
        return obj("status", "1", "msg", "已向 " + to.anchor.nickname + " 发送连麦邀请",
                "touserinfo", obj("nickname", to.anchor.nickname, "avatar", to.anchor.avatar(),
                        "touserid", to.anchor.id, "toroomnumber", to.anchor.number));
    }

    // ------------------------------------------------------------------ gifts

    private Map<String, Object> giftJson(Data.Gift g) {
        return obj("giftid", g.id, "giftname", g.name, "giftimg", g.img(), "giftprice", s(g.price),
                "color", g.color, "type", g.tag, "number", "0", "gifturl", g.zip(), "version", g.version);
    }

    private List<Object> gifts(String kind) {
        List<Object> out = new ArrayList<>();
        for (Data.Gift g : d.gifts.values()) if (g.kind.equals(kind)) out.add(giftJson(g));
        return out;
    }

    private List<Object> backpack(Data.User u) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.backpack.entrySet()) {
            Map<String, Object> m = giftJson(d.gifts.get(e.getKey()));
            m.put("number", s(e.getValue()));
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ red packets

    private Object sendRed(Http.Req r) {
        Data.User u = me(d, r);
        Data.User a = Api.user(d, r.p("roomuserid"));
        Data.Room room = d.rooms.get(a.id);
        if (room == null || !room.live) throw fail("主播不在直播，不能发红包");
        int count = (int) Api.parseLong(r.p("rednumber"), 0);
        long price = Api.parseLong(r.p("price"), 0);
        if (count < 1 || count > 100) throw fail("红包个数为1到100个");
        boolean lucky = !r.p("type").equals("2");
        long total = lucky ? price : price * count;
        if (total < count) throw fail("每个红包至少1金币");
        if (total > 50000) throw fail("红包金额不能超过50000");
        if (u.balance < total) throw fail("余额不足");
        u.balance -= total;
        Data.RedPacket p = new Data.RedPacket();
        p.id = d.seq();
        p.anchorId = a.id;
        p.senderId = u.id;
        p.type = lucky ? "1" : "2";
        p.total = total;
        p.count = count;
        p.createdAt = Data.now();
        p.expiresAt = Data.now() + Math.max(1, Api.parseLong(r.p("overtime"), 10)) * 60;
        boolean byAnchor = u == a;
        p.minLevel = byAnchor ? (int) Api.parseLong(r.p("checklevel"), 0) : 0;
        p.fansOnly = byAnchor && r.p("checkfav").equals("1");
        p.minOnlineMinutes = byAnchor ? (int) Api.parseLong(r.p("checktime"), 0) : 0;
        if (lucky) {
            long left = total;
            for (int i = count; i > 1; i--) {
                long max = left - (i - 1);
                long amount = 1 + (long) (d.random.nextDouble() * Math.min(max - 1, 2 * left / i));
                p.amounts.add(amount);
                left -= amount;
            }
            p.amounts.add(left);
            Collections.shuffle(p.amounts, d.random);
        } else {
            for (int i = 0; i < count; i++) p.amounts.add(price);
        }
        d.redPackets.put(p.id, p);
        if (srv.chat != null) {
            srv.chat.roomcast(room, "r", obj("type", "1", "img", Data.API + "/img/redpacket.png"), null);
            srv.chat.roomcast(room, "g", Chat.sys(u.nickname + " 发了一个红包"), null);
            srv.chat.sendTo(u.id, room, "upuserprice", obj("balance", s(u.balance)));
        }
        return ok1("红包已发出");
    }

    private Map<String, Object> packetJson(Data.RedPacket p, Data.User viewer) {
        Data.User s = d.users.get(p.senderId);
        boolean mine = viewer != null && p.grabbed.containsKey(viewer.id);
        return obj("redid", p.id, "avatar", s.avatar(), "nickname", s.nickname,
                "msg", p.type.equals("1") ? "拼手气红包" : "普通红包", "isopen", mine ? "1" : "0", "roomuserid", p.anchorId);
    }

    private Object redList(Http.Req r) {
        Data.User u = me(d, r);
        List<Object> out = new ArrayList<>();
        for (Data.RedPacket p : d.redPackets.values())
            if (p.anchorId.equals(r.p("roomuserid")) && p.expiresAt > Data.now() && !p.amounts.isEmpty()) out.add(packetJson(p, u));
        return Api.list(out);
    }

    private Object openRed(Http.Req r) {
        Data.User u = me(d, r);
        Data.RedPacket p = d.redPackets.get(r.p("redid"));
        if (p == null || p.expiresAt <= Data.now()) return new StubServer.Reply(444, "红包已过期", null);
        Data.User sender = d.users.get(p.senderId);
        if (p.grabbed.containsKey(u.id))
            return obj("status", "2", "msg", "你已经抢过这个红包了", "min_msg", "", "list", obj("nickname", sender.nickname, "money", s(p.grabbed.get(u.id)[0])));
        // A refusal names the sender too: the app shows a result only when "list" is there.
        Map<String, Object> nothing = obj("nickname", sender.nickname, "money", "0");
        if (p.amounts.isEmpty()) return obj("status", "0", "msg", "手慢了，红包已被抢完", "min_msg", "", "list", nothing);
        Data.Room room = d.roomOf(d.users.get(p.anchorId));
        if (p.minLevel > 0 && u.level() < p.minLevel)
            return obj("status", "0", "msg", "等级达到 " + p.minLevel + " 级才能抢", "min_msg", "", "list", nothing);
        if (p.fansOnly && !d.follows(u.id, p.anchorId) && !d.fansGroup.containsKey(u.id + ">" + p.anchorId))
            return obj("status", "0", "msg", "关注主播后才能抢", "min_msg", "", "list", nothing);
        if (p.minOnlineMinutes > 0) {
            Long since = room.online.get(u.id);
            if (since == null || Data.now() - since < p.minOnlineMinutes * 60L)
                return obj("status", "0", "msg", "在直播间停留 " + p.minOnlineMinutes + " 分钟后才能抢", "min_msg", "", "list", nothing);
        }
        long amount = p.amounts.remove(0);
        p.grabbed.put(u.id, new long[]{amount, Data.now()});
        u.balance += amount;
        if (srv.chat != null) {
            srv.chat.sendTo(u.id, room, "upuserprice", obj("balance", s(u.balance)));
            if (!srv.chat.hasOpenPacket(room)) srv.chat.roomcast(room, "r", obj("type", "0", "img", ""), null);
        }
        return obj("status", "1", "msg", "抢到 " + amount + " 金币", "min_msg", "已存入余额",
                "list", obj("nickname", sender.nickname, "money", s(amount)));
    }

    private Object redLog(Http.Req r) {
        Data.User u = me(d, r);
        Data.RedPacket p = d.redPackets.get(r.p("redid"));
        if (p == null) throw fail("红包不存在");
        Data.User sender = d.users.get(p.senderId);
        long robbed = 0;
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, long[]> e : p.grabbed.entrySet()) {
            Data.User g = d.users.get(e.getKey());
            robbed += e.getValue()[0];
            list.add(obj("avatar", g.avatar(), "nickname", g.nickname, "addtime", Data.time(e.getValue()[1]), "price", s(e.getValue()[0])));
        }
        long[] mine = p.grabbed.get(u.id);
        return obj("redinfo", obj("avatar", sender.avatar(), "nickname", sender.nickname, "robnumber", s(p.grabbed.size()),
                        "rednumber", s(p.count), "robprice", s(robbed), "price", s(p.total)),
                "myinfo", obj("status", mine != null ? "1" : "0", "msg", mine != null ? "抢到 " + mine[0] + " 金币" : "未抢到"),
                "list", list);
    }

    /** "100" not opened by me yet, "200" opened, "404" gone. */
    private Object seeRed(Http.Req r) {
        Data.User u = me(d, r);
        Data.RedPacket p = d.redPackets.get(r.p("redid"));
        if (p == null || (p.expiresAt <= Data.now() && !p.grabbed.containsKey(u.id)))
            return obj("status", "404", "msg", "红包已过期", "min_msg", "");
        Data.User sender = d.users.get(p.senderId);
        long[] mine = p.grabbed.get(u.id);
        return obj("status", mine != null ? "200" : "100", "msg", mine != null ? "抢到 " + mine[0] + " 金币" : "恭喜发财",
                "min_msg", p.type.equals("1") ? "拼手气红包" : "普通红包",
                "data", obj("avatar", sender.avatar(), "nickname", sender.nickname));
    }
}
