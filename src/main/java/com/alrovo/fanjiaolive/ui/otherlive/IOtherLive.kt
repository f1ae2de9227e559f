/*
 * Contract for reporting which listed user was clicked.
 */
package com.alrovo.fanjiaolive.ui.otherlive

import com.alrovo.fanjiaolive.data.model.HomeUserBean

interface IOtherLive {
    fun onClick(data: HomeUserBean)
}
