package action

/** A deferred step: the monitor database runs it as an operation's condition or per-column reader. */
fun interface Action {
    fun invoke(): Any?
}
