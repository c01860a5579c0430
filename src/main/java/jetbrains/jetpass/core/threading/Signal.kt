package jetbrains.jetpass.core.threading

/**
 * Simple class to implement signal-subscribe communication.
 * Subscribers add their callbacks and signal provider could call them upon specific events.
 */
class Signal : Observable, Subject {
    /**
     * A plain ArrayList with no synchronization, so subscribe, close and signal are meant to be
     * called from one thread.
     */
    private val subscribes = ArrayList<() -> Unit>()

    /**
     * {@inheritDoc}
     */
    override fun subscribe(action: () -> Unit): AutoCloseable {
        subscribes.add(action)
        return AutoCloseable {
            // Only the first equal entry is removed, so the same lambda subscribed twice needs two
            // closes.
            subscribes.remove(action)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun signal() {
        subscribes.forEach { it.invoke() }
    }
}
