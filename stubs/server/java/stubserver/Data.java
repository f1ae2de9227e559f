package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The server's whole state, in memory, and its seed. Every service and the chat server work on one
 * instance while holding its monitor ({@code synchronized (data)}).
 */
final class Data {

    static final String API = "http://api.example";
    static final String WAP = "http://wap.example/";

    static final class User {
        String id, phone, password, token, nickname, gender = "1", sign = "", province = "", emotion = "",
                job = "", birthday = "", number, avatarUrl;
        int age = 22, nobility; // nobility 0 = none, 1..6 = rank
        long balance, cost, points, experience;
        String isAnchor = "0";        // isachor: "0" user, "1" anchor on air, "2" anchor off air
        String applyPass = "0";       // applysign_pass: "0" none, "1" refused, "2" under review, "3" passed
        String bindPhone = "1", bindWechat = "0", unionid, openid, wxName = "";
        final List<String[]> covers = new ArrayList<>();      // {id, url}
        final Map<String, long[]> cars = new LinkedHashMap<>(); // vehicle id -> {valid until (s), active 0/1}
        final List<String> numbers = new ArrayList<>();        // beautiful-number ids owned
        final Map<String, Integer> backpack = new LinkedHashMap<>(); // gift id -> count
        String favName = "", favNameStatus = "1";               // fan medal name of an anchor; "0" = under review
        String wornMedal = "";                                  // id of the fan medal worn ("<anchorId>")
        final List<long[]> liveRecords = new ArrayList<>();     // {start s, end s}
        Map<String, String> anchorApply;
        long createdAt = System.currentTimeMillis() / 1000;
        long lastLiveEnd;                                       // s, 0 = never

        boolean isAnchorUser() {
            return "1".equals(isAnchor) || "2".equals(isAnchor);
        }

        int level() {
            return (int) Math.min(50, 1 + experience / 1000);
        }

        int anchorLevel() {
            return isAnchorUser() ? (int) Math.min(30, 1 + points / 5000) : 0;
        }

        String avatar() {
            return avatarUrl != null ? avatarUrl : API + "/img/avatar_" + id + ".png";
        }
    }

    static final class Room {
        final User anchor;
        boolean live, pc, openPk = true;
        String showId = "", title = "", cover = "", password = "", danmuPrice = "100", city = "";
        long startedAt, heat, showPoints, todayPoints;
        int newFans;
        final Set<String> admins = new LinkedHashSet<>();
        final Map<String, Long> muted = new LinkedHashMap<>();   // user id -> until (s)
        final Map<String, Long> blacked = new LinkedHashMap<>(); // user id -> added (s)
        final Map<String, Long> kicked = new LinkedHashMap<>();  // user id -> until (s)
        final Map<String, Long> contrib = new LinkedHashMap<>(); // user id -> coins spent in this room
        final Map<String, Long> online = new LinkedHashMap<>();  // user id -> joined (s), from the chat
        // link mic and PK (anchor ids of the other room)
        String linkWith = "", linkInviteFrom = "", pkWith = "", pkInviteFrom = "";
        int pkInviteMinutes;
        long pkEndsAt, pkPoints, punishEndsAt;
        Map<String, Object> pkResult, pkEnd; // last "p" 6 and 12 for App.Seeding.Pk / Pkend

        Room(User anchor) {
            this.anchor = anchor;
        }
    }

    static final class Vehicle {
        final String id, name, image;
        final long price;

