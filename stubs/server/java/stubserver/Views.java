package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Api.obj;
import static stubserver.Api.s;

/**
 * The JSON shapes of users as the app's models read them. The icon values are paths inside the
 * resource packs of App.Resources.Index (grade/, guard/, guizhu/, fav/, admin/, medal/).
 */
final class Views {
    private Views() {
    }

    static String gradeIcon(int level) {
        return "/grade/user_" + level + ".png";
    }

    static String anchorGradeIcon(int level) {
        return level <= 0 ? "" : "/grade/anchor_" + level + ".png";
    }

    static String nobleIcon(int rank) {
        return rank <= 0 ? "0" : "/guizhu/" + rank + ".png";
    }

    static String guardIcon(int type) {
        return type <= 0 ? "" : "/guard/" + type + ".png";
    }

    static final String ADMIN_ICON = "/admin/admin.png";

    /** The fields of the app's base user model (UserBean). */
    static Map<String, Object> user(Data d, Data.User u) {
        List<Data.Guard> g = d.guardedBy(u.id);
        return obj("userid", u.id, "nickname", u.nickname, "avatar", u.avatar(), "gender", u.gender,
                "age", s(u.age), "gxqm", u.sign, "level", gradeIcon(u.level()),
                "achorlevel", anchorGradeIcon(u.anchorLevel()), "guizhu", nobleIcon(u.nobility),
                "usernumber", u.number, "roomnumber", u.number,
                "guard", g.isEmpty() ? "" : guardIcon(g.get(0).type));
    }

    static boolean living(Data d, Data.User u) {
        Data.Room r = d.rooms.get(u.id);
        return r != null && r.live;
    }

    static int viewers(Data d, Data.User u) {
        Data.Room r = d.rooms.get(u.id);
        return r == null ? 0 : r.online.size();
    }

    /** HomeUserBean: a card of the home lists, search and ranks. */
    static Map<String, Object> homeUser(Data d, Data.User u) {
        Map<String, Object> m = user(d, u);
        Data.Room r = d.rooms.get(u.id);
        boolean live = r != null && r.live;
        m.put("startimg", "");
        m.put("zx", "");
        m.put("goddess", "");
        m.put("newpeopel", Data.now() - u.createdAt < 7 * 86400 ? "/grade/new.png" : "");
        m.put("heat", s(r == null ? 0 : r.heat));
        m.put("point", s(u.points));
        m.put("totalcost", s(u.cost));
        m.put("province", u.province);
        m.put("is_start", live ? "1" : "0");
        m.put("showcover", r != null && !r.cover.isEmpty() ? r.cover : Data.API + "/img/cover_" + u.id + ".png");
        m.put("viewernum", s(live ? viewers(d, u) + (int) (r.heat / 100) : 0));
        m.put("isshowing", live ? "1" : "0");
        return m;
    }

