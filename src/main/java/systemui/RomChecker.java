/*
 * Identifies the device ROM and opens this app's permission screen in the way that ROM needs.
 * matchesRom runs shell property probes once and caches the outcome in static fields, while the
 * public is...Rom checks ask RomDetector afresh on every call and compare its ROM name with a
 * fixed decoded name. openPermissionPage picks between a standard intent and
 * openPermissionPageFallback using isPermissionFallbackRom, and StatusBarUtils uses the other
 * checks to choose a status-bar strategy.
 */
package systemui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import device2.RomDetector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class RomChecker {
   /**
    * Set only inside matchesRom and never cleared, so after the first call every later call just
    * compares against it.
    */
   private static String cachedRomName;
   /**
    * Raw text from the latest probe, or a decoded placeholder when detection falls back to the
    * manufacturer.
    */
   private static String lastProbeValue;

   // Identifies the ROM once by probing system properties, then the build display and manufacturer.
   private static boolean matchesRom(String targetRom) {
      if (cachedRomName != null) {
         return cachedRomName.equals(targetRom);
      } else {
         String VERSION_PROPERTY = StringDecoder.decode("").intern();
         lastProbeValue = readSystemProperty(VERSION_PROPERTY);
         // Probes run in a fixed order and the first non-empty answer decides the name, so
         // reordering them changes which ROM wins when several properties are present.
         if (!TextUtils.isEmpty(lastProbeValue)) {
            cachedRomName = StringDecoder.decode("").intern();
         } else {
            VERSION_PROPERTY = StringDecoder.decode("").intern();
            lastProbeValue = readSystemProperty(VERSION_PROPERTY);
            if (!TextUtils.isEmpty(lastProbeValue)) {
               cachedRomName = StringDecoder.decode("").intern();
            } else {
               VERSION_PROPERTY = StringDecoder.decode("").intern();
               lastProbeValue = readSystemProperty(VERSION_PROPERTY);
               if (!TextUtils.isEmpty(lastProbeValue)) {
                  cachedRomName = StringDecoder.decode("").intern();
               } else {
                  VERSION_PROPERTY = StringDecoder.decode("").intern();
                  lastProbeValue = readSystemProperty(VERSION_PROPERTY);
                  if (!TextUtils.isEmpty(lastProbeValue)) {
                     cachedRomName = StringDecoder.decode("").intern();
                  } else {
                     VERSION_PROPERTY = StringDecoder.decode("").intern();
                     lastProbeValue = readSystemProperty(VERSION_PROPERTY);
                     if (!TextUtils.isEmpty(lastProbeValue)) {
                        cachedRomName = StringDecoder.decode("").intern();
                     } else {
                        lastProbeValue = Build.DISPLAY;
                        // The display string is upper-cased before the contains test, so only an
                        // upper-case expected token can match.
                        String check = lastProbeValue.toUpperCase();
                        String expected = StringDecoder.decode("").intern();
                        if (check.contains(expected)) {
                           cachedRomName = expected;
                        } else {
                           lastProbeValue = StringDecoder.decode("").intern();
                           // With no probe matching, the upper-cased manufacturer becomes the
                           // name, so a target must be upper case to equal it.
                           cachedRomName = Build.MANUFACTURER.toUpperCase();
                        }
                     }
                  }
               }
            }
         }

         // Every branch above assigns cachedRomName, so it is non-null here.
         return cachedRomName.equals(targetRom);
      }
   }

   // Runs the decoded command with the property name appended and returns the first output line, or null on I/O failure.
   private static String readSystemProperty(String propName) {
      String line = null;
      BufferedReader input = null;

      String result;
      try {
         // Runtime.exec(String) splits the command on whitespace, so the property name must be a
         // single token.
         Process p = Runtime.getRuntime().exec(StringDecoder.decode("").intern() + propName);
         input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
         // Only the first output line is kept; empty output yields null, which isEmpty treats the
         // same as an empty string.
         line = input.readLine();
         input.close();
         return line;
      } catch (IOException e) {
         // An I/O failure makes the method return null, so matchesRom moves on to the next probe.
         result = null;
      } finally {
         if (input != null) {
            try {
               // The reader may already be closed by the try block; closing a BufferedReader again
               // has no effect.
               input.close();
            } catch (IOException closeError) {
               closeError.printStackTrace();
            }
         }

      }

      return result;
   }

   /**
    * Unlike matchesRom, this consults RomDetector on every call with no local cache.
    */
   public static boolean isPermissionFallbackRom() {
      String romName = StringDecoder.decode("").intern();
      return romName.equals(RomDetector.INSTANCE.getRomInfo().getRomName());
   }

   /**
    * Same test as isPermissionFallbackRom with a different expected name; the next three methods
    * follow it too.
    */
   public static boolean isReflectionStatusBarRom() {
      String romName = StringDecoder.decode("").intern();
      return romName.equals(RomDetector.INSTANCE.getRomInfo().getRomName());
   }

   public static boolean isGlobalNavAltRom() {
      String romName = StringDecoder.decode("").intern();
      return romName.equals(RomDetector.INSTANCE.getRomInfo().getRomName());
   }

   public static boolean isLightStatusFlagRom() {
      String romName = StringDecoder.decode("").intern();
      return romName.equals(RomDetector.INSTANCE.getRomInfo().getRomName());
   }

   public static boolean isSecureNavSettingRom() {
      String romName = StringDecoder.decode("").intern();
      return romName.equals(RomDetector.INSTANCE.getRomInfo().getRomName());
   }

   public static void openPermissionPage(Context context, String packageName) {
      if (isPermissionFallbackRom()) {
         openPermissionPageFallback(context, packageName);
      } else {
         Intent intent = new Intent();
         // From API 26 an action plus a package-name extra is used; below that only a different
         // action is set.
         if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(StringDecoder.decode("").intern());
            intent.putExtra(StringDecoder.decode("").intern(), packageName);
         } else {
            intent.setAction(StringDecoder.decode("").intern());
         }

         // The uid and this app's own package name are attached on both paths; nothing here
         // catches a failed startActivity.
         int uid = context.getApplicationInfo().uid;
         intent.putExtra(StringDecoder.decode("").intern(), uid);
         intent.putExtra(StringDecoder.decode("").intern(), context.getPackageName());
         context.startActivity(intent);
      }

   }

   public static void openPermissionPageFallback(Context context, String packageName) {
      try {
         Intent intent = new Intent();
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK; it ends up on the pre-26 intent only, since
         // the API 26 path starts a separate detailsIntent.
         intent.addFlags(268435456);
         int sdkInt = Build.VERSION.SDK_INT;
         String tag = StringDecoder.decode("").intern();
         if (sdkInt >= 26) {
            Intent detailsIntent = new Intent(StringDecoder.decode("").intern());
            String packKey = StringDecoder.decode("").intern();
            detailsIntent.putExtra(packKey, context.getPackageName());
            String packName = StringDecoder.decode("").intern();
            detailsIntent.putExtra(packName, packageName);
            context.startActivity(detailsIntent);
            Log.e(tag, StringDecoder.decode("").intern());
         } else {
            intent.setAction(StringDecoder.decode("").intern());
            String applicationPackage = StringDecoder.decode("").intern();
            intent.putExtra(applicationPackage, context.getPackageName());
            String appDetail = StringDecoder.decode("").intern();
            intent.putExtra(appDetail, context.getApplicationInfo().uid);
            context.startActivity(intent);
            Log.e(tag, StringDecoder.decode("").intern());
         }
      } catch (Exception e) {
         // Any failure, including no activity matching the intent, is printed and swallowed, so
         // callers get no signal.
         e.printStackTrace();
      }

   }
}
