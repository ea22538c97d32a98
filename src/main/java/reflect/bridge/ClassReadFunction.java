/*
 * Adapts ChatPanelBaseBinding.readClass to a Kotlin Function1 by casting its argument to Class,
 * and exposes one shared INSTANCE.
 */
package reflect.bridge;

import kotlin.jvm.functions.Function1;

class ClassReadFunction implements Function1<Object, Object> {
    public static final ClassReadFunction INSTANCE = new ClassReadFunction();

    public ClassReadFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.readClass((Class) object);
    }
}
