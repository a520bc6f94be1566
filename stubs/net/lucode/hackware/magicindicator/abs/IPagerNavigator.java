package net.lucode.hackware.magicindicator.abs;

/** Stand-in of the MagicIndicator library: what a MagicIndicator shows and hands the pager's events to. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
