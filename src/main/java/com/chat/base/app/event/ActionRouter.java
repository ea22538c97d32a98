package com.chat.base.app.event;

import app.event.EventBus;

/** The app's event registry under its other name: {@link EventBus}. */
public final class ActionRouter {
    private ActionRouter() {
    }

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}
