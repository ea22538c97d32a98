package app.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's string-keyed registry of handlers: modules subscribe under a key, others dispatch to it. */
public class EventBus {

    private static final EventBus instance = new EventBus();
    private final Map<String, List<EventHandler>> handlers = new LinkedHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    /** A handler subscribed again under its key (the registrars run once more) is kept once. */
    public synchronized void subscribe(String key, EventHandler handler) {
        List<EventHandler> list = handlers.computeIfAbsent(key, k -> new ArrayList<>());
        if (!list.contains(handler)) list.add(handler);
    }

    public void register(String key, EventHandler handler) {
        subscribe(key, handler);
    }

    private synchronized List<EventHandler> handlersOf(String key) {
        List<EventHandler> list = handlers.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Runs the first handler of the key and returns its answer (null when none). */
    public Object dispatchFirst(String key, Object param) {
        List<EventHandler> list = handlersOf(key);
        return list.isEmpty() ? null : list.get(0).invoke(param);
    }

    public Object invoke(String key, Object param) {
        return dispatchFirst(key, param);
    }

    /** Runs every handler of the key, in the order they subscribed, and returns their answers. */
    public List<Object> dispatchAll(String key, Object param) {
        List<Object> answers = new ArrayList<>();
        for (EventHandler handler : handlersOf(key)) answers.add(handler.invoke(param));
        return answers;
    }
}
