package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField

/**
 * Activity category, which can be used for grouping of activity events in an activity stream UI.
 */
interface EventCategory {

    /**
     * Identifier of the category.
     */
    val id: String

    /**
     * Display name of the category.
     */
    val name: String

    val containerType: String

    val targetType: String

    /**
     * Wraps the event into a category-specific form.
     */
    fun createProxyEvent(e: Event): Event

    /**
     * True when the event belongs to this category.
     */
    fun match(e: Event): Boolean

    /**
     * The result may be null.
     */
    fun wrapTarget(target: Entity): Any?

    fun createActivity(e: Event): Any

    /**
     * Null when the category has no custom field for the event.
     */
    fun getField(e: Event): IField?

    fun isGroupHead(): Boolean
}
