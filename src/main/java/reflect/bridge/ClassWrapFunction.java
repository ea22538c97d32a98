/*
 * Adapts ChatPanelBaseBinding.wrapClass to a Kotlin Function1 by casting its argument to Class,
 * and exposes one shared INSTANCE.
 */
package reflect.bridge;

import kotlin.jvm.functions.Function1;

class ClassWrapFunction implements Function1<Object, Object> {
    public static final ClassWrapFunction INSTANCE = new ClassWrapFunction();

    public ClassWrapFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.wrapClass((Class) object);
    }
}
