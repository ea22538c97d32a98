/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package app.core;

public abstract class ResourceIds {
    public static final int resourceFlag = 2130968578;
}
