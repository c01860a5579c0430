/*
 * Sort key that puts ADD events before every other event type, since 0 sorts before 1.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.event.InMemoryEventType

internal object IssuesProcessingProcessItemsAllEventsClosure2 : (EventHandler) -> Comparable<*>? {
    override fun invoke(it: EventHandler): Comparable<*>? = if (it.type == InMemoryEventType.ADD) 0 else 1
}
