package reflect.bridge;

import functions.CreationFunction;

class ClassWrapFunction implements CreationFunction {
    public static final ClassWrapFunction INSTANCE = new ClassWrapFunction();

    public ClassWrapFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.wrapClass((Class) object);
    }
}
