package net.lucode.hackware.magicindicator;

/**
 * Stand-in of the MagicIndicator library: the helper that drives indicators for a fragment
 * container without a ViewPager. The app only constructs one, so it holds nothing.
 */
public class FragmentContainerHelper {

    public FragmentContainerHelper() {
    }
}
