/*
 * A lookup contract for classifiers by name and for contributed descriptors filtered by kind.
 * DefaultsHelper fills in omitted arguments from a bit mask before calling the scope.
 */
package app.metadata;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindFilter;

public interface TypeScope {
    ClassifierDescriptor getContributedClassifier(Name name, LookupLocation location);

    Collection getContributedDescriptors(DescriptorKindFilter kindFilter, kotlin.jvm.functions.Function1<Object, Object> creationFunction);

    abstract class DefaultsHelper {
        // Bit 0 of mask selects the default kind filter, bit 1 the default function
        public static Collection getContributedDescriptors(TypeScope typeScope, DescriptorKindFilter kindFilter, kotlin.jvm.functions.Function1<Object, Object> creationFunction, int mask, Object obj) {
            // Any non-null obj is refused with UnsupportedOperationException before the mask is
            // examined.
            if (obj != null) {
                throw new UnsupportedOperationException(StringDecoder._se_v1("")
                        .intern());
            }
            // With mask 3 both arguments are replaced, and with mask 0 both pass through as given;
            // bits above the lowest two are ignored.
            if ((mask & 1) != 0) {
                kindFilter = DescriptorKindFilter.ALL;
            }
            if ((mask & 2) != 0) {
                creationFunction = OutboundMessage.DEFAULTS.defaultFilter();
            }
            return typeScope.getContributedDescriptors(kindFilter, creationFunction);
        }
    }
}
