/*
 * Resolves platform members by reflection once at class load and uses two of them to flip a
 * status-bar appearance bit. setDarkStatusBarMode sets or clears that bit on the decor view
 * through setSystemUiFlag, then writes 0 into a LayoutParams field through setLayoutFlags; both
 * skip the write when nothing would change.
 */
package systemui;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class SystemUiHelper {
   private static Method intMethod;
   private static Method booleanMethod;
   private static Field layoutFlagsField;
   /**
    * Stays 0 if the View field is absent, and then setSystemUiFlag leaves the visibility unchanged
    * in both modes.
    */
   private static int lightStatusBarFlag;

   // Members are looked up by reflection; any that are missing stay unset.
   static {
      String methodName = StringDecoder.decode("").intern();

      try {
         Class<?>[] parameterTypes = new Class[]{Integer.TYPE};
         // Both lookups use the same method name and differ only in parameter type; either may be
         // left null.
         intMethod = Activity.class.getMethod(methodName, parameterTypes);
      } catch (NoSuchMethodException e) {
      }

      try {
         Class<?>[] parameterTypes = new Class[]{Boolean.TYPE};
         booleanMethod = Activity.class.getMethod(methodName, parameterTypes);
      } catch (NoSuchMethodException e) {
      }

      try {
         Class clazz = WindowManager.LayoutParams.class;
         String fieldName = StringDecoder.decode("").intern();
         layoutFlagsField = clazz.getField(fieldName);
      } catch (NoSuchFieldException e) {
      }

      try {
         Class clazz = View.class;
         String fieldName = StringDecoder.decode("").intern();
         // getInt with a null receiver reads the value of a static field.
         lightStatusBarFlag = clazz.getField(fieldName).getInt((Object)null);
      } catch (NoSuchFieldException | IllegalAccessException e) {
      }
   }

   private static void setLayoutFlags(Window window, int mode) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      if (layoutFlagsField != null) {
         try {
            int oldValue = layoutFlagsField.getInt(layoutParams);
            // Writing back and calling setAttributes only on a change avoids a redundant window
            // update.
            if (oldValue != mode) {
               layoutFlagsField.set(layoutParams, mode);
               window.setAttributes(layoutParams);
            }
         } catch (IllegalAccessException e) {
         }
      }

   }

   private static void setSystemUiFlag(View decorView, boolean light) {
      int oldValue = decorView.getSystemUiVisibility();
      // Example: with bit 0x2000 and old value 0x0400, light gives 0x2400 and dark gives 0x0400.
      int newValue = light ? lightStatusBarFlag | oldValue : ~lightStatusBarFlag & oldValue;
      if (newValue != oldValue) {
         decorView.setSystemUiVisibility(newValue);
      }

   }

   public static void setDarkStatusBarMode(Window window, boolean darkMode) {
      View decorView = window.getDecorView();
      if (decorView != null) {
         setSystemUiFlag(decorView, darkMode);
         // The layout field is reset to 0 whatever darkMode is.
         setLayoutFlags(window, 0);
      }

   }
}
