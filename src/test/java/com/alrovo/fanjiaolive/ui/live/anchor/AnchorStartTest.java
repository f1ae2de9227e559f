/*
 * Robolectric tests drive the anchor's prepare page through to going live, then check the result
 * on both sides: on the stub server's API, and in the live pusher's private state read by
 * reflection. Each test makes a fresh approved anchor, opens the live screen from home, sets
 * options on the prepare page, and calls start. Start records the phone, so tearDown can end that
 * show, close the opened screens and log out before the next test.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.api;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.click;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.field;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.model;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newUser;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.server;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.TXLivePusher;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Job 1: preparing and starting a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AnchorStartTest {

    @After
    public void tearDown() {
        // The shared helper keeps static lists of opened screens and shows on air, so skipping
        // this would leave rooms listed and users logged in for later tests.
        AnchorTestSupport.tearDown();
    }

    /** Taps an option in the settings page's popup shown last. */
    private static void pickInPopup(int id) {
        // The settings rows open PopupWindows rather than dialogs, so the choice is found through
        // the application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        // Closes the popup after the tap, leaving the settings page in front for the next step.
        popup.dismiss();
    }

    @Test
    public void anchorStartsAPasswordRoomWithTitleCoverBarragePriceAndQuality() throws Exception {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        View prepare = fragment(activity, AnchorPrepareFragment.class).getView();
        // The title field fills in asynchronously from the loaded profile, so this waits for text
        // before checking that it defaults to the user's name.
        TestServer.await(() -> text(prepare, R.id.fragment_anchor_prepare_ed_name).length() > 0);
        assertEquals(UserManager.getInstance().getUserBean().getName(), text(prepare, R.id.fragment_anchor_prepare_ed_name));
        ((TextView) prepare.findViewById(R.id.fragment_anchor_prepare_ed_name)).setText("Songs by the sea");

        // A small real file gives the picker a path that exists; its upload is checked later
        // through the cover URL prefix on the home list.
        File cover = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        // Makes the next Matisse request return this path, so tapping the cover goes through the
        // upload without a gallery.
        Matisse.selectForNextRequest(cover.getPath());
        click(activity, R.id.fragment_anchor_prepare_iv_cover);

        // One tap switches the room to a password room, which the label reflects.
        click(activity, R.id.fragment_anchor_prepare_tv_psw);
        assertEquals(activity.getString(R.string.psw_room), text(prepare, R.id.fragment_anchor_prepare_tv_psw));

        click(activity, R.id.fragment_anchor_prepare_tv_barrage);
        // The barrage price is set in a dialog; the entered "30" is later read back from the
        // server as the room's danmu price.
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.dialog_set_barrage_ed)).setText("30");
        price.findViewById(R.id.dialog_set_barrage_tv_right).performClick();

        // Opens PushConfigFragment; going back pops it, and the await makes sure it is gone before
        // the prepare label is read.
        click(activity, R.id.fragment_anchor_prepare_tv_set);
        View config = fragment(activity, PushConfigFragment.class).getView();
        config.findViewById(R.id.fragment_push_config_re_video).performClick();
        pickInPopup(R.id.pop_video_quality_config_tv_super_high);
        activity.onBackPressed();
        TestServer.await(() -> fragment(activity, PushConfigFragment.class) == null);
        assertEquals(activity.getString(R.string.video_set_super_high_definition), text(prepare, R.id.fragment_anchor_prepare_tv_set));

        // Start also adds the phone to the on-air list, so tearDown ends this show.
        AnchorOperationFragment operation = start(activity, phone);

        // The room password shows on the live screen, and it is the one the server asks of viewers.
        TextView psw = operation.getView().findViewById(R.id.fragment_anchor_operation_tv_psw);
        assertEquals(View.VISIBLE, psw.getVisibility());
        // The viewer is a separate fresh user; joining with "x" must fail, and only the password
        // shown on screen gets code 200.
        String anchorId = UserManager.getInstance().getUserBean().getUserId();
        String viewer = server().tokenOf(newUser());
        assertEquals("房间密码错误", api("App.Seeding.Joinroom", viewer, "touserid", anchorId, "pass", "x").get("msg").getAsString());
        assertEquals(200, api("App.Seeding.Joinroom", viewer, "touserid", anchorId, "pass", psw.getText().toString()).get("code").getAsInt());

        // Title, barrage price and the uploaded cover are the room's, and it is listed on the home page.
        JsonObject last = api("App.Seeding.Laststartshow", server().tokenOf(phone)).getAsJsonObject("data");
        assertEquals("Songs by the sea", last.getAsJsonObject("showinfo").get("showtitle").getAsString());
        assertEquals("30", last.getAsJsonObject("danmu").get("danmu_price").getAsString());
        // The flag keeps the loop's asserts from passing silently when the anchor's card is
        // missing.
        boolean listed = false;
        for (JsonElement e : api("App.Live.Recommend", viewer).getAsJsonObject("data").getAsJsonArray("list")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("userid").getAsString().equals(anchorId)) {
                listed = true;
                assertEquals("1", card.get("is_start").getAsString());
                assertTrue(card.get("showcover").getAsString().startsWith("http://api.example/upload/showcover_"));
            }
        }
        assertTrue("the room is listed on the home page", listed);

        // The phone pushes to the address the start gave, in the chosen quality.
        TXLivePusher pusher = field(fragment(activity, LivePushFragment.class), "mPusher");
        assertTrue(pusher.isPushing());
        assertEquals(model(activity).getLiveRoomBean().getVideoAddress(), field(pusher, "mPushUrl"));
        assertEquals(3, (int) field(pusher, "mVideoQuality"));
    }

    @Test
    public void computerPushStopsThePreviewAndOffersThePushAddressToCopy() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        click(activity, R.id.fragment_anchor_prepare_tv_set);
        View config = fragment(activity, PushConfigFragment.class).getView();
        // The computer push row shows since the server's config allows it.
        TestServer.await(() -> config.findViewById(R.id.fragment_push_config_re_push_flow).getVisibility() == View.VISIBLE);
        config.findViewById(R.id.fragment_push_config_re_push_flow).performClick();
        pickInPopup(R.id.pop_push_flow_tv_computer);
        assertEquals(activity.getString(R.string.computer_push), text(config, R.id.fragment_push_config_tv_push_flow));
        activity.onBackPressed();

        start(activity, phone);
        TXLivePusher pusher = field(fragment(activity, LivePushFragment.class), "mPusher");
        // With computer push chosen, the phone must not push at all.
        assertFalse(pusher.isPushing());
        // The address dialog opens by itself; its items copy the server part and the stream key.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String address = model(activity).getLiveRoomBean().getVideoAddress();
        AnchorTestSupport.chooseItem("复制推流‘串流密钥’");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address.substring(address.lastIndexOf('/') + 1), clipboard.getText().toString());
        // The copy button on the live screen opens it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_anchor_operation_iv_copy).getVisibility());
        // The copy button opens the dialog again, so a second item can be chosen after the first
        // dialog closed.
        click(activity, R.id.fragment_anchor_operation_iv_copy);
        AnchorTestSupport.chooseItem("复制推流‘服务器’");
        assertEquals(address.substring(0, address.lastIndexOf('/') + 1), clipboard.getText().toString());
    }
}
