/*
 * Robolectric tests for a user's posts on a personal home page, run on the 360 by 720 dp screen
 * set by @Config. Each test makes fresh accounts and posts through DynamicTestSupport. It then
 * opens the posts tab and reaches the author's page by tapping the avatar on the first row of all
 * posts. Results are checked both on screen and in the server's stored posts through postsOf, and
 * logOut clears the login after every test.
 */
package com.alrovo.fanjiaolive.ui.self;

import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.choose;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.newAnchor;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.newUser;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openNext;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.openPostsTab;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.post;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.postsOf;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.recycler;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.row;
import static com.alrovo.fanjiaolive.ui.dynamic.DynamicTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's posts on the personal home page: like and more work there as in the list of all posts.
 * A phone-sized screen: the page's header fills the default one, leaving the list no height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class DynamicHomepageTest {

    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the home page of the author of the first post in the list of all posts, by the avatar. */
    private static RecyclerView authorsPage(String viewer) {
        RecyclerView rv = recycler(openPostsTab(startHome(viewer)));
        // Row 0 is tapped, so the test relies on the author's newest post leading the list of all
        // posts.
        row(rv, 0).findViewById(R.id.adapter_dynamic_iv_photo).performClick();
        PersonalHomepageActivity page = openNext(PersonalHomepageActivity.class);
        RecyclerView posts = page.findViewById(R.id.activity_personal_homepage_recycler);
        // The wait ends only when position 0 has a holder and that holder's layout contains the
        // post content view.
        TestServer.await(() -> posts.findViewHolderForAdapterPosition(0) != null
                && posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapter_personal_dynamic_tv_content) != null);
        return posts;
    }

    @Test
    public void likeAndReportAnotherUsersPostOnTheirPage() {
        String anchor = newAnchor();
        post(anchor, "Older one");
        post(anchor, "On my page");
        RecyclerView posts = authorsPage(newUser());
        // Posts are listed newest first: the second post is at row 0 and the first at row 1.
        assertEquals("On my page", text(row(posts, 0), R.id.adapter_personal_dynamic_tv_content));
        assertEquals("Older one", text(row(posts, 1), R.id.adapter_personal_dynamic_tv_content));

        row(posts, 0).findViewById(R.id.adapter_personal_dynamic_tv_praise).performClick();
        // The count changing to 1 marks the server's answer; the selected state and the stored
        // count are checked afterwards.
        TestServer.await(() -> text(row(posts, 0), R.id.adapter_personal_dynamic_tv_praise).equals("1"));
        assertTrue(row(posts, 0).findViewById(R.id.adapter_personal_dynamic_tv_praise).isSelected());
        assertNull(TestServer.nextStarted()); // the like opened nothing
        // postsOf reads the server's copy, so this checks that the like reached the server and not
        // only the view.
        assertEquals("1", postsOf(anchor).get(0).getAsJsonObject().get("zancount").getAsString());

        row(posts, 1).findViewById(R.id.adapter_personal_dynamic_iv_more).performClick();
        // choose takes the option index and the texts offered: first the report entry of the menu,
        // then the fifth report type at index 4.
        choose(0, posts.getContext().getString(R.string.report));
        choose(4, posts.getResources().getStringArray(R.array.reportType));
        TestServer.await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteMyPostOnMyOwnPage() {
        String anchor = newAnchor();
        post(anchor, "Keep");
        post(anchor, "Remove");
        RecyclerView posts = authorsPage(anchor);
        row(posts, 0).findViewById(R.id.adapter_personal_dynamic_iv_more).performClick();
        // On the viewer's own page the menu offers report and delete, and index 1 picks delete.
        choose(1, posts.getContext().getString(R.string.report), posts.getContext().getString(R.string.del));
        // Once the newer post is removed, Keep moves up to row 0.
        TestServer.await(() -> text(row(posts, 0), R.id.adapter_personal_dynamic_tv_content).equals("Keep"));
        // The server holds only one post for the anchor.
        assertEquals(1, postsOf(anchor).size());
    }
}
