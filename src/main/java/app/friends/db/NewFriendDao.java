/*
 * Maps new-friend application entities to and from rows of one table, going through the IM manager
 * obtained from AppManager for each database call. toContentValues and readEntity handle the same
 * six fields, so a row written by insert or update reads back through queryByUid or queryAll with
 * those fields. Table, column and SQL text are obtained from StringDecoder at run time instead of
 * being written literally. One lazily created instance is shared through a holder class.
 */
package app.friends.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.entity.NewFriendEntity;

import app.core.AppManager;
import app.image.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 新朋友数据操作对象
 */
public class NewFriendDao {

    /**
     * The JVM initializes this holder only on the first getInstance call, which gives a lazily
     * built single instance without explicit locking.
     */
    private abstract static class InstanceHolder {
        private static final NewFriendDao INSTANCE = new NewFriendDao();

        static NewFriendDao getInstance() {
            return INSTANCE;
        }
    }

    public static NewFriendDao getInstance() {
        return InstanceHolder.getInstance();
    }

    // 构造函数
    private NewFriendDao() {

    }

    /**
     * 转换对象到内容值
     *
     * @param friendEntity 好友实体
     */
    private ContentValues toContentValues(NewFriendEntity friendEntity) {
        ContentValues values = new ContentValues();

        // A null entity yields empty values instead of throwing.
        if (friendEntity == null) {
            return values;
        }

        values.put(StringDecoder._se_v1("").intern(), friendEntity.apply_uid);
        values.put(StringDecoder._se_v1("").intern(), friendEntity.apply_name);
        values.put(StringDecoder._se_v1("").intern(), friendEntity.token);
        values.put(StringDecoder._se_v1("").intern(), friendEntity.status);
        values.put(StringDecoder._se_v1("").intern(), friendEntity.remark);
        values.put(StringDecoder._se_v1("").intern(), friendEntity.created_at);
        return values;
    }

    /**
     * 读取实体从游标
     *
     * @param cursor 游标
     */
    private NewFriendEntity readEntity(Cursor cursor) {
        NewFriendEntity friendEntity = new NewFriendEntity();
        // Each column index is looked up by name, so column order in the query does not matter;
        // status is read as an int and the rest as strings.
        friendEntity.apply_uid = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        friendEntity.apply_name = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        friendEntity.token = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        friendEntity.status = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        friendEntity.remark = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        friendEntity.created_at = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
        return friendEntity;

    }

    /**
     * 根据UID删除实体
     *
     * @param apply_uid 联系人UID
     */
    public void deleteByUid(String apply_uid) {
        // The uid is the only where argument, so every row matching the decoded where clause for
        // it is deleted.
        String[] whereArgs = {apply_uid};

        AppManager.getInstance().getImManager().delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), whereArgs);
    }

    /**
     * 插入实体记录
     *
     * @param friendEntity 好友实体
     */
    synchronized public long insert(NewFriendEntity friendEntity) {
        // Starts empty so that, if conversion throws, an empty ContentValues is still passed to
        // insert.
        ContentValues values = new ContentValues();
        try {
            values = toContentValues(friendEntity);
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder._se_v1("").intern());
        }
        try {
            // Returns the row id from the manager; any exception here is logged and -1 is returned
            // instead.
            return AppManager.getInstance().getImManager().insert(StringDecoder._se_v1("").intern(), values);
        } catch (Exception e) {
            Log.e(StringDecoder._se_v1("").intern(), Objects.requireNonNull(e.getMessage()));
        }
        return -1;
    }

    /**
     * 根据UID查询实体
     *
     * @param apply_uid 申请用户UID
     */
    public NewFriendEntity queryByUid(String apply_uid) {

        NewFriendEntity friendEntity = null;
        // The SQL is built by concatenating a decoded prefix, the raw uid and a decoded suffix,
        // with no selection arguments.
        Cursor cursor = AppManager.getInstance().getImManager().query(StringDecoder._se_v1("").intern() + apply_uid + StringDecoder._se_v1("").intern(), null);
        if (cursor == null)
            return null;

        // Only the first row is read; with no rows the method returns null.
        if (cursor.moveToFirst()) {
            friendEntity = readEntity(cursor);
        }
        cursor.close();

        return friendEntity;

    }

    /**
     * 查询所有记录
     */
    public List queryAll() {

        List<NewFriendEntity> friendEntitys = new ArrayList<>();
        Cursor cursor = AppManager.getInstance().getImManager().query(StringDecoder._se_v1("").intern(), null);
        if (cursor == null)
            return friendEntitys;
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            NewFriendEntity friendEntity = readEntity(cursor);
            friendEntitys.add(friendEntity);
            cursor.moveToNext();
        }
        cursor.close();

        return friendEntitys;
    }


    /**
     * 更新实体记录
     *
     * @param friendEntity 好友实体
     */
    public boolean update(NewFriendEntity friendEntity) {
        // friendEntity must be non-null, because its apply_uid is read before conversion; that uid
        // becomes the sole where argument.
        String[] whereArgs = {friendEntity.apply_uid};

        ContentValues values = new ContentValues();
        try {
            values = toContentValues(friendEntity);
        } catch (Exception e) {
            ErrorLogger.error(StringDecoder._se_v1("").intern());
        }

        // Returns the manager's boolean result for the update keyed by the entity's uid.
        return AppManager.getInstance().getImManager().update(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(), whereArgs);
    }
}
