/*
 * Edits the logged-in user's profile in EditPersonalMsgActivity and checks each change in three
 * places: the edit screen, the user record on the stub server, and the self tab and home page left
 * open underneath. Text fields go through InputDialog via the input helper, and choices go through
 * list dialogs. The birthday uses the platform date picker, and the location uses LocationDialog's
 * wheels and view model. Avatar and show photos are fed to the picker with
 * Matisse.selectForNextRequest and confirmed by toasts and the server's photo list. Storage is
 * granted before each test and the user is logged out after it.
 */
package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dialog.InputDialog;
import com.alrovo.fanjiaolive.ui.dialog.LocationDialog;
import com.alrovo.fanjiaolive.ui.dialog.LocationDialogViewModel;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;
import com.weigan.loopview.LoopView;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Editing my profile: each field, the avatar and the show photos, and where the changes show. */
@RunWith(RobolectricTestRunner.class)
public class SelfProfileTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.setLaunchAd(false);
        // Storage is granted before every test, so no permission prompt interrupts the image
        // picker.
        SelfTestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        UserManager.getInstance().loginOut();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the open input dialog and confirms; returns the text the field kept. */
    private static String input(EditPersonalMsgActivity edit, int row, String typed) {
        edit.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputDialog);
        EditText field = dialog.findViewById(R.id.dialog_input_ed);
        field.setText(typed);
        // The text is read right after setText, so any length limit on the field has already cut
        // it. For example, "Moonlight Rider" comes back as the 12-character "Moonlight Ri".
        String kept = field.getText().toString();
        // The wait ends on the first toast after confirming, whether that is success or a refusal
        // such as the empty-text message.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_input_tv_right).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return kept;
    }

    private static String myInfo(String phone) {
        // Returns the stored user record as raw JSON text.
        return SelfTestSupport.call("App.User.Myinfo", "token", TestServer.get().tokenOf(phone));
    }

    /** Taps a wheel the given number of rows below its middle. */
    private static void turn(LoopView wheel, int rows) {
        // The tap point is offset from the middle by a seventh of the height per row. On a
        // 700-pixel wheel, one row down gives y = 350 + 700 / 7 = 450.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        TestServer.await(() -> true);
    }

    @Test
    public void editingEachFieldSavesItAndShowsOnTheSummaryAndTheHomePage() {
        String phone = SelfTestSupport.register();
        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(phone));
        PersonalHomepageActivity page = SelfTestSupport.clickOpens(self.getView().findViewById(R.id.fragment_self_cl_user_msg));
        TestServer.await(() -> text(page, R.id.activity_personal_head_tv_name).startsWith("User"));
        Intent intent = SelfTestSupport.clickStarts(page.findViewById(R.id.activity_personal_head_iv_edit));
        // The editor runs through a controller, so it can later be paused, stopped and destroyed
        // like a user leaving it.
        ActivityController<EditPersonalMsgActivity> screen = Robolectric.buildActivity(EditPersonalMsgActivity.class, intent).setup();
        EditPersonalMsgActivity edit = screen.get();
        String updated = edit.getString(R.string.update_success);

        // Nick name: at most 12 characters reach the field.
        assertEquals("Moonlight Ri", input(edit, R.id.activity_edit_personal_ll_name, "Moonlight Rider"));
        assertEquals(updated, ShadowToast.getTextOfLatestToast());
        assertEquals("Moonlight Ri", text(edit, R.id.activity_edit_personal_tv_name));

        // Signature: the editor starts empty for an account without one, not with the placeholder.
        edit.findViewById(R.id.activity_edit_personal_ll_sign).performClick();
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_ed)).getText().toString());
        // The empty editor is dismissed, so input can open a fresh dialog.
        ShadowDialog.getLatestDialog().dismiss();
        input(edit, R.id.activity_edit_personal_ll_sign, "Songs at eight");
        assertEquals("Songs at eight", text(edit, R.id.activity_edit_personal_tv_sign));

        // Gender: girl.
        edit.findViewById(R.id.activity_edit_personal_ll_gender).performClick();
        // Item 0 of the gender list is girl, which the server stores as gender 0.
        SelfTestSupport.choose(0);
        SelfTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> text(edit, R.id.activity_edit_personal_tv_gender).equals(edit.getString(R.string.girl)));

        // Birthday from the date picker, sent in seconds.
        edit.findViewById(R.id.activity_edit_personal_ll_bir).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is March and the field shows 1995-03-07.
        date.updateDate(1995, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> text(edit, R.id.activity_edit_personal_tv_bir).equals("1995-03-07"));

        // Location: the second province and its second city.
        edit.findViewById(R.id.activity_edit_personal_ll_location).performClick();
        TestServer.await(() -> edit.getSupportFragmentManager().findFragmentByTag("LocationDialog") != null);
        // The location dialog is a fragment found by its tag. Its view model starts on Hangzhou
        // and follows the wheels.
        LocationDialog location = (LocationDialog) edit.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        LocationDialogViewModel chosen = ViewModelProviders.of(location).get(LocationDialogViewModel.class);
        TestServer.await(() -> chosen.getCity() != null && chosen.getCity().getNameChs().equals("Hangzhou"));
        View wheels = location.getView();
        turn(wheels.findViewById(R.id.dialog_select_province), 1);
        // Moving the province resets the city to the new province's first city, Guangzhou. One row
        // down on the city wheel then gives Shenzhen.
        TestServer.await(() -> chosen.getCity() != null && chosen.getCity().getNameChs().equals("Guangzhou"));
        turn(wheels.findViewById(R.id.dialog_select_city), 1);
        assertEquals("Shenzhen", chosen.getCity().getNameChs());
        wheels.findViewById(R.id.dialog_select_tv_sure).performClick();
        // The field joins province and city with a comma, which is the same text the server
        // stores.
        TestServer.await(() -> text(edit, R.id.activity_edit_personal_tv_location).equals("Guangdong,Shenzhen"));

        // Emotion: single.
        edit.findViewById(R.id.activity_edit_personal_ll_emotion).performClick();
        // Item 2 is single_noble, and the server keeps the label text itself.
        SelfTestSupport.choose(2);
        SelfTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> text(edit, R.id.activity_edit_personal_tv_emotion).equals(edit.getString(R.string.single_noble)));

        // Job: at most 10 characters.
        assertEquals("Lighthouse", input(edit, R.id.activity_edit_personal_ll_job, "Lighthouse keeper"));
        assertEquals("Lighthouse", text(edit, R.id.activity_edit_personal_tv_job));

        String saved = myInfo(phone);
        for (String field : new String[]{"\"nickname\":\"Moonlight Ri\"", "\"gxqm\":\"Songs at eight\"", "\"gender\":\"0\"",
                "\"province\":\"Guangdong,Shenzhen\"", "\"emotion\":\"单身贵族\"", "\"job\":\"Lighthouse\""}) {
            assertTrue(field + " in " + saved, saved.contains(field));
        }
        // The record holds an age field equal to the whole years since the picked birthday.
        assertTrue(saved, saved.contains("\"age\":\"" + ageOn("1995-03-07") + "\""));

        // Leaving the editor: the summary and the open home page show the changes.
        screen.pause().stop().destroy();
        assertEquals("Moonlight Ri", ((TextView) self.getView().findViewById(R.id.fragment_self_tv_name)).getText().toString());
        TestServer.await(() -> text(page, R.id.activity_personal_head_tv_name).equals("Moonlight Ri"));
        assertEquals("Songs at eight", text(page, R.id.activity_personal_head_tv_signature));

        // After a pull brings my record from the server, the editor shows the same values.
        Object before = UserManager.getInstance().getUserBean();
        self.onRefresh();
        TestServer.await(() -> UserManager.getInstance().getUserBean() != before);
        // A new editor built from the same Intent shows the refreshed birthday, location and
        // gender, so these values round-trip from the server.
        EditPersonalMsgActivity again = Robolectric.buildActivity(EditPersonalMsgActivity.class, intent).setup().get();
        assertEquals("1995-03-07", text(again, R.id.activity_edit_personal_tv_bir));
        assertEquals("Guangdong,Shenzhen", text(again, R.id.activity_edit_personal_tv_location));
        assertEquals(edit.getString(R.string.girl), text(again, R.id.activity_edit_personal_tv_gender));
    }

    /**
     * Counts whole years from the birthday to today, so a birthday still ahead this year counts
     * one year less.
     */
    private static int ageOn(String birthday) {
        java.time.LocalDate b = java.time.LocalDate.parse(birthday);
        return java.time.Period.between(b, java.time.LocalDate.now()).getYears();
    }

    @Test
    public void emptyTextIsRefusedAndUnchangedTextIsNotSent() {
        String phone = SelfTestSupport.register();
        SelfTestSupport.startLoggedIn(phone);
        // The editor gets an empty showBean list, so no show photos are present.
        EditPersonalMsgActivity edit = Robolectric.buildActivity(EditPersonalMsgActivity.class,
                new Intent().putParcelableArrayListExtra("showBean", new java.util.ArrayList<>())).setup().get();
        // Three spaces count as empty: the refusal toast appears and the dialog stays open.
        input(edit, R.id.activity_edit_personal_ll_job, "   ");
        assertEquals(edit.getString(R.string.msg_can_not_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The same nick name again: nothing goes to the server, the dialog just closes.
        edit.findViewById(R.id.activity_edit_personal_ll_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // The dialog opens with the current nick name, which is the default name built from the
        // phone.
        assertEquals("User" + phone.substring(7), ((EditText) name.findViewById(R.id.dialog_input_ed)).getText().toString());
        ShadowToast.reset();
        name.findViewById(R.id.dialog_input_tv_right).performClick();
        TestServer.await(() -> true);
        // A closed dialog with no toast shows that the unchanged name was not sent.
        assertTrue(!name.isShowing() && ShadowToast.getTextOfLatestToast() == null);
    }

    private static View slot(EditPersonalMsgActivity edit, int index) {
        // Returns a child of the photo row. Photos fill it from index 0, followed by the add tile.
        return ((ViewGroup) edit.findViewById(R.id.activity_edit_personal_ll)).getChildAt(index);
    }

    private static int visibleSlots(EditPersonalMsgActivity edit) {
        int n = 0;
        // Only the first three children are counted: the photos plus the add tile while there is
        // room for another.
        for (int i = 0; i < 3; i++) if (slot(edit, i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    private static String picturesOnPage(String phone) {
        // Each stored show photo adds one "path" key to this Userinfo response.
        return SelfTestSupport.call("App.User.Userinfo", "token", TestServer.get().tokenOf(phone), "type", "1");
    }

    @Test
    public void avatarAndUpToThreeShowPhotosAreUploadedAndServedBack() throws Exception {
        String phone = SelfTestSupport.register();
        SelfTestSupport.startLoggedIn(phone);
        EditPersonalMsgActivity edit = Robolectric.buildActivity(EditPersonalMsgActivity.class,
                new Intent().putParcelableArrayListExtra("showBean", new java.util.ArrayList<>())).setup().get();

        // The avatar: picked, uploaded, and served back at the URL the app now shows.
        File avatar = SelfTestSupport.picture("avatar");
        // Presets the files that the next picker request returns.
        Matisse.selectForNextRequest(avatar.getAbsolutePath());
        ShadowToast.reset();
        edit.findViewById(R.id.activity_edit_personal_ll_photo).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(edit.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        String url = UserManager.getInstance().getUserBean().getHeadImg();
        assertTrue(url, url.startsWith("http://api.example/"));
        // The served bytes match the file's length, so the uploaded avatar is the one served back.
        assertEquals(avatar.length(), SelfTestSupport.get(url).length);

        // No photos: one add tile. Two picked: two photos and the add tile.
        assertEquals(1, visibleSlots(edit));
        Matisse.selectForNextRequest(SelfTestSupport.picture("a").getAbsolutePath(), SelfTestSupport.picture("bb").getAbsolutePath());
        slot(edit, 0).performClick();
        // Child 1 of a slot is visible on photo slots and gone on the add tile, as these checks
        // rely on.
        TestServer.await(() -> visibleSlots(edit) == 3 && ((ViewGroup) slot(edit, 1)).getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((ViewGroup) slot(edit, 2)).getChildAt(1).getVisibility());

        // Deleting the first one after confirming.
        slot(edit, 0).performClick();
        SelfTestSupport.press(DialogInterface.BUTTON_POSITIVE);
        TestServer.await(() -> visibleSlots(edit) == 2);
        assertEquals(1, count(picturesOnPage(phone), "\"path\""));

        // The picker offers only the free slots: of three picked, two are taken and the page is full.
        Matisse.selectForNextRequest(SelfTestSupport.picture("c").getAbsolutePath(),
                SelfTestSupport.picture("dd").getAbsolutePath(), SelfTestSupport.picture("eee").getAbsolutePath());
        // Slot 1 is now the add tile. With one photo stored, only two of the three files fit,
        // which fills all three slots and leaves no add tile.
        slot(edit, 1).performClick();
        TestServer.await(() -> ((ViewGroup) slot(edit, 2)).getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(3, count(picturesOnPage(phone), "\"path\""));
        assertEquals(3, visibleSlots(edit));
    }

    private static int count(String s, String part) {
        int n = 0;
        // Each search starts one past the last match, so overlapping matches count: "aaa" holds
        // "aa" twice.
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) n++;
        return n;
    }
}
