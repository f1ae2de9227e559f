package com.alrovo.fanjiaolive.ui.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * What the watch tests share: accounts of their own on the shared server (fresh viewers, a fresh
 * anchor on air), the server's services called as another user would, a second chat client acting
 * as another viewer or the anchor, and the way into a room from the app's start.
 */
final class WatchTestSupport {
    private static final Random RANDOM = new Random();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    private WatchTestSupport() {
    }

    /** An account on the server. */
    static final class Account {
        final String phone, id, token, name, number;
        /** An anchor's room password, "" for an open room. */
        String roomPassword = "";

        Account(String phone, JsonObject personal) {
            this.phone = phone;
            this.id = personal.get("userid").getAsString();
            this.token = personal.get("token").getAsString();
            this.name = personal.get("nickname").getAsString();
            this.number = personal.get("usernumber").getAsString();
        }
    }

    // ------------------------------------------------------------------ the server as another user

    /** Calls a service as a form post; returns the whole envelope. */
    static JsonObject api(String service, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return post(service, form.build());
    }

    private static JsonObject post(String service, RequestBody body) {
        TestServer.get();
        Request request = new Request.Builder().url("http://api.example/?service=" + service).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of a 200 reply. */
    static JsonObject ok(JsonObject envelope) {
        assertEquals(envelope.toString(), 200, envelope.get("code").getAsInt());
        JsonElement data = envelope.get("data");
        return data == null || !data.isJsonObject() ? new JsonObject() : data.getAsJsonObject();
    }

    private static String freshPhone() {
        return "1370" + (1000000 + RANDOM.nextInt(9000000));
    }

    /** Registers a new user (100 coins), as the sign-up screen does: captcha, SMS code, register. */
    static Account newUser() {
        StubServer server = TestServer.get();
        String phone = freshPhone();
        ok(api("App.Login.Imgcode", "phone", phone));
        ok(api("App.Login.Smssend", "phone", phone, "imgcode", server.captchaCode(phone), "type", "1"));
        JsonObject personal = ok(api("App.Login.Register", "phone", phone, "password", "123456",
                "code", server.lastSmsCode(phone)));
        return new Account(phone, personal);
    }

    /** Gives an account coins (a multiple of 10): a recharge order that the test marks paid. */
    static void topUp(Account a, int coins) {
        ok(api("App.Pay.Order", "token", a.token, "type", "amusement", "extra", "1_" + coins / 10));
        TestServer.get().markOrderPaid(TestServer.get().lastOrderId());
    }

    /** A new user made an anchor (application approved) and on air, in an open room. */
    static Account newAnchorOnAir() {
        return newAnchorOnAir(false);
    }

    /** A new user made an anchor (application approved) and on air; a password room if asked. */
    static Account newAnchorOnAir(boolean passwordRoom) {
        StubServer server = TestServer.get();
        Account a = newUser();
        ok(api("App.Login.Imgcode", "phone", a.phone));
        ok(api("App.Login.Smssend", "phone", a.phone, "imgcode", server.captchaCode(a.phone), "type", "2"));
        MediaType png = MediaType.parse("image/png");
        MultipartBody apply = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", a.token).addFormDataPart("truename", "Test Anchor")
                .addFormDataPart("idcard", "110101199001011234").addFormDataPart("zfbaccount", a.phone)
                .addFormDataPart("phone", a.phone).addFormDataPart("yzm", server.lastSmsCode(a.phone))
                .addFormDataPart("sfz", "front.png", RequestBody.create(png, new byte[]{1, 2, 3}))
                .addFormDataPart("sfz", "back.png", RequestBody.create(png, new byte[]{4, 5, 6}))
                .build();
        ok(post("App.User.Anchor", apply));
        server.approveAnchor(a.phone);
        ON_AIR.add(a);
        a.roomPassword = ok(api("App.Seeding.Startshow", "token", a.token, "showtitle", "Watch test",
                "danmu_price", "100", "setpass", passwordRoom ? "1" : "0")).get("pass").getAsString();
        return a;
    }

    /**
     * Puts gifts into an account's backpack, as the server's activities do (the API has no call
     * for it): the one change a test makes to the server's data directly.
     */
    @SuppressWarnings("unchecked")
    static void giveBackpack(Account a, String giftId, int count) {
        try {
            StubServer server = TestServer.get();
            java.lang.reflect.Field dataField = StubServer.class.getDeclaredField("data");
            dataField.setAccessible(true);
            Object data = dataField.get(server);
            java.lang.reflect.Field usersField = data.getClass().getDeclaredField("users");
            usersField.setAccessible(true);
            Object user = ((java.util.Map<String, Object>) usersField.get(data)).get(a.id);
            java.lang.reflect.Field backpackField = user.getClass().getDeclaredField("backpack");
            backpackField.setAccessible(true);
            synchronized (data) {
                ((java.util.Map<String, Integer>) backpackField.get(user)).put(giftId, count);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An account's backpack as the server lists it: [name xN, ...]. */
    static String backpackOf(Account a) {
        List<String> out = new ArrayList<>();
        for (JsonElement g : ok(api("App.Seeding.Giftstore", "token", a.token)).getAsJsonArray("list")) {
            out.add(g.getAsJsonObject().get("giftname").getAsString() + " x" + g.getAsJsonObject().get("number").getAsString());
        }
        return out.toString();
    }

    // ------------------------------------------------------------------ a second chat client

    /** Another client of the chat server (a viewer or the anchor), recording every frame it gets. */
    static final class ChatClient extends WebSocketClient {
        final List<JsonObject> frames = new CopyOnWriteArrayList<>();

        ChatClient() {
            super(URI.create("ws://127.0.0.1:" + TestServer.get().getWsPort()));
        }

        /** Connects and joins the room as the token's user; waits for the own "j". */
        static ChatClient join(String token, String roomNumber, String userId) {
            ChatClient c = new ChatClient();
            try {
                c.connectBlocking(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            c.sendJson("{\"type\":\"j\",\"status\":\"\",\"token\":\"" + token + "\",\"roomnumber\":\"" + roomNumber + "\",\"msg\":\"\"}");
            c.await("j", d -> d.get("userid").getAsString().equals(userId));
            return c;
        }

        void sendJson(String json) {
            send(json);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            JsonObject o = new JsonParser().parse(message).getAsJsonObject();
            if (o.get("type").getAsString().equals("ping")) send(message);
            else frames.add(o);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        /** The data of the first frame of that type whose data matches, waiting for it. */
        JsonObject await(String type, Predicate<JsonObject> match) {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                for (JsonObject f : frames) {
                    if (!f.get("type").getAsString().equals(type)) continue;
                    JsonObject data = f.has("data") && f.get("data").isJsonObject() ? f.getAsJsonObject("data") : f;
                    if (match.test(data)) return data;
                }
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            throw new AssertionError("no " + type + " frame; got " + frames);
        }
    }

    // ------------------------------------------------------------------ the app

    /** Logs in with a token and starts the app from its launcher; returns the home screen. */
    static HomeActivity startApp(String token) {
        return open(TestServer.startAs(token));
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private static final List<Account> ON_AIR = new ArrayList<>();

    /** Builds and shows the activity an intent names; {@link #closeAll} destroys it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            OPENED.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys what the test opened (a room's socket closes with it), ends the shows it started, logs out. */
    static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app
            }
        }
        OPENED.clear();
        com.alrovo.fanjiaolive.data.LiveRepository.getInstance().disConnectRoom();
        for (Account a : ON_AIR) api("App.Seeding.Endshow", "token", a.token); // shows a test started end with it
        ON_AIR.clear();
        UserManager.getInstance().loginOut();
    }

    /** Opens the room of an anchor as the home cards do, and waits until the viewer's own "j" came back. */
    static WatchLiveActivity enterRoom(Activity from, String anchorId) {
        WatchLiveActivity.startActivity(from, anchorId);
        WatchLiveActivity room = open(TestServer.nextStarted());
        awaitJoined(room);
        return room;
    }

    /** Starts the app as a user and enters a room. */
    static WatchLiveActivity watch(Account viewer, String anchorId) {
        return enterRoom(startApp(viewer.token), anchorId);
    }

    static void awaitJoined(WatchLiveActivity room) {
        TestServer.await(() -> viewModel(room).getMyRoomMsg() != null);
    }

    static WatchLiveViewModel viewModel(WatchLiveActivity room) {
        return android.arch.lifecycle.ViewModelProviders.of(room).get(WatchLiveViewModel.class);
    }

    static UserOperationFragment operation(WatchLiveActivity room) {
        return (UserOperationFragment) room.getSupportFragmentManager()
                .findFragmentByTag(UserOperationFragment.class.getSimpleName());
    }

    /** The fragment of that class on the room's screen, or null. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(WatchLiveActivity room, Class<T> type) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    // ------------------------------------------------------------------ time

    /** Runs the main looper with the clock moved on, a bit at a time, letting replies in. */
    static void idle(java.time.Duration d) {
        long step = 100, total = d.toMillis();
        for (long t = 0; t < total; t += step) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(step, total - t)));
            sleep(5);
        }
    }

    /** Waits for a condition while the clock runs on (for what the app times: chat rows, merges). */
    static void awaitTicking(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a row of the list shows the text. */
    static void awaitRow(RecyclerView list, String text) {
        awaitTicking(() -> anyRowContains(list, text));
    }

    /** Taps the (last) row of the list showing the text, as laid out on screen, or the button of it with that text. */
    static void clickRow(RecyclerView list, String text) {
        List<String> rows = rows(list);
        int at = -1;
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) at = i;
        if (at < 0) throw new AssertionError("no row with " + text + " in " + rows);
        clickRowAt(list, at, text);
    }

    /** Taps the row at a position, or the button in it showing {@code text} when there is one. */
    static View clickRowAt(RecyclerView list, int at, String text) {
        list.scrollToPosition(at);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        assertNotNull("row " + at + " not laid out", holder);
        View exact = text == null ? null : viewWithText(holder.itemView, text); // a button of the row, else the row
        View clicked = exact != null && exact.hasOnClickListeners() ? exact : holder.itemView;
        clicked.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return clicked;
    }

    // ------------------------------------------------------------------ gift animations

    /** A list that remembers everything ever added to it. */
    private static final class Recording extends CopyOnWriteArrayList<Object> {
        final List<Object> added = new CopyOnWriteArrayList<>();

        @Override
        public boolean addIfAbsent(Object o) {
            added.add(o);
            return super.addIfAbsent(o);
        }
    }

    /**
     * What lib_animation's FlashGLView shows, from now on: the returned list holds what it still
     * shows; {@link #shownSoFar} what it was ever given.
     */
    static List<Object> recordFlash(View flashView) {
        try {
            java.lang.reflect.Field f = flashView.getClass().getDeclaredField("mChildren");
            f.setAccessible(true);
            Recording r = new Recording();
            f.set(flashView, r);
            return r;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<Object> shownSoFar(List<Object> recording) {
        return ((Recording) recording).added;
    }

    /** The length of one loop of the SVGA movie last started on the view (0 if none). */
    static long svgaLoopMillis(View svgaView) {
        try {
            java.lang.reflect.Field f = svgaView.getClass().getDeclaredField("mLoopMillis");
            f.setAccessible(true);
            return f.getLong(svgaView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ reading views

    /** The texts of every view added to a container from now on (views that fly by and go). */
    static List<String> recordAdded(ViewGroup container) {
        List<String> seen = new CopyOnWriteArrayList<>();
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                seen.add(String.join(" ", texts(child)));
                child.post(() -> seen.add(String.join(" ", texts(child)))); // texts set right after adding
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return seen;
    }

    /** Every text shown under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The texts of each row of a list, bound afresh from its adapter (rows off screen too). */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null) return out;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join(" ", texts(holder.itemView)));
        }
        return out;
    }

    static boolean anyRowContains(RecyclerView list, String text) {
        for (String row : rows(list)) if (row.contains(text)) return true;
        return false;
    }

    /** The first view under {@code v} showing exactly that text. */
    static View viewWithText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
