/*
 * Exposes thread-stub grouping as a Sequence extension; each iterator() call starts a fresh
 * ThreadStubIterator over the receiver.
 */
@file:JvmName("ThreadingKt")

package jetbrains.youtrack.notifications.thread

fun Sequence<Message>.threadStubs(): Sequence<ThreadStub> {
    return object: Sequence<ThreadStub> {
        override fun iterator(): Iterator<ThreadStub> {
            return ThreadStubIterator(this@threadStubs)
        }
    }
}
