/*
 * Adapts ChatPanelBaseBinding.resolveClass to a Kotlin Function1 by casting its argument to Class,
 * and exposes one shared INSTANCE.
 */
package reflect.bridge;

import kotlin.jvm.functions.Function1;

class ClassResolveFunction implements Function1<Object, Object> {
    public static final ClassResolveFunction INSTANCE = new ClassResolveFunction();

    public ClassResolveFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.resolveClass((Class) object);
    }
}
