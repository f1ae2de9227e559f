package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.obj;

/**
 * Stand-in for the cloud live-room service the anchors' link mic uses
 * (https://room.qcloud.com/weapp/live_room/, reached through the CONNECT tunnel): "login" checks
 * the signature the API server handed out with App.Seeding.Startshow and gives a session token;
 * "get_push_url" gives the link push address (the anchor's own stream, so the audience's pull
 * shows the mix); "merge_stream" starts or cancels the mix of the anchor's stream with the stream
 * of the anchor it is linked with. Replies are {code, message, ...}; code 0 = done.
 */
final class RoomService {
    static final String HOST = "room.qcloud.com";
    private static final String PATH = "/weapp/live_room/";
    /** The sdkAppID App.Seeding.Startshow gives in its "sign". */
    static final String SDK_APP_ID = "1400000000";

    private final StubServer srv;
    private final Data d;
    private final Map<String, String> tokens = new HashMap<>();          // user id -> session token
    /** Running mixes: session (output stream) id -> the input stream ids. */
    final Map<String, List<String>> mixes = new HashMap<>();

    RoomService(StubServer srv) {
        this.srv = srv;
        this.d = srv.data;
    }

    Http.Res handle(Http.Req req) {
        Map<String, Object> reply;
        synchronized (d) {
            String call = req.path.startsWith(PATH) ? req.path.substring(PATH.length()) : "";
            switch (call) {
                case "login":
                    reply = login(req);
                    break;
                case "get_push_url":
                    reply = pushUrl(req);
                    break;
                case "merge_stream":
                    reply = merge(req);
                    break;
                default:
                    return Http.Res.text(404, "text/plain; charset=utf-8", "not found");
            }
        }
        if (srv.verbose) StubServer.log("room service " + req.path + "?" + req.query + " -> " + srv.gson.toJson(reply));
        return srv.json(reply);
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("code", code, "message", message);
    }

    private Map<String, Object> login(Http.Req r) {
        Data.User u = d.users.get(r.p("userID"));
        if (!SDK_APP_ID.equals(r.p("sdkAppID"))) return error(1, "invalid sdkAppID");
        if (u == null || !r.p("userSig").equals("sig-" + u.id)) return error(7, "invalid userSig");
        String token = "room-" + u.id + "-" + Long.toHexString(d.random.nextLong() & 0xffffffffL);
        tokens.put(u.id, token);
        return obj("code", 0, "message", "ok", "userID", u.id, "token", token);
    }

    /** The caller by its session token, or null. */
    private Data.User caller(Http.Req r) {
        String id = r.p("userID");
        String token = tokens.get(id);
        return token != null && token.equals(r.p("token")) ? d.users.get(id) : null;
    }

    private static JsonObject body(Http.Req r) {
        try {
            return new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private Map<String, Object> pushUrl(Http.Req r) {
        Data.User u = caller(r);
        if (u == null) return error(2, "invalid token");
        Data.Room room = d.rooms.get(u.id);
        if (room == null || !room.live) return error(3, "room not on air");
        String push = "rtmp://push.example/live/" + u.id + "?txSecret=link&txTime=" + Long.toHexString(Data.now() + 86400);
        return obj("code", 0, "message", "ok", "pushURL", push);
    }

    private Map<String, Object> merge(Http.Req r) {
        Data.User u = caller(r);
        if (u == null) return error(2, "invalid token");
        JsonObject para;
        try {
            JsonObject params = new JsonParser().parse(body(r).get("mergeParams").getAsString()).getAsJsonObject();
            para = params.getAsJsonObject("interface").getAsJsonObject("para");
        } catch (Exception e) {
            return error(4, "invalid mergeParams");
        }
        String session = para.has("mix_stream_session_id") ? para.get("mix_stream_session_id").getAsString() : "";
        if (!session.equals(u.id)) return obj("code", 0, "message", "ok", "result", error(-3, "not your stream"));
        String action = para.has("interface") ? para.get("interface").getAsString() : "";
        if (action.equals("mix_streamv2.cancel_mix_stream")) {
            if (mixes.remove(session) == null) return obj("code", 0, "message", "ok", "result", error(-5, "no such mix"));
            return obj("code", 0, "message", "ok", "result", obj("code", 0, "message", "ok"));
        }
        if (!action.equals("mix_streamv2.start_mix_stream_advanced")) return error(4, "unknown interface");
        List<String> inputs = new ArrayList<>();
        for (com.google.gson.JsonElement e : para.getAsJsonArray("input_stream_list"))
            inputs.add(e.getAsJsonObject().get("input_stream_id").getAsString());
        Data.Room room = d.rooms.get(u.id);
        // The mix takes the caller's stream and the stream of the anchor it is linked with.
        for (String stream : inputs) {
            if (!stream.equals(u.id) && (room == null || !stream.equals(room.linkWith)))
                return obj("code", 0, "message", "ok", "result", error(-4, "stream " + stream + " is not in this link"));
        }
        mixes.put(session, inputs);
        return obj("code", 0, "message", "ok", "result", obj("code", 0, "message", "ok"));
    }
}
