/*
 * Lists the entries of a directory, resolves each one as a symbolic link and passes the resolved
 * targets to fdCluster, which groups them into counters keyed by an int type. readFile then writes
 * a text report of those groups to the given file and returns a response built from them. A link
 * is resolved with Os.readlink when AndroidVersion.isOverL() holds, otherwise from the first
 * output line of an external command. The static lastError carries the latest readlink failure
 * back to readFile's empty-result response. getMaxFdLimit reads a limits file once and caches the
 * parsed value in the static maxFdLimit.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.system.Os;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.fd.cluser.FdCluster;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CrashHandler2 extends FileRequestHandler {
   public static final String TAG = "";
   public static final String FD_DIR_PATH = "";
   public static final String LIMITS_PATH = "";
   public static final String LIMIT_KEY = "";
   public static final int defaultLevel = 1;
   public static final String SPLIT_REGEX = "";
   /**
    * Set by the Os.readlink path: holds the failure message, and is reset to null on success. It
    * is static, so every instance shares it, and readFile reports whatever value the last call
    * left.
    */
   public static String lastError;
   /**
    * parseFdLimit splits a line with this pattern and keeps only the field at index 1.
    */
   public static final Pattern fdSplitPattern = Pattern.compile(StringDecoder._se_v1("").intern());
   /**
    * Cache for getMaxFdLimit. While it stays -1 (not read yet, unreadable, or unparsable), each
    * call reads the file again.
    */
   public static int maxFdLimit = -1;
   public final FdCluster fdCluster = new FdCluster();

   @Override
   public int getCode() {
      return 1;
   }

   /**
    * Maps a group id from 1 to 9 to its heading label. Any other id falls to the default label.
    * writeFdReport uses this for each group's title.
    */
   public static String typeName(int type) {
      String name;
      switch(type) {
      case 1:
         name = StringDecoder._se_v1("").intern();
         break;
      case 2:
         name = StringDecoder._se_v1("").intern();
         break;
      case 3:
         name = StringDecoder._se_v1("").intern();
         break;
      case 4:
         name = StringDecoder._se_v1("").intern();
         break;
      case 5:
         name = StringDecoder._se_v1("").intern();
         break;
      case 6:
         name = StringDecoder._se_v1("").intern();
         break;
      case 7:
         name = StringDecoder._se_v1("").intern();
         break;
      case 8:
         name = StringDecoder._se_v1("").intern();
         break;
      case 9:
         name = StringDecoder._se_v1("").intern();
         break;
      default:
         name = StringDecoder._se_v1("").intern();
      }

      return name;
   }

   public static String getFdDirPath() {
      return StringDecoder._se_v1("").intern();
   }

   @NotNull
   public static List<String> listFdLinks() {
      File[] files = (new File(StringDecoder._se_v1("").intern())).listFiles();
      // listFiles gives null when the directory cannot be listed. The caller then receives an
      // empty list, which readFile treats as nothing to report.
      if (files == null) {
         LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         return Collections.emptyList();
      } else {
         ArrayList<String> links = new ArrayList<>();
         File[] entries = files;
         int count = files.length;

         for(int index = 0; index < count; ++index) {
            File file = entries[index];
            // Entries that cannot be resolved are dropped, so 10 entries with 2 failures give 8
            // targets. readFile then divides by 8.
            String actual = readFdLink(file.getAbsolutePath());
            if (actual != null) {
               links.add(actual);
            }
         }

         return links;
      }
   }

   public static int countFds() {
      File[] files = (new File(StringDecoder._se_v1("").intern())).listFiles();
      // An unlistable directory yields Integer.MAX_VALUE rather than 0, so it cannot be mistaken
      // for an empty one.
      return files != null ? files.length : Integer.MAX_VALUE;
   }

   @Nullable
   public static String readFdLink(String fdPath) {
      String tag = StringDecoder._se_v1("").intern();
      if (AndroidVersion.isOverL()) {
         try {
            String result = Os.readlink(fdPath);
            // Clearing here makes lastError describe only the most recent Os.readlink call.
            lastError = null;
            return result;
         } catch (Exception e) {
            lastError = e.getMessage();
            LogUtil.error(tag, StringDecoder._se_v1("").intern() + fdPath + StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
         }
      }

      // Older systems: resolve the link through an external command and read its first output line
      String cmdline = StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), fdPath);
      InputStream stream = null;
      InputStreamReader streamReader = null;
      BufferedReader reader = null;
      try {
         stream = Runtime.getRuntime().exec(cmdline).getInputStream();
         streamReader = new InputStreamReader(stream);
         reader = new BufferedReader(streamReader);
         // Only the command's standard output is read. readLine gives null when the command prints
         // nothing.
         return reader.readLine();
      } catch (IOException e) {
         LogUtil.error(tag, cmdline + StringDecoder._se_v1("").intern() + e.getMessage());
         return null;
      } finally {
         // All three are closed on success and on failure alike.
         IoUtils.closeQuietly(stream);
         IoUtils.closeQuietly(streamReader);
         IoUtils.closeQuietly(reader);
      }
   }

   /**
    * Returns the second field of the split line as an int. A line with fewer than two fields, or a
    * non-numeric second field, gives -1; the non-numeric case is also logged.
    */
   public static int parseFdLimit(String line) {
      String[] parts = fdSplitPattern.split(line);
      int length = parts.length;
      String val = null;
      if (length > 1) {
         val = parts[1];
      }

      if (val != null) {
         try {
            return Integer.parseInt(val);
         } catch (NumberFormatException e) {
            LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern().concat(val));
         }
      }

      return -1;
   }

   public static String getFdLimitsPath() {
      return StringDecoder._se_v1("").intern();
   }

   public static int getMaxFdLimit() {
      if (maxFdLimit != -1) {
         return maxFdLimit;
      } else {
         FileReader reader = null;
         BufferedReader bufReader = null;
         try {
            reader = new FileReader(StringDecoder._se_v1("").intern());
            bufReader = new BufferedReader(reader);
            String line;
            // Every matching line overwrites maxFdLimit, so the last matching line wins, even when
            // it parses to -1.
            while ((line = bufReader.readLine()) != null) {
               if (line.contains(StringDecoder._se_v1("").intern())) {
                  maxFdLimit = parseFdLimit(line);
               }
            }
         } catch (IOException e) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            // On a read error, the method keeps whatever value matching lines set before the
            // failure, and -1 if none did.
            log.Logger2.INSTANCE.logWithThrowable(tag, message, e);
         } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(bufReader);
         }
         return maxFdLimit;
      }
   }

   /**
    * Multiplying by 10000, truncating to int and dividing by 100 gives a percentage truncated to
    * two decimals. For example, 0.123456 becomes 1234, then 12.34, followed by the decoded suffix.
    */
   public final String formatPercent(float ratio) {
      return (float)((int)(ratio * 10000.0F)) / 100.0F + StringDecoder._se_v1("").intern();
   }

   /**
    * For each group, in the map's key order, this writes a title line with the label, the total
    * and the share of fdNum. Then it writes one line per name and count pair, and a blank line
    * after each group. fdNum must be nonzero, which readFile guarantees.
    */
   @SuppressLint({"DefaultLocale"})
   public final void writeFdReport(Map<Integer, FrequencyCounter> result, float fdNum, BufferedWriter buf) throws IOException {
      Iterator iterator = result.keySet().iterator();

      while(true) {
         while(iterator.hasNext()) {
            int type = (Integer)iterator.next();
            FrequencyCounter entry = (FrequencyCounter)result.get(type);
            // The label comes from the counter's own id, not from the map key.
            String title = String.format(StringDecoder._se_v1("").intern(), typeName(entry.getId()), entry.getTotal(), this.formatPercent((float)entry.getTotal() / fdNum));
            buf.write(title);
            buf.newLine();
            Iterator pairIterator = entry.getEntries().iterator();

            while(pairIterator.hasNext()) {
               StringIntPair stringIntPair = (StringIntPair)pairIterator.next();
               String brief = String.format(StringDecoder._se_v1("").intern(), stringIntPair.getName(), stringIntPair.getCount());
               buf.write(brief);
               buf.newLine();
            }

            buf.newLine();
         }

         return;
      }
   }

   /**
    * Overwrites file with the report. It returns code 11 with lastError when no links were
    * resolved or nothing was grouped, and code 5 when writing fails.
    */
   @Override
   public TaggedValue readFile(String file) {
      List<String> fdPathList = listFdLinks();
      Map<Integer, FrequencyCounter> result = this.fdCluster.c(fdPathList);
      // lastError may be null here, or may be left over from an earlier call.
      if (!fdPathList.isEmpty() && !result.isEmpty()) {
         // The divisor counts resolved links, not directory entries.
         float fdNum = (float)fdPathList.size();
         FileWriter bufFile = null;
         BufferedWriter buf = null;

         try {
            bufFile = new FileWriter(file);
            buf = new BufferedWriter(bufFile);
            this.writeFdReport(result, fdNum, buf);
            // Flushing before createResponse ensures the file holds the whole report before the
            // response points to it.
            buf.flush();
            return this.createResponse(file, result);
         } catch (IOException e) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            log.Logger2.INSTANCE.logWithThrowable(tag, message, e);
            return this.createResponse(5, e.getMessage());
         } finally {
            IoUtils.closeQuietly(bufFile);
            IoUtils.closeQuietly(buf);
         }
      } else {
         return this.createResponse(11, lastError);
      }
   }
}
