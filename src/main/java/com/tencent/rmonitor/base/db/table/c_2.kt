package com.tencent.rmonitor.base.db.table

import apkmanager.stringen.v1.H61d49017

/** The report data table: its name (a hidden literal). */
class c_2 {
    companion object i {
        @JvmStatic
        fun a(): String = H61d49017._se_v1("").intern()
    }
}
