package reflect.bridge;

import functions.CreationFunction;

class ClassInspectFunction implements CreationFunction {
    public static final ClassInspectFunction INSTANCE = new ClassInspectFunction();

    public ClassInspectFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.inspectClass((Class) object);
    }
}
