package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/** Stand-in of the MagicIndicator library: keeps an indicator in step with a ViewPager. */
public class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /** Hands the pager's page events to the indicator and selects the pager's current page in it. */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The library's bind only adds the listener; this stub also selects the pager's current
        // page at once.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
