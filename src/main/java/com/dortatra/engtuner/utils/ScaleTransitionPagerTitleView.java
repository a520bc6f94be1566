/*
 * Scales a pager title between full size when selected and MIN_SCALE when not, animating each
 * change.
 */
package com.dortatra.engtuner.utils;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * A pager title that is drawn at full size while its page is selected and shrunk to MIN_SCALE
 * otherwise, so the selected room name stands out.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.75f;
    /**
     * Milliseconds for each scale change.
     */
    private static final long SCALE_DURATION = 200;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        // Starts shrunk, as unselected, until the indicator calls onSelected.
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        scaleTo(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        scaleTo(MIN_SCALE);
    }

    private void scaleTo(float scale) {
        // Cancelling first means a quick select-then-deselect starts from the current scale
        // instead of two animations fighting.
        animate().cancel();
        animate().scaleX(scale).scaleY(scale).setDuration(SCALE_DURATION).start();
    }
}
