/*
 * File helpers for the io package: two charsets resolved once at class load, a close that drops
 * checked exceptions but rethrows runtime ones, and a depth-first delete of a directory's
 * contents.
 */
package io;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

abstract class FileUtils {
   static final Charset defaultCharset = Charset.forName(StringDecoder.decode("").intern());
   static final Charset fallbackCharset = Charset.forName(StringDecoder.decode("").intern());

   static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception ignored) {
            // checked exceptions on close are ignored
         }

      }
   }

   // Deletes everything inside the directory, descending into subdirectories.
   static void deleteRecursively(File directory) throws IOException {
      File[] files = directory.listFiles();
      // listFiles gives null when the path is not a readable directory; that becomes an
      // IOException naming the path.
      if (files == null) {
         throw new IOException(StringDecoder.decode("").intern() + directory);
      } else {
         for (File file : files) {
            if (file.isDirectory()) {
               // Subdirectories are emptied first, since File.delete fails on a non-empty
               // directory; the top directory itself is never deleted.
               deleteRecursively(file);
            }

            // The first failed delete stops the walk and leaves later entries in place.
            if (!file.delete()) {
               throw new IOException(StringDecoder.decode("").intern() + file);
            }
         }

      }
   }
}
