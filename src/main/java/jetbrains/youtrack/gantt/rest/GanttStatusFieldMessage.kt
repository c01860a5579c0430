/*
 * Holds the messages for one field, uses the field name as its id, and is open to any caller.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.gap.resource.Entity

class GanttStatusFieldMessage(private val _field: String = "", private val _messages: Collection<String> = emptyList()) : Entity() {
    override fun canAccess(): Boolean = true
    override val id: String get() = _field

    val field get() = _field
    val messages get() = _messages
}
