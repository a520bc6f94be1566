/*
 * Shows every adapter item side by side in one row and scrolls it sideways. populate() builds all
 * children from the adapter, on setAdapter and on every data change. onMeasure sums their widths
 * into mContentWidth, onLayout places them left to right, and scrollTo keeps the scroll position
 * inside that width. The row intercepts every touch and hands it to a GestureDetector, where a
 * drag scrolls and a tap finds the child under the finger and reports it through performItemClick.
 */
package com.dortatra.engtuner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side that scrolls sideways when it is wider than the
 * screen. A tap on an item, even on a button inside it, goes to the OnItemClickListener; a
 * sideways drag scrolls the row. All items are made at once, which suits short lists such as a
 * room's scenes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Sum of the children's measured widths, without padding, from the last onMeasure; scrollTo
     * bounds its range with it.
     */
    private int mContentWidth;
    private final GestureDetector mGestureDetector;

    /**
     * Any change or invalidation rebuilds every child from scratch.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to the detector.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickItemAt(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    // A sideways drag is this row's; the list around it must not take it over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, which scrolls toward later
                // items; scrollTo clamps the result.
                scrollBy(Math.round(distanceX), 0);
                return true;
            }
        });
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering means the old adapter's changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts at the first item.
        scrollTo(0, 0);
        populate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void populate() {
        // No recycling: every child is removed and a new one is made with a null convertView.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // An item with no params takes its own width and the row's full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout does not request a layout, which is why requestLayout follows the
            // loop.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Children may be as tall as the row's inner height, or any height when the row's height
        // is unspecified.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.AT_MOST);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a fixed pixel width is enforced; wrap_content and match_parent items both get
            // their natural width.
            int childWidthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        mContentWidth = width;
        // An exact height is kept; otherwise the tallest child plus padding, capped by the spec.
        int measuredHeight = heightMode == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Items of 120, 80 and 150 px with 10 px padding each side need 370 px; under an AT_MOST
        // of 300 px the row is 300 px wide and scrolls.
        int measuredWidth = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // match_parent items fill the inner height, while others keep their measured height
            // capped at it and are centred.
            int childHeight = child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? innerHeight : Math.min(child.getMeasuredHeight(), innerHeight);
            // With an inner height of 100 px, a 60 px child starts 20 px below the top padding.
            int y = getPaddingTop() + (innerHeight - childHeight) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + childHeight);
            x += child.getMeasuredWidth();
        }
        // Clamps the scroll again, since the content or the row's width may have changed since the
        // last scroll.
        scrollTo(getScrollX(), 0);
    }

    /** Keeps the scroll position between the first item's start and the last item's end. */
    @Override
    public void scrollTo(int x, int y) {
        // For the 370 px content in a 300 px row, the scroll runs from 0 to 70; content narrower
        // than the row gives a maximum of 0.
        int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        super.scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    /** Taps and drags are handled here rather than by the item views. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never get touches, so a button inside an item does not fire by itself; the tap
        // reaches the item listener instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector handles the event first; super sees it only if the detector does not claim
        // it.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean clickItemAt(float x, float y) {
        // Child bounds are in content coordinates, so the scroll is added back. With items at
        // 10..130 and 130..210 and scrollX 70, a tap at x 80 lands at 150, in the second item.
        float contentX = x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                // Without an adapter the position serves as the id.
                long id = mAdapter == null ? i : mAdapter.getItemId(i);
                return performItemClick(child, i, id);
            }
        }
        return false;
    }
}
