package reflect.bridge;

import functions.CreationFunction;

class ClassDescribeFunction implements CreationFunction {
    public static final ClassDescribeFunction INSTANCE = new ClassDescribeFunction();

    public ClassDescribeFunction() {}

    @Override
    public Object invoke(Object object) {
        return ChatPanelBaseBinding.describeClass((Class) object);
    }
}
