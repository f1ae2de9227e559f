/*
 * Drives the posts feature end to end under Robolectric against the stub server. Each test makes
 * fresh accounts and seeds posts, likes and comments through DynamicTestSupport's direct API
 * calls, starts the app with a saved login, then taps through the all-posts list, post details,
 * publish, video and my-posts screens, checking both the views and the server's own listing.
 * Screens are reached through openNext, which copies the intent through a Parcel, so a list row
 * that agrees with the details screen shows the change was passed back and not shared through one
 * object. Server replies arrive asynchronously, so every check of changed data first waits with
 * TestServer.await.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.call;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.choose;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.latestPostId;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.newUser;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openNext;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openPostsTab;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.post;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.postsOf;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.recycler;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.row;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.startHome;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.userId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.adapter.DynamicAdapter;
import com.alrovo.fanjiaolive.data.model.DynamicBean;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;
import com.tencent.rtmp.TXVodPlayer;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    /**
     * Runs after every test; each test starts the app through startHome with its own saved login,
     * so the previous login is cleared here.
     */
    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    /**
     * Reads the text as displayed in the row, not the bean behind it; the id must name a TextView
     * or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The adapter's backing item at a position, for values a row does not show as text, such as
     * image URLs or the video address; the recycler's adapter must be a DynamicAdapter.
     */
    private static DynamicBean bean(RecyclerView rv, int position) {
        return ((DynamicAdapter) rv.getAdapter()).getLists().get(position);
    }

    /**
     * Polls until the row at the position shows the expected text; each poll fetches the row again
     * through row(), so a rebind after a server reply is still seen.
     */
    private static void awaitRow(RecyclerView rv, int position, int id, String expected) {
        TestServer.await(() -> text(row(rv, position), id).equals(expected));
    }

    @Test
    public void browseAllPostsNewestFirstAndPullToRefresh() {
        String anchor = newAnchor();
        post(anchor, "First words");
        DynamicListFragment list = openPostsTab(startHome(newUser()));
        RecyclerView rv = recycler(list);
        assertEquals("First words", text(row(rv, 0), R.id.adapter_dynamic_tv_content));
        // The expected name is "User" plus the last four digits of the eleven-digit phone, e.g.
        // 17700012345 gives User2345.
        assertEquals("User" + anchor.substring(7), text(row(rv, 0), R.id.adapter_dynamic_tv_name));

        // This post arrives after the list loaded, so only a refresh can bring it in; it must land
        // on top and push the first post to row 1.
        post(anchor, "Second words");
        list.onRefresh(); // what the pull gesture calls
        awaitRow(rv, 0, R.id.adapter_dynamic_tv_content, "Second words");
        assertEquals("First words", text(row(rv, 1), R.id.adapter_dynamic_tv_content));
    }

    @Test
    public void postDetailsShowTheCommentsAndTheLikers() {
        String anchor = newAnchor();
        post(anchor, "Details please");
        String fan = newUser();
        String postId = latestPostId(anchor);
        String fanToken = TestServer.get().tokenOf(fan);
        // A third account, the fan, likes and comments, so the viewer who opens the details is not
        // the one counted.
        call("App.Live.Giveup", fanToken, "photoid", postId);
        call("App.Live.Adddynamicsay", fanToken, "photoid", postId, "photouserid", userId(anchor), "cont", "Nice one");

        // The viewer is yet another new user; row 0 is this test's post because it is the newest
        // on the server.
        RecyclerView rv = recycler(openPostsTab(startHome(newUser())));
        row(rv, 0).performClick();
        DynamicDetailsActivity details = openNext(DynamicDetailsActivity.class);
        RecyclerView drv = details.findViewById(R.id.activity_dynamic_details_recycler);
        // Position 2 is the first comment: the details list holds the post at 0, the
        // latest-comments title at 1, then the comments, then a footer. Waiting on it means the
        // comment load has finished.
        awaitRow(drv, 2, R.id.adapter_dynamic_details_tv_content, "Nice one");
        View post = row(drv, 0);
        assertEquals("Details please", text(post, R.id.adapter_dynamic_tv_content));
        assertEquals("1", text(post, R.id.adapter_dynamic_tv_praise));
        // The nested recycler under the post lists the likers; the fan's single like gives one
        // entry.
        RecyclerView likers = post.findViewById(R.id.adapter_dynamic_details_item_rcv);
        assertEquals(1, likers.getAdapter().getItemCount());
        assertEquals(details.getString(R.string.the_latest_comments), text(row(drv, 1), R.id.common_text_tv));
        assertEquals(4, drv.getAdapter().getItemCount()); // post, title, one comment, footer
    }

    @Test
    public void likeFromTheListAndTheDetailsAgreeAcrossScreens() {
        String anchor = newAnchor();
        // The later post is newest, so row 0 is "Like me in the list" and row 1 "Like me in
        // details".
        post(anchor, "Like me in details");
        post(anchor, "Like me in the list");
        RecyclerView rv = recycler(openPostsTab(startHome(newUser())));

        // A like from the list must update the count and mark the praise view selected.
        row(rv, 0).findViewById(R.id.adapter_dynamic_tv_praise).performClick();
        awaitRow(rv, 0, R.id.adapter_dynamic_tv_praise, "1");
        assertTrue(row(rv, 0).findViewById(R.id.adapter_dynamic_tv_praise).isSelected());

        // Row 1 opens details with a parcelled copy of its post, so the list can only change if
        // the details screen reports the like back.
        row(rv, 1).performClick();
        DynamicDetailsActivity details = openNext(DynamicDetailsActivity.class);
        RecyclerView drv = details.findViewById(R.id.activity_dynamic_details_recycler);
        row(drv, 0).findViewById(R.id.adapter_dynamic_tv_praise).performClick();
        awaitRow(drv, 0, R.id.adapter_dynamic_tv_praise, "1");
        assertTrue(row(drv, 0).findViewById(R.id.adapter_dynamic_tv_praise).isSelected());
        // the list heard of it: the same count and state there
        awaitRow(rv, 1, R.id.adapter_dynamic_tv_praise, "1");
        assertTrue(row(rv, 1).findViewById(R.id.adapter_dynamic_tv_praise).isSelected());
        // The server lists newest first too, so indexes 0 and 1 match list rows 0 and 1, and each
        // must show exactly one like.
        JsonArray onServer = postsOf(anchor);
        assertEquals("1", onServer.get(0).getAsJsonObject().get("zancount").getAsString());
        assertEquals("1", onServer.get(1).getAsJsonObject().get("zancount").getAsString());
    }

    @Test
    public void commentAndReplyToAComment() {
        String anchor = newAnchor();
        post(anchor, "Talk to me");
        String fan = newUser();
        String postId = latestPostId(anchor);
        // The fan's comment exists before the screen opens, so it is loaded rather than added in
        // the UI.
        call("App.Live.Adddynamicsay", TestServer.get().tokenOf(fan), "photoid", postId,
                "photouserid", userId(anchor), "cont", "First!");

        RecyclerView rv = recycler(openPostsTab(startHome(newUser())));
        row(rv, 0).performClick();
        DynamicDetailsActivity details = openNext(DynamicDetailsActivity.class);
        RecyclerView drv = details.findViewById(R.id.activity_dynamic_details_recycler);
        awaitRow(drv, 2, R.id.adapter_dynamic_details_tv_content, "First!");

        EditText input = details.findViewById(R.id.activity_dynamic_details_ed);
        input.setText("Hello there");
        input.onEditorAction(4); // the keyboard's send key
        // A newly sent comment goes to the top of the comments at position 2, pushing "First!" to
        // 3, and the input is cleared after sending.
        awaitRow(drv, 2, R.id.adapter_dynamic_details_tv_content, "Hello there");
        assertEquals("", input.getText().toString());
        assertEquals("First!", text(row(drv, 3), R.id.adapter_dynamic_details_tv_content));

        row(drv, 3).performClick(); // reply to the fan
        // Tapping a comment turns the input into a reply to its author, shown in the hint through
        // the reply_how string with the fan's name.
        assertEquals(details.getString(R.string.reply_how, "User" + fan.substring(7)), input.getHint().toString());
        input.setText("Thanks");
        input.onEditorAction(4);
        awaitRow(drv, 2, R.id.adapter_dynamic_details_tv_content, "Thanks");
        // The footer is subtracted from the adapter's count, leaving only content rows.
        assertEquals(5, drv.getAdapter().getItemCount() - 1); // post, title, three comments

        // The server lists the reply first with touserid set to the fan's id, and the plain
        // comment after it with touserid "0".
        JsonArray comments = call("App.Live.Dynamicsay", null, "photoid", postId).getAsJsonArray("list");
        assertEquals(userId(fan), comments.get(0).getAsJsonObject().get("touserid").getAsString());
        assertEquals("0", comments.get(1).getAsJsonObject().get("touserid").getAsString());
    }

    @Test
    public void publishWithPictures() throws Exception {
        String anchor = newAnchor();
        HomeActivity home = startHome(anchor);
        IssueDynamicActivity issue = DynamicTestSupport.openPublish(home);
        // Seeds 1 and 2 give files of 65 and 66 bytes with different contents, so the byte
        // comparisons below tell the two uploads apart.
        File first = DynamicTestSupport.picture("one.png", 1);
        File second = DynamicTestSupport.picture("two.png", 2);

        ViewGroup grid = issue.findViewById(R.id.activity_issue_dynamic_ll);
        // Queues both files as the picker's result before the tap that opens the picker.
        Matisse.selectForNextRequest(first.getPath(), second.getPath());
        // Slot 0 is the add slot; tapping it offers image or video, and index 0 picks image.
        grid.getChildAt(0).performClick();
        choose(0, issue.getString(R.string.image), issue.getString(R.string.video));
        // The two pictures fill slots 0 and 1, and slot 2 becomes the next add slot.
        assertEquals(View.VISIBLE, grid.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility()); // the next "add" slot

        ((EditText) issue.findViewById(R.id.activity_issue_dynamic_ed)).setText("Two pictures");
        // The top bar's right text sends the post.
        issue.findViewById(R.id.common_top_bar_right_tv).performClick();
        // The publish screen finishes once the upload and post are done, so this waits for the
        // whole publish.
        TestServer.await(issue::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The posts tab opens only after publishing, so its list is expected to hold the new post
        // on top.
        RecyclerView rv = recycler(openPostsTab(home));
        awaitRow(rv, 0, R.id.adapter_dynamic_tv_content, "Two pictures");
        List<String> imgs = bean(rv, 0).getImgs();
        assertEquals(2, imgs.size());
        // Each image URL must serve back exactly the bytes of the file picked in the same order.
        assertArrayEquals(Files.readAllBytes(first.toPath()), DynamicTestSupport.download(imgs.get(0)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), DynamicTestSupport.download(imgs.get(1)));
        // The row's picture grid shows a second cell because the post has two images.
        ViewGroup nine = row(rv, 0).findViewById(R.id.adapter_dynamic_item_nine);
        assertEquals(View.VISIBLE, nine.getChildAt(1).getVisibility());
    }

    /** The player the video screen plays with, once it plays. */
    private static TXVodPlayer player(DynamicVideoActivity video) {
        // The last PlayVideoFragment found among the screen's fragments is the one used.
        PlayVideoFragment play = null;
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayVideoFragment) play = (PlayVideoFragment) f;
        }
        TXVodPlayer player = ReflectionHelpers.getField(play, "mPlayer");
        // Asserting here makes every caller also check that playback has started.
        assertTrue(player.isPlaying());
        return player;
    }

    @Test
    public void publishAVideoThroughOss() throws Exception {
        String anchor = newAnchor();
        HomeActivity home = startHome(anchor);
        IssueDynamicActivity issue = DynamicTestSupport.openPublish(home);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 50 KiB whose bytes cycle through 0 to 250 (i % 251), so byte 251 is 0 again; any lost or
        // reordered byte fails the array comparison.
        byte[] bytes = new byte[50 * 1024];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i % 251);
        Files.write(clip.toPath(), bytes);

        Matisse.selectForNextRequest(clip.getPath());
        ((ViewGroup) issue.findViewById(R.id.activity_issue_dynamic_ll)).getChildAt(0).performClick();
        // Index 1 in the image/video choice picks video, so the file goes up as a video post.
        choose(1, issue.getString(R.string.image), issue.getString(R.string.video));
        ((EditText) issue.findViewById(R.id.activity_issue_dynamic_ed)).setText("My clip");
        issue.findViewById(R.id.common_top_bar_right_tv).performClick();
        TestServer.await(issue::isFinishing);

        RecyclerView rv = recycler(openPostsTab(home));
        awaitRow(rv, 0, R.id.adapter_dynamic_tv_content, "My clip");
        DynamicBean posted = bean(rv, 0);
        assertTrue(posted.isVideo());
        // The stored video address must serve back exactly the bytes written to the clip.
        assertArrayEquals(bytes, DynamicTestSupport.download(posted.getVideoAddress()));
        assertEquals(1, posted.getImgs().size()); // the cover
        View row = row(rv, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_dynamic_item_iv_video).getVisibility());
        ImageView cover = (ImageView) ((ViewGroup) row.findViewById(R.id.adapter_dynamic_item_nine)).getChildAt(0);
        TestServer.await(() -> cover.getDrawable() instanceof BitmapDrawable); // loaded from the server

        ((ViewGroup) row.findViewById(R.id.adapter_dynamic_item_nine)).getChildAt(0).performClick();
        DynamicVideoActivity video = openNext(DynamicVideoActivity.class);
        // The player's mPlayUrl must equal the post's video address, so the screen plays what was
        // uploaded.
        assertEquals(posted.getVideoAddress(), ReflectionHelpers.getField(player(video), "mPlayUrl"));
    }

    @Test
    public void watchAVideoAndLikeAndCommentFromItsOverlay() {
        String anchor = newAnchor();
        // The video is put to the stub bucket first and then posted by name, as the app does,
        // without going through the publish screen.
        DynamicTestSupport.postVideo(anchor, "By the lake", new byte[]{1, 2, 3});
        RecyclerView rv = recycler(openPostsTab(startHome(newUser())));
        ((ViewGroup) row(rv, 0).findViewById(R.id.adapter_dynamic_item_nine)).getChildAt(0).performClick();
        DynamicVideoActivity video = openNext(DynamicVideoActivity.class);
        assertEquals(bean(rv, 0).getVideoAddress(), ReflectionHelpers.getField(player(video), "mPlayUrl"));
        // The overlay shows the post's text over the video.
        assertEquals("By the lake", text(video.getWindow().getDecorView(), R.id.fragment_dynamic_video_operate_tv));

        TextView like = video.findViewById(R.id.fragment_dynamic_video_operate_tv_praise);
        // No one has liked the new post yet, so the overlay starts at 0.
        assertEquals("0", like.getText().toString());
        like.performClick();
        TestServer.await(() -> like.getText().toString().equals("1"));
        // The like made on the video overlay must also reach the list row behind it, with count
        // and selected state.
        awaitRow(rv, 0, R.id.adapter_dynamic_tv_praise, "1");
        assertTrue(row(rv, 0).findViewById(R.id.adapter_dynamic_tv_praise).isSelected());

        // The comment button opens details, whose copy of the post must already show the overlay's
        // like.
        video.findViewById(R.id.fragment_dynamic_video_operate_tv_comment).performClick();
        DynamicDetailsActivity details = openNext(DynamicDetailsActivity.class);
        RecyclerView drv = details.findViewById(R.id.activity_dynamic_details_recycler);
        assertEquals("By the lake", text(row(drv, 0), R.id.adapter_dynamic_tv_content));
        assertEquals("1", text(row(drv, 0), R.id.adapter_dynamic_tv_praise));

        // The overlay's icon closes the video screen.
        video.findViewById(R.id.fragment_dynamic_video_operate_iv).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void myPostsWithLikeAndDelete() {
        String anchor = newAnchor();
        post(anchor, "Mine one");
        post(anchor, "Mine two");
        // A post by another anchor must not appear in my posts.
        post(newAnchor(), "Not mine");
        MyDynamicActivity mine = DynamicTestSupport.openMyPosts(startHome(anchor));
        RecyclerView rv = mine.findViewById(R.id.common_recycler);
        assertEquals("Mine two", text(row(rv, 0), R.id.adapter_dynamic_tv_content));
        assertEquals("Mine one", text(row(rv, 1), R.id.adapter_dynamic_tv_content));
        TestServer.await(() -> rv.getAdapter().getItemCount() == 3); // two and the end

        // A like on row 1 of my posts must update that row's count.
        row(rv, 1).findViewById(R.id.adapter_dynamic_tv_praise).performClick();
        awaitRow(rv, 1, R.id.adapter_dynamic_tv_praise, "1");

        // On my own post the more icon offers report and delete; index 1 deletes.
        row(rv, 0).findViewById(R.id.adapter_dynamic_iv_more).performClick();
        choose(1, mine.getString(R.string.report), mine.getString(R.string.del));
        // After the delete, one post plus the footer leaves a count of 2, with "Mine one" moving
        // up to row 0.
        TestServer.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Mine one", text(row(rv, 0), R.id.adapter_dynamic_tv_content));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server confirms only "Mine one" is left for this anchor.
        JsonArray left = postsOf(anchor);
        assertEquals(1, left.size());
        assertEquals("Mine one", left.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void reportAPostAndDeleteMyOwnFromItsDetails() {
        String anchor = newAnchor();
        // The other anchor posts first and this anchor second, so row 0 is "Soon gone" and row 1
        // "Someone else's".
        post(newAnchor(), "Someone else's");
        post(anchor, "Soon gone");
        RecyclerView rv = recycler(openPostsTab(startHome(anchor)));
        String[] reasons = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.reportType);
        String report = RuntimeEnvironment.getApplication().getString(R.string.report);
        String del = RuntimeEnvironment.getApplication().getString(R.string.del);

        // Someone else's post offers only report; picking it opens a second list of the reasons in
        // R.array.reportType, and the third is chosen.
        row(rv, 1).findViewById(R.id.adapter_dynamic_iv_more).performClick();
        choose(0, report);
        choose(2, reasons);
        TestServer.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));

        // The id is read before the delete so the server can be asked about it afterwards.
        String goneId = bean(rv, 0).getDynamicId();
        row(rv, 0).performClick();
        DynamicDetailsActivity details = openNext(DynamicDetailsActivity.class);
        // The details screen's own more icon offers report and delete for my post; index 1
        // deletes.
        details.findViewById(R.id.activity_dynamic_details_iv_more).performClick();
        choose(1, report, del);
        TestServer.await(details::isFinishing);
        // Deleting from details closes the screen and drops the post from the list, so the other
        // anchor's post moves to row 0.
        awaitRow(rv, 0, R.id.adapter_dynamic_tv_content, "Someone else's");
        assertEquals(0, postsOf(anchor).size());
        // reply is used because it returns the whole reply with msg, which call drops in favour of
        // data.
        JsonObject again = DynamicTestSupport.reply("App.Live.Dynamicsay", null, "photoid", goneId);
        assertEquals("动态不存在", again.get("msg").getAsString());
    }
}
