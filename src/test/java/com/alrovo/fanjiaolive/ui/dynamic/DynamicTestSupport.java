package com.alrovo.fanjiaolive.ui.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.livebroadcast.qitulive.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * What the post tests share: fresh accounts made through the server's own services (so a test's likes,
 * comments and posts never meet another area's), the app started with a saved login up to its home
 * screen, the posts tab, and the rows of a list.
 */
public final class DynamicTestSupport {
    private static final AtomicInteger sNext = new AtomicInteger((int) (System.nanoTime() % 10000));
    private static final OkHttpClient sClient = new OkHttpClient();

    private DynamicTestSupport() {
    }

    /** One call to the API host, as the app makes it (form fields), returning the reply's "data". */
    public static JsonObject call(String service, String token, String... fields) {
        JsonObject reply = reply(service, token, fields);
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** One call to the API host, returning the whole reply ({code, msg, data}). */
    public static JsonObject reply(String service, String token, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        if (token != null) form.add("token", token);
        for (int i = 0; i + 1 < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return send(new Request.Builder().url("http://api.example/?service=" + service).post(form.build()).build());
    }

    private static JsonObject send(Request request) {
        TestServer.get();
        try (Response response = sClient.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's id, by phone. */
    public static String userId(String phone) {
        return call("App.User.Myinfo", TestServer.get().tokenOf(phone)).get("userid").getAsString();
    }

    /** A user's posts as the server lists them (first page, newest first). */
    public static JsonArray postsOf(String phone) {
        return call("App.Live.Dynamic", null, "findid", userId(phone)).getAsJsonArray("list");
    }

    /** A file's bytes as the server serves them back at a URL. */
    public static byte[] download(String url) {
        TestServer.get();
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user (captcha, SMS code, register) and returns its phone number. */
    public static String newUser() {
        StubServer server = TestServer.get();
        String phone = String.format("177%08d", sNext.incrementAndGet() * 7919 % 100000000);
        while (server.tokenOf(phone) != null) phone = String.format("177%08d", sNext.incrementAndGet() * 7919 % 100000000);
        call("App.Login.Imgcode", null, "phone", phone);
        call("App.Login.Smssend", null, "phone", phone, "imgcode", server.captchaCode(phone), "type", "1");
        call("App.Login.Register", null, "phone", phone, "password", "123456", "code", server.lastSmsCode(phone));
        return phone;
    }

    /** A new user who applied to be an anchor (two ID photos) and was approved. */
    public static String newAnchor() {
        StubServer server = TestServer.get();
        String phone = newUser();
        call("App.Login.Imgcode", null, "phone", phone);
        call("App.WebUser.Code", null, "phone", phone, "imgcode", server.captchaCode(phone));
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", server.tokenOf(phone));
        String[] fields = {"truename", "Test Anchor", "idcard", "110101199001011234", "zfbaccount", phone,
                "phone", phone, "yzm", server.lastSmsCode(phone)};
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        for (int i = 0; i < 2; i++) {
            body.addFormDataPart("sfz" + i, "id" + i + ".png",
                    RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i}));
        }
        JsonObject applied = send(new Request.Builder().url("http://api.example/?service=App.User.Anchor").post(body.build()).build());
        assertEquals(applied.toString(), 200, applied.get("code").getAsInt());
        assertTrue(server.approveAnchor(phone));
        return phone;
    }

    /** Posts a text for an anchor straight to the server (data for a test, not the job under test). */
    public static void post(String phone, String text) {
        call("App.Live.Addlivephoto", TestServer.get().tokenOf(phone), "cont", text);
    }

    /** The id of a user's newest post. */
    public static String latestPostId(String phone) {
        return postsOf(phone).get(0).getAsJsonObject().get("photoid").getAsString();
    }

    /** A video post made as the app makes it: the file put to the OSS endpoint, then its name posted. */
    public static void postVideo(String phone, String text, byte[] video) {
        String name = "test_" + System.nanoTime() + ".mp4";
        Request put = new Request.Builder()
                .url("http://127.0.0.1:" + TestServer.get().getHttpPort() + "/stub-bucket/static_data/uploaddata/photo/" + name)
                .put(RequestBody.create(MediaType.parse("video/mp4"), video)).build();
        try (Response response = sClient.newCall(put).execute()) {
            assertEquals(200, response.code());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        call("App.Live.Addlivephoto", TestServer.get().tokenOf(phone), "cont", text, "videoadress", name);
    }

    /** Starts the app with a saved login for the phone; returns the home screen the start opens. */
    public static HomeActivity startHome(String phone) {
        return TestServer.startHome(TestServer.get().tokenOf(phone));
    }

    /** Taps the home screen's posts tab and waits for the first page of the list of all posts. */
    public static DynamicListFragment openPostsTab(HomeActivity home) {
        RadioButton tab = home.findViewById(R.id.activity_home_rb_two);
        tab.setPressed(true);
        tab.performClick();
        tab.setPressed(false);
        TestServer.await(() -> list(home) != null && list(home).getView() != null);
        DynamicListFragment list = list(home);
        RecyclerView rv = list.getView().findViewById(R.id.fragment_dynamic_list_recycler);
        TestServer.await(() -> rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The camera button on the posts tab's bar (anchors only), or null. */
    public static View camera(HomeActivity home) {
        ViewGroup bar = home.getSupportFragmentManager().findFragmentByTag("dynamic").getView().findViewById(R.id.common_tab);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) return bar.getChildAt(i);
        }
        return null;
    }

    /** Taps the posts tab's camera: the publish screen, with the storage permission granted. */
    public static IssueDynamicActivity openPublish(HomeActivity home) {
        openPostsTab(home);
        camera(home).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return openNext(IssueDynamicActivity.class);
    }

    /** The "me" tab's posts entry: opens my posts and waits for their first page. */
    public static MyDynamicActivity openMyPosts(HomeActivity home) {
        RadioButton tab = home.findViewById(R.id.activity_home_rb_four);
        tab.setPressed(true);
        tab.performClick();
        tab.setPressed(false);
        TestServer.await(() -> home.findViewById(R.id.fragment_self_tv_dynamic) != null);
        home.findViewById(R.id.fragment_self_tv_dynamic).performClick();
        MyDynamicActivity mine = openNext(MyDynamicActivity.class);
        RecyclerView rv = mine.findViewById(R.id.common_recycler);
        TestServer.await(() -> rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(0) != null);
        return mine;
    }

    private static DynamicListFragment list(HomeActivity home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("dynamic");
        if (tab == null || !tab.isAdded()) return null;
        return (DynamicListFragment) tab.getChildFragmentManager().findFragmentByTag(DynamicFragment.ALL_DYNAMIC);
    }

    /**
     * Opens the activity an intent names, its extras passed through a Parcel as the system passes
     * them, so the screen gets its own copy of a post and not the list's object.
     */
    public static <T extends Activity> T open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(DynamicBean.class.getClassLoader());
        return TestServer.open(copy);
    }

    /** Opens the next screen the app started, which must be of the given class. */
    public static <T extends Activity> T openNext(Class<T> type) {
        Intent next = TestServer.nextStarted();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The latest dialog's list must hold these items; taps the one at the index (below 0: cancels). */
    public static void choose(int index, String... items) {
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = String.valueOf(list.getAdapter().getItem(i));
        assertArrayEquals(items, shown);
        if (index < 0) dialog.cancel();
        else list.performItemClick(null, index, index);
        TestServer.await(() -> !dialog.isShowing());
    }

    /** The recycler of the list of all posts. */
    public static RecyclerView recycler(DynamicListFragment list) {
        return list.getView().findViewById(R.id.fragment_dynamic_list_recycler);
    }

    /** The row view at an adapter position, once laid out. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        TestServer.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A small picture file, as the picker would hand it over. */
    public static File picture(String name, int seed) {
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
            dir.mkdirs();
            File file = new File(dir, name);
            byte[] bytes = new byte[64 + seed];
            bytes[0] = (byte) 0x89;
            bytes[1] = 'P';
            bytes[2] = 'N';
            bytes[3] = 'G';
            for (int i = 4; i < bytes.length; i++) bytes[i] = (byte) (i * seed);
            Files.write(file.toPath(), bytes);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
