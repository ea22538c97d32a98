package event;

import app.event.EventBus;

/** The app's event registry under its other name: {@link EventBus}. */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
