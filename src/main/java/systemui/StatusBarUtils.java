/*
 * Status-bar and navigation-bar helpers that choose a strategy per ROM through RomChecker.
 * Light-status-bar changes go through private setters or SystemUiHelper; setStatusBarColor darkens
 * a color by an alpha before applying it; hasNavigationBar reads a ROM-specific setting or
 * compares real and usable display sizes. Several helpers replace the whole system UI visibility
 * value, so the order in which setFullscreenLayout and setLightStatusBar run decides which flags
 * survive.
 */
package systemui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import app.image.DisplayUtils;

import java.lang.reflect.Field;

public abstract class StatusBarUtils {
   /**
    * Darkens color1 toward black by color2 (expected 0..255): each byte is scaled by 1 -
    * color2/255 and rounded, and the result gets an opaque alpha byte. Example: 0xFF6496C8 with 51
    * gives ratio 0.8 and bytes 80, 120, 160, so 0xFF5078A0; 255 yields opaque black.
    */
   private static int blendColor(int color1, int color2) {
      // Zero returns the input unchanged with its own alpha byte, whereas every other value forces
      // alpha to 0xFF.
      if (color2 == 0) {
         return color1;
      } else {
         float ratio = 1.0F - (float)color2 / 255.0F;
         int red = (int)(((float)(color1 & 255) * ratio + 0.5D));
         int green = (int)(((float)(color1 >> 8 & 255) * ratio + 0.5D));
         int blue = (int)(((float)(color1 >> 16 & 255) * ratio + 0.5D));
         red = blue << 16 | -16777216 | green << 8 | red;
         return red;
      }
   }

   public static int getStatusBarHeight(Context context) {
      Resources resources = context.getResources();
      String type = StringDecoder.decode("").intern();
      String name = StringDecoder.decode("").intern();
      String idStr = StringDecoder.decode("").intern();
      // getIdentifier returns 0 when no resource matches, and getDimensionPixelSize then throws
      // Resources.NotFoundException.
      int id = resources.getIdentifier(idStr, type, name);
      int height = context.getResources().getDimensionPixelSize(id);
      return height;
   }

