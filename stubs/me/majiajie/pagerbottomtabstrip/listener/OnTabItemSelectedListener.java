package me.majiajie.pagerbottomtabstrip.listener;

/** Stand-in of the pagerbottomtabstrip library: told when a bottom tab is tapped. */
public interface OnTabItemSelectedListener {
    /** A tab other than the checked one was tapped; old is the tab checked before. */
    void onSelected(int index, int old);

    /** The tab already checked was tapped again. */
    void onRepeat(int index);
}
