package com.alrovo.fanjiaolive.ui.live;

import android.os.Bundle;
import android.view.View;

import com.alrovo.fanjiaolive.data.model.AnchorMsgBean;
import com.alrovo.fanjiaolive.utils.GetResourceUtil;
import com.alrovo.fanjiaolive.widget.CustomTabLayout;
import com.livebroadcast.qitulive.R;

/**
 * The audience's panel of the room's lists: the anchor's panel plus the fans group tab, which
 * shows the fans list or, when the viewer has not joined, the offer to join.
 */
public class VipSeatsHomeFragment extends AnchorVipSeatsHomeFragment {

    /**
     * @param isJoinFansGroup whether the viewer is in the anchor's fans group (the own "j" isfan)
     */
    public static VipSeatsHomeFragment newInstance(AnchorMsgBean anchorMsgBean, boolean isJoinFansGroup) {
        // Same keys as AnchorVipSeatsHomeFragment, which reads them in onCreate.
        Bundle args = new Bundle();
        args.putParcelable("anchorMsgBean", anchorMsgBean);
        args.putBoolean("isJoinFansGroup", isJoinFansGroup);
        VipSeatsHomeFragment fragment = new VipSeatsHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Tab 4 is FANS_GROUP; the tab listener already builds its page.
        CustomTabLayout tabLayout = view.findViewById(R.id.fragment_vip_seats_tab);
        tabLayout.setLeftMenu(new String[]{GetResourceUtil.getString(R.string.online),
                GetResourceUtil.getString(R.string.vip_seats),
                GetResourceUtil.getString(R.string.contribution_rank),
                GetResourceUtil.getString(R.string.rich_list),
                GetResourceUtil.getString(R.string.vip_seats_fans_group)
        });
    }
}
