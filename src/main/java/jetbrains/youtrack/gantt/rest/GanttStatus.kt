/*
 * A read-only status object that reports warnings and errors per field, rebuilding the list of
 * field messages each time it is read.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.gap.resource.Entity

class GanttStatus(private val _warnings: Map<String, List<String>> = emptyMap(), private val _errors: Map<String, List<String>> = emptyMap()) : Entity() {
    override fun canAccess(): Boolean = true
    override val id: String get() = "ganttStatus"

    /**
     * An empty map gives an empty list.
     */
    val errors get() = _errors.map { GanttStatusFieldMessage(it.key, it.value) }
    val warnings get() = _warnings.map { GanttStatusFieldMessage(it.key, it.value) }
}
