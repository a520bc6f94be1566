package me.majiajie.pagerbottomtabstrip;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

/** Stand-in of the pagerbottomtabstrip library: what build() hands back, to listen to the tabs. */
public class NavigationController {
    private final PageBottomTabLayout layout;

    NavigationController(PageBottomTabLayout layout) {
        this.layout = layout;
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        layout.addListener(listener);
    }
}
