/*
 * Shows one centred TextView page per string, with the same string as the page title. Pages are
 * built in instantiateItem and removed in destroyItem.
 */
package com.dortatra.engtuner.utils;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A pager of plain text pages, one per title; each page shows its title centred.
 */
public class ExamplePagerAdapter extends PagerAdapter {
    private final List<String> mDataList;

    public ExamplePagerAdapter(List<String> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity decides the
        // match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view each time; destroyed pages are never reused.
        TextView textView = new TextView(container.getContext());
        textView.setText(mDataList.get(position));
        textView.setGravity(Gravity.CENTER);
        // The pager expects the page in the container before the call returns.
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the TextView made in instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title and page text are the same entry.
        return mDataList.get(position);
    }
}
