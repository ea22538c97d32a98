package com.tencent.rmonitor.base.db.table

import android.database.Cursor
import apkmanager.stringen.v1.StringDecoder
import com.tencent.rmonitor.sla.SlaRecord
import function.Action

/**
 * Get Detail10 value from cursor.
 * And set this value to SlaRecord.
 */
internal class AttaEventTableCursorToAttaEvent8(
    private val attaEvent: SlaRecord,
    private val cursor: Cursor
) : Action {
    override fun invoke() {
        cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())).run {
            attaEvent.detail10 = this
        }
    }
}
