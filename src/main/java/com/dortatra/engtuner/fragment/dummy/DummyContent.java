package com.dortatra.engtuner.fragment.dummy;

/**
 * Placeholder list content for list fragments' interaction callbacks.
 */
public class DummyContent {

    private DummyContent() {
    }

    /** One list entry: an id and its text. */
    public static class DummyItem {
        public final String id;
        public final String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
