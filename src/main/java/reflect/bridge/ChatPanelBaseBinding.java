package reflect.bridge;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;
import kotlin.reflect.full.KClassifiers;
import kotlin.reflect.jvm.internal.KClassImpl;
import kotlin.reflect.jvm.internal.KPackageImpl;

/** kotlin-reflect's CachesKt: what each of its caches by Java class makes for a class. */
final class ChatPanelBaseBinding {

    private ChatPanelBaseBinding() {
    }

    /** The class wrapped as a KClass. */
    static KClassImpl wrapClass(Class type) {
        return new KClassImpl(type);
    }

    /** The class's file facade as a KPackage (the package cache). */
    static KPackageImpl describeClass(Class type) {
        return new KPackageImpl(type);
    }

    /** The class's KType without arguments, not nullable (the base classifier cache). */
    static KType inspectClass(Class type) {
        return KClassifiers.createType((KClassifier) wrapClass(type), Collections.emptyList(), false,
                Collections.emptyList());
    }

    /** The class's KType without arguments, nullable (the nullable base classifier cache). */
    static KType readClass(Class type) {
        return KClassifiers.createType((KClassifier) wrapClass(type), Collections.emptyList(), true,
                Collections.emptyList());
    }

    /** The class's KTypes by arguments and nullability (the generic classifier cache), empty at first. */
    static ConcurrentHashMap resolveClass(Class type) {
        return new ConcurrentHashMap();
    }
}
