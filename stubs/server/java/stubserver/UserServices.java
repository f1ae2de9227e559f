package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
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
 * The "me" side: own profile and edits, uploads, personal pages, follows and fans (one follow
 * table), guards, reports and blocks, anchor application, live-time records, level, medals.
 */
final class UserServices {
    private final Data d;

    UserServices(StubServer srv) {
        this.d = srv.data;
    }

    static final String[][] PROVINCES = {{"1", "Zhejiang"}, {"2", "Guangdong"}, {"3", "Shanghai"}, {"4", "Beijing"}};
    static final String[][] CITIES = {{"11", "1", "Hangzhou"}, {"12", "1", "Ningbo"}, {"21", "2", "Guangzhou"},
            {"22", "2", "Shenzhen"}, {"31", "3", "Shanghai"}, {"41", "4", "Beijing"}};

    void register(Map<String, Api.Service> m) {
        m.put("App.User.Myinfo", r -> Views.personal(d, me(d, r)));
        m.put("App.User.Userinfo", this::userinfo);
        m.put("App.User.UpdateUser", this::update);
        m.put("App.User.Getprovince", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] p : PROVINCES) out.add(obj("id", p[0], "name", p[1]));
            return Api.list(out);
        });
        m.put("App.User.Getcity", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] c : CITIES) if (c[1].equals(r.p("parentid"))) out.add(obj("id", c[0], "name", c[2]));
            return Api.list(out);
        });
        m.put("App.User.Uploadtou", this::uploadAvatar);
        m.put("App.User.Uploadcover", this::uploadCovers);
        m.put("App.User.Delusercover", this::deleteCover);
        m.put("App.User.Anchor", this::applyAnchor);
        // The follow buttons show the reply's own message: it goes in the envelope as well.
        m.put("App.Live.Addfollow", r -> said(follow(me(d, r), r.p("touserid"))));
        m.put("App.User.Nofollow", r -> {
            Data.User u = me(d, r);
            d.follows.remove(u.id + ">" + r.p("touserid"));
            return said(ok1("已取消关注"));
        });
        m.put("App.User.Follow", r -> usersPage(d.followed(me(d, r).id), r));
        m.put("App.User.Followme", r -> usersPage(d.fans(me(d, r).id), r));
        m.put("App.User.Followgz", r -> usersPage(d.followed(Api.user(d, r.p("touserid")).id), r));
        m.put("App.User.Followorther", r -> usersPage(d.fans(Api.user(d, r.p("touserid")).id), r));
        m.put("App.User.Orthergrud", r -> {
            List<Data.User> out = new ArrayList<>();
            for (Data.Guard g : d.guardsOf(Api.user(d, r.p("touserid")).id)) out.add(d.users.get(g.userId));
            return Api.list(Views.homeUsers(d, out));
        });
        m.put("App.User.Guard", this::guards);
        m.put("App.User.Reportuser", r -> {
            Data.User u = me(d, r);
            Api.user(d, r.p("reporuserid"));
            d.reports.add(new String[]{u.id, r.p("reporuserid"), r.p("type")});
            return ok1("举报成功，我们会尽快处理");
        });
        m.put("App.User.Addblack", r -> {
            Data.User u = me(d, r);
            Data.User t = Api.user(d, r.p("tosuerid"));
            if (t == u) throw fail("不能拉黑自己");
            d.blocks.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<>()).add(t.id);
            d.follows.remove(u.id + ">" + t.id);
            return ok1("已拉黑");
        });
        m.put("App.WebUser.liveTime", this::liveTime);
        m.put("App.WebUser.liveRecord", this::liveRecord);
        m.put("App.WebUser.Experience", r -> {
            Data.User u = me(d, r);
            long need = u.level() >= 50 ? 0 : (long) u.level() * 1000 - u.experience;
            return ok200("Lv" + u.level(), s(need));
        });
        m.put("App.UserFav.Favmedal", this::fansGroup);
        m.put("App.UserFav.Subfavname", this::nameMedal);
        m.put("App.UserFav.Wear", r -> {
            Data.User u = me(d, r);
            String id = r.p("favid");
            if (!d.fansGroup.containsKey(u.id + ">" + id)) throw fail("你还没有这个勋章");
            if (id.equals(u.wornMedal)) {
                u.wornMedal = "";
                return ok200("已取下勋章", "0");
            }
            u.wornMedal = id;
            return ok200("已佩戴勋章", "1");
        });
        m.put("App.UserFav.Usermedal", this::medals);
    }

    /** A DataStatusBean reply whose message is also the envelope's (for screens that show resource.msg). */
    private static Object said(Object data) {
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) data;
        return new StubServer.Reply(200, String.valueOf(m.get("msg")), m);
    }

    private Object usersPage(List<Data.User> us, Http.Req r) {
        return Api.list(Views.homeUsers(d, page(us, r.pInt("page", 1), 20)));
    }

    Object follow(Data.User u, String to) {
        Data.User t = Api.user(d, to);
        if (t == u) throw fail("不能关注自己");
        if (d.follows.add(u.id + ">" + t.id)) {
            Data.Room room = d.rooms.get(t.id);
            if (room != null && room.live) room.newFans++;
        }
        return ok1("关注成功");
    }

    private Object userinfo(Http.Req r) {
        Data.User viewer = d.byToken(r.p("token"));
        String id = r.p("touserid");
        if (id.isEmpty() && viewer != null) id = viewer.id;
        Data.User u = Api.user(d, id);
        return obj("userinfo", Views.homePage(d, u, viewer), "medallist", fanMedals(u));
    }

    private Object update(Http.Req r) {
        Data.User u = me(d, r);
        String v = r.p("data");
        switch (r.p("choice")) {
            case "nickname":
                if (v.isEmpty() || v.length() > 12) throw fail("昵称为1到12个字");
                u.nickname = v;
                break;
            case "gxqm":
                if (v.length() > 50) throw fail("签名最多50个字");
                u.sign = v;
                break;
            case "gender":
                if (!v.equals("0") && !v.equals("1")) throw fail("性别不正确");
                u.gender = v;
                break;
            case "birthday":
                if (Api.parseLong(v, -1) < 0 || Api.parseLong(v, 0) > Data.now()) throw fail("生日不正确");
                u.birthday = v;
                u.age = Data.ageOf(v);
                break;
            case "province": {
                String[] ids = v.split(",");
                String province = null, city = null;
                for (String[] x : PROVINCES) if (ids.length > 0 && x[0].equals(ids[0])) province = x[1];
                for (String[] x : CITIES) if (ids.length > 1 && x[0].equals(ids[1])) city = x[2];
                if (province == null || city == null) throw fail("地区不正确");
                u.province = province + "," + city;
                break;
            }
            case "emotion":
                u.emotion = v;
                break;
            case "job":
                if (v.length() > 10) throw fail("职业最多10个字");
                u.job = v;
                break;
            default:
                throw fail("不能修改此项");
        }
        return ok1("修改成功");
    }

    private Object uploadAvatar(Http.Req r) {
        Data.User u = me(d, r);
        List<Http.Part> files = r.filesNamed("avatar");
        if (files.isEmpty()) throw fail("请选择图片");
        u.avatarUrl = Files.keep(d, files.get(0), "avatar_" + u.id);
        return obj("imgurl", u.avatarUrl, "status", 1);
    }

    private Object uploadCovers(Http.Req r) {
        Data.User u = me(d, r);
        List<Http.Part> files = r.filesNamed("cover");
        if (files.isEmpty()) throw fail("请选择图片");
        if (u.covers.size() + files.size() > 3) throw fail("最多上传3张照片");
        List<Object> added = new ArrayList<>();
        for (Http.Part p : files) {
            String[] c = {d.seq(), Files.keep(d, p, "cover_" + u.id)};
            u.covers.add(c);
            added.add(obj("path", c[1], "id", c[0]));
        }
        return new StubServer.Reply(200, "上传成功", obj("coverlist", added));
    }

    private Object deleteCover(Http.Req r) {
        Data.User u = me(d, r);
        boolean removed = u.covers.removeIf(c -> c[0].equals(r.p("coverid")));
        if (!removed) throw fail("照片不存在");
        return ok1("已删除");
    }

    private Object applyAnchor(Http.Req r) {
        Data.User u = me(d, r);
        if (u.isAnchorUser() || u.applyPass.equals("3")) throw fail("你已经是主播了");
        if (u.applyPass.equals("2")) throw fail("资料审核中，请耐心等待");
        for (String f : new String[]{"truename", "idcard", "zfbaccount", "phone", "yzm"})
            if (r.p(f).isEmpty()) throw fail("请填写完整资料");
        if (r.filesNamed("sfz").size() < 2) throw fail("请上传身份证正反面照片");
        String sent = d.smsCodes.get(r.p("phone"));
        if (sent == null || !sent.equals(r.p("yzm"))) throw fail("短信验证码错误");
        d.smsCodes.remove(r.p("phone"));
        Map<String, String> a = new LinkedHashMap<>();
        for (String f : new String[]{"truename", "idcard", "zfbaccount", "phone"}) a.put(f, r.p(f));
        int i = 0;
        for (Http.Part p : r.filesNamed("sfz")) a.put("sfz" + i++, Files.keep(d, p, "idcard_" + u.id));
        u.anchorApply = a;
        u.applyPass = "2";
        return ok1("提交成功，请等待审核");
    }

    private Object guards(Http.Req r) {
        Data.User u = me(d, r);
        List<Data.User> out = new ArrayList<>();
        if (r.p("type").equals("0")) for (Data.Guard g : d.guardedBy(u.id)) out.add(d.users.get(g.anchorId));
        else for (Data.Guard g : d.guardsOf(u.id)) out.add(d.users.get(g.userId));
        return Api.list(Views.homeUsers(d, out));
    }

    private static Map<String, Object> hms(long secs, boolean days) {
        Map<String, Object> m = obj();
        if (days) m.put("day", s(secs / 86400));
        m.put("hour", s(days ? secs % 86400 / 3600 : secs / 3600));
        m.put("min", s(secs % 3600 / 60));
        m.put("sec", s(secs % 60));
        return m;
    }

    /** Seconds on air: today and ever (a show on air counts up to now). */
    private Object liveTime(Http.Req r) {
        Data.User u = me(d, r);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long midnight = c.getTimeInMillis() / 1000, today = 0, total = 0;
        for (long[] rec : records(u)) {
            total += rec[1] - rec[0];
            today += Math.max(0, rec[1] - Math.max(rec[0], midnight));
        }
        return obj("status", "200", "msg", "", "data", obj("todayDuration", hms(today, false), "totalDuration", hms(total, true)));
    }

    private List<long[]> records(Data.User u) {
        List<long[]> out = new ArrayList<>(u.liveRecords);
        Data.Room room = d.rooms.get(u.id);
        if (room != null && room.live) out.add(new long[]{room.startedAt, Data.now()});
        return out;
    }

    /** The shows, newest first, 20 a page, each month led by a header row (id ""). */
    private Object liveRecord(Http.Req r) {
        Data.User u = me(d, r);
        List<long[]> recs = records(u);
        recs.sort((a, b) -> Long.compare(b[0], a[0]));
        List<long[]> pageRecs = page(recs, r.pInt("start", 1), 20);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        Map<String, Long> monthTotals = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        for (long[] rec : pageRecs) {
            c.setTimeInMillis(rec[0] * 1000);
            String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            long len = rec[1] - rec[0];
            Map<String, Object> row = hms(len, false);
            row.put("id", s(rec[0]));
            row.put("today", String.format("%02d-%02d %02d:%02d", c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            months.computeIfAbsent(month, k -> new ArrayList<>()).add(row);
            monthTotals.merge(month, len, Long::sum);
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : months.entrySet()) {
            Map<String, Object> head = hms(monthTotals.get(e.getKey()), true);
            head.put("date", e.getKey());
            head.put("id", "");
            data.add(obj("month", head, "content", e.getValue()));
        }
        return obj("data", data);
    }

    // ------------------------------------------------------------------ fans group and medals

    Map<String, Object> fanMedal(Data.User member, Data.User anchor) {
        String name = anchor.favName.isEmpty() ? anchor.nickname.substring(0, Math.min(3, anchor.nickname.length())) : anchor.favName;
        return obj("id", anchor.id, "favname", name, "choose", anchor.id.equals(member.wornMedal) ? "1" : "0",
                "levelmsg", "Lv1", "bg", "/medal/1.png", "network_bg", Data.API + "/img/medal_bg.png",
                "font_color", "#FFFFFF", "favlevelimg", "/fav/1.png", "network_favlevelimg", Data.API + "/img/fav_1.png");
    }

    List<Object> fanMedals(Data.User u) {
        List<Object> out = new ArrayList<>();
        for (String k : d.fansGroup.keySet()) {
            String[] p = k.split(">");
            if (p[0].equals(u.id) && d.users.containsKey(p[1])) out.add(fanMedal(u, d.users.get(p[1])));
        }
        return out;
    }

    private Object fansGroup(Http.Req r) {
        Data.User anchor = Api.user(d, r.p("finduserid"));
        List<Data.User> members = new ArrayList<>();
        for (String k : d.fansGroup.keySet()) {
            String[] p = k.split(">");
            if (p[1].equals(anchor.id) && d.users.containsKey(p[0])) members.add(d.users.get(p[0]));
        }
        List<Object> list = new ArrayList<>();
        for (Data.User u : page(members, r.pInt("page", 1), 20)) {
            Map<String, Object> m = Views.user(d, u);
            m.put("favlevelimg", "/fav/1.png");
            m.put("favname", fanMedal(u, anchor).get("favname"));
            list.add(m);
        }
        return obj("list", list, "allnum", s(members.size()), "favname", fanMedal(anchor, anchor).get("favname"),
                "bg", "/medal/1.png", "network_bg", Data.API + "/img/medal_bg.png",
                "imglist", icons());
    }

    private static List<Object> icons() {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
            out.add(obj("medal_icon", "/medal/" + i + ".png", "network_medal_icon", Data.API + "/img/medal_" + i + ".png"));
        return out;
    }

    private Object nameMedal(Http.Req r) {
        Data.User u = me(d, r);
        String name = r.p("favname");
        if (!u.isAnchorUser()) throw fail("只有主播可以设置粉丝勋章");
        if (u.favNameStatus.equals("0")) throw fail("勋章名称审核中");
        if (name.isEmpty() || name.length() > 3) throw fail("勋章名称为1到3个字");
        u.favName = name;
        u.favNameStatus = "0";
        return ok200("已提交，等待审核", name);
    }

    private Object medals(Http.Req r) {
        Data.User u = Api.user(d, r.p("finduserid").isEmpty() ? me(d, r).id : r.p("finduserid"));
        Map<String, Object> favIcon = obj("medal_icon", "/medal/1.png", "network_medal_icon", Data.API + "/img/medal_1.png");
        Map<String, Object> list = obj(
                "favmedal", obj("icon", favIcon, "list", fanMedals(u)),
                "achievement", obj("icon", obj("medal_icon", "/medal/2.png", "network_medal_icon", Data.API + "/img/medal_2.png"), "list", new ArrayList<>()),
                "other", obj("icon", obj("medal_icon", "/medal/3.png", "network_medal_icon", Data.API + "/img/medal_3.png"), "list", new ArrayList<>()));
        return obj("status", u.favNameStatus, "msg", u.favNameStatus.equals("0") ? "勋章名称审核中" : "",
                "oldfavname", u.favName, "preview", icons(), "list", list);
    }
}
