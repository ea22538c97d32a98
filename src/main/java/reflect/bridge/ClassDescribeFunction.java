/*
 * Adapts ChatPanelBaseBinding.describeClass to a Kotlin Function1 by casting the argument to
 * Class, and shares one reusable INSTANCE.
 */
package reflect.bridge;

import kotlin.jvm.functions.Function1;

class ClassDescribeFunction implements Function1<Object, Object> {
    public static final ClassDescribeFunction INSTANCE = new ClassDescribeFunction();

    public ClassDescribeFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.describeClass((Class) object);
    }
}
