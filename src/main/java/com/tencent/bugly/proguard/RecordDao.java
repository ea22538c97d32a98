/*
 * Saves upload records to a database and loads them back by module and report URL.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public interface RecordDao {

    // 保存数据到数据库
    boolean saveToDB(UploadRecord record);

    // 从数据库中加载数据
    List<UploadRecord> loadFromDB(String module, String reportUrl);

}
