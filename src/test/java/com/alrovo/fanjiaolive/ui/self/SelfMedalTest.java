/*
 * Exercises the medal wall through Robolectric against the shared stub server. A fan joins two
 * anchors' fan clubs and wears, swaps and removes medals, and an anchor submits a fan medal name
 * through the preview dialog. Walls are launched with MyMedalActivity.startActivity from the home
 * screen and opened from the next started Intent. Results are confirmed by toasts and by reading
 * the medal record back from the server. The user is logged out after each test.
 */
package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dialog.FansMedalPreviewDialog;
import com.alrovo.fanjiaolive.ui.dialog.WearMedalDialog;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The medal wall: wearing and taking off fan medals, and an anchor naming its fan medal. */
@RunWith(RobolectricTestRunner.class)
public class SelfMedalTest {
    /**
     * The shared stub server, set in setUp and used to look up each phone's token.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.setLaunchAd(false);
    }

    @After
    public void tearDown() {
        // Logging out clears UserManager, so the next test starts signed out.
        UserManager.getInstance().loginOut();
    }

    /** The wall a user card opens (the card belongs to the live room). */
    private static MyMedalActivity wall(HomeActivity from, String userId) {
        // The third argument is empty in every call in this file.
        MyMedalActivity.startActivity(from, userId, "");
        return TestServer.open(TestServer.nextStarted());
    }

    private static boolean worn(RecyclerView medals, int position) {
        // A medal counts as worn when the row's item_medal_tv label is visible.
        return SelfTestSupport.row(medals, position).findViewById(R.id.item_medal_tv).getVisibility() == View.VISIBLE;
    }

    private static String tapForToast(View view) {
        // Earlier toasts are cleared, so the wait ends only on a toast raised by this tap.
        ShadowToast.reset();
        view.performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wearingOneFanMedalTakesOffTheOtherAndTappingItAgainTakesItOff() {
        String first = SelfTestSupport.newAnchor(), second = SelfTestSupport.newAnchor();
        String fan = SelfTestSupport.register();
        // The fan is topped up before the joins, and each join must answer with the join-success
        // message.
        SelfTestSupport.topUp(fan, 50);
        for (String anchor : new String[]{first, second}) {
            assertTrue(SelfTestSupport.call("App.Seeding.Joinfan", "token", server.tokenOf(fan),
                    "roomuserid", SelfTestSupport.userId(anchor)).contains("加入粉丝团成功"));
        }
        HomeActivity home = SelfTestSupport.startLoggedIn(fan);
        MyMedalActivity wall = wall(home, UserManager.getInstance().getUserBean().getUserId());
        RecyclerView medals = wall.findViewById(R.id.my_medal_rcv);
        // The wait covers both the count of two medals and row 1 being laid out, since later taps
        // need both rows.
        TestServer.await(() -> medals.getAdapter().getItemCount() == 2 && SelfTestSupport.row(medals, 1) != null);
        assertTrue(!worn(medals, 0) && !worn(medals, 1));

        // Wearing asks first.
        SelfTestSupport.row(medals, 0).performClick();
        // An unworn medal asks through WearMedalDialog, and confirming raises the worn toast and
        // shows the label.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof WearMedalDialog);
        assertEquals("已佩戴勋章", tapForToast(ask.findViewById(R.id.dialog_wear_medal_tv_confirm)));
        assertTrue(worn(medals, 0));
        // Wearing another takes the first off.
        SelfTestSupport.row(medals, 1).performClick();
        assertEquals("已佩戴勋章", tapForToast(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wear_medal_tv_confirm)));
        assertTrue(!worn(medals, 0) && worn(medals, 1));
        // The server record marks the second anchor's medal with choose 1, so the swap is stored
        // and not only drawn.
        String onServer = SelfTestSupport.call("App.UserFav.Usermedal", "token", server.tokenOf(fan));
        assertTrue(onServer, onServer.contains("\"id\":\"" + SelfTestSupport.userId(second) + "\",\"favname\":\"Use\",\"choose\":\"1\""));
        // The worn one comes off at a tap, without asking.
        assertEquals("已取下勋章", tapForToast(SelfTestSupport.row(medals, 1)));
        assertTrue(!worn(medals, 0) && !worn(medals, 1));

        // Someone else's wall shows their medals but a tap does nothing.
        String otherFan = SelfTestSupport.register();
        SelfTestSupport.topUp(otherFan, 50);
        // Another fan joins the first anchor's club, so that fan's wall has one medal to tap.
        SelfTestSupport.call("App.Seeding.Joinfan", "token", server.tokenOf(otherFan), "roomuserid", SelfTestSupport.userId(first));
        MyMedalActivity other = wall(home, SelfTestSupport.userId(otherFan));
        RecyclerView theirs = other.findViewById(R.id.my_medal_rcv);
        TestServer.await(() -> SelfTestSupport.row(theirs, 0).findViewById(R.id.item_medal_riv) != null);
        // The latest dialog is kept, so a dialog opened by the tap would show up as a different
        // object.
        Dialog before = ShadowDialog.getLatestDialog();
        SelfTestSupport.row(theirs, 0).performClick();
        TestServer.await(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /**
     * On an anchor's own wall the top bar edit button is visible. Its single medal is named
     * through the preview dialog, which refuses names before submitting.
     */
    @Test
    public void anAnchorNamesItsFanMedalOnceUntilReviewed() {
        String anchor = SelfTestSupport.newAnchor();
        HomeActivity home = SelfTestSupport.startLoggedIn(anchor);
        MyMedalActivity wall = wall(home, "");
        View edit = wall.findViewById(R.id.common_top_bar_right);
        assertEquals(View.VISIBLE, edit.getVisibility());
        TestServer.await(() -> wall.findViewById(R.id.my_medal_rcv).isShown()
                && ((android.widget.TextView) wall.findViewById(R.id.my_medal_tv_number_medal)).getText() != null
                && ((RecyclerView) wall.findViewById(R.id.my_medal_rcv)).getAdapter().getItemCount() == 1);
        // The click sits inside the condition, so it is repeated on each check until a
        // FansMedalPreviewDialog is the latest dialog.
        TestServer.await(() -> {
            edit.performClick();
            return ShadowDialog.getLatestDialog() instanceof FansMedalPreviewDialog;
        });
        Dialog preview = ShadowDialog.getLatestDialog();
        EditText name = preview.findViewById(R.id.dialog_fans_medal_preview_ed);
        View submit = preview.findViewById(R.id.dialog_fans_medal_preview_tv_ok);

        // Four letters trip the three-character limit, a letter followed by a surrogate pair trips
        // the expression rule, and "Ace" is accepted.
        name.setText("Star");
        assertEquals(wall.getString(R.string.text_length_can_not_over_3), tapForToast(submit));
        name.setText("A\uD83D\uDE00");
        assertEquals(wall.getString(R.string.name_can_not_have_expression), tapForToast(submit));
        name.setText("Ace");
        assertEquals("已提交，等待审核", tapForToast(submit));
        // After submitting, the button reads under_review and the server holds the name as
        // oldfavname.
        assertEquals(wall.getString(R.string.under_review),
                ((android.widget.TextView) submit).getText().toString());
        assertTrue(SelfTestSupport.call("App.UserFav.Usermedal", "token", server.tokenOf(anchor)).contains("\"oldfavname\":\"Ace\""));

        // Under review: the editor stays closed.
        preview.dismiss();
        // While the name is under review, the edit button only answers with a toast and does not
        // reopen the editor.
        assertEquals("资料审核中，暂无法编辑", tapForToast(edit));
    }
}
