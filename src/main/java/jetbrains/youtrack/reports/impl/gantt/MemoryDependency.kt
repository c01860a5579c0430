package jetbrains.youtrack.reports.impl.gantt

/**
 * The dependent task waits for the blocking one. A dependency given by a link is its own reason;
 * one that a link between parents makes between their leaves keeps the links it comes from.
 */
open class MemoryDependency<P : Any, A>(
    val blocking: MemoryTask<P, A>,
    val dependent: MemoryTask<P, A>,
    parentalDependency: MemoryDependency<P, A>? = null
) {
    private val _reasons: MutableList<MemoryDependency<P, A>> = mutableListOf(parentalDependency ?: this)

    val reasons: List<MemoryDependency<P, A>>
        get() = _reasons

    /**
     * Another link between parents that makes the same dependency between the same leaves.
     */
    fun merge(parentalDependency: MemoryDependency<P, A>) {
        if (parentalDependency !in _reasons) {
            _reasons.add(parentalDependency)
        }
    }

    override fun toString(): String = "$dependent -> $blocking"
}
