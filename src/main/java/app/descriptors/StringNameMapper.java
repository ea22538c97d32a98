package app.descriptors;

import app.functions.CreationFunction;

class StringNameMapper implements CreationFunction {
    private final NameResolver owner;

    public StringNameMapper(NameResolver owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p0) {
        return NameResolver.lookup(this.owner, (String) p0);
    }
}
