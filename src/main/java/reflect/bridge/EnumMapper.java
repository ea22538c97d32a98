/*
 * Adapts EnumMappings.forEnumClass to a Kotlin Function1 by casting its argument to Class, and
 * shares one INSTANCE.
 */
package reflect.bridge;

import kotlin.jvm.functions.Function1;

class EnumMapper implements Function1<Object, Object> {
    public static final EnumMapper INSTANCE = new EnumMapper();

    public EnumMapper() {}

    @Override
    public Object invoke(Object object) {
        return EnumMappings.forEnumClass((Class) object);
    }
}
