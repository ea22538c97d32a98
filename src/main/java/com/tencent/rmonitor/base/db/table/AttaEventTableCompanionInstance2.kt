package com.tencent.rmonitor.base.db.table

// Lazy initializer for the shared AttaEventTable instance.
internal object AttaEventTableCompanionInstance2 : () -> AttaEventTable {
    override fun invoke(): AttaEventTable {
        return AttaEventTable()
    }
}
