package com.dortatra.engtuner.fragment.dummy;

/**
 * Placeholder list content; AlldevFragment's listener interface names its item type.
 */
public class DummyContent {

    /**
     * One placeholder list item.
     */
    public static class DummyItem {
    }
}
