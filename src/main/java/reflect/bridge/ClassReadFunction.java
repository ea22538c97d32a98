package reflect.bridge;

import functions.CreationFunction;

class ClassReadFunction implements CreationFunction {
    public static final ClassReadFunction INSTANCE = new ClassReadFunction();

    public ClassReadFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.readClass((Class) object);
    }
}