    /** PersonalBean: the logged-in user's own record (login, register, Myinfo). */
    static Map<String, Object> personal(Data d, Data.User u) {
        Map<String, Object> m = homeUser(d, u);
        int posts = 0;
        for (Data.Dynamic p : d.dynamics) if (p.userId.equals(u.id)) posts++;
        m.put("mobile", u.phone == null ? "" : u.phone);
        m.put("bindwechat", u.bindWechat);
        m.put("weixin_nickname", u.wxName);
        m.put("bindphone", u.phone == null || u.phone.isEmpty() ? "0" : u.bindPhone);
        m.put("token", u.token);
        // The own record carries the birthday as a date: the profile editor shows and compares it so.
        m.put("birthday", u.birthday.isEmpty() ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(Api.parseLong(u.birthday, 0) * 1000)));
        m.put("live_photo_num", s(posts));
        m.put("balance", s(u.balance));
        m.put("isachor", u.isAnchor);
        m.put("applysign_pass", u.applyPass);
        m.put("levelstr", s(u.level()));
        m.put("emotion", u.emotion);
        m.put("job", u.job);
        m.put("fan_num", s(d.fans(u.id).size()));
        m.put("bei_love_num", s(d.fans(u.id).size()));
        m.put("cost", s(u.cost));
        m.put("love_num", s(d.followed(u.id).size()));
        m.put("info_phone", "400-000-0000");
        m.put("turntable_show", "1");
        m.put("sign", obj("appid", "1400000000", "sign", "sig-" + u.id));
        m.put("tgurl", Data.WAP + "invite?uid=");
        m.put("shouyi", Data.WAP + "income");
        return m;
    }

    /** PersonalHomePageBean: a profile page as another user (or the owner) sees it. */
    static Map<String, Object> homePage(Data d, Data.User u, Data.User viewer) {
        Map<String, Object> m = user(d, u);
        Data.Room r = d.rooms.get(u.id);
        List<Object> shows = new ArrayList<>();
        for (String[] c : u.covers) shows.add(obj("path", c[1], "id", c[0]));
        m.put("lovenum", s(d.followed(u.id).size()));
        m.put("favnum", s(d.fans(u.id).size()));
        m.put("birthday", u.birthday);
        m.put("province", u.province);
        m.put("totalcost", s(u.cost));
        m.put("emotion", u.emotion);
        m.put("isguard", viewer != null && d.guards(viewer.id, u.id) ? "1" : "0");
        m.put("job", u.job);
        m.put("showcover", u.covers.isEmpty() ? Data.API + "/img/cover_" + u.id + ".png" : u.covers.get(0)[1]);
        m.put("totalpoint", s(u.points));
        m.put("isshow", r != null && r.live ? "1" : "0");
        m.put("show_list", shows);
        m.put("isachor", u.isAnchorUser() ? u.isAnchor : "0");
        m.put("isfav", viewer != null && d.follows(viewer.id, u.id) ? "1" : "0");
        m.put("guard", s(d.guardsOf(u.id).size())); // the page's guard count (not the list icon)
        return m;
    }

    /** AnchorMsgBean: the anchor of a room as Joinroom gives it. */
    static Map<String, Object> anchor(Data d, Data.User a, Data.User viewer) {
        Map<String, Object> m = user(d, a);
        Data.Room r = d.roomOf(a);
        m.put("totalpoint", s(a.points));
        m.put("province", a.province);
        m.put("viewernum", viewers(d, a));
        m.put("levelstr", s(a.level()));
        m.put("birthday", a.birthday);
        m.put("point", s(r.todayPoints));
        m.put("islove", viewer != null && d.follows(viewer.id, a.id) ? "1" : "0");
        m.put("videoadress", "rtmp://play.example/live/" + a.id);
        m.put("showid", r.showId);
        m.put("heat", s(r.heat));
        m.put("guardnum", s(d.guardsOf(a.id).size()));
        m.put("fanprice", "100");
        m.put("ispc", r.pc ? "1" : "0");
        m.put("shoping", "1");
        m.put("shopingurl", Data.WAP + "roomstore?uid=" + a.id);
        return m;
    }

    /** The "user info" of LiveRoomBean (UserBean + viewernum, point, heat, guardnum). */
    static Map<String, Object> roomUser(Data d, Data.User a) {
        Map<String, Object> m = user(d, a);
        Data.Room r = d.roomOf(a);
        m.put("viewernum", s(viewers(d, a)));
        m.put("point", s(r.todayPoints));
        m.put("heat", s(r.heat));
        m.put("guardnum", s(d.guardsOf(a.id).size()));
        return m;
    }

    static List<Object> homeUsers(Data d, List<Data.User> us) {
        List<Object> out = new ArrayList<>();
        for (Data.User u : us) out.add(homeUser(d, u));
        return out;
    }

    static List<Object> users(Data d, List<Data.User> us) {
        List<Object> out = new ArrayList<>();
        for (Data.User u : us) out.add(user(d, u));
        return out;
    }
}
