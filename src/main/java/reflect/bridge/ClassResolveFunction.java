package reflect.bridge;

import functions.CreationFunction;

class ClassResolveFunction implements CreationFunction {
    public static final ClassResolveFunction INSTANCE = new ClassResolveFunction();

    public ClassResolveFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.resolveClass((Class) object);
    }
}
