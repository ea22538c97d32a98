/*
 * Keeps a lazily opened SQLite table of serialized intents and updates each record's state by id.
 * saveIntent stores an intent as an encrypted URI with state 0, the mark methods later overwrite
 * that state, and loadIntents decrypts and rebuilds the stored intents. All methods share one
 * static DbHelper, and every successful call opens the database and closes it before returning.
 * Marking a record displayed or acked first runs cleanupExpired, which deletes old rows at most
 * once a day, with its timing held in static fields.
 */
package com.tencent.android.tpush.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.IntentIds;
import com.tencent.android.tpush.database.DbHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class MessageStore {
   /**
    * Created on first use by getHelper and then shared by every method for the life of the
    * process.
    */
   private static DbHelper dbHelper = null;
   // Records older than two days are removed by cleanupExpired.
   private static long retentionMillis = 172800000L;
   /**
    * Zero until the first cleanup, which makes cleanupExpired run on its first call whatever the
    * time.
    */
   private static long lastCleanupTime = 0L;

   /**
    * Double-checked locking: the unlocked test skips the monitor once the helper exists, and the
    * second test inside the lock stops two threads that both saw null from building two helpers.
    * The application context is passed so the helper does not keep a shorter-lived context alive.
    */
   private static DbHelper getHelper(Context context) {
      if(dbHelper == null) {
         synchronized(MessageStore.class) {
            if(dbHelper == null) {
               dbHelper = new DbHelper(context.getApplicationContext());
            }
         }
      }

      return dbHelper;
   }

   public static boolean clearAll(Context context) {
      String TAG = StringDecoder.decode("").intern();

      boolean success;
      try {
         SQLiteDatabase db = getHelper(context).getWritableDatabase();
         // With a null where clause every row is deleted; an already empty table deletes zero rows
         // and so reports false, as a failure would.
         if(db.delete(StringDecoder.decode("").intern(), (String)null, (String[])null) <= 0) {
            TLogger.w(TAG, StringDecoder.decode("").intern());
            success = false;
         } else {
            success = true;
         }

         db.close();
         return success;
      } catch (Throwable e) {
         TLogger.e(TAG, StringDecoder.decode("").intern() + e);
         return false;
      }
   }

   public static boolean clearWhere(Context context) {
      String msg = StringDecoder.decode("").intern();
      String TAG = StringDecoder.decode("").intern();

      boolean success;
      try {
         SQLiteDatabase db = getHelper(context).getWritableDatabase();
         // The where clause has no placeholders, so no selection arguments are passed.
         if(db.delete(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), (String[])null) <= 0) {
            TLogger.d(TAG, msg);
            success = false;
         } else {
            success = true;
         }

         db.close();
         return success;
      } catch (Throwable e) {
         TLogger.e(TAG, msg + e);
         return false;
      }
   }

   public static boolean saveIntent(Context context, Intent intent) {
      String TAG = StringDecoder.decode("").intern();
      // A missing extra is stored as -1 rather than skipping the column.
      long processId = intent.getLongExtra(StringDecoder.decode("").intern(), -1L);
      ContentValues v = new ContentValues();
      v.put(StringDecoder.decode("").intern(), Long.valueOf(processId));
      // The intent is flattened to a URI string with flag 1 (Intent.URI_INTENT_SCHEME), which
      // keeps its extras, then encrypted; loadIntents reverses both steps with the same flag.
      String uri = Rijndael.encrypt(intent.toUri(1));
      v.put(StringDecoder.decode("").intern(), uri);
      Long id = IntentIds.idOf(intent);
      v.put(StringDecoder.decode("").intern(), id);
      Long time = Long.valueOf(intent.getLongExtra(StringDecoder.decode("").intern(), 0L));
      v.put(StringDecoder.decode("").intern(), time);
      // The same Integer 0 seeds two columns, so a new record starts with state 0 before any mark
      // method changes it.
      Integer state = Integer.valueOf(0);
      v.put(StringDecoder.decode("").intern(), state);
      v.put(StringDecoder.decode("").intern(), state);

      boolean ret;
      try {
         SQLiteDatabase db = getHelper(context).getWritableDatabase();
         // insert returns the new row id, or -1 on error; the test treats any id at or below zero
         // as failure.
         if(db.insert(StringDecoder.decode("").intern(), (String)null, v) <= 0L) {
            TLogger.e(TAG, StringDecoder.decode("").intern());
            ret = false;
         } else {
            ret = true;
         }

         db.close();
         return ret;
      } catch (Throwable e) {
         TLogger.e(TAG, StringDecoder.decode("").intern() + e);
         return false;
      }
   }

   public static boolean markDisplayed(Context context, long id) {
      // Cleanup runs before the update, so a due cleanup happens even if no row has this id.
      cleanupExpired(context);
      return updateState(context, id, 2);
   }

   public static boolean markAcked(Context context, long id) {
      cleanupExpired(context);
      return updateState(context, id, 1);
   }

   /**
    * Unlike displayed and acked, the failed and canceled states neither run cleanup nor write a
    * timestamp.
    */
   public static boolean markFailed(Context context, long id) {
      return updateState(context, id, 3);
   }

   public static boolean markCanceled(Context context, long id) {
      return updateState(context, id, 4);
   }

   public static boolean removeRecord(Context context, long id) {
      String TAG = StringDecoder.decode("").intern();

      boolean ret;
      try {
         SQLiteDatabase db = getHelper(context).getWritableDatabase();
         // The id is bound as a string selection argument rather than concatenated into the where
         // clause.
         if(db.delete(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new String[]{String.valueOf(id)}) <= 0) {
            TLogger.d(TAG, StringDecoder.decode("").intern() + id);
            ret = false;
         } else {
            ret = true;
         }

         db.close();
         return ret;
      } catch (Throwable e) {
         TLogger.e(TAG, StringDecoder.decode("").intern() + e);
         return false;
      }
   }

   /**
    * Deletes like removeRecord, but closes the database on the error path too and logs rather than
    * throws if the close itself fails.
    */
   public static boolean removeQuietly(Context context, long id) {
      String msg = StringDecoder.decode("").intern();
      String closeMsg = StringDecoder.decode("").intern();
      String TAG = StringDecoder.decode("").intern();
      SQLiteDatabase db = null;

      boolean removed;
      try {
         db = getHelper(context).getWritableDatabase();
         int count = db.delete(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new String[]{String.valueOf(id)});
         if(count <= 0) {
            TLogger.d(TAG, msg + id);
            removed = false;
         } else {
            removed = true;
         }
      } catch (Throwable e) {
         // The inner try-finally closes the database even if the logging call throws, before false
         // is returned.
         try {
            TLogger.e(TAG, msg + id + e);
         } finally {
            if(db != null) {
               try {
                  db.close();
               } catch (Throwable closeError) {
                  TLogger.w(TAG, closeMsg);
               }
            }

         }

         return false;
      }

      if(db != null) {
         try {
            db.close();
         } catch (Throwable closeError) {
            TLogger.w(TAG, closeMsg);
         }
      }

      return removed;
   }

   /**
    * Returns true when a query for the id yields at least one row; an error is logged and gives
    * false.
    */
   public static boolean exists(Context context, long id) {
      boolean found = false;

      try {
         SQLiteDatabase db = getHelper(context).getReadableDatabase();
         SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
         qb.setTables(StringDecoder.decode("").intern());
         Cursor cursor = qb.query(db, new String[]{StringDecoder.decode("").intern()}, StringDecoder.decode("").intern(), new String[]{String.valueOf(id)}, (String)null, (String)null, (String)null);
         if(cursor != null) {
            // moveToFirst is false for an empty result, so no row with this id means false.
            found = cursor.moveToFirst();
            cursor.close();
         }

         db.close();
         return found;
      } catch (Throwable e) {
         String msg = StringDecoder.decode("").intern() + e;
         TLogger.e(StringDecoder.decode("").intern(), msg);
         return found;
      }
   }

   /**
    * Returns false when no row matched the id, because update then reports zero changed rows, and
    * also when an exception occurs.
    */
   private static boolean updateState(Context context, long id, int state) {
      String TAG = StringDecoder.decode("").intern();
      ContentValues v = new ContentValues();
      boolean success = true;
      // Only states 1 and 2 (acked and displayed) stamp the current time into the row; other
      // states leave that column as it was.
      if(state == 1 || state == 2) {
         long now = System.currentTimeMillis();
         v.put(StringDecoder.decode("").intern(), Long.valueOf(now));
      }

      v.put(StringDecoder.decode("").intern(), Integer.valueOf(state));

      try {
         SQLiteDatabase db = getHelper(context).getWritableDatabase();
         if(db.update(StringDecoder.decode("").intern(), v, StringDecoder.decode("").intern(), new String[]{String.valueOf(id)}) <= 0L) {
            TLogger.d(TAG, StringDecoder.decode("").intern() + id + StringDecoder.decode("").intern() + state);
            success = false;
         }

         db.close();
         return success;
      } catch (Throwable e) {
         TLogger.e(TAG, StringDecoder.decode("").intern() + e);
         return false;
      }
   }

   // Runs at most once a day; deletes records older than retentionMillis.
   private static boolean cleanupExpired(Context context) {
      String TAG = StringDecoder.decode("").intern();
      long now = System.currentTimeMillis();
      // For example, with a cleanup run at time T, a call at T plus one hour gives a difference of
      // 3,600,000, which is at most 86,400,000, so it returns true without touching the table.
      if(lastCleanupTime != 0L && now - lastCleanupTime <= 86400000L) {
         return true;
      } else {
         // The time is recorded before the delete, so a failed or empty delete is not retried
         // until the next day.
         lastCleanupTime = now;
         // Rows at or past the two-day limit fall on the old side of this cutoff; with now at
         // 300,000,000 the threshold is 300,000,000 minus 172,800,000, or 127,200,000.
         long threshold = now - retentionMillis;

         boolean success = true;
         try {
            SQLiteDatabase db = getHelper(context).getWritableDatabase();
            // Two selection arguments are bound: a fixed string value first, then the cutoff time.
            // Deleting nothing is reported as false.
            if(db.delete(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern(), String.valueOf(threshold)}) <= 0L) {
               TLogger.d(TAG, StringDecoder.decode("").intern() + threshold);
               success = false;
            }

            db.close();
            return success;
         } catch (Throwable e) {
            TLogger.e(TAG, StringDecoder.decode("").intern() + e);
            return false;
         }
      }
   }

   /**
    * Always returns a list, possibly empty; a database error is logged and yields the intents
    * gathered before it.
    */
   public static ArrayList<Intent> loadIntents(Context context) {
      String TAG = StringDecoder.decode("").intern();
      ArrayList<Intent> needRestore = new ArrayList<>();

      try {
         SQLiteDatabase db = getHelper(context).getReadableDatabase();
         SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
         qb.setTables(StringDecoder.decode("").intern());
         Cursor cursor = qb.query(db, new String[]{StringDecoder.decode("").intern()}, StringDecoder.decode("").intern(), (String[])null, (String)null, (String)null, (String)null);
         if(cursor != null) {
            while(cursor.moveToNext()) {
               try {
                  String encrypted = cursor.getString(0);
                  String uri = Rijndael.decrypt(encrypted);
                  // Flag 1 matches the URI_INTENT_SCHEME form used in saveIntent, so extras come
                  // back with the intent.
                  Intent intent = Intent.parseUri(uri, 1);
                  intent.addCategory(StringDecoder.decode("").intern());
                  // Clearing the component makes the restored intent implicit, so it is resolved
                  // again by its action and categories.
                  intent.setComponent(null);

                  // Calls an Intent-typed method on the restored intent reflectively with null.
                  try {
                     Class[] paramTypes = new Class[]{Intent.class};
                     intent.getClass().getMethod(StringDecoder.decode("").intern(), paramTypes).invoke(intent, new Object[]{null});
                  } catch (Throwable e) {
                     TLogger.w(TAG, StringDecoder.decode("").intern(), e);
                  }

                  needRestore.add(intent);
               } catch (URISyntaxException e) {
                  TLogger.e(TAG, StringDecoder.decode("").intern() + e);
               }
            }

            cursor.close();
         }

         db.close();
      } catch (Throwable e) {
         TLogger.e(TAG, StringDecoder.decode("").intern() + e);
      }

      return needRestore;
   }
}