        Vehicle(String id, String name, long price) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.image = API + "/img/car_" + id + ".png";
        }
    }

    static final class Number {
        final String id, number;
        final long price;
        String owner; // user id or null

        Number(String id, String number, long price) {
            this.id = id;
            this.number = number;
            this.price = price;
        }
    }

    static final class Gift {
        final String id, name, kind; // kind: store, exclusive, fan
        final long price;
        final String version = "1";
        final String tag, color;

        Gift(String id, String name, long price, String kind, String tag, String color) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.kind = kind;
            this.tag = tag;
            this.color = color;
        }

        String img() {
            return API + "/img/gift_" + id + ".png";
        }

        String zip() {
            return API + "/res/gift_" + id + ".zip";
        }
    }

    static final class Noble {
        final String id, name;
        final long price, first;

        Noble(String id, String name, long price, long first) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.first = first;
        }
    }

    static final class Order {
        String id, userId, type, extra, payWay = "";
        long amount;       // recharge: RMB; noble: price in coins shown
        String nobleId;
        boolean paid;
    }

    static final class Dynamic {
        String id, userId, text, video = "";
        final List<String> imgs = new ArrayList<>();
        long addtime;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final List<String[]> reports = new ArrayList<>();
    }

    static final class Comment {
        String id, userId, toUserId, text;
        long addtime;
    }

    static final class RedPacket {
        String id, anchorId, senderId, type;
        long total, createdAt, expiresAt;
        int count, minLevel, minOnlineMinutes;
        boolean fansOnly;
        final List<Long> amounts = new ArrayList<>(); // not yet taken
        final Map<String, long[]> grabbed = new LinkedHashMap<>(); // user id -> {amount, time s}
    }

    static final class Guard {
        final String userId, anchorId;
        final int type;        // 1 week, 2 month, 3 year
        final long until;

        Guard(String userId, String anchorId, int type, long until) {
            this.userId = userId;
            this.anchorId = anchorId;
            this.type = type;
            this.until = until;
        }
    }

    static final class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ------------------------------------------------------------------ tables

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();          // anchor id -> room
    final Set<String> follows = new LinkedHashSet<>();              // "from>to"
    final List<Guard> guards = new ArrayList<>();
    final Map<String, Set<String>> blocks = new HashMap<>();        // user id -> users they blocked
    final List<String[]> reports = new ArrayList<>();               // {reporter, target, type}
    final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<String, Number> numbers = new LinkedHashMap<>();
    final Map<String, Gift> gifts = new LinkedHashMap<>();
    final Map<String, Noble> nobles = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Dynamic> dynamics = new ArrayList<>();               // newest first
    final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();           // phone -> last code sent
    final Map<String, String> imgCodes = new HashMap<>();           // phone -> captcha text
    final List<String[]> bills = new ArrayList<>();                 // {from, to, giftId, num, coins, time}
    final Map<String, String> fansGroup = new LinkedHashMap<>();    // "user>anchor" -> joined time

    /** Versions for App.Resources.Upapp: the newest, and the lowest that is still allowed. */
    String latestVersion = "1.0.0", minVersion = "0.9.0";
    String updateNotes = "Faster start\nNew gifts";
    boolean launchAd = true;

    final Random random = new Random(7);
    private int nextId = 30001, nextSeq = 1000;

    String newUserId() {
        return String.valueOf(nextId++);
    }

    String seq() {
        return String.valueOf(nextSeq++);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long s) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s * 1000));
    }

    // ------------------------------------------------------------------ lookups

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User byNumber(String number) {
        if (number == null || number.isEmpty()) return null;
        for (User u : users.values()) if (number.equals(u.number)) return u;
        return null;
    }

    Room roomOf(User anchor) {
        return rooms.computeIfAbsent(anchor.id, k -> new Room(anchor));
    }

    Room roomByNumber(String number) {
        User a = byNumber(number);
        return a == null || !a.isAnchorUser() ? null : roomOf(a);
    }

    boolean follows(String from, String to) {
        return follows.contains(from + ">" + to);
    }

    List<User> followed(String from) {
        List<User> out = new ArrayList<>();
        for (String f : follows) {
            String[] p = f.split(">");
            if (p[0].equals(from) && users.containsKey(p[1])) out.add(users.get(p[1]));
        }
        return out;
    }

    List<User> fans(String to) {
        List<User> out = new ArrayList<>();
        for (String f : follows) {
            String[] p = f.split(">");
            if (p[1].equals(to) && users.containsKey(p[0])) out.add(users.get(p[0]));
        }
        return out;
    }

    List<Guard> guardsOf(String anchorId) {
        List<Guard> out = new ArrayList<>();
        for (Guard g : guards) if (g.anchorId.equals(anchorId) && g.until > now()) out.add(g);
        return out;
    }

    List<Guard> guardedBy(String userId) {
        List<Guard> out = new ArrayList<>();
        for (Guard g : guards) if (g.userId.equals(userId) && g.until > now()) out.add(g);
        return out;
    }

    boolean guards(String userId, String anchorId) {
        for (Guard g : guardsOf(anchorId)) if (g.userId.equals(userId)) return true;
        return false;
    }

    String newToken(User u) {
        u.token = "tok" + u.id + "x" + Long.toHexString(random.nextLong() & 0xffffffffL);
        return u.token;
    }

    User addUser(String phone, String password, String nickname) {
        User u = new User();
        u.id = newUserId();
        u.phone = phone;
        u.password = password;
        u.nickname = nickname;
        u.number = "8" + u.id;
        users.put(u.id, u);
        return u;
    }

    // ------------------------------------------------------------------ seed

    static Data seed() {
        Data d = new Data();
        long now = now();
        // Users: fixed tokens so that a test can start logged in.
        User alice = d.seedUser("10001", "13800000001", "123456", "Alice", "0", 5000, 0, "tok-alice");
        alice.experience = 4200;
        alice.province = "Shanghai";
        alice.sign = "Hello there";
        User bob = d.seedUser("10002", "13800000002", "123456", "Bob", "1", 200000, 3, "tok-bob");
        bob.experience = 26000;
        bob.cost = 52000;
        User carol = d.seedUser("10003", "13800000003", "123456", "Carol", "0", 100, 0, "tok-carol");
        carol.applyPass = "2";
        User lily = d.seedUser("20001", "13900000001", "123456", "Lily", "0", 3000, 0, "tok-lily");
        User mia = d.seedUser("20002", "13900000002", "123456", "Mia", "0", 1000, 1, "tok-mia");
        User zoe = d.seedUser("20003", "13900000003", "123456", "Zoe", "0", 800, 0, "tok-zoe");
        User max = d.seedUser("20004", "13900000004", "123456", "Max", "1", 500, 0, "tok-max");
        for (User a : new User[]{lily, mia, zoe, max}) {
            a.isAnchor = "2";
            a.applyPass = "3";
            a.age = 24;
            a.province = "Hangzhou";
        }
        lily.points = 48000;
        mia.points = 23000;
        zoe.points = 9000;
        max.points = 1500;
        lily.birthday = "892166400";  // 1998-04-10
        mia.birthday = "870393600";   // 1997-08-01
        zoe.birthday = "946656000";   // 2000-01-01
        bob.birthday = "757382400";   // 1994-01-01
        for (User u : d.users.values()) if (!u.birthday.isEmpty()) u.age = ageOf(u.birthday);
        // Gifts given, for the ranks by period: {from, to, gift, count, coins, time}.
        d.bills.add(new String[]{"10002", "20001", "4", "5", "5000", String.valueOf(now - 3600)});
        d.bills.add(new String[]{"10001", "20001", "3", "3", "300", String.valueOf(now - 7200)});
        d.bills.add(new String[]{"10002", "20002", "3", "10", "1000", String.valueOf(now - 3 * 86400)});
        d.bills.add(new String[]{"10001", "20003", "2", "20", "200", String.valueOf(now - 20 * 86400)});
        lily.number = "888888";
        lily.favName = "Lil";
        // Two anchors are on air; Mia's room asks for a password.
        d.seedLive(lily, "Evening songs", "", 1260, 3600);
        d.seedLive(mia, "Chat room", "1234", 640, 1200);
        zoe.lastLiveEnd = now - 1800;
        max.lastLiveEnd = now - 5 * 86400;
        d.follows.add("10001>20001");
        d.follows.add("10002>20001");
        d.follows.add("10002>20002");
        d.follows.add("20002>20001");
        d.follows.add("10001>10002");
        d.guards.add(new Guard("10002", "20001", 2, now + 30 * 86400));
        d.fansGroup.put("10002>20001", String.valueOf(now - 86400));
        bob.wornMedal = "20001";
        lily.liveRecords.add(new long[]{now - 2 * 86400 - 7200, now - 2 * 86400});
        lily.liveRecords.add(new long[]{now - 40 * 86400 - 5400, now - 40 * 86400});
        d.roomOf(lily).admins.add("10002");
        d.roomOf(lily).contrib.put("10002", 5200L);
        d.roomOf(lily).contrib.put("10001", 300L);
        alice.covers.add(new String[]{"1", API + "/img/show_10001_1.png"});
        lily.covers.add(new String[]{"2", API + "/img/show_20001_1.png"});
        lily.covers.add(new String[]{"3", API + "/img/show_20001_2.png"});
        // Store goods.
        // Vehicle ids differ from gift ids: both unpack into goodsResource/<id>/.
        d.vehicles.put("101", new Vehicle("101", "Bicycle", 500));
        d.vehicles.put("102", new Vehicle("102", "Sports car", 8000));
        d.vehicles.put("103", new Vehicle("103", "Yacht", 50000));
        d.numbers.put("1", new Number("1", "666666", 3000));
        d.numbers.put("2", new Number("2", "520520", 2000));
        d.numbers.put("3", new Number("3", "123456", 1000));
        d.numbers.put("4", new Number("4", "888888", 99999));
        d.numbers.get("4").owner = lily.id;
        lily.numbers.add("4");
        bob.cars.put("102", new long[]{now + 30 * 86400, 1});
        // Room gifts: packs 1..3 come in the main gift pack, the others are fetched one by one.
        d.gifts.put("1", new Gift("1", "Rose", 1, "store", "", ""));
        d.gifts.put("2", new Gift("2", "Heart", 10, "store", "hot", "#FF4081"));
        d.gifts.put("3", new Gift("3", "Cake", 100, "store", "", ""));
        d.gifts.put("4", new Gift("4", "Rocket", 1000, "store", "new", "#3F51B5"));
        d.gifts.put("5", new Gift("5", "Crown", 520, "exclusive", "noble", "#FFC107"));
        d.gifts.put("6", new Gift("6", "Fan light", 20, "fan", "fans", "#8BC34A"));
        alice.backpack.put("1", 5);
        alice.backpack.put("3", 1);
        // Nobility: exactly six ranks.
        String[] nobleNames = {"骑士", "子爵", "伯爵", "侯爵", "公爵", "国王"};
        long[] noblePrices = {800, 3000, 8000, 20000, 50000, 120000};
        for (int i = 0; i < 6; i++)
            d.nobles.put(String.valueOf(i + 1), new Noble(String.valueOf(i + 1), nobleNames[i], noblePrices[i], noblePrices[i] * 3 / 2));
        // Posts.
        Dynamic p1 = d.addDynamic(lily, "Tonight at eight, songs on request", now - 7200);
        p1.imgs.add(API + "/img/post_1_a.png");
        p1.imgs.add(API + "/img/post_1_b.png");
        p1.likes.add("10001");
        Comment c = new Comment();
        c.id = d.seq();
        c.userId = "10001";
        c.toUserId = "0";
        c.text = "See you there";
        c.addtime = now - 3600;
        p1.comments.add(c);
        Dynamic p2 = d.addDynamic(mia, "A walk by the lake", now - 3600);
        p2.video = API + "/img/video_demo.mp4";
        p2.imgs.add(API + "/img/videocover_" + p2.id + ".png");
        d.addDynamic(zoe, "New hair, who dis", now - 600).imgs.add(API + "/img/post_3_a.png");
        return d;
    }

    private User seedUser(String id, String phone, String pw, String name, String gender, long balance, int nobility, String token) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.password = pw;
        u.nickname = name;
        u.gender = gender;
        u.balance = balance;
        u.nobility = nobility;
        u.token = token;
        u.number = "8" + id;
        u.createdAt = now() - 100 * 86400L;
        users.put(id, u);
        return u;
    }

    private void seedLive(User a, String title, String password, long heat, long agoSeconds) {
        Room r = roomOf(a);
        r.live = true;
        a.isAnchor = "1";
        r.title = title;
        r.password = password;
        r.heat = heat;
        r.startedAt = now() - agoSeconds;
        r.showId = seq();
        r.cover = API + "/img/cover_" + a.id + ".png";
    }

    /** Whole years since a birthday given in unix seconds. */
    static int ageOf(String birthday) {
        long b = Api.parseLong(birthday, 0);
        if (b <= 0) return 0;
        java.util.Calendar c = java.util.Calendar.getInstance(), n = java.util.Calendar.getInstance();
        c.setTimeInMillis(b * 1000);
        int age = n.get(java.util.Calendar.YEAR) - c.get(java.util.Calendar.YEAR);
        if (n.get(java.util.Calendar.DAY_OF_YEAR) < c.get(java.util.Calendar.DAY_OF_YEAR)) age--;
        return Math.max(0, age);
    }

    /** Constellation 1 (Aries) .. 12 (Pisces) of a birthday in unix seconds; 0 if unknown. */
    static int constellationOf(String birthday) {
        long b = Api.parseLong(birthday, 0);
        if (b <= 0) return 0;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(b * 1000);
        int md = (c.get(java.util.Calendar.MONTH) + 1) * 100 + c.get(java.util.Calendar.DAY_OF_MONTH);
        int[] starts = {321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222, 120, 219};
        for (int i = 0; i < 12; i++) {
            int from = starts[i], to = starts[(i + 1) % 12];
            boolean in = from < to ? md >= from && md < to : md >= from || md < to;
            if (in) return i + 1;
        }
        return 0;
    }

    Dynamic addDynamic(User u, String text, long time) {
        Dynamic p = new Dynamic();
        p.id = seq();
        p.userId = u.id;
        p.text = text;
        p.addtime = time;
        dynamics.add(0, p);
        return p;
    }
}
