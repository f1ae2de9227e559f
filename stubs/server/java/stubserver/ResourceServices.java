/*
 * Registers the App.Resources.* handlers in the shared service map, keyed by service name, and
 * builds each reply from the shared Data (versions, gift packs, the launch-ad flag) or from fixed
 * values. Upapp compares the app's version with compareVersions and returns null when no update is
 * due. The interstitial ad lives on StubServer: withInterstitial copies it into a hot-list reply
 * under "guanggao" once per user id, and setInterstitial clears that record. Config points uploads
 * and chat at the loopback ports and hands out fixed placeholder OSS credentials.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Api.obj;

/**
 * App.Resources.*: the start-up services (update, resource packs, web URLs, config, ads), and the
 * interstitial ad that the hot-list reply carries.
 */
final class ResourceServices {
    private final StubServer srv;
    private final Data d;

    ResourceServices(StubServer srv) {
        this.srv = srv;
        this.d = srv.data;
    }

    void register(Map<String, Api.Service> m) {
        m.put("App.Resources.Upapp", this::upapp);
        m.put("App.Resources.Index", this::index);
        m.put("App.Resources.H5url", r -> h5url());
        m.put("App.Resources.Config", r -> obj("config", config()));
        m.put("App.Resources.Pic", r -> Api.list(ads("launch")));
        m.put("App.Resources.Picall", r -> Api.list(ads(r.p("type"))));
        m.put("App.Resources.Gesture", r -> Api.list(Arrays.asList(
                obj("id", "1", "name", "heart", "img", Data.API + "/img/gesture_1.png", "url", Data.API + "/res/gesture_1.zip"),
                obj("id", "2", "name", "ok", "img", Data.API + "/img/gesture_2.png", "url", Data.API + "/res/gesture_2.zip"))));
    }

    /** Compares dotted versions numerically: "0.9.5" < "1.0.0"; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /**
     * An update for an older version (status "2" = forced when below the lowest allowed one); no
     * data for the current version or a newer one, which the app reads as "no update".
     */
    private Object upapp(Http.Req r) {
        String v = r.p("appversion");
        if (v.isEmpty() || !v.matches(".*\\d.*") || compareVersions(v, d.latestVersion) >= 0) return null;
        boolean forced = compareVersions(v, d.minVersion) < 0;
        return obj("status", forced ? "2" : "1", "version", d.latestVersion,
                "desc", Arrays.asList(d.updateNotes.split("\n")),
                "url", Data.API + "/apk/app-" + d.latestVersion + ".apk");
    }

    private Object index(Http.Req r) {
        List<Object> packages = new ArrayList<>();
        for (Data.Gift g : d.gifts.values()) packages.add(obj("package", g.zip(), "v", g.version, "name", g.name));
        return obj("sys", obj(
                        "fav_icon", pack("fav"), "guizhu_icon", pack("guizhu"), "level_icon", pack("level"),
                        "guard_icon", pack("guard"), "admin_icon", pack("admin"), "medal_icon", pack("fansMedal")),
                "gift", obj("v", "1.0", "updatetime", String.valueOf(Data.now()),
                        "mainpackage", Data.API + "/res/gift.zip", "packages", packages));
    }

    private static Map<String, Object> pack(String name) {
        return obj("package", Data.API + "/res/" + name + ".zip", "v", "1.0", "name", name);
    }

    /** The web pages the app opens, each served by this server as a plain page. */
    static final String[][] PAGES = {
            {"guard", "guard", "Guard"}, {"search", "search", "Search"}, {"myshow", "myshow", "My live"},
            {"guizhu", "nobility", "Nobility"}, {"shouyi", "income", "Income"}, {"paytest", "payagreement", "Pay agreement"},
            {"regist", "register", "User agreement"}, {"privacy", "privacy", "Privacy policy"},
            {"yaoqing", "invite", "Invite"}, {"msg", "message", "Messages"}, {"fanmsg", "fansgroup", "Fans group"},
            {"turntable", "turntable", "Turntable"}, {"fuwu", "terms", "Terms of service"}, {"helpurl", "help", "Help"},
            {"aboutus", "about", "About us"}, {"zbfxurl", "share?room=", "Share"}, {"returnurl", "payreturn", "Payment"}};

    private Object h5url() {
        Map<String, Object> m = obj();
        for (String[] p : PAGES) m.put(p[0], obj("test", Data.WAP + p[1], "typename", p[2]));
        return m;
    }

    Map<String, Object> config() {
        return obj("usernumber_name", "ID", "redbag_max", "50000", "redbag_status", "1",
                "first_msg_status", "1", "first_msg", "Be kind in the rooms: no ads, no abuse.",
                "guibing_money", "2000", "tip_color", "#FFC107",
                "in_room_tip", "Welcome! Gifts and barrage cost coins.", "showliststatus", "1",
                "money_name2", "魅力值", "money_name", "Coins",
                "upload_file_aliyun_oss_domain", "http://127.0.0.1:" + srv.getHttpPort(),
                "upload_file_aliyun_oss_name", "stub-bucket",
                "upload_file_aliyun_access_id", "stub-access-id",
                "upload_file_aliyun_access_key", "stub-access-key",
                "chat_add", "ws://127.0.0.1:" + srv.getWsPort(),
                "pc_open_status", "1");
    }

    /** Puts the interstitial ad up (each user may get it once more) or takes it down. */
    static void setInterstitial(StubServer srv, boolean show, boolean video) {
        srv.interstitialSeen.clear();
        srv.interstitialAd = !show ? null : obj("img", Data.API + "/img/ad_interstitial.png",
                "video", video ? Data.API + "/img/ad_interstitial.mp4" : "",
                "videoimg", video ? Data.API + "/img/ad_interstitial_still.png" : "",
                "url", Data.WAP + "activity?id=3", "openway", "webview");
    }

    /** The reply with the interstitial ad added, when it is up and the caller has not had it yet. */
    static Map<String, Object> withInterstitial(StubServer srv, Http.Req req, Map<String, Object> reply) {
        Map<String, Object> ad = srv.interstitialAd;
        if (ad == null) return reply;
        Data.User u;
        synchronized (srv.data) {
            u = srv.data.byToken(req.p("token"));
        }
        if (u == null || !srv.interstitialSeen.add(u.id)) return reply;
        Map<String, Object> out = new java.util.LinkedHashMap<>(reply);
        out.put("guanggao", Arrays.asList(ad));
        return out;
    }

    /** BannerBean lists: the launch ad and the ad strips (type "mobile_user" = the "me" tab). */
    private List<Object> ads(String type) {
        List<Object> out = new ArrayList<>();
        if (type.equals("launch")) {
            if (!d.launchAd) return out;
            out.add(obj("id", "1", "url", Data.WAP + "activity?id=1", "picSrc", Data.API + "/img/ad_launch.png",
                    "title", "Summer festival", "app_open", "webview"));
        } else {
            out.add(obj("id", "2", "url", Data.WAP + "activity?id=2", "picSrc", Data.API + "/img/banner_" + type + ".png",
                    "title", "Top up and get more", "app_open", "webview"));
        }
        return out;
    }
}
