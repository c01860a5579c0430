package jetbrains.jetpass.core.threading

/** Signal sender. */
interface Subject {
    /** Send a signal to the subscribers. */
    fun signal()
}
