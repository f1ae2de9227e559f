package com.alrovo.fanjiaolive.ui.live.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.livebroadcast.qitulive.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.StubServer;

/**
 * What the anchor tests share: the server with https through its tunnel (the room service), fresh
 * anchors made through the server's own sign-up and approval, the way from the app's start to the
 * live screen, and a second anchor that talks to the chat server over its own WebSocket.
 */
final class AnchorTestSupport {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final OkHttpClient HTTP = new OkHttpClient();

    private AnchorTestSupport() {
    }

    /** The server; the room service's https calls go through its CONNECT tunnel and trust its certificate. */
    static StubServer server() {
        StubServer server = TestServer.get();
        if (server.trustStore() != null) {
            System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getHttpPort()));
        return server;
    }

    /** Calls a service of the API host as the app would; returns the whole reply. */
    static JsonObject api(String service, String token, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder().add("token", token == null ? "" : token);
        for (int i = 0; i + 1 < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        return call(new Request.Builder().url("http://api.example/?service=" + service).post(form.build()).build());
    }

    private static JsonObject call(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new user who signed up, applied to be an anchor and was approved; returns the phone.
     */
    static String newAnchor() {
        StubServer server = server();
        String phone = newUser();
        String token = server.tokenOf(phone);
        api("App.Login.Imgcode", null, "phone", phone);
        api("App.Login.Smssend", null, "phone", phone, "imgcode", server.captchaCode(phone), "type", "2");
        RequestBody image = RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3});
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token).addFormDataPart("truename", "Test Anchor")
                .addFormDataPart("idcard", "110101199001011234").addFormDataPart("zfbaccount", phone)
                .addFormDataPart("phone", phone).addFormDataPart("yzm", server.lastSmsCode(phone))
                .addFormDataPart("sfz1", "front.png", image).addFormDataPart("sfz2", "back.png", image).build();
        JsonObject applied = call(new Request.Builder().url("http://api.example/?service=App.User.Anchor").post(body).build());
        assertEquals(applied.toString(), 200, applied.get("code").getAsInt());
        if (!server.approveAnchor(phone)) throw new AssertionError("not approved: " + phone);
        return phone;
    }

    private static final List<String> ON_AIR = new ArrayList<>();

    private static final List<org.robolectric.android.controller.ActivityController<LiveActivity>> OPENED = new ArrayList<>();

    /**
     * After a test: the live screens it opened close (leaving their chat rooms), the shows it
     * started end so the home lists don't keep them, and the user logs out.
     */
    static void tearDown() {
        for (org.robolectric.android.controller.ActivityController<LiveActivity> c : OPENED) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        OPENED.clear();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String phone : ON_AIR) api("App.Seeding.Endshow", server().tokenOf(phone));
        ON_AIR.clear();
        UserManager.getInstance().loginOut();
    }

    /**
     * The app starts with the anchor's saved login, the home screen opens and its centre button
     * opens the live screen, with the camera and the microphone allowed.
     */
    static LiveActivity openLiveFromHome(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity homeActivity = TestServer.startHome(server().tokenOf(phone));
        TestServer.await(() -> "3".equals(UserManager.getInstance().getUserBean().getIdentityAuthentication()));
        homeActivity.findViewById(R.id.activity_home_ib).performClick();
        Intent live = TestServer.nextStarted();
        while (live != null && !LiveActivity.class.getName().equals(live.getComponent().getClassName())) {
            live = TestServer.nextStarted();
        }
        assertNotNull("the centre button opens the live screen", live);
        org.robolectric.android.controller.ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, live).setup();
        OPENED.add(controller);
        LiveActivity activity = controller.get();
        TestServer.await(() -> fragment(activity, AnchorPrepareFragment.class) != null);
        return activity;
    }

    /** Taps "start" on the prepare page and waits for the operation layer to be in the room. */
    static AnchorOperationFragment start(LiveActivity activity, String phone) {
        ON_AIR.add(phone);
        click(activity, R.id.fragment_anchor_prepare_tv_start);
        TestServer.await(() -> fragment(activity, AnchorOperationFragment.class) != null);
        AnchorOperationFragment operation = fragment(activity, AnchorOperationFragment.class);
        // The own "j" came back: the anchor is in its chat room.
        TestServer.await(() -> operation.getView() != null && server().anchorInRoom(phone));
        return operation;
    }

    /** Waits until a toast with that text was shown. */
    static void awaitToast(String text) {
        try {
            TestServer.await(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\"; the latest: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(LiveActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return (T) f;
        return null;
    }

    static void click(LiveActivity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root whose text is exactly text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A user who just signed up; returns the phone. */
    static String newUser() {
        StubServer server = server();
        String phone = "15714" + String.format("%06d", PHONES.incrementAndGet() % 1000000);
        api("App.Login.Imgcode", null, "phone", phone);
        api("App.Login.Smssend", null, "phone", phone, "imgcode", server.captchaCode(phone), "type", "1");
        JsonObject registered = api("App.Login.Register", null, "phone", phone, "password", "123456", "code", server.lastSmsCode(phone));
        assertEquals(registered.toString(), 200, registered.get("code").getAsInt());
        return phone;
    }

    /** The LiveViewModel the live screen's fragments share. */
    static LiveViewModel model(LiveActivity activity) {
        return android.arch.lifecycle.ViewModelProviders.of(activity).get(LiveViewModel.class);
    }

    /** A private field of an object, e.g. the state a device stand-in keeps. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The first view of that type under root. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the item with that text in the list of the dialog shown last (an AppCompat AlertDialog). */
    static void chooseItem(String item) {
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Types a chat line in the anchor's input and sends it. */
    static void chat(LiveActivity activity, String text) {
        click(activity, R.id.view_room_bottom_menu_tv_edit);
        ((TextView) activity.findViewById(R.id.view_chat_edit_ed)).setText(text);
        click(activity, R.id.view_chat_edit_tv_send);
    }

    /** The row of the anchor's chat area that shows that text, once it shows (scrolled to). */
    static View chatRow(LiveActivity activity, String text) {
        android.support.v7.widget.RecyclerView list = find(activity.findViewById(R.id.fragment_anchor_operation_chat_room),
                android.support.v7.widget.RecyclerView.class);
        // The chat shows queued lines one by one, 350 ms apart on the room's clock: let it run.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            List<?> lines = field(list.getAdapter(), "mList");
            for (int i = lines.size() - 1; i >= 0; i--) {
                Object content = ((com.alrovo.fanjiaolive.widget.live.ImageTextView.ImageTextBean) field(lines.get(i), "imageTextBean")).getContent();
                if (content != null && content.toString().contains(text)) {
                    list.scrollToPosition(i);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder != null) return holder.itemView;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no chat line " + text);
    }

    /** The row of a list under root that shows that text, once it shows. */
    static View row(View root, String text) {
        View[] found = new View[1];
        TestServer.await(() -> {
            found[0] = rowIn(root, text);
            return found[0] != null;
        });
        return found[0];
    }

    private static View rowIn(View root, String text) {
        if (root instanceof android.support.v7.widget.RecyclerView && root.isShown()) {
            ViewGroup list = (ViewGroup) root;
            for (int i = 0; i < list.getChildCount(); i++)
                if (containsText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = rowIn(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Taps the user's chat line and returns the user card that opens, once it shows the user. */
    static View userCard(LiveActivity activity, String nickname, String line) {
        chatRow(activity, line).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View[] card = new View[1];
        TestServer.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.alrovo.fanjiaolive.ui.live.dialog.UserCardDialogFragment && f.getView() != null
                        && nickname.equals(text(f.getView(), R.id.fragment_user_card_tv_name))) {
                    card[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return card[0];
    }

    static boolean containsText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (containsText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opens the anchor's room menu and taps the item with that title. */
    static void menu(LiveActivity activity, String title) {
        click(activity, R.id.view_room_bottom_menu_iv_menu);
        View item = withText(activity.findViewById(R.id.fragment_anchor_operation_live_menu), title);
        assertNotNull("menu item " + title, item);
        item.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A client of the chat server with its own WebSocket, as another app would be: it answers the
     * server's pings and keeps every frame it receives.
     */
    static class ChatClient extends WebSocketListener implements AutoCloseable {
        final String phone, token, id, number;
        String roomNumber;
        final LinkedBlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        private final List<JsonObject> seen = new ArrayList<>();
        private final WebSocket socket;

        ChatClient(String phone) {
            this.phone = phone;
            token = server().tokenOf(phone);
            JsonObject me = api("App.User.Myinfo", token).getAsJsonObject("data");
            id = me.get("userid").getAsString();
            number = me.get("usernumber").getAsString();
            socket = HTTP.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + server().getWsPort()).build(), this);
        }

        /** Enters a room and waits for the own "j". */
        ChatClient join(String room) {
            roomNumber = room;
            sendMsg("j");
            expect("j", d -> id.equals(d.get("userid").getAsString()));
            return this;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.equals("{\"type\":\"ping\"}")) {
                webSocket.send(text);
                return;
            }
            frames.add(new JsonParser().parse(text).getAsJsonObject());
        }

        /** Sends a message: {"type", "status", "token", "roomnumber", "msg"} and the given fields. */
        void sendMsg(String type, String... keyValues) {
            JsonObject m = new JsonObject();
            m.addProperty("type", type);
            m.addProperty("status", "");
            m.addProperty("token", token);
            m.addProperty("roomnumber", roomNumber);
            m.addProperty("msg", "");
            for (int i = 0; i + 1 < keyValues.length; i += 2) m.addProperty(keyValues[i], keyValues[i + 1]);
            socket.send(m.toString());
        }

        /** The next whole frame of that type that matches, idling the app meanwhile. */
        JsonObject expectFrame(String type, Predicate<JsonObject> matches) {
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                for (JsonObject f : seen) {
                    if (type.equals(f.get("type").getAsString()) && matches.test(f)) {
                        seen.remove(f);
                        return f;
                    }
                }
                try {
                    JsonObject f = frames.poll(20, TimeUnit.MILLISECONDS);
                    if (f != null) seen.add(f);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            throw new AssertionError("no \"" + type + "\" frame came to " + phone + "; frames seen: " + seen);
        }

        /** The data of the next frame of that type whose data matches. */
        JsonObject expect(String type, Predicate<JsonObject> matches) {
            return expectFrame(type, f -> f.has("data") && matches.test(f.getAsJsonObject("data"))).getAsJsonObject("data");
        }

        String nickname() {
            return "User" + phone.substring(7);
        }

        /** A "p" of the given type. */
        JsonObject expectP(String pType) {
            return expect("p", d -> pType.equals(d.get("type").getAsString()));
        }

        @Override
        public void close() {
            socket.close(1000, "bye");
        }
    }

    /** The view of the link panel on the anchor's screen. */
    static View pkPanel(LiveActivity activity) {
        return activity.findViewById(R.id.fragment_anchor_operation_pk);
    }

    /**
     * The other anchor asks for a link, the anchor accepts in the dialog that opens, and the link
     * comes up (room service, pull, mix): the link panel shows the other anchor.
     */
    static void acceptLinkFrom(LiveActivity activity, OtherAnchor other) {
        String room = UserManager.getInstance().getUserBean().getRoomNumber();
        JsonObject invite = api("App.Seeding.Appointpk", other.token, "tousernumber", room);
        assertEquals(invite.toString(), 200, invite.get("code").getAsInt());
        TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.alrovo.fanjiaolive.ui.live.dialog.WaitSelfAcceptDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_wait_self_accept_tv_accept).performClick();
        other.expectP("1");
        TestServer.await(() -> pkPanel(activity).getVisibility() == View.VISIBLE
                && other.nickname().equals(text(pkPanel(activity), R.id.view_pk_panel_tv_name)));
    }

    /** A fresh user in a room. */
    static ChatClient viewer(String roomNumber) {
        return new ChatClient(newUser()).join(roomNumber);
    }

    /** Another anchor on air: a fresh anchor that started its show through the API and sits in its own chat room. */
    static final class OtherAnchor extends ChatClient {
        OtherAnchor() {
            super(newAnchor());
            JsonObject show = api("App.Seeding.Startshow", token, "showtitle", "Other room", "setpass", "0", "ispc", "0", "city", "");
            assertEquals(show.toString(), 200, show.get("code").getAsInt());
            join(number);
        }

        @Override
        public void close() {
            api("App.Seeding.Endshow", token);
            super.close();
        }
    }
}
