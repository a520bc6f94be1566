package com.ypy.eventbus;

/**
 * Stand-in for the com.ypy.eventbus library, which no registry serves: the members the app calls,
 * handed on to de.greenrobot:eventbus 2.4.0 (subscribers' onEvent/onEventMainThread methods).
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus(de.greenrobot.event.EventBus.getDefault());

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
