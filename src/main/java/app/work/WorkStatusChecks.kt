/*
 * Each function completes the given SettableFuture with a success or failure worker result. It
 * returns set's boolean, which is false if the future was already completed or cancelled. Neither
 * function only inspects the state.
 */
package app.work

import androidx.work.Logger
import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import apkmanager.stringen.v1.H61d49017

val workStatusTag: String = Logger.tagWithPrefix(H61d49017._se_v1("").intern())

fun isSucceeded(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return isSucceededState(future)
}

fun isFailed(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return isFailedState(future)
}

private fun isSucceededState(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return future.set(ListenableWorker.Result.success())
}

private fun isFailedState(future: SettableFuture<ListenableWorker.Result>): Boolean {
    return future.set(ListenableWorker.Result.failure())
}
