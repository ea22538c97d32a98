package app.metadata;

class NameMapper implements functions.CreationFunction {
    public static final NameMapper INSTANCE = new NameMapper();

    public NameMapper() {
    }

    @Override
    public Object invoke(Object obj) {
        return OutboundMessage.NameFilters.evaluate((kotlin.reflect.jvm.internal.impl.name.Name) obj);
    }
}
