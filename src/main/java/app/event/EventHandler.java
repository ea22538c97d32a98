package app.event;

/** A handler registered under a key in {@link EventBus}; it may answer with a value. */
public interface EventHandler {
    Object invoke(Object param);
}
