/*
 * Sort key that orders event handlers by their timestamp.
 */
package jetbrains.youtrack.imports.runtime

internal object IssuesProcessingProcessItemsAllEventsClosure : (EventHandler) -> Comparable<*>? {
    override fun invoke(it: EventHandler): Comparable<*>? = it.timestamp
}
