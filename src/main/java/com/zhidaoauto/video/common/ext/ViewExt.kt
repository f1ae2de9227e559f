package com.zhidaoauto.video.common.ext

import android.view.View

/**
 * dp to whole pixels at this view's screen density, rounded: 6 at density 3 gives 18.
 */
fun View.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
