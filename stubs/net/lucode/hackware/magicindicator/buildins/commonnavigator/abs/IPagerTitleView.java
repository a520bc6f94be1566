package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in of the MagicIndicator library: a title of the navigator, told when its page is selected or not. */
public interface IPagerTitleView {
    /**
     * Unlike the library's interface, there is no onEnter or onLeave, so titles hear nothing while
     * the pager scrolls.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
