package reflect.bridge;

import kotlin.reflect.jvm.internal.impl.builtins.BuiltInsPackageFragment;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.components.DescriptorResolverUtils;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils;

/**
 * What kotlin-reflect finds in a module: its built-ins package fragment of "kotlin" (JvmBuiltInClassDescriptorFactory)
 * and the type of Target's allowed targets (JavaAnnotationTargetMapper).
 */
final class DescriptorMappings {

    private DescriptorMappings() {
    }

    /** The module's first built-ins fragment of the kotlin package. */
    static BuiltInsPackageFragment lookupDescriptor(ModuleDescriptor module) {
        for (PackageFragmentDescriptor fragment : module.getPackage(StandardNames.BUILT_INS_PACKAGE_FQ_NAME).getFragments()) {
            if (fragment instanceof BuiltInsPackageFragment) return (BuiltInsPackageFragment) fragment;
        }
        throw new java.util.NoSuchElementException("no built-ins package fragment in " + module);
    }

    /** The type of kotlin.annotation.Target's allowedTargets parameter, or an error type where the module lacks it. */
    static KotlinType mapDescriptor(ModuleDescriptor module) {
        ValueParameterDescriptor parameter = DescriptorResolverUtils.getAnnotationParameterByName(
                Name.identifier("allowedTargets"), module.getBuiltIns().getBuiltInClassByFqName(StandardNames.FqNames.target));
        if (parameter != null && parameter.getType() != null) return parameter.getType();
        return ErrorUtils.createErrorType(ErrorTypeKind.UNMAPPED_ANNOTATION_TARGET_TYPE);
    }
}
