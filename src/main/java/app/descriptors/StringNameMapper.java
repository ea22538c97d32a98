/*
 * Function object bound to one NameResolver. Each call casts its argument to String and returns
 * NameResolver.lookup for that resolver and name.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

class StringNameMapper implements Function1<Object, Object> {
    private final NameResolver owner;

    public StringNameMapper(NameResolver owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object p0) {
        return NameResolver.lookup(this.owner, (String) p0);
    }
}
