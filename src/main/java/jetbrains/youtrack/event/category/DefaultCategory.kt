/*
 * Fallback event category that matches no event. It uses the string DEFAULT for its container
 * type, target type and name, and yields a DefaultProxyEvent and an EmptyActivityItem.
 */
package jetbrains.youtrack.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.event.gaprest.impl.EmptyActivityItem
import jetbrains.youtrack.event.security.DefaultProxyEvent

class DefaultCategory : EventCategory {
    companion object {
        private const val DEFAULT = "DEFAULT"
    }

    override val containerType: String get() = DEFAULT
    override val targetType: String get() = DEFAULT

    override val id: String get() = this::class.java.simpleName
    override val name: String get() = DEFAULT
    /**
     * Because match is always false, EventCategorizer returns this category only through its
     * fallback and never through firstOrNull.
     */
    override fun match(e: Event): Boolean = false
    override fun wrapTarget(target: Entity): Any? = null

    override fun createProxyEvent(e: Event): DefaultProxyEvent = DefaultProxyEvent(e, this)
    override fun createActivity(e: Event): Any = EmptyActivityItem(e)
    override fun getField(e: Event): IField? = null
    override fun isGroupHead(): Boolean = false
}
