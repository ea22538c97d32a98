package app.work

import androidx.work.Logger
import androidx.work.h_2
import androidx.work.impl.utils.futures.a_2
import apkmanager.stringen.v1.H61d49017

val workStatusTag: String = Logger.tagWithPrefix(H61d49017._se_v1("").intern())

fun isSucceeded(future: a_2<h_2.a_2>): Boolean {
    return isSucceededState(future)
}

fun isFailed(future: a_2<h_2.a_2>): Boolean {
    return isFailedState(future)
}

private fun isSucceededState(future: a_2<h_2.a_2>): Boolean {
    return future.o(h_2.a_2.a())
}

private fun isFailedState(future: a_2<h_2.a_2>): Boolean {
    return future.o(h_2.a_2.b())
}
