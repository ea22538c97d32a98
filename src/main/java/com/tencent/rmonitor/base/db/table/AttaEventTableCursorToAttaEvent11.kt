package com.tencent.rmonitor.base.db.table

import android.database.Cursor

import apkmanager.stringen.v1.StringDecoder

import com.tencent.rmonitor.sla.SlaRecord

// Copies one column of the cursor's current row into the event.
internal class AttaEventTableCursorToAttaEvent11(
    private val attaEvent: SlaRecord,
    private val cursor: Cursor
) : () -> Unit {
    override fun invoke() {
        attaEvent.level = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
    }
}
