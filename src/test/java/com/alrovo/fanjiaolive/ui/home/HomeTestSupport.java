package com.alrovo.fanjiaolive.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.ui.LauncherActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.bravoto.lib_base.utils.ActivityManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the home, search, rank, ad, update and resource tests share: the way from the app's start to
 * the home screen, finding views by their text, the rows a list shows, and accounts of their own
 * registered on the shared server as a user would.
 */
public final class HomeTestSupport {
    private static final Random RANDOM = new Random();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    private HomeTestSupport() {
    }

    /** A saved login of a seed or registered phone, as a restarted app finds it. */
    public static void logIn(String phone) {
        PersonalBean saved = new PersonalBean();
        saved.setToken(TestServer.get().tokenOf(phone));
        UserManager.getInstance().setLoginMeg(saved);
    }

    /** Runs the launcher until it finishes and returns the screens it started, in order. */
    public static List<Intent> launch() {
        TestServer.get();
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, false);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        TestServer.await(controller.get()::isFinishing);
        // As the system would once it finished: it stops listening for update results.
        controller.pause().stop().destroy();
        List<Intent> started = new ArrayList<>();
        // The shadow hands the started screens back last first.
        for (Intent next = TestServer.nextStarted(); next != null; next = TestServer.nextStarted()) {
            started.add(0, next);
        }
        return started;
    }

    /** Starts the app with a saved login and opens the home screen it leads to. */
    public static HomeActivity startHome(String phone) {
        logIn(phone);
        List<Intent> started = launch();
        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        HomeActivity home = TestServer.open(started.get(0));
        TestServer.await(() -> true);
        return home;
    }

    /** Logs out and closes what a test left open (the activity stack is a process-wide singleton). */
    public static void tearDown() {
        UserManager.getInstance().loginOut();
        ActivityManager.getInstance().exit();
    }

    /** The first shown view under root whose text is exactly text. */
    public static TextView text(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    private static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under a view, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A tap: press, click, release; then the main looper runs what the tap posted. */
    public static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        TestServer.await(() -> true);
    }

    /** The item views of a list in adapter order, laid out as the screen shows them. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.add(holder.itemView);
            }
        }
        return out;
    }

    /** Shows the list's footer until the adapter has loaded every page (the footer then says so). */
    public static void loadAll(RecyclerView list) {
        com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter adapter =
                (com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter) list.getAdapter();
        while (adapter.getLoadingMode() != com.bravoto.customview.RecyclerAdapter.LoadMoreAdapter.NOT_HAVE) {
            rows(list);
            TestServer.await(() -> !adapter.isLoading());
        }
    }

    /** The users of every page the server gives for a list service, by one field. */
    public static List<String> allPages(String field, String service, String... kv) {
        List<String> out = new ArrayList<>();
        for (int page = 1; ; page++) {
            String[] args = java.util.Arrays.copyOf(kv, kv.length + 2);
            args[kv.length] = "page";
            args[kv.length + 1] = String.valueOf(page);
            com.google.gson.JsonArray users = api(service, args).getAsJsonObject("data").getAsJsonArray("list");
            if (users.size() == 0) {
                return out;
            }
            for (com.google.gson.JsonElement u : users) {
                out.add(u.getAsJsonObject().get(field).getAsString());
            }
        }
    }

    /** The texts of each row of a list. */
    public static List<List<String>> rowTexts(RecyclerView list) {
        List<List<String>> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(texts(row));
        }
        return out;
    }

    /** True when some row of the list shows the text. */
    public static boolean listShows(RecyclerView list, String text) {
        for (List<String> row : rowTexts(list)) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The row of a list that shows the text. */
    public static View rowShowing(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" in " + rowTexts(list));
    }

    // ------------------------------------------------------------------ the server as another user

    /** Calls a service as a form post; returns the whole envelope. */
    public static JsonObject api(String service, String... kv) {
        TestServer.get();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url("http://api.example/?service=" + service).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A phone number no account has yet. */
    public static String freshPhone() {
        return "177" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a new account as the app does (captcha, SMS code, register); returns its phone. */
    public static String register() {
        String phone = freshPhone();
        api("App.Login.Imgcode", "phone", phone);
        assertEquals(200, api("App.Login.Smssend", "phone", phone, "imgcode", TestServer.get().captchaCode(phone), "type", "1")
                .get("code").getAsInt());
        JsonObject reply = api("App.Login.Register", "phone", phone, "password", "abc123",
                "code", TestServer.get().lastSmsCode(phone));
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return phone;
    }
}
