package stubserver;

import java.util.Map;

import static stubserver.Api.obj;
import static stubserver.Api.s;

/**
 * The web pages the app opens in its WebView, served as plain HTML: the H5 pages of
 * App.Resources.H5url on http://wap.example/, the guard purchase (a link per guard type, which
 * charges the balance when the page is given the buyer's token), the web cashier of
 * http://pay.example/ (it takes no payment: orders stay unpaid), the store and welfare pages.
 */
final class Pages {
    private Pages() {
    }

    static final long[][] GUARD_TYPES = {{1, 300, 7}, {2, 1000, 30}, {3, 10000, 365}}; // type, coins, days

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Http.Res html(String title, String body) {
        return Http.Res.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>"
                + "<h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    static Http.Res serve(StubServer srv, Http.Req req) {
        String host = req.host, path = req.path;
        if (host.equals("pay.example")) return pay(srv, req);
        if (host.equals("store.example")) return html("Store", "<p>Goods of the live rooms' store window.</p>");
        if (host.equals("h5.liveapp.example")) return html("Welfare", "<p>Rewards for user " + esc(req.p("qituid")) + ".</p>");
        if (!host.equals("wap.example") && !host.equals("test-wap.example")) return null;
        if (path.equals("/guard/buy")) return buyGuard(srv, req);
        if (path.equals("/guard")) {
            StringBuilder b = new StringBuilder("<p>Guard the anchor " + esc(req.p("uid")) + ".</p><ul>");
            for (long[] t : GUARD_TYPES)
                b.append("<li><a href=\"/guard/buy?uid=").append(esc(req.p("uid"))).append("&type=").append(t[0])
                        .append(req.p("token").isEmpty() ? "" : "&token=" + esc(req.p("token")))
                        .append("\">").append(t[2]).append(" days: ").append(t[1]).append(" coins</a></li>");
            return html("Guard", b.append("</ul>").toString());
        }
        String name = path.length() > 1 ? path.substring(1) : "home";
        for (String[] p : ResourceServices.PAGES) {
            String page = p[1].contains("?") ? p[1].substring(0, p[1].indexOf('?')) : p[1];
            if (page.equals(name)) return html(p[2], "<p>" + esc(p[2]) + " page.</p>" + params(req));
        }
        return html(name, "<p>Page " + esc(name) + ".</p>" + params(req));
    }

    private static String params(Http.Req req) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : req.params.entrySet())
            b.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</p>");
        return b.toString();
    }

    /** GET /guard/buy?uid=<anchor>&type=1|2|3&token=<buyer>: charges the coins and adds the guard. */
    private static Http.Res buyGuard(StubServer srv, Http.Req req) {
        Data d = srv.data;
        synchronized (d) {
            Data.User u = d.byToken(req.p("token"));
            if (u == null) return html("Guard", "<p>Please log in first.</p>");
            Data.User a = d.users.get(req.p("uid"));
            long[] type = null;
            for (long[] t : GUARD_TYPES) if (String.valueOf(t[0]).equals(req.p("type"))) type = t;
            if (a == null || !a.isAnchorUser() || type == null) return html("Guard", "<p>No such guard.</p>");
            if (a == u) return html("Guard", "<p>You can't guard yourself.</p>");
            if (u.balance < type[1]) return html("Guard", "<p>Not enough coins.</p>");
            u.balance -= type[1];
            u.cost += type[1];
            a.points += type[1];
            long until = Data.now() + type[2] * 86400;
            for (Data.Guard g : d.guardsOf(a.id)) if (g.userId.equals(u.id)) until = g.until + type[2] * 86400;
            d.guards.removeIf(g -> g.userId.equals(u.id) && g.anchorId.equals(a.id));
            d.guards.add(new Data.Guard(u.id, a.id, (int) type[0], until));
            if (srv.chat != null) {
                Data.Room room = d.roomOf(a);
                srv.chat.roomcast(room, "upguardnum", obj("guardnum", s(d.guardsOf(a.id).size())), null);
                srv.chat.sendTo(u.id, room, "upuserprice", obj("balance", s(u.balance)));
            }
            // Tells the app (WebActivity's "android" bridge) that the guard was bought.
            return html("Guard", "<p>You now guard " + esc(a.nickname) + " until " + Data.time(until) + ".</p>"
                    + "<script>window.android && android.buyGuardSuccess();</script>");
        }
    }

    private static Http.Res pay(StubServer srv, Http.Req req) {
        if (req.path.equals("/api/pay1")) {
            return srv.json(Api.envelope(200, "", obj("payurl", "http://pay.example/cashier?usernum=" + req.p("usernum")
                    + "&price=" + req.p("price"))));
        }
        synchronized (srv.data) {
            Data.Order o = srv.data.orders.get(req.p("order"));
            if (o == null) return html("Cashier", "<p>Order not found.</p>");
            return html("Cashier", "<p>Order " + esc(o.id) + ": " + o.amount + " yuan.</p><p>State: "
                    + (o.paid ? "paid" : "unpaid") + ".</p><p>No payment can be made on this page.</p>");
        }
    }
}
