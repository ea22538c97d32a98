package app.metadata;

import kotlin.reflect.jvm.internal.impl.name.Name;

/** What member scopes share (kotlin-reflect's MemberScope companion): the name filter that takes every name. */
final class OutboundMessage {
    static final OutboundMessage DEFAULTS = new OutboundMessage();

    private OutboundMessage() {
    }

    kotlin.jvm.functions.Function1<Object, Object> defaultFilter() {
        return NameMapper.INSTANCE;
    }

    static final class NameFilters {

        private NameFilters() {
        }

        static boolean evaluate(Name name) {
            return true;
        }
    }
}
