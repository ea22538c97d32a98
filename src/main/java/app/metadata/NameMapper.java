/*
 * A stateless singleton function that casts its argument to a Kotlin Name and returns
 * OutboundMessage.NameFilters.evaluate of it.
 */
package app.metadata;

class NameMapper implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final NameMapper INSTANCE = new NameMapper();

    public NameMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return OutboundMessage.NameFilters.evaluate((kotlin.reflect.jvm.internal.impl.name.Name) obj);
    }
}
