/*
 * Declares two methods that take an f9_2 and three that take an Activity, one of which returns
 * boolean.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;

public interface g9_2 {

    void a(f9_2 listener);

    void b(f9_2 listener);

    boolean a(Activity activity);

    void b(Activity activity);

    void c(Activity activity);

}
