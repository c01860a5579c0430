/*
 * Lazily turns a message sequence into stubs, one per distinct thread id, in first-seen order.
 * hasNext and next share a one-slot buffer filled by bufferNextThread, so repeated hasNext calls
 * consume nothing.
 */
package jetbrains.youtrack.notifications.thread

internal class ThreadStubIterator(messageSequence: Sequence<Message>) : Iterator<ThreadStub> {
    private val messageIt = messageSequence.iterator()
    /**
     * Holds every thread id seen so far, so memory grows with the number of distinct threads.
     */
    private val processedThreads = mutableMapOf<String, ThreadStub>()

    private var bufferedNextThreadStub: ThreadStub? = null

    // Yields one stub per thread, built from the first message seen for that thread
    private fun bufferNextThread(): ThreadStub? {
        while (bufferedNextThreadStub == null && messageIt.hasNext()) {
            val nextMessage = messageIt.next()
            val threadId = nextMessage.threadId

            if (!processedThreads.containsKey(threadId)) {
                val threadStub = ThreadStub(nextMessage.threadId, nextMessage)
                bufferedNextThreadStub = threadStub
                processedThreads[threadId] = threadStub
            }
        }

        return bufferedNextThreadStub
    }

    override fun hasNext() = bufferNextThread() != null

    override fun next(): ThreadStub {
        val ret = bufferNextThread() ?: throw NoSuchElementException()

        // Emptying the slot lets the next call read further messages.
        bufferedNextThreadStub = null
        return ret
    }
}
