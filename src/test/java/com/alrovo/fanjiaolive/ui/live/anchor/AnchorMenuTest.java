/*
 * Drives a started anchor room through its in-room menu in one Robolectric test, checking each
 * item's effect on the objects behind the screen, which are read through private fields with
 * field(...). The pusher and the renderer are fetched once and then shared by the checks that
 * follow. The steps depend on their order: the flash is tried on the front camera and must fail,
 * and it is expected to succeed only after the camera switch. The text size change is checked
 * against chat lines sent before and after it.
 */
package com.alrovo.fanjiaolive.ui.live.anchor;

import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chat;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.chatRow;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.click;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.field;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.find;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.fragment;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.menu;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.model;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.openLiveFromHome;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.start;
import static com.alrovo.fanjiaolive.ui.live.anchor.AnchorTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.faceunity.nama.ui.BeautyControlView;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.TXLivePusher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the beauty panel and the anchor's in-room menu. */
@RunWith(RobolectricTestRunner.class)
public class AnchorMenuTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, even a failing one, so the shared support cleanup
        // always happens.
        AnchorTestSupport.tearDown();
    }

    @Test
    public void beautyCameraFlashMirrorEffectsSoundAndTextSizeFromTheMenu() {
        String phone = newAnchor();
        LiveActivity activity = openLiveFromHome(phone);
        start(activity, phone);
        // Reads the live pusher object itself, so the camera, flash and mirror checks below look
        // at its flags and not at the menu's labels.
        TXLivePusher pusher = field(fragment(activity, LivePushFragment.class), "mPusher");

        // Beauty: the panel opens over the room and its sliders reach the renderer the camera frames go through.
        menu(activity, activity.getString(R.string.beauty_parameters));
        BeautySetFragment beauty = fragment(activity, BeautySetFragment.class);
        assertNotNull(beauty);
        SeekBar blur = find(find(beauty.getView(), BeautyControlView.class), SeekBar.class);
        // A progress of 60 is expected to reach the renderer as a blur level of 0.6, that is 60
        // divided by 100, compared within 0.001.
        blur.setProgress(60);
        assertEquals(0.6f, (float) field(activity.getFURenderer(), "mBlurLevel"), 0.001f);
        // Cancel only hides the panel's container; reopening from the menu must show the same
        // fragment instance, which is why the beauty reference is reused.
        beauty.getView().findViewById(R.id.faceunity_cancel).performClick();
        assertEquals(View.GONE, beauty.getView().findViewById(R.id.prepare_beauty_cl).getVisibility());
        menu(activity, activity.getString(R.string.beauty_parameters));
        assertEquals(View.VISIBLE, beauty.getView().findViewById(R.id.prepare_beauty_cl).getVisibility());
        beauty.getView().findViewById(R.id.faceunity_cancel).performClick();

        // The front camera has no flash; after switching to the rear one the flash turns on.
        menu(activity, activity.getString(R.string.flash_light));
        // Tried while the front camera is active, so the latest toast must be the failure message.
        assertEquals(activity.getString(R.string.open_flash_light_failed), ShadowToast.getTextOfLatestToast());
        menu(activity, activity.getString(R.string.cut_camera));
        // One switch must update three places together: the stored push config (camera 2), the
        // pusher's front flag and the renderer's camera facing.
        assertEquals(2, model(activity).getPushConfigBean().getCamera());
        assertFalse(field(pusher, "mFrontCamera"));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, (int) field(activity.getFURenderer(), "mCameraFacing"));
        menu(activity, activity.getString(R.string.flash_light));
        assertTrue(field(pusher, "mFlashOn"));

        menu(activity, activity.getString(R.string.video_mirror));
        assertTrue(field(pusher, "mMirror"));

        // Gift effects and sounds are switched off for this room.
        Object animations = field(activity.findViewById(R.id.fragment_anchor_operation_animation), "mWorkerThread");
        // Each item is clicked exactly once from its default state, and both flags are expected to
        // end up false.
        menu(activity, activity.getString(R.string.gift_effect));
        menu(activity, activity.getString(R.string.gift_music));
        assertFalse(field(animations, "mIsPlayAnimation"));
        assertFalse(field(animations, "mIsPlayMusic"));

        // A larger chat text size applies to the lines that come next.
        chat(activity, "small words");
        // Text size is read in pixels from the first TextView in the chat row, before the size
        // change.
        float before = find(chatRow(activity, "small words"), TextView.class).getTextSize();
        // The size option is found by its label inside the menu container after opening the menu
        // button, rather than through the menu helper.
        click(activity, R.id.view_room_bottom_menu_iv_menu);
        withText(activity.findViewById(R.id.fragment_anchor_operation_live_menu), activity.getString(R.string.text_size_select_huge)).performClick();
        chat(activity, "big words");
        float after = find(chatRow(activity, "big words"), TextView.class).getTextSize();
        // The message carries both sizes so a failure shows the numbers.
        assertTrue(before + " < " + after, after > before);
    }
}
