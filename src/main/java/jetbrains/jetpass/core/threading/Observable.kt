package jetbrains.jetpass.core.threading

/** Signal listener (observer). */
interface Observable {
    /** Subscribe to signals. */
    fun subscribe(action: () -> Unit): AutoCloseable
}
