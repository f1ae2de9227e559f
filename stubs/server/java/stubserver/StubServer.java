/*
 * Stand-in for the app's server, which can't be had: the API host (http://api.example,
 * "?service=App.X.Y" on one path), the web pages (http://wap.example/, the pay and store pages),
 * file and resource-pack downloads, OSS uploads and the live-room chat WebSocket. One small
 * in-memory Java program with a seed of users, anchors with rooms, goods and posts; each service
 * does its work on that data. Signatures and the Authorization header are accepted unread.
 *
 * How the app reaches it: run the app's JVM with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<http port>; its clients then send absolute-form requests
 * ("POST http://api.example/?service=App.Login.Login HTTP/1.1") here, and the server dispatches on
 * the Host header and the service value. App.Resources.Config points "chat_add" at the WebSocket
 * (ws://127.0.0.1:<ws port>) and the OSS endpoint at http://127.0.0.1:<http port>.
 *
 * Run it alone: java -cp <classes>:gson-2.8.5.jar:Java-WebSocket-1.5.7.jar:slf4j-api-1.7.33.jar
 *   stubserver.StubServer [httpPort [wsPort]]      (0 or nothing = free ports; it prints both)
 * then e.g. curl -x http://127.0.0.1:<http port> 'http://api.example/?service=App.Resources.Config'
 * There is no phone: every SMS code sent is printed as a log line "SMS <phone> <code>".
 *
 * HTTPS (the room service, https://room.qcloud.com/...) comes as a CONNECT through the same
 * port (-Dhttps.proxyHost/-Dhttps.proxyPort): the server answers TLS with a certificate made at
 * start (Tls); a client trusts it with -Djavax.net.ssl.trustStore=<trustStore()>
 * -Djavax.net.ssl.trustStorePassword=stubserver -Djavax.net.ssl.trustStoreType=PKCS12.
 *
 * In a test: StubServer s = StubServer.start(); s.getHttpPort(); s.getWsPort(); ... s.stop().
 * State a test reads or sets: lastSmsCode(phone), captchaCode(phone), tokenOf(phone),
 * expireToken(token), balanceOf(phone), lastOrderId(), markOrderPaid(orderId) (tests only),
 * approveAnchor(phone), anchorInRoom(phone), setLinkMicAllowed(phone, allowed), trustStore(),
 * setVersions(latest, minimum), setLaunchAd(show), setInterstitialAd(show, video), setPkTiming(..),
 * setZipPassword(password) (the resource packs are zips encrypted with the app's
 * Constant.ZIP_PSW value "YOUR_ZIP_PASSWORD" unless changed; null gives plain zips).
 *
 * Seed accounts (password 123456): 13800000001 Alice (token tok-alice), 13800000002 Bob (noble,
 * room admin of Lily, tok-bob), 13800000003 Carol (anchor application under review, tok-carol);
 * anchors 13900000001 Lily (on air, room 888888, tok-lily), 13900000002 Mia (on air, room 820002,
 * password 1234, tok-mia), 13900000003 Zoe and 13900000004 Max (off air). Newest app version
 * 1.0.0; versions below 0.9.0 must update.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {

    final Data data = Data.seed();
    final Map<String, Api.Service> services = new HashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private Http http;
    Chat chat;
    final RoomService roomService = new RoomService(this);
    /** The certificate of the https hosts, made by keytool on its own thread while the server starts. */
    private java.util.concurrent.FutureTask<Tls> tls;
    private int httpPort, wsPort;
    /**
     * Password of the resource-pack zips: the app's Constant.ZIP_PSW value, which its ZipUtil
     * gets; -Dstubserver.zipPassword=... or setZipPassword(..) changes it, null = plain zips.
     */
    static final String APP_ZIP_PASSWORD = "YOUR_ZIP_PASSWORD";
    volatile String zipPassword = System.getProperty("stubserver.zipPassword", APP_ZIP_PASSWORD);
    /** Log every API call to stdout. */
    volatile boolean verbose;

    public StubServer() {
        new ResourceServices(this).register(services);
        new AccountServices(this).register(services);
        new HomeServices(this).register(services);
        new UserServices(this).register(services);
        new StoreServices(this).register(services);
        new DynamicServices(this).register(services);
        new LiveServices(this).register(services);
    }

    /** Starts a server on free loopback ports. */
    public static StubServer start() throws IOException {
        return new StubServer().start(0, 0);
    }

    /** Starts on the given loopback ports (0 = a free one). */
    public StubServer start(int httpPort, int wsPort) throws IOException {
        http = new Http(this::handle);
        tls = new java.util.concurrent.FutureTask<>(() -> Tls.create(RoomService.HOST));
        Thread keys = new Thread(tls, "stub-tls");
        keys.setDaemon(true);
        keys.start();
        http.tls = this::tls;
        this.httpPort = http.start(httpPort);
        chat = new Chat(this, wsPort);
        this.wsPort = chat.startAndWait();
        return this;
    }

    /** The port to give as -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=... */
    public int getHttpPort() {
        return httpPort;
    }

    /** The chat WebSocket's port (App.Resources.Config's chat_add names it). */
    public int getWsPort() {
        return wsPort;
    }

    /** The trust store (PKCS12, password "stubserver") holding the certificate of the https hosts, or null. */
    public java.io.File trustStore() {
        Tls t = tls();
        return t == null ? null : t.trustStore;
    }

    private Tls tls() {
        try {
            return tls == null ? null : tls.get();
        } catch (Exception e) {
            return null;
        }
    }

    public void stop() {
        if (chat != null) chat.shutdown();
        if (http != null) http.stop();
    }

    // ------------------------------------------------------------------ state a test reads or sets

    /** The last SMS code sent to a phone (App.Login.Smssend, App.WebUser.Code), or null. */
    public String lastSmsCode(String phone) {
        synchronized (data) {
            return data.smsCodes.get(phone);
        }
    }

    /** The captcha text last drawn for a phone (App.Login.Imgcode), or null. */
    public String captchaCode(String phone) {
        synchronized (data) {
            return data.imgCodes.get(phone);
        }
    }

    /** The login token of a phone's account, or null. */
    public String tokenOf(String phone) {
        synchronized (data) {
            Data.User u = data.byPhone(phone);
            return u == null ? null : u.token;
        }
    }

    /** Forgets a token, as when the session expires: the next call with it gets code 402. */
    public void expireToken(String token) {
        synchronized (data) {
            Data.User u = data.byToken(token);
            if (u != null) u.token = null;
        }
    }

    /** A user's coin balance, by phone. */
    public long balanceOf(String phone) {
        synchronized (data) {
            return data.byPhone(phone).balance;
        }
    }

    /** Whether the anchor with this phone is on air and its own socket has joined its chat room. */
    public boolean anchorInRoom(String phone) {
        synchronized (data) {
            Data.User u = data.byPhone(phone);
            Data.Room room = u == null ? null : data.rooms.get(u.id);
            return room != null && room.live && chat.anchorSocket(room) != null;
        }
    }

    /** The id of the newest order (App.Pay.Order), or null. */
    public String lastOrderId() {
        synchronized (data) {
            String last = null;
            for (String id : data.orders.keySet()) last = id;
            return last;
        }
    }

    /**
     * For tests only (nothing in the server calls it): marks an order paid, as a payment channel's
     * notice would, and credits it (coins for a recharge, the rank for nobility). False if unknown.
     */
    public boolean markOrderPaid(String orderId) {
        synchronized (data) {
            return StoreServices.settle(data, data.orders.get(orderId));
        }
    }

    /** The newest version and the lowest one still allowed (App.Resources.Upapp). */
    public void setVersions(String latest, String minimum) {
        synchronized (data) {
            data.latestVersion = latest;
            data.minVersion = minimum;
        }
    }

    /** Shortens PKs for tests: one PK minute lasts this many seconds; the punishment phase so long. */
    public void setPkTiming(int secondsPerPkMinute, int punishmentSeconds) {
        chat.secondsPerPkMinute = secondsPerPkMinute;
        chat.punishmentSeconds = punishmentSeconds;
    }

    /** Approves a pending anchor application (App.User.Anchor), as the server's staff would. */
    public boolean approveAnchor(String phone) {
        synchronized (data) {
            Data.User u = data.byPhone(phone);
            if (u == null || !"2".equals(u.applyPass)) return false;
            u.applyPass = "3";
            u.isAnchor = "2";
            return true;
        }
    }

    /** Whether an anchor's room takes link-mic and PK invitations (Startshow's "isopenpk"); the server's staff set it. */
    public void setLinkMicAllowed(String phone, boolean allowed) {
        synchronized (data) {
            data.roomOf(data.byPhone(phone)).openPk = allowed;
        }
    }

    /** Shows or hides the launch ad (App.Resources.Pic). */
    public void setLaunchAd(boolean show) {
        synchronized (data) {
            data.launchAd = show;
        }
    }

    /**
     * Puts up an interstitial ad (a picture, or a video with its still picture), which each
     * logged-in user gets once, in the "guanggao" list of the next hot-list reply to a call with their token;
     * false takes it down.
     */
    public void setInterstitialAd(boolean show, boolean video) {
        ResourceServices.setInterstitial(this, show, video);
    }

    /** The interstitial ad up now (null = none) and the users who got it (see setInterstitialAd). */
    volatile Map<String, Object> interstitialAd;
    final java.util.Set<String> interstitialSeen = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Encrypts the resource-pack zips with this password (ZipCrypto); null = plain zips. */
    public void setZipPassword(String password) {
        zipPassword = password;
    }

    /** Lines of the server's log: SMS codes and, when verbose, every call. */
    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    // ------------------------------------------------------------------ dispatch

    private static boolean isApiHost(String host) {
        return host.equals("api.example") || host.equals("test-api.example") || host.equals("127.0.0.1")
                || host.equals("localhost") || host.isEmpty();
    }

    Http.Res handle(Http.Req req) throws Exception {
        if (req.method.equals("PUT")) return ossPut(req);
        String host = req.host;
        if (host.equals(RoomService.HOST)) return roomService.handle(req);
        if (isApiHost(host)) {
            if ((req.path.equals("/") || req.path.isEmpty()) && !req.p("service").isEmpty()) return api(req);
            Http.Res file = Files.serve(this, req);
            if (file != null) return file;
            if (req.path.equals("/") || req.path.isEmpty()) return json(Api.envelope(400, "缺少参数 service", null));
            return Http.Res.text(404, "text/plain; charset=utf-8", "not found");
        }
        Http.Res page = Pages.serve(this, req);
        if (page != null) return page;
        return Http.Res.text(404, "text/plain; charset=utf-8", "unknown host " + host);
    }

    private Http.Res api(Http.Req req) {
        String service = req.p("service");
        Api.Service s = services.get(service);
        Map<String, Object> reply;
        if (s == null) {
            reply = Api.envelope(400, "非法请求：接口服务" + service + "不存在", null);
        } else {
            try {
                Object result;
                synchronized (data) {
                    result = s.call(req);
                }
                reply = result instanceof Reply ? ((Reply) result).body : Api.envelope(200, "", result);
            } catch (Api.Fail f) {
                reply = Api.envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Api.envelope(500, "服务器错误：" + e, null);
            }
        }
        // The ad rides on the hot list, which comes once the home screen is up, so it shows on top.
        if (service.equals("App.Live.Newindex")) reply = ResourceServices.withInterstitial(this, req, reply);
        if (verbose) log(service + " " + req.params + " -> " + gson.toJson(reply));
        return json(reply);
    }

    /** A whole envelope chosen by a service (a code with data, such as 444). */
    static final class Reply {
        final Map<String, Object> body;

        Reply(int code, String msg, Object data) {
            body = Api.envelope(code, msg, data);
        }
    }

    Http.Res json(Object o) {
        return Http.Res.of(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * OSS: "PUT /<bucket>/<key>" to the loopback endpoint, or "PUT http://<bucket>.<domain>/<key>"
     * through the proxy. The object is kept under its key and served at http://api.example/<key>.
     */
    private Http.Res ossPut(Http.Req req) {
        String key = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        if (isApiHost(req.host) && key.indexOf('/') > 0) key = key.substring(key.indexOf('/') + 1);
        key = Http.urlDecode(key);
        String type = req.header("content-type");
        synchronized (data) {
            data.uploads.put(key, new Data.Upload(type == null ? "application/octet-stream" : type, req.body));
        }
        log("OSS stored " + key + " (" + req.body.length + " bytes)");
        Http.Res res = Http.Res.of(200, "text/plain", new byte[0]);
        res.headers.put("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(req.body)).toUpperCase() + "\"");
        res.headers.put("x-oss-request-id", "stub" + System.nanoTime());
        return res;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer s = new StubServer();
        s.verbose = true;
        s.start(httpPort, wsPort);
        System.out.println("HTTP proxy port: " + s.getHttpPort());
        System.out.println("WebSocket port: " + s.getWsPort());
        System.out.println("Use: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getHttpPort());
        if (s.trustStore() != null) System.out.println("HTTPS trust store: " + s.trustStore());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
