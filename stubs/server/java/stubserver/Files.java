package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files of the API host: drawn pictures (/img/...), uploads kept in memory (/upload/...,
 * OSS objects under their key), resource packs (/res/<pack>.zip) and the update APK (/apk/...).
 *
 * Packs and where the app unpacks them (App.Resources.Index names them): level.zip (grade/),
 * guard.zip (guard/), fav.zip (fav/), guizhu.zip (guizhu/), admin.zip (admin/), fansMedal.zip
 * (medal/) into the resource folder; gift.zip into goodsResource/ with one folder per gift;
 * gift_<id>.zip into goodsResource/<id>/ (config.ini, <id>.svga or <id>.flajson, <id>.mp3, <id>.png).
 */
final class Files {
    private Files() {
    }

    private static final Map<String, byte[]> packs = new HashMap<>();

    static Http.Res serve(StubServer srv, Http.Req req) {
        String path = req.path;
        String key = path.startsWith("/") ? path.substring(1) : path;
        synchronized (srv.data) {
            Data.Upload up = srv.data.uploads.get(Http.urlDecode(key));
            if (up != null) return Http.Res.of(200, up.contentType, up.bytes);
        }
        if (path.startsWith("/img/")) {
            String name = path.substring(5);
            if (name.endsWith(".mp4")) return Http.Res.of(200, "video/mp4", fakeVideo());
            return Http.Res.of(200, "image/png", Media.picture(name));
        }
        if (path.startsWith("/res/") && path.endsWith(".zip")) {
            byte[] zip = pack(srv, path.substring(5, path.length() - 4));
            return zip == null ? null : Http.Res.of(200, "application/zip", zip);
        }
        if (path.startsWith("/apk/")) {
            return Http.Res.of(200, "application/vnd.android.package-archive",
                    ("APK stand-in " + path.substring(5)).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    /** Keeps an uploaded file in memory; returns the URL it is served at. */
    static String keep(Data d, Http.Part part, String baseName) {
        String ext = "";
        int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
        if (dot >= 0) ext = part.fileName.substring(dot).toLowerCase(java.util.Locale.ROOT);
        if (ext.isEmpty() || ext.length() > 6) ext = part.contentType.startsWith("video") ? ".mp4" : ".jpg";
        String key = "upload/" + baseName + "_" + d.seq() + ext;
        d.uploads.put(key, new Data.Upload(part.contentType, part.bytes));
        return Data.API + "/" + key;
    }

    private static byte[] fakeVideo() {
        // an ISO-BMFF "ftyp" box; enough for a player stand-in to open
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
    }

    static synchronized byte[] pack(StubServer srv, String name) {
        String pw = srv.zipPassword;
        String cacheKey = name + "|" + pw;
        byte[] z = packs.get(cacheKey);
        if (z != null) return z;
        Map<String, byte[]> e = new LinkedHashMap<>();
        switch (name) {
            case "level":
                e.put("grade/", null);
                for (int i = 1; i <= 50; i++) e.put("grade/user_" + i + ".png", Media.picture("grade/Lv" + i));
                for (int i = 1; i <= 30; i++) e.put("grade/anchor_" + i + ".png", Media.picture("grade/A" + i));
                e.put("grade/new.png", Media.picture("grade/new"));
                break;
            case "guard":
                e.put("guard/", null);
                for (int i = 1; i <= 3; i++) e.put("guard/" + i + ".png", Media.picture("guard/G" + i));
                break;
            case "fav":
                e.put("fav/", null);
                for (int i = 1; i <= 20; i++) e.put("fav/" + i + ".png", Media.picture("fav/F" + i));
                break;
            case "guizhu":
                e.put("guizhu/", null);
                for (int i = 1; i <= 6; i++) e.put("guizhu/" + i + ".png", Media.picture("guizhu/N" + i));
                break;
            case "admin":
                e.put("admin/", null);
                e.put("admin/admin.png", Media.picture("admin/Admin"));
                break;
            case "fansMedal":
                e.put("medal/", null);
                for (int i = 1; i <= 6; i++) e.put("medal/" + i + ".png", Media.picture("medal/M" + i));
                break;
            case "gift":
                // the main pack holds the first three gifts
                for (int i = 1; i <= 3; i++) giftEntries(e, String.valueOf(i), i + "/");
                break;
            default:
                if (!name.startsWith("gift_")) return null;
                String id = name.substring(5);
                synchronized (srv.data) {
                    if (!srv.data.gifts.containsKey(id) && !srv.data.vehicles.containsKey(id)) return null;
                }
                giftEntries(e, id, "");
        }
        z = Media.zip(e, pw);
        packs.put(cacheKey, z);
        return z;
    }

    /**
     * One gift's animation folder: config.ini (as AnimationView reads it), a sound, an icon, and the
     * animation: the Rocket (gift 4) as a Flash timeline (.flajson, the format FlashSpriteSheet
     * documents) flying its picture up for a second, every other one as an SVGA 1.x movie (a zip
     * holding movie.spec) of 30 frames at 20 fps.
     */
    private static void giftEntries(Map<String, byte[]> e, String id, String prefix) {
        if (!prefix.isEmpty()) e.put(prefix, null);
        boolean flash = id.equals("4");
        e.put(prefix + "config.ini", ("{\"version\":\"1\",\"mode\":\"" + (flash ? "fla\",\"size_x\":2" : "svga\"")
                + ",\"repeat\":1}").getBytes(StandardCharsets.UTF_8));
        if (flash) {
            e.put(prefix + id + ".flajson", ("{\"frameRate\":24,\"anims\":[{\"name\":\"fly\",\"frameCount\":24,\"layers\":[{\"keyFrames\":["
                    + "{\"frame\":0,\"duration\":12,\"texName\":\"" + id + ".png\",\"tween\":true,\"x\":0,\"y\":-200,\"alpha\":255},"
                    + "{\"frame\":12,\"duration\":12,\"texName\":\"" + id + ".png\",\"x\":0,\"y\":200,\"alpha\":128}]}]}]}")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, byte[]> movie = new LinkedHashMap<>();
            movie.put("movie.spec", ("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":750,\"height\":750},\"fps\":20,\"frames\":30},"
                    + "\"images\":{},\"sprites\":[]}").getBytes(StandardCharsets.UTF_8));
            e.put(prefix + id + ".svga", Media.zip(movie, null));
        }
        e.put(prefix + id + ".mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        e.put(prefix + id + ".png", Media.picture("gift_" + id + ".png"));
    }
}
