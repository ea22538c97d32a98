package app.metadata;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collection;

public interface TypeScope {
    kotlin.reflect.jvm.internal.impl.descriptors.f_2 getContributedClassifier(kotlin.reflect.jvm.internal.impl.name.f_2 name, lookup.LookupSource location);

    Collection getContributedDescriptors(KindFilter kindFilter, functions.CreationFunction creationFunction);

    abstract class DefaultsHelper {
        // Bit 0 of mask selects the default kind filter, bit 1 the default function
        public static Collection getContributedDescriptors(TypeScope typeScope, KindFilter kindFilter, functions.CreationFunction creationFunction, int mask, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException(StringDecoder._se_v1("")
                        .intern());
            }
            if ((mask & 1) != 0) {
                kindFilter = KindFilter.DEFAULT;
            }
            if ((mask & 2) != 0) {
                creationFunction = OutboundMessage.DEFAULTS.defaultFilter();
            }
            return typeScope.getContributedDescriptors(kindFilter, creationFunction);
        }
    }
}
