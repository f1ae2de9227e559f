package com.alrovo.fanjiaolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.google.gson.Gson;


import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * Shared steps of the store and payment tests: own users on the replacement server (registered the
 * way the app does it, funded through a paid recharge order), the app started as one of them, and
 * the views a user taps.
 */
public final class StoreTestSupport {
    private static int sNextPhone;

    private StoreTestSupport() {
    }

    /** Calls a service of the server directly (not through the app); returns the envelope. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(String service, String... keyValues) {
        TestServer.get();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url("http://api.example/?service=" + service).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), Map.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data object of a successful reply. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> data(Map<String, Object> reply) {
        assertEquals(String.valueOf(reply.get("msg")), 200.0, reply.get("code"));
        return (Map<String, Object>) reply.get("data");
    }

    /** Registers a new phone (captcha, SMS code, register) and returns it; the server gives it 100 coins. */
    public static synchronized String newUser() {
        StubServer server = TestServer.get();
        // The server names a new user "User" + the last four digits: these keep clear of other areas' small counters.
        String phone = String.format("1371111%04d", 1100 + ++sNextPhone);
        call("App.Login.Imgcode", "phone", phone);
        call("App.Login.Smssend", "phone", phone, "imgcode", server.captchaCode(phone), "type", "1");
        data(call("App.Login.Register", "phone", phone, "password", "123456", "code", server.lastSmsCode(phone)));
        return phone;
    }

    /** A user's own number (the room number), as the server knows it. */
    public static String numberOf(String phone) {
        return (String) data(call("App.User.Myinfo", "token", TestServer.get().tokenOf(phone))).get("roomnumber");
    }

    /** Recharges a user: a recharge order of that many yuan, marked paid as a pay channel would. */
    public static void fund(String phone, int yuan) {
        StubServer server = TestServer.get();
        Map<String, Object> order = data(call("App.Pay.Order", "token", server.tokenOf(phone), "type", "amusement",
                "extra", numberOf(phone) + "_" + yuan + "_0", "f", "1"));
        assertEquals(true, server.markOrderPaid((String) order.get("data")));
    }

    /** Starts the app as a saved user and opens the home screen it leads to. */
    public static HomeActivity startHomeAs(String phone) {
        return TestServer.startHome(TestServer.get().tokenOf(phone));
    }

    /** Taps a view (pressed while it clicks, as a finger does), then lets the main looper run. */
    public static void tap(View view) {
        assertNotNull(view);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        TestServer.await(() -> true);
    }

    /** The first shown view under root whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a list shows a row at position, and returns that row's view. */
    public static View row(RecyclerView list, int position) {
        TestServer.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until a dialog of that type shows, and returns the newest one. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Dialog> T shownDialog(Class<T> type) {
        Object[] found = new Object[1];
        TestServer.await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** Waits for the next started screen and returns its intent. */
    public static Intent awaitStarted(Class<?> screen) {
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = TestServer.nextStarted()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
