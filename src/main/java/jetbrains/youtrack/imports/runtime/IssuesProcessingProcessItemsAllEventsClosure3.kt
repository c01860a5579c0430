/*
 * Sort key that puts initial event handlers before non-initial ones.
 */
package jetbrains.youtrack.imports.runtime

internal object IssuesProcessingProcessItemsAllEventsClosure3 : (EventHandler) -> Comparable<*>? {
    override fun invoke(it: EventHandler): Comparable<*>? = if (it.initial) 0 else 1
}
