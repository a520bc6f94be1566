/*
 * Turns the offsets of a collapsing AppBarLayout into a coarse state and a collapse fraction.
 * Every offset change computes both. onStateChanged fires only when the state changes, while the
 * overridable onOffsetChanged(State, float) fires on every change afterwards. The last fraction is
 * kept for getCurrentOffset.
 */
package com.dortatra.engtuner.libs;

import android.support.design.widget.AppBarLayout;

/**
 * Turns an AppBarLayout's offsets into a state (fully expanded, fully collapsed, or in between)
 * and a collapse fraction: 0 when expanded, 1 when collapsed.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        /**
         * Anything between fully expanded and fully collapsed.
         */
        IDLE
    }

    /**
     * Starting at IDLE makes the first EXPANDED or COLLAPSED offset fire onStateChanged.
     */
    private State mCurrentState = State.IDLE;
    private float mCurrentOffset = 0f;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // verticalOffset runs from 0 (expanded) down to -range (collapsed).
        float fraction = range == 0 ? 0f : Math.min(1f, Math.abs(verticalOffset) / (float) range);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (range != 0 && Math.abs(verticalOffset) >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        mCurrentOffset = fraction;
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
        // Runs after any onStateChanged, so subclasses see the new state first.
        onOffsetChanged(state, fraction);
    }

    /** Called only when the state differs from the last one. */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /** Called on every offset change with the collapse fraction, 0 expanded to 1 collapsed. */
    public void onOffsetChanged(State state, float offset) {
    }

    /** The collapse fraction of the last offset seen, 0 before any. */
    public float getCurrentOffset() {
        return mCurrentOffset;
    }
}
