package event;

import app.event.EventBus;

/** The app's event registry under its other name: {@link EventBus}. */
public final class EndpointDispatcher {
    private EndpointDispatcher() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
