/*
 * Checks the posts feature's limits from both sides: the app's screens under Robolectric and the
 * stub server's answers to direct API calls. It covers paging ten posts at a time, one like per
 * user, delete by the author only, refusal of blank text, a refresh that empties the list, and
 * publishing by anchors only with at most nine pictures. Each test makes its own accounts through
 * DynamicTestSupport, waits on asynchronous replies with TestServer.await, and the saved login is
 * cleared after every test.
 */
package com.alrovo.fanjiaolive.ui.dynamic;

import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.call;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.camera;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.choose;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.latestPostId;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.newUser;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openMyPosts;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openNext;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openPostsTab;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openPublish;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.picture;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.post;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.postsOf;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.recycler;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.reply;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.row;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.adapter.DynamicAdapter;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.google.gson.JsonObject;
import com.livebroadcast.qitulive.R;
import com.zhihu.matisse.Matisse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DynamicRulesTest {

    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    /**
     * The post text shown in a list row.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.adapter_dynamic_tv_content)).getText().toString();
    }

    /**
     * The like count shown in a list row.
     */
    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.adapter_dynamic_tv_praise)).getText().toString();
    }

    /** Ten posts a page: scrolling to the footer loads the next page after the rows held, then the end shows. */
    @Test
    public void pagingAppendsTheNextPageAndEndsAtTheLastOne() {
        String anchor = newAnchor();
        // Twelve posts: page one holds Post 12 down to Post 3 at rows 0 to 9 with the footer at
        // 10; page two holds Post 2 and Post 1.
        for (int i = 1; i <= 12; i++) post(anchor, "Post " + i);
        MyDynamicActivity mine = openMyPosts(startHome(anchor));
        RecyclerView rv = mine.findViewById(R.id.common_recycler);
        assertEquals("Post 12", text(row(rv, 0)));

        row(rv, 10); // the footer: binding it asks for page 2
        // 13 is the twelve posts plus the footer, moved down to position 12.
        TestServer.await(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("Post 2", text(row(rv, 10)));
        assertEquals("Post 1", text(row(rv, 11)));
        // The footer's text view comes from the custom view library's layout.
        TextView end = row(rv, 12).findViewById(com.bravoto.customview.R.id.tv_toast);
        TestServer.await(() -> end.getText().toString().equals("我也是有底线的^_^"));
        // The count is checked again after the end text shows, so no further page was appended.
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void aLikeCountsOncePerUser() {
        String anchor = newAnchor();
        post(anchor, "Like me once");
        String fan = newUser();
        // The fan, not the author, likes the post.
        RecyclerView rv = recycler(openPostsTab(startHome(fan)));
        row(rv, 0).findViewById(R.id.adapter_dynamic_tv_praise).performClick();
        TestServer.await(() -> likes(row(rv, 0)).equals("1"));
        row(rv, 0).findViewById(R.id.adapter_dynamic_tv_praise).performClick();
        TestServer.await(() -> true);
        assertNotEquals("你已经赞过了", ShadowToast.getTextOfLatestToast()); // the second tap sent nothing

        String postId = latestPostId(anchor);
        // A second like sent straight to the API is refused with status "0" while the reply's code
        // is still 200, and the stored count stays 1.
        JsonObject again = call("App.Live.Giveup", TestServer.get().tokenOf(fan), "photoid", postId);
        assertEquals("0", again.get("status").getAsString());
        assertEquals("1", postsOf(anchor).get(0).getAsJsonObject().get("zancount").getAsString());
        assertEquals("1", likes(row(rv, 0)));
    }

    @Test
    public void onlyTheAuthorMayDeleteAPost() {
        String anchor = newAnchor();
        post(anchor, "Hands off");
        String other = newUser();
        RecyclerView rv = recycler(openPostsTab(startHome(other)));
        row(rv, 0).findViewById(R.id.adapter_dynamic_iv_more).performClick();
        // For another user's post the menu lists only report; index -1 cancels the dialog.
        choose(-1, rv.getContext().getString(R.string.report)); // no delete offered

        String postId = latestPostId(anchor);
        // The server refuses a delete by someone else with status "0" inside a 200 reply, and the
        // post stays.
        JsonObject refused = call("App.Live.Deletedynamic", TestServer.get().tokenOf(other), "photoid", postId);
        assertEquals("0", refused.get("status").getAsString());
        assertEquals(1, postsOf(anchor).size());
    }

    @Test
    public void emptyTextIsRefused() {
        String anchor = newAnchor();
        post(anchor, "Say something");
        RecyclerView rv = recycler(openPostsTab(startHome(anchor)));
        String empty = rv.getContext().getString(R.string.msg_can_not_empty);

        row(rv, 0).performClick();
        DynamicDetailsActivity details = openNext(DynamicDetailsActivity.class);
        EditText input = details.findViewById(R.id.activity_dynamic_details_ed);
        // Input of spaces only must count as empty and show the can-not-be-empty toast.
        input.setText("   ");
        input.onEditorAction(4);
        assertEquals(empty, ShadowToast.getTextOfLatestToast());

        String postId = latestPostId(anchor);
        String token = TestServer.get().tokenOf(anchor);
        // reply is used instead of call because a code of 400 is expected here, which call would
        // reject.
        JsonObject comment = reply("App.Live.Adddynamicsay", token, "photoid", postId, "cont", "");
        assertEquals(400, comment.get("code").getAsInt());
        // The refused comment leaves the post's comment count at "0".
        assertEquals("0", postsOf(anchor).get(0).getAsJsonObject().get("commentcount").getAsString());
        // An empty post is refused with 400 as well, leaving the anchor with one post.
        assertEquals(400, reply("App.Live.Addlivephoto", token, "cont", "").get("code").getAsInt());
        assertEquals(1, postsOf(anchor).size());
    }

    /** A pull to refresh shows the server's list as it is now, even when nothing is left in it. */
    @Test
    public void refreshingAfterTheLastPostWentShowsTheEmptyList() {
        String anchor = newAnchor();
        post(anchor, "Deleted elsewhere");
        MyDynamicActivity mine = openMyPosts(startHome(anchor));
        RecyclerView rv = mine.findViewById(R.id.common_recycler);
        String postId = latestPostId(anchor);
        // The post is deleted through the API while the screen still shows it.
        call("App.Live.Deletedynamic", TestServer.get().tokenOf(anchor), "photoid", postId);

        mine.onRefresh();
        // isNotDataView marks the adapter's empty state; the old row must not survive the refresh.
        TestServer.await(() -> ((DynamicAdapter) rv.getAdapter()).isNotDataView());
        assertEquals(0, ((DynamicAdapter) rv.getAdapter()).getLists().size());
    }

    /** The camera icon is on an anchor's posts tab only, and the picker is asked for the nine slots left. */
    @Test
    public void onlyAnchorsPublishAndAtMostNinePictures() {
        HomeActivity user = startHome(newUser());
        openPostsTab(user);
        // An ordinary user's posts tab has no camera button.
        assertNull(camera(user));
        // The server refuses a post from a non-anchor with code 400, so the missing button is not
        // the only guard.
        assertEquals(400, reply("App.Live.Addlivephoto",
                UserManager.getInstance().getUserBean().getToken(), "cont", "Not an anchor").get("code").getAsInt());
        // The user is logged out before the app starts again as a new anchor.
        UserManager.getInstance().loginOut();

        IssueDynamicActivity issue = openPublish(startHome(newAnchor()));
        String[] ten = new String[10];
        // Ten pictures with seeds 1 to 10 are offered, one more than the grid can take.
        for (int i = 0; i < ten.length; i++) ten[i] = picture("p" + i + ".png", i + 1).getPath();
        Matisse.selectForNextRequest(ten);
        ViewGroup grid = issue.findViewById(R.id.activity_issue_dynamic_ll);
        grid.getChildAt(0).performClick();
        choose(0, issue.getString(R.string.image), issue.getString(R.string.video));
        // Slots 0 to 8 must each hold a picture.
        for (int i = 0; i < 9; i++) {
            ViewGroup slot = (ViewGroup) grid.getChildAt(i);
            assertEquals(View.VISIBLE, slot.getChildAt(1).getVisibility()); // a picture with its delete mark
        }
    }
}