   /**
    * Reads a resource id from a public field of a class loaded by name, then resolves it to
    * pixels; any failure or a zero size gives 25 dp via DisplayUtils.
    */
   public static int getStatusBarHeightReflect(Context context) {
      int result = 0;

      try {
         String className = StringDecoder.decode("").intern();
         Class clazz = Class.forName(className);
         Object obj = clazz.newInstance();
         Field field = clazz.getField(StringDecoder.decode("").intern());
         int x = (Integer)field.get(obj);
         result = context.getResources().getDimensionPixelSize(x);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (result == 0) {
         result = DisplayUtils.dpToPx(25.0F);
      }

      return result;
   }

   private static boolean isNavBarVisibleGlobal(Activity activity) {
      ContentResolver contentResolver = activity.getContentResolver();
      String key = StringDecoder.decode("").intern();
      // A missing setting reads as 0, which hasNavigationBar treats as a bar being present.
      int anInt = Settings.Global.getInt(contentResolver, key, 0);
      return anInt != 0;
   }

   private static boolean isNavBarVisibleGlobalAlt(Activity activity) {
      ContentResolver contentResolver = activity.getContentResolver();
      String key = StringDecoder.decode("").intern();
      int anInt = Settings.Global.getInt(contentResolver, key, 0);
      return anInt != 0;
   }

   public static boolean hasNavigationBar(Activity activity) {
      if (activity == null) {
         return false;
      } else {
         // On these ROMs a non-zero setting means no navigation bar is shown.
         if (RomChecker.isPermissionFallbackRom()) {
            if (isNavBarVisibleGlobal(activity)) {
               return false;
            }
         } else if (RomChecker.isGlobalNavAltRom()) {
            if (isNavBarVisibleGlobalAlt(activity)) {
               return false;
            }
         } else if (RomChecker.isSecureNavSettingRom()) {
            if (isNavBarVisibleSecure(activity)) {
               return false;
            }
         } else {
            String windowServiceName = StringDecoder.decode("").intern();
            Object systemService = activity.getSystemService(windowServiceName);
            WindowManager windowManager = (WindowManager)systemService;
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(realDisplayMetrics);
            int realDisplayHeight = realDisplayMetrics.heightPixels;
            int realDisplayWidth = realDisplayMetrics.widthPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            int flag1;
            // Compares usable and real size along the longer usable side. Example in portrait:
            // usable 1080x2160, real 1080x2280, status bar 63: 2223 does not exceed 2280 and the
            // 120-pixel gap then returns true; with a real height of 2200 the sum exceeds it and
            // the result is false.
            if (displayHeight > displayWidth) {
               flag1 = getStatusBarHeight(activity) + displayHeight;
               if (flag1 > realDisplayHeight) {
                  return false;
               }
            } else {
               flag1 = getStatusBarHeight(activity) + displayWidth;
               if (flag1 > realDisplayWidth) {
                  return false;
               }
            }

            // Past the status-bar test, any positive gap in width or height is taken as a
            // navigation bar.
            flag1 = realDisplayWidth - displayWidth;
            boolean flag2 = flag1 > 0;
            int heightDiff = realDisplayHeight - displayHeight;
            boolean flag3 = heightDiff > 0;
            if (!flag2 && !flag3) {
               return false;
            }

            return true;
         }

         // The ROM-specific branches reach here when their setting is 0.
         return true;
      }
   }

   private static boolean isNavBarVisibleSecure(Activity activity) {
      ContentResolver contentResolver = activity.getContentResolver();
      String str = StringDecoder.decode("").intern();
      int anInt = Settings.Secure.getInt(contentResolver, str, 0);
      return anInt != 0;
   }

   public static void setLightStatusBar(Window window) {
      if (RomChecker.isGlobalNavAltRom()) {
         // This branch and the final else both end in setStatusBarTextMode, because
         // setStatusBarDarkMode only delegates to it.
         setStatusBarDarkMode(window, true);
      } else if (RomChecker.isReflectionStatusBarRom()) {
         setDarkStatusBarFlag(window, true);
      } else if (RomChecker.isLightStatusFlagRom()) {
         setLightStatusBarFlag(window, true);
      } else {
         setStatusBarTextMode(window, true);
      }

   }

   private static void setDarkStatusBarFlag(Window window, boolean dark) {
      SystemUiHelper.setDarkStatusBarMode(window, dark);
   }

   public static void clearLightStatusBar(Window window) {
      if (RomChecker.isGlobalNavAltRom()) {
         setStatusBarDarkMode(window, false);
      } else if (RomChecker.isReflectionStatusBarRom()) {
         setDarkStatusBarFlag(window, false);
      } else if (RomChecker.isLightStatusFlagRom()) {
         setLightStatusBarFlag(window, false);
      } else {
         setStatusBarTextMode(window, false);
      }

   }

   private static void setStatusBarDarkMode(Window window, boolean dark) {
      setStatusBarTextMode(window, dark);
   }

   private static void setLightStatusBarFlag(Window window, boolean dark) {
      int vis = window.getDecorView().getSystemUiVisibility();
      if (dark) {
         // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; -8193 is its complement, so only that bit
         // is cleared and other flags survive.
         vis |= 8192;
      } else {
         vis &= -8193;
      }

      window.getDecorView().setSystemUiVisibility(vis);
   }

   public static void setStatusBarColor(Window window, int color, int statusBarAlpha) {
      window.setStatusBarColor(blendColor(color, statusBarAlpha));
   }

   private static void setStatusBarTextMode(Window window, boolean dark) {
      if (dark) {
         // 9216 is 8192 | 1024 (light status bar plus SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); this
         // replaces every other visibility flag, including LAYOUT_STABLE from
         // setTransparentStatusBar.
         window.getDecorView().setSystemUiVisibility(9216);
      } else {
         window.getDecorView().setSystemUiVisibility(1024);
      }

   }

   public static void setFullscreenLayout(Window window) {
      // All three branches call setTransparentStatusBar, so the ROM checks change only which
      // RomDetector lookups run.
      if (!RomChecker.isGlobalNavAltRom() && !RomChecker.isReflectionStatusBarRom()) {
         if (RomChecker.isLightStatusFlagRom()) {
            setTransparentStatusBar(window);
         } else {
            setTransparentStatusBar(window);
         }
      } else {
         setTransparentStatusBar(window);
      }

   }

   private static void setTransparentStatusBar(Window window) {
      // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and 67108864 is
      // FLAG_TRANSLUCENT_STATUS; the first must be set and the second cleared for
      // setStatusBarColor to take effect.
      window.addFlags(Integer.MIN_VALUE);
      window.clearFlags(67108864);
      int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      // Replacing the visibility value drops any light-status-bar bit set earlier, so
      // setLightStatusBar must run afterwards to restore it.
      window.getDecorView().setSystemUiVisibility(vis);
      window.setStatusBarColor(0);
   }
}
