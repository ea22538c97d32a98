/*
 * Adapts ChatPanelBaseBinding.inspectClass to a Kotlin Function1 by casting its argument to Class,
 * and exposes one shared INSTANCE.
 */
package reflect.bridge;

import kotlin.jvm.functions.Function1;

class ClassInspectFunction implements Function1<Object, Object> {
    public static final ClassInspectFunction INSTANCE = new ClassInspectFunction();

    public ClassInspectFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.inspectClass((Class) object);
    }
}
