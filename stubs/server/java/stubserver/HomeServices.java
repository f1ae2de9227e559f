package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Api.fail;
import static stubserver.Api.me;
import static stubserver.Api.obj;
import static stubserver.Api.page;

/** Home lists (paged from the rooms and users), followed anchors, search and ranks. */
final class HomeServices {
    private final Data d;

    HomeServices(StubServer srv) {
        this.d = srv.data;
    }

    void register(Map<String, Api.Service> m) {
        m.put("App.Live.Index", this::index);
        m.put("App.Live.Newindex", this::hot);
        m.put("App.Live.Banner", r -> obj("list", banners("home", 3), "gglist", banners("ad", 2)));
        m.put("App.Live.Recommend", r -> Api.list(Views.homeUsers(d, byHeat(liveAnchors()))));
        m.put("App.Live.Love", r -> {
            Data.User u = me(d, r);
            List<Data.User> out = new ArrayList<>();
            for (Data.User a : d.followed(u.id)) if (a.isAnchorUser()) out.add(a);
            return Api.list(Views.homeUsers(d, byHeat(out)));
        });
        m.put("App.PublicClass.Search", this::search);
        m.put("App.PublicClass.Searchall", this::searchAll);
        m.put("App.User.Renqi", this::renqi);
        m.put("App.User.Costlist", this::costlist);
        m.put("App.User.Pointlist", this::pointlist);
    }

    List<Data.User> anchors() {
        List<Data.User> out = new ArrayList<>();
        for (Data.User u : d.users.values()) if (u.isAnchorUser()) out.add(u);
        return out;
    }

    List<Data.User> liveAnchors() {
        List<Data.User> out = new ArrayList<>();
        for (Data.User u : anchors()) if (Views.living(d, u)) out.add(u);
        return out;
    }

    /** Live rooms first, then by heat, then by charm. */
    List<Data.User> byHeat(List<Data.User> us) {
        List<Data.User> out = new ArrayList<>(us);
        out.sort(Comparator.comparing((Data.User u) -> Views.living(d, u) ? 0 : 1)
                .thenComparing(u -> d.rooms.containsKey(u.id) ? -d.rooms.get(u.id).heat : 0L).thenComparing(u -> -u.points));
        return out;
    }

    /** show="show": the hall, every anchor (live first); otherwise the rooms on air only. */
    private Object index(Http.Req r) {
        List<Data.User> all = r.p("show").equals("show") ? byHeat(anchors()) : byHeat(liveAnchors());
        return Api.list(Views.homeUsers(d, page(all, r.pInt("page", 1), r.pInt("pagesize", 20))));
    }

    private Object hot(Http.Req r) {
        List<Data.User> hot = page(byHeat(anchors()), r.pInt("page", 1), r.pInt("pagesize", 30));
        List<Data.User> tui = byHeat(liveAnchors());
        List<Data.User> week = new ArrayList<>(anchors());
        week.sort(Comparator.comparing(u -> -received(u.id, 7 * 86400L)));
        return obj("data", obj("banner", banners("hot", 3), "notice", banners("notice", 1),
                "showlist", obj("tuilist", Views.homeUsers(d, page(tui, 1, 4)),
                        "zhoulist", Views.homeUsers(d, page(week, 1, 3)),
                        "hotlist", Views.homeUsers(d, hot))));
    }

    static List<Object> banners(String kind, int n) {
        List<Object> out = new ArrayList<>();
        for (int i = 1; i <= n; i++)
            out.add(obj("id", kind + i, "url", Data.WAP + "activity?id=" + kind + i,
                    "picSrc", Data.API + "/img/banner_" + kind + i + ".png", "title", kind + " " + i, "app_open", "webview"));
        return out;
    }

    private Object search(Http.Req r) {
        String word = r.p("word").toLowerCase(Locale.ROOT);
        if (word.isEmpty()) throw fail("请输入搜索内容");
        List<Data.User> out = new ArrayList<>();
        for (Data.User u : d.users.values())
            if (u.nickname.toLowerCase(Locale.ROOT).contains(word) || u.number.contains(word) || u.id.equals(word)) out.add(u);
        return Api.list(Views.homeUsers(d, page(byHeat(out), r.pInt("page", 1), 20)));
    }

