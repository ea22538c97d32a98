package reflect.bridge;

import functions.CreationFunction;

class EnumMapper implements CreationFunction {
    public static final EnumMapper INSTANCE = new EnumMapper();

    public EnumMapper() {}

    @Override
    public Object invoke(Object object) {
        return EnumMappings.forEnumClass((Class) object);
    }
}
