package reflect.bridge;

import kotlin.reflect.jvm.internal.KClassImpl;

/** kotlin-reflect's CachesKt: what its KClass cache makes for a Java class. */
final class ChatPanelBaseBinding {

    private ChatPanelBaseBinding() {
    }

    /** The class wrapped as a KClass. */
    static KClassImpl wrapClass(Class type) {
        return new KClassImpl(type);
    }
}