    /**
     * Filters: sex 2 = any, 0 = female, 1 = male; time_type = seconds since the last live (0 =
     * any; on air counts as now); age_type "min_max" (0_100 = any) and xingzuo (1..12, 0 = any)
     * for nobility users only; word, when given, as in the keyword search.
     */
    private Object searchAll(Http.Req r) {
        Data.User me = me(d, r);
        String ageType = r.p("age_type").isEmpty() ? "0_100" : r.p("age_type");
        int xingzuo = r.pInt("xingzuo", 0);
        if (me.nobility <= 0 && (!ageType.equals("0_100") || xingzuo != 0))
            throw fail("开通贵族后才能按年龄和星座筛选");
        String[] ages = ageType.split("_");
        int minAge = ages.length > 0 ? (int) Api.parseLong(ages[0], 0) : 0;
        int maxAge = ages.length > 1 ? (int) Api.parseLong(ages[1], 100) : 100;
        int sex = r.pInt("sex", 2);
        long within = Api.parseLong(r.p("time_type"), 0);
        String word = r.p("word").toLowerCase(Locale.ROOT);
        List<Data.User> out = new ArrayList<>();
        for (Data.User u : d.users.values()) {
            if (u == me) continue;
            if (!word.isEmpty() && !(u.nickname.toLowerCase(Locale.ROOT).contains(word) || u.number.contains(word))) continue;
            if (sex == 0 && !u.gender.equals("0")) continue;
            if (sex == 1 && !u.gender.equals("1")) continue;
            if (within > 0) {
                if (!u.isAnchorUser()) continue;
                boolean recent = Views.living(d, u) || (u.lastLiveEnd > 0 && Data.now() - u.lastLiveEnd <= within);
                if (!recent) continue;
            }
            if ((minAge > 0 || maxAge < 100) && (u.age < minAge || u.age > maxAge)) continue;
            if (xingzuo != 0 && Data.constellationOf(u.birthday) != xingzuo) continue;
            out.add(u);
        }
        return Api.list(Views.homeUsers(d, page(byHeat(out), r.pInt("page", 1), 20)));
    }

    /** Seconds of a rank period; 0 = all time. */
    private static long window(String code, boolean renqi) {
        if (renqi) {   // App.User.Renqi: 1 all, 2 day, 3 week, 4 month
            switch (code) {
                case "2": return 86400;
                case "3": return 7 * 86400;
                case "4": return 30 * 86400;
                default: return 0;
            }
        }
        switch (code) { // Costlist / Pointlist: 1 day, 2 week, 3 month, 5 all
            case "1": return 86400;
            case "2": return 7 * 86400;
            case "3": return 30 * 86400;
            default: return 0;
        }
    }

    /** Coins an anchor received in the last {@code window} seconds (0 = ever). */
    long received(String anchorId, long window) {
        long sum = 0;
        for (String[] b : d.bills)
            if (b[1].equals(anchorId) && (window == 0 || Data.now() - Long.parseLong(b[5]) <= window)) sum += Long.parseLong(b[4]);
        return sum;
    }

    private List<Object> ranked(Map<String, Long> totals, int size, String field) {
        List<Map.Entry<String, Long>> es = new ArrayList<>(totals.entrySet());
        es.removeIf(e -> e.getValue() <= 0 || !d.users.containsKey(e.getKey()));
        es.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : page(es, 1, size)) {
            Map<String, Object> m = Views.homeUser(d, d.users.get(e.getKey()));
            m.put(field, String.valueOf(e.getValue()));
            out.add(m);
        }
        return out;
    }

    private Object renqi(Http.Req r) {
        long window = window(r.p("type"), true);
        Map<String, Long> totals = new HashMap<>();
        for (Data.User a : anchors()) totals.put(a.id, window == 0 ? Math.max(a.points, received(a.id, 0)) : received(a.id, window));
        return Api.list(ranked(totals, r.pInt("pagesize", 30), "point"));
    }

    private Object costlist(Http.Req r) {
        long window = window(r.p("type"), false);
        Map<String, Long> totals = new HashMap<>();
        if (window == 0) for (Data.User u : d.users.values()) totals.put(u.id, u.cost);
        for (String[] b : d.bills)
            if (window > 0 && Data.now() - Long.parseLong(b[5]) <= window) totals.merge(b[0], Long.parseLong(b[4]), Long::sum);
        return Api.list(ranked(totals, r.pInt("pagesize", 30), "totalcost"));
    }

    private Object pointlist(Http.Req r) {
        String anchor = r.p("touserid");
        Api.user(d, anchor);
        long window = window(r.p("type"), false);
        Map<String, Long> totals = new HashMap<>();
        for (String[] b : d.bills)
            if (b[1].equals(anchor) && (window == 0 || Data.now() - Long.parseLong(b[5]) <= window))
                totals.merge(b[0], Long.parseLong(b[4]), Long::sum);
        return Api.list(ranked(totals, r.pInt("pagesize", 30), "totalcost"));
    }
}
