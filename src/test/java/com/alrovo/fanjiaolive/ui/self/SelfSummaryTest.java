package com.alrovo.fanjiaolive.ui.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.TestServer;
import com.alrovo.fanjiaolive.ui.dialog.ConsumptionDialog;
import com.alrovo.fanjiaolive.ui.dialog.ShareDialog;
import com.alrovo.fanjiaolive.ui.dynamic.MyDynamicActivity;
import com.alrovo.fanjiaolive.ui.home.HomeActivity;
import com.alrovo.fanjiaolive.ui.rank.RankActivity;
import com.alrovo.fanjiaolive.ui.web.WebActivity;
import com.alrovo.fanjiaolive.utils.UserManager;
import com.livebroadcast.qitulive.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The "me" tab: my summary, its refresh and ad strip, and the entries that leave the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SelfSummaryTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.setLaunchAd(false);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().loginOut();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsMyRecordAndPullRefreshesIt() {
        String phone = SelfTestSupport.register();
        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(phone));
        View root = self.getView();
        String myId = UserManager.getInstance().getUserBean().getUserId();
        assertEquals("User" + phone.substring(7), text(root, R.id.fragment_self_tv_name));
        assertEquals("ID：8" + myId, text(root, R.id.fragment_self_tv_num));
        assertEquals("100", text(root, R.id.fragment_self_tv_balance));
        assertEquals("0", text(root, R.id.fragment_self_tv_fans_num));
        assertEquals(self.getString(R.string.live_authentication), text(root, R.id.fragment_self_tv_ll_live));

        // Someone follows me and I follow someone; a pull shows both counts from the server.
        SelfTestSupport.call("App.Live.Addfollow", "token", "tok-alice", "touserid", myId);
        SelfTestSupport.call("App.Live.Addfollow", "token", server.tokenOf(phone), "touserid", "20001");
        self.onRefresh();
        TestServer.await(() -> text(root, R.id.fragment_self_tv_fans_num).equals("1"));
        assertEquals("1", text(root, R.id.fragment_self_tv_attention_num));
        assertEquals("1", UserManager.getInstance().getUserBean().getFanGroup());
        assertEquals(server.tokenOf(phone), UserManager.getInstance().getUserBean().getToken());

        // The "me" ad strip sits third in the column and opens its page.
        ViewGroup column = root.findViewById(R.id.fragment_self_ll);
        View strip = column.getChildAt(2);
        Intent page = SelfTestSupport.clickStarts(strip);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://wap.example/activity?id=2", page.getStringExtra("url"));
        // A second pull replaces the strip instead of stacking another one.
        int children = column.getChildCount();
        self.onRefresh();
        TestServer.await(() -> true);
        assertEquals(children, column.getChildCount());
    }

    @Test
    public void levelShowsTheExperienceStillNeeded() {
        String phone = SelfTestSupport.register();
        SelfFragment self = SelfTestSupport.selfTab(SelfTestSupport.startLoggedIn(phone));
        MyLevelActivity level = SelfTestSupport.clickOpens(self.getView().findViewById(R.id.fragment_self_re_level));
        TextView upgrade = level.findViewById(R.id.my_level_tv_upgrade_level);
        TestServer.await(() -> upgrade.getText().toString().contains("经验"));
        // A new account has no experience: level 1, and 1000 to the next.
        assertEquals("当前等级Lv.1，升级还需1000经验", upgrade.getText().toString());
        assertEquals("User" + phone.substring(7), ((TextView) level.findViewById(R.id.my_leve_tv_name)).getText().toString());
    }

    @Test
    public void shareWelfareServiceAndRankEntries() {
        String phone = SelfTestSupport.register();
        HomeActivity home = SelfTestSupport.startLoggedIn(phone);
        // The home screen greets with the service number and a dial button.
        Dialog tip = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ConsumptionDialog && d.isShowing()) tip = d;
        assertEquals("400-000-0000", ((TextView) tip.findViewById(R.id.dialog_consumption_tv_phone)).getText().toString());
        assertEquals("tel:400-000-0000", SelfTestSupport.clickStarts(tip.findViewById(R.id.dialog_consumption_iv_phone)).getDataString());
        tip.findViewById(R.id.dialog_consumption_iv_close).performClick();
        View root = SelfTestSupport.selfTab(home).getView();
        String myId = UserManager.getInstance().getUserBean().getUserId();

        // Share my invite link: the sheet opens; WeChat is absent, so the SDK sends nothing.
        View share = root.findViewById(R.id.fragment_self_tv_my_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        sheet.findViewById(R.id.dialog_share_tv_friend).performClick();
        sheet.findViewById(R.id.dialog_share_tv_friends_circle).performClick();
        assertEquals("http://wap.example/invite?uid=" + myId, UserManager.getInstance().getUserBean().getMyGeneralize());

        // The welfare page carries my number and id.
        Intent welfare = SelfTestSupport.clickStarts(root.findViewById(R.id.fragment_self_tv_welfare));
        assertEquals(WebActivity.class.getName(), welfare.getComponent().getClassName());
        String url = welfare.getStringExtra("url");
        assertTrue(url, url.startsWith("http://h5.liveapp.example/reward?deviceId="));
        assertTrue(url, url.endsWith("&qitucode=8" + myId + "&qituid=" + myId + "&deviceType=android"));

        // Customer service opens the dialer with the server's service number.
        Intent dial = SelfTestSupport.clickStarts(root.findViewById(R.id.fragment_self_tv_ll_phone));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // A plain user's rank entry opens the rich list.
        Intent rank = SelfTestSupport.clickStarts(root.findViewById(R.id.fragment_self_ll_rank));
        assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(home.getString(R.string.rich_list), rank.getStringExtra("title"));
        assertEquals("", rank.getStringExtra("userId"));
        // The entry under the id "my_bill" opens my props, and says so.
        TextView props = root.findViewById(R.id.fragment_self_tv_my_bill);
        assertEquals(home.getString(R.string.my_prop), props.getText().toString());
        assertEquals(MyPropActivity.class.getName(), SelfTestSupport.clickStarts(props).getComponent().getClassName());
        // My posts.
        assertEquals(MyDynamicActivity.class.getName(), SelfTestSupport.clickStarts(
                root.findViewById(R.id.fragment_self_tv_dynamic_num)).getComponent().getClassName());
    }

    @Test
    public void activityCenterOpensByItsOwnStartMethod() {
        // Nothing in the app starts it; its start method shows its titled, empty list.
        HomeActivity home = SelfTestSupport.startLoggedIn(SelfTestSupport.register());
        ActivityCenterActivity.startActivity(home);
        ActivityCenterActivity center = TestServer.open(TestServer.nextStarted());
        assertTrue(SelfTestSupport.texts(center.findViewById(R.id.common_bar)).contains("活动中心"));
        assertEquals(0, ((RecyclerView) center.findViewById(R.id.common_recycler)).getAdapter().getItemCount());
    }
}
