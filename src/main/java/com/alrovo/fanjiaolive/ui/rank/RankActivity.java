/*
 * Opens a ranking screen from four intent extras and, in the rich mode, puts a
 * RichRankListFragment into the layout's single container. startActivity writes the extras under
 * the same keys that initData reads back.
 */
package com.alrovo.fanjiaolive.ui.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravoto.lib_base.R;
import com.alrovo.fanjiaolive.ui.BaseActivity;

/**
 * 排行榜页面
 */
public class RankActivity extends BaseActivity {

    //豪华榜单单
    public static final int MODE_RICH = 0;
    //人气榜单
    public static final int MODE_POPULARITY = 1;

    /**
     * Period codes passed on as the type extra and fragment argument: day, week, month and all,
     * with the values shown.
     */
    public static final String TYPE_DAY = "1";

    public static final String TYPE_WEEK = "2";

    public static final String TYPE_MONTH = "3";

    public static final String TYPE_ALL = "5";

    /**
     * @param activity 上下文
     * @param mode     模式
     */
    public static void startActivity(Activity activity, int mode, String title, String userId, String type) {
        Intent intent = new Intent(activity, RankActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("title", title);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            // A missing mode extra defaults to 0, which is MODE_RICH.
            int mode = getIntent().getIntExtra("mode", 0);
            String userId = getIntent().getStringExtra("userId");
            String title = getIntent().getStringExtra("title");
            String type = getIntent().getStringExtra("type");
            // Only MODE_RICH puts a fragment in the container; any other mode, MODE_POPULARITY
            // included, leaves it empty.
            if (mode == MODE_RICH) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.common_fl, RichRankListFragment.newInstance(title, userId, type)).commit();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Both this layout and R.id.common_fl resolve through the imported com.bravoto.lib_base R
        // class.
        return R.layout.common_fl;
    }
}
