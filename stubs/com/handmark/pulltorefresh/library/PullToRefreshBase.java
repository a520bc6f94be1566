// Stand-in for Android-PullToRefresh's PullToRefreshBase: a view that wraps one scrolling view and reports pulls past its ends.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps the view made by createRefreshableView. A drag down while that view is at its start, or
 * up while it is at its end, shows an indicator; letting go after a long enough pull calls the
 * listener and keeps the indicator until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A finger travel of this many times the trigger distance counts as a full pull. */
    private static final float FRICTION = 2f;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    /** Shown above the content (start) and below it (end); subclasses place them. */
    protected final TextView mStartIndicator;
    protected final TextView mEndIndicator;
    private final T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mInitialY;
    /** PULL_FROM_START or PULL_FROM_END while a pull is under way, else null. */
    private Mode mPullDirection;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * The attrs are passed on but never read for a mode, so a ptrMode set in the layout has no
     * effect here and the mode stays PULL_FROM_START until setMode; the library reads it.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mStartIndicator = newIndicator(context);
        mEndIndicator = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView newIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.GRAY);
        indicator.setTextSize(14);
        indicator.setHeight(mTriggerDistance * 3 / 4);
        indicator.setVisibility(View.GONE);
        return indicator;
    }

    /** Makes the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** Ends a refresh and hides the indicators. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPullDirection = null;
        mStartIndicator.setVisibility(View.GONE);
        mEndIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, this stub leaves every touch to the wrapped view, so it keeps
        // scrolling; the library by default (scrolling while refreshing off) swallows the moves
        // instead.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = null;
                break;
        }
        return mPullDirection != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch (say, nothing in it).
                mInitialY = ev.getY();
                mPullDirection = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == null) {
                    startPullIfReady(ev.getY());
                }
                if (mPullDirection != null) {
                    showPull(pullDistance(ev.getY()) >= mTriggerDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPullDirection != null && pullDistance(ev.getY()) >= mTriggerDistance) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    private void startPullIfReady(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPullDirection = Mode.PULL_FROM_START;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPullDirection = Mode.PULL_FROM_END;
        }
    }

    private float pullDistance(float y) {
        float dy = y - mInitialY;
        return (mPullDirection == Mode.PULL_FROM_START ? dy : -dy) / FRICTION;
    }

    private void showPull(boolean farEnough) {
        if (mPullDirection == Mode.PULL_FROM_START) {
            mStartIndicator.setText(farEnough ? "松开刷新" : "下拉刷新");
            mStartIndicator.setVisibility(View.VISIBLE);
        } else {
            mEndIndicator.setText(farEnough ? "松开加载更多" : "上拉加载更多");
            mEndIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        TextView indicator = mPullDirection == Mode.PULL_FROM_START ? mStartIndicator : mEndIndicator;
        indicator.setText("正在加载…");
        indicator.setVisibility(View.VISIBLE);
        if (mOnRefreshListener2 == null) {
            return;
        }
        if (mPullDirection == Mode.PULL_FROM_START) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }
}
