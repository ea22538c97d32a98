/*
 * Resolves an enum constant by name with Enum.valueOf, which throws IllegalArgumentException when
 * nothing matches.
 */
package reflect.bridge;

abstract class EnumLookup {
    public static Object enumValueOf(Class enumType, String name) {
        return Enum.valueOf(enumType, name);
    }
}
