package jetbrains.charisma.context

/**
 * The stateful context of the request the current thread serves.
 */
object ContextProvider {
    private val current = ThreadLocal<StatefulContext?>()

    val context: StatefulContext
        get() = current.get() ?: throw IllegalStateException("No context is set for this thread")

    /**
     * The context of the thread, or null when none is set.
     */
    val contextOrNull: StatefulContext?
        get() = current.get()

    fun setContext(context: StatefulContext) {
        current.set(context)
    }

    fun unsetContext() {
        current.remove()
    }

    fun resetContext() {
        current.get()?.reset()
    }
}
