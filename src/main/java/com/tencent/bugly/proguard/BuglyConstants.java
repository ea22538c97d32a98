/*
 * Holds build constants; since each is a static final primitive or string literal, the compiler
 * inlines the values into every class that reads them.
 */
package com.tencent.bugly.proguard;

public final class BuglyConstants {

    public static final String VERSION_NAME = "4.4.8.3";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String COMMON_PACKAGE = "com.tencent.bugly.pro.common";

    public static final String EMPTY_VALUE_D = "";
    public static final String EMPTY_VALUE_E = "";
}
