package jetbrains.charisma.event

/**
 * Tags the changes that the current thread makes while the marker is added: events produced from
 * them carry the marker's [id], so later consumers can tell, e.g., silent or system changes apart.
 * Markers nest per thread; [current] is the one added last and not yet removed.
 */
open class EventMarker {
    var id: Int = 0

    fun add() {
        STACK.get().addLast(this)
    }

    /**
     * Removes this marker from the current thread; does nothing if it was not added there.
     */
    fun remove() {
        STACK.get().removeLastOccurrence(this)
    }

    override fun toString(): String = "EventMarker($id)"

    companion object {
        private val STACK: ThreadLocal<java.util.ArrayDeque<EventMarker>> = ThreadLocal.withInitial { java.util.ArrayDeque<EventMarker>() }

        /**
         * The marker most recently added on this thread, or null when none is.
         */
        @JvmStatic
        val current: EventMarker?
            get() = STACK.get().peekLast()
    }
}
