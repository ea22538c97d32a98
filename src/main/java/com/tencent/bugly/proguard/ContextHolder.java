/*
 * Caches one process-wide Context in a static field and prefers an Application over any other
 * context. setContext stores an Application as given; for any other context it stores that
 * context's application context, or the context itself when that is null. getContext fills an
 * empty cache by calling two reflective static lookups in turn, the second only when the first
 * yields null. When the cache holds a non-Application context, getContext swaps in its application
 * context if one exists.
 */
package com.tencent.bugly.proguard;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

public class ContextHolder
{
  public static final String EMPTY = "";
  public static Context appContext;
  
  /**
   * Invokes a no-argument static method found by name and casts its result to Application; any
   * exception, a failed cast included, is logged and null is returned.
   */
  public static Context getApplicationByReflection()
  {
    String str = StringDecoder._se_v1("").intern();
    String prefix = StringDecoder._se_v1("").intern();
    Application application = null;
    try
    {
      Method localMethod = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
      // setAccessible allows a non-public method to be called, and the null target passed to
      // invoke works only because the method is static.
      localMethod.setAccessible(true);
      application = (Application)localMethod.invoke(null, new Object[0]);
      log.Logger2.INSTANCE.i(str, new StringBuilder(prefix).append(application).toString());
      return application;
    }
    catch (Throwable localThrowable)
    {
      log.Logger2.INSTANCE.e(str, MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), localThrowable));
      return application;
    }
  }
  
  public static Context getPreferredApplication()
  {
    String str = StringDecoder._se_v1("").intern();
    String prefix = StringDecoder._se_v1("").intern();
    Application application = null;
    try
    {
      Method localMethod = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[0]);
      localMethod.setAccessible(true);
      application = (Application)localMethod.invoke(null, new Object[0]);
      log.Logger2.INSTANCE.i(str, new StringBuilder(prefix).append(application).toString());
      return application;
    }
    catch (Throwable localThrowable)
    {
      log.Logger2.INSTANCE.e(str, MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), localThrowable));
      return application;
    }
  }
  
  public static Context getContext()
  {
    if (appContext == null)
    {
      appContext = getPreferredApplication();
      if (appContext == null)
      {
        // fall back to the second reflective lookup
        appContext = getApplicationByReflection();
        // This can still be null; the cache then stays empty, so the next call repeats both
        // lookups.
        return appContext;
      }
    }
    else if (!(appContext instanceof Application))
    {
      // The original context is kept when it has no application context, so the cache never
      // becomes null here.
      Context localContext = appContext.getApplicationContext();
      if (localContext != null) {
        appContext = localContext;
      }
    }
    return appContext;
  }
  
  public static void setContext(Context paramContext)
  {
    // A null argument is ignored and leaves any earlier cached context in place.
    if (paramContext != null)
    {
      if ((paramContext instanceof Application))
      {
        appContext = paramContext;
        return;
      }
      Context applicationContext = paramContext.getApplicationContext();
      appContext = applicationContext != null ? applicationContext : paramContext;
    }
  }
}
