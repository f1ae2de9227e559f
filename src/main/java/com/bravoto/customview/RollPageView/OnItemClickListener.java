package com.bravoto.customview.RollPageView;

/**
 * A tap on the page shown by a RollPageView.
 */
public interface OnItemClickListener {

    /**
     * @param position index of the tapped page in the adapter
     */
    void onItemClick(int position);
}
