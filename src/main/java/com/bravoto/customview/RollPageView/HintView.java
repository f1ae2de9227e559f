package com.bravoto.customview.RollPageView;

/**
 * The page indicator of a RollPageView (for example ColorPointHintView). The implementing class
 * must be a View; RollPageView places it along its bottom edge.
 */
public interface HintView {

    /**
     * Builds the indicator for the given number of pages.
     *
     * @param length  number of pages
     * @param gravity Gravity of the marks within the bottom edge (LEFT, CENTER_HORIZONTAL or RIGHT)
     */
    void initView(int length, int gravity);

    /**
     * Marks the page shown now.
     */
    void setCurrent(int current);
}
