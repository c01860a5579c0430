package jetbrains.youtrack.ring.listeners.hub

/**
 * The elements of a Hub list, or none when Hub sent no list.
 */
internal fun <T> Iterable<T>?.orEmpty(): Iterable<T> = this ?: emptyList()
