/*
 * Robolectric tests for anchor authentication from the personal tab and for an anchor's live
 * records, against the test server. setUp turns off the launch ad and grants storage, and tearDown
 * calls finishCountDown and logs out. The form is filled by typing into its fields, by picking
 * images through the file Matisse is set to return next, and by submitting it. The server is also
 * driven directly, to approve an anchor or to start and end shows, and the screens are then
 * refreshed and read.
 */
package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.live.anchor.LiveActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Anchor authentication and its states, and an anchor's live-stream records. */
@RunWith(RobolectricTestRunner.class)
public class SelfAnchorTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.setLaunchAd(false);
        SelfTestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        SelfTestSupport.finishCountDown();
        UserManager.getInstance().loginOut();
    }

    private static void type(AnchorAuthenticationActivity auth, int id, String text) {
        ((EditText) auth.findViewById(id)).setText(text);
    }

    private static void pick(AnchorAuthenticationActivity auth, int slot, String name) {
        // The queued file is what the picker hands back when the tap on the slot requests a
        // picture.
        Matisse.selectForNextRequest(SelfTestSupport.picture(name).getAbsolutePath());
        auth.findViewById(slot).performClick();
        TestServer.await(() -> true);
    }

    private static String submit(AnchorAuthenticationActivity auth) {
        // Toasts are cleared first, so the wait ends on this submit's toast and not on an earlier
        // one.
        ShadowToast.reset();
        auth.findViewById(R.id.activity_anchor_authentication_tv_submit).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void applyingAsAnchorGoesUnderReviewThenApprovalOpensMyLive() {
        String phone = SelfTestSupport.register();
        HomeActivity home = SelfTestSupport.startLoggedIn(phone);
        SelfFragment self = SelfTestSupport.selfTab(home);
        TextView live = self.getView().findViewById(R.id.fragment_self_tv_ll_live);
        AnchorAuthenticationActivity auth = SelfTestSupport.clickOpens(live);

        type(auth, R.id.activity_anchor_authentication_ed_name, "Test Anchor");
        type(auth, R.id.activity_anchor_authentication_ed_id, "11010119900101123X");
        type(auth, R.id.activity_anchor_authentication_ed_alipay, "pay@example.com");
        type(auth, R.id.activity_anchor_authentication_ed_phone, phone);
        // The code button needs the captcha; the server records the SMS code it sent, which the
        // test reads back and types in.
        auth.findViewById(R.id.activity_anchor_authentication_tv_code).performClick();
        SelfTestSupport.typeCaptcha(auth, phone);
        TestServer.await(() -> server.lastSmsCode(phone) != null);
        type(auth, R.id.activity_anchor_authentication_ed_code, server.lastSmsCode(phone));
        pick(auth, R.id.activity_anchor_authentication_iv_one, "id_front");
        pick(auth, R.id.activity_anchor_authentication_iv_two, "id_back");
        // The second slot's close button shows once a picture is in that slot.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.activity_anchor_authentication_iv_two_close).getVisibility());

        assertEquals("提交成功，请等待审核", submit(auth));
        assertTrue(auth.isFinishing());
        // Under review: the entry says so, and both it and the centre button ask to wait.
        String wait = home.getString(R.string.check_identity_please_wait);
        // After the submit, the entry's label changes to the under-review text.
        assertEquals(home.getString(R.string.under_review), live.getText().toString());
        live.performClick();
        assertEquals(wait, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        home.findViewById(R.id.activity_home_ib).performClick();
        assertEquals(wait, ShadowToast.getTextOfLatestToast());

        // The server's staff approve; a pull brings the new state, which routes both entries.
        assertTrue(server.approveAnchor(phone));
        // onRefresh is called directly, as a pull would call it, to fetch the approved state.
        self.onRefresh();
        TestServer.await(() -> live.getText().toString().equals(home.getString(R.string.my_live)));
        // Once approved, the entry opens the records screen and the centre button opens the live
        // screen.
        assertEquals(MyLiveStreamActivity.class.getName(), SelfTestSupport.clickStarts(live).getComponent().getClassName());
        assertEquals(LiveActivity.class.getName(),
                SelfTestSupport.clickStarts(home.findViewById(R.id.activity_home_ib)).getComponent().getClassName());
        // The rank entry now reads as the contribution rank.
        assertEquals(home.getString(R.string.contribution_rank),
                ((TextView) self.getView().findViewById(R.id.fragment_self_ll_rank)).getText().toString());
    }

    @Test
    public void theFormIsCheckedBeforeAndByTheServer() {
        String phone = SelfTestSupport.register();
        HomeActivity home = SelfTestSupport.startLoggedIn(phone);
        // For a user who is not yet authenticated, the centre button opens the authentication
        // form.
        home.findViewById(R.id.activity_home_ib).performClick();
        AnchorAuthenticationActivity auth = TestServer.open(TestServer.nextStarted());

        type(auth, R.id.activity_anchor_authentication_ed_name, "Test Anchor");
        type(auth, R.id.activity_anchor_authentication_ed_alipay, "pay@example.com");
        type(auth, R.id.activity_anchor_authentication_ed_phone, phone);
        type(auth, R.id.activity_anchor_authentication_ed_code, "123456");
        // Only the ID number is left empty, so the empty-field message comes first.
        assertEquals(home.getString(R.string.msg_can_not_empty), submit(auth));
        type(auth, R.id.activity_anchor_authentication_ed_id, "1234567");
        // Seven digits fail the ID format check.
        assertEquals(home.getString(R.string.id_number_format_not_true), submit(auth));
        type(auth, R.id.activity_anchor_authentication_ed_id, "110101199001011234");
        pick(auth, R.id.activity_anchor_authentication_iv_one, "id_front");
        // With a valid ID and one picture, the missing second picture is reported.
        assertEquals(home.getString(R.string.please_upload_papers), submit(auth));

        // A picture taken away must be picked again.
        pick(auth, R.id.activity_anchor_authentication_iv_two, "id_back");
        auth.findViewById(R.id.activity_anchor_authentication_iv_one_close).performClick();
        // Removing a picture asks for confirmation; after the positive button the close view is
        // gone and submit again asks for papers.
        SelfTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, auth.findViewById(R.id.activity_anchor_authentication_iv_one_close).getVisibility());
        assertEquals(home.getString(R.string.please_upload_papers), submit(auth));
        pick(auth, R.id.activity_anchor_authentication_iv_one, "id_front");

        // No SMS code was sent to this phone: the server refuses, and nothing changes.
        assertEquals("短信验证码错误", submit(auth));
        assertFalse(auth.isFinishing());
        // The authentication state stays at 0 after the refusal.
        assertEquals("0", UserManager.getInstance().getUserBean().getIdentityAuthentication());
    }

    @Test
    public void liveRecordsShowTodayTotalAndPagedMonths() {
        String phone = SelfTestSupport.newAnchor();
        String token = server.tokenOf(phone);
        // The 21 start and end pairs make 21 shows, one more than the first page holds.
        for (int i = 0; i < 21; i++) {
            SelfTestSupport.call("App.Seeding.Startshow", "token", token, "showtitle", "show " + i);
            SelfTestSupport.call("App.Seeding.Endshow", "token", token);
        }
        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(phone));
        MyLiveStreamActivity records = SelfTestSupport.clickOpens(self.getView().findViewById(R.id.fragment_self_tv_ll_live));
        TextView today = records.findViewById(R.id.my_live_stream_tv_today_time);
        TestServer.await(() -> today.getText().toString().startsWith("今日直播"));
        // Each show ends right after it starts, so the total time stays at zero.
        assertTrue(((TextView) records.findViewById(R.id.my_live_stream_tv_total_time)).getText().toString().startsWith("累计直播0天0小时"));

        RecyclerView list = records.findViewById(R.id.my_live_stream_rcv_live_recording);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Page 1: this month's header and 20 shows (plus the footer).
        TestServer.await(() -> adapter.getItemCount() == 22);
        // The header shows the current month in yyyy-MM form.
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        assertEquals(month, ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.adapter_my_live_stream_mouth_tv_mouth)).getText().toString());
        // Scrolling to the end loads page 2 (a header and the 21st show), then the end of the list.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // 24 items: the 22 already shown plus a second header and the 21st show, with the footer
        // still last.
        TestServer.await(() -> adapter.getItemCount() == 24);
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.await(() -> {
            // The footer at position 23 must show the end-of-list text.
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(23);
            return footer != null && "我也是有底线的^_^".equals(((TextView) footer.itemView.findViewById(
                    R.id.tv_toast)).getText().toString());
        });
        // Position 22 holds the 21st show, bound with the day-row layout.
        assertNotNull(list.findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.adapter_my_live_stream_day_tv_day));
    }
}
