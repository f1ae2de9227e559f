package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.CodeCountDownTimerUtils;
import com.livebroadcast.qitulive.R;

import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/** Shared steps of the "me" tab tests: fresh accounts on the server, and the app's start up to the tab. */
final class SelfTestSupport {
    private static final AtomicLong NEXT_PHONE = new AtomicLong(System.nanoTime() % 100000000L);

    private SelfTestSupport() {
    }

    /** A new phone number no other test uses. */
    static String newPhone() {
        return "137" + String.format("%08d", NEXT_PHONE.incrementAndGet() % 100000000L);
    }

    /** Registers a fresh account on the server, as the register screen would, and returns its phone. */
    static String register() {
        StubServer server = TestServer.get();
        String phone = newPhone();
        call("App.Login.Imgcode", "phone", phone);
        call("App.Login.Smssend", "phone", phone, "imgcode", server.captchaCode(phone), "type", "1");
        call("App.Login.Register", "phone", phone, "password", "123456", "code", server.lastSmsCode(phone));
        assertNotNull(server.tokenOf(phone));
        return phone;
    }

    /** One service call straight to the server (for another user's side of a test), returns the JSON. */
    static String call(String service, String... kv) {
        StubServer server = TestServer.get();
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getHttpPort()))).build();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://api.example/?service=" + service).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in a new account with WeChat (as the login screen would after WeChat answers); returns its token. */
    static String weChatAccount(String nickname) {
        String reply = call("App.Login.Wechatlogin", "unionid", "union-" + newPhone(), "openid", "open-" + newPhone(),
                "nickname", nickname, "sex", "1", "headimgurl", "");
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    /** Calls a multipart service (another user's uploads), with fields and files named prefix0, prefix1... */
    static String upload(String service, String[] kv, String prefix, File... files) {
        StubServer server = TestServer.get();
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getHttpPort()))).build();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i + 1 < kv.length; i += 2) body.addFormDataPart(kv[i], kv[i + 1]);
        for (int i = 0; i < files.length; i++) {
            body.addFormDataPart(prefix + i, files[i].getName(), RequestBody.create(MediaType.parse("image/png"), files[i]));
        }
        Request request = new Request.Builder().url("http://api.example/?service=" + service).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The bytes a URL of the app's hosts serves. */
    static byte[] get(String url) {
        StubServer server = TestServer.get();
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getHttpPort()))).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A small PNG picture in a temporary folder, as a gallery would hold it. */
    static File picture(String name) {
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "self-test-pictures");
            dir.mkdirs();
            File file = new File(dir, name + ".png");
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, (x * 6) << 16 | (y * 8) << 8 | name.length() * 20);
            ImageIO.write(image, "png", file);
            return file;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh account whose anchor application the server's staff approved; returns its phone. */
    static String newAnchor() {
        StubServer server = TestServer.get();
        String phone = register();
        call("App.Login.Imgcode", "phone", phone);
        call("App.Login.Smssend", "phone", phone, "imgcode", server.captchaCode(phone), "type", "0");
        upload("App.User.Anchor", new String[]{"token", server.tokenOf(phone), "truename", "Test Anchor",
                "idcard", "110101199001011234", "zfbaccount", "pay@example.com", "phone", phone,
                "yzm", server.lastSmsCode(phone)}, "sfz", picture("front"), picture("back"));
        assertTrue(server.approveAnchor(phone));
        return phone;
    }

    /** Buys coins for an account: a recharge order the payment channel reports paid. */
    static void topUp(String phone, int yuan) {
        StubServer server = TestServer.get();
        String number = "8" + userId(phone);
        String reply = call("App.Pay.Order", "token", server.tokenOf(phone), "type", "amusement",
                "extra", number + "_" + yuan + "_0", "f", "1");
        String order = new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("data").getAsString();
        assertTrue(server.markOrderPaid(order));
    }

    /** The user id of an account, from the server's own record. */
    static String userId(String phone) {
        String reply = call("App.User.Myinfo", "token", TestServer.get().tokenOf(phone));
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("userid").getAsString();
    }

    /** Buys a week's guard of an anchor on the guard page, as its H5 link does. */
    static void buyGuard(String buyerPhone, String anchorId) {
        StubServer server = TestServer.get();
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getHttpPort()))).build();
        Request request = new Request.Builder().url("http://wap.example/guard/buy?uid=" + anchorId + "&type=1&token="
                + server.tokenOf(buyerPhone)).build();
        try (Response response = client.newCall(request).execute()) {
            String page = response.body().string();
            assertTrue(page, page.contains("You now guard"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** All texts shown in a view and its children, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The tab of a CustomTabLayout at this index. */
    static View tab(ViewGroup tabs, int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            if (child instanceof TextView && Integer.valueOf(index).equals(child.getTag())) return child;
        }
        throw new AssertionError("no tab " + index);
    }

    /** The row at a position once it shows this text (the list loads from the server first). */
    static View rowWith(RecyclerView list, int position, String text) {
        try {
            TestServer.await(() -> texts(row(list, position)).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("row " + position + " shows " + texts(row(list, position)) + ", not " + text);
        }
        return row(list, position);
    }

    /** Scrolls a list to its last row, as a user's swipe would. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.await(() -> true);
    }

    /** The row at a position of a list, once it is laid out. */
    static View row(RecyclerView list, int position) {
        try {
            TestServer.await(() -> {
                list.scrollToPosition(position);
                return list.findViewHolderForAdapterPosition(position) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount()
                    + " (list shown: " + list.isShown() + ", height " + list.getHeight() + ")");
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog on top (the app builds support AlertDialogs). */
    static android.support.v7.app.AlertDialog latestAlert() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    static void press(int which) {
        latestAlert().getButton(which).performClick();
        TestServer.await(() -> true);
    }

    /** Taps an entry of the list of the dialog on top. */
    static void choose(int position) {
        ListView list = latestAlert().getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestServer.await(() -> true);
    }

    /** Lets the app use storage, as the user would allow it when asked. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Reads the captcha the server drew for the phone and types it into the open captcha dialog. */
    static void typeCaptcha(FragmentActivity activity, String phone) {
        StubServer server = TestServer.get();
        TestServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ImageVerificationDialog") != null
                && server.captchaCode(phone) != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ImageVerificationDialog");
        TestServer.await(() -> ((ImageView) dialog.getView().findViewById(R.id.dialog_image_verification_code_iv_code)).getDrawable() != null);
        EditText code = dialog.getView().findViewById(R.id.dialog_image_verification_code_ed_image_code);
        code.setText(server.captchaCode(phone));
        TestServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ImageVerificationDialog") == null);
    }

    /** Waits out a running SMS resend countdown, as the user would wait the minute. */
    static void finishCountDown() {
        if (CodeCountDownTimerUtils.getInstance() != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
    }

    /** Starts the app with the account of this phone saved, as after a login, and returns the home screen. */
    static HomeActivity startLoggedIn(String phone) {
        return startWithToken(TestServer.get().tokenOf(phone));
    }

    /** Starts the app with the account of this login token saved, and returns the home screen. */
    static HomeActivity startWithToken(String token) {
        return TestServer.startHome(token);
    }

    /** Taps the "me" tab of the home screen and returns its fragment. */
    static SelfFragment selfTab(HomeActivity home) {
        RadioButton tab = home.findViewById(R.id.activity_home_rb_four);
        tab.setPressed(true);
        tab.performClick();
        tab.setPressed(false);
        TestServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("self") != null);
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("self");
        return (SelfFragment) f;
    }

    /** Clicks a view and returns the intent it starts. */
    static Intent clickStarts(View view) {
        view.performClick();
        TestServer.await(() -> true);
        Intent next = TestServer.nextStarted();
        assertNotNull("nothing started", next);
        return next;
    }

    /** Clicks a view and returns the activity it starts, opened. */
    static <T extends Activity> T clickOpens(View view) {
        return TestServer.open(clickStarts(view));
    }
}
