/*
 * Adapts an event that adds or removes links to entities of one type. Removed and added values are
 * read from the event's link lists as queries of that entity type. The adapter is always
 * multi-value, and its old and new values are always null. Its presentation is the adapter name
 * and ": ", then each removed entity prefixed "-" and each added entity prefixed "+", separated by
 * spaces; subclasses supply only the per-entity text.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.youtrack.api.events.Event

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery

abstract class EntityAssociationEventAdapter<T : XdEntity>(event: Event, entityType: XdEntityType<out T>) : AbstractEventNotificationAdapter<T>(event) {

    /**
     * Unchecked cast that narrows the out-projected type so the link queries yield T.
     */
    val entityType: XdEntityType<T> = entityType as XdEntityType<T>

    override val presentation: String
        get() {
            val builder = StringBuilder()
            builder.append(name).append(DELIMITER)
            // Removed entries come first; for example, removing A and adding B gives "name: -A
            // +B".
            builder.append(removedValues.map { getMinusEntityPresentation(it) }.plus(addedValues.map { getPlusEntityPresentation(it) }).joinToString(" "))
            return builder.toString()
        }

    override val isMultiValue: Boolean
        get() = true

    override val oldValue: T?
        get() = null

    override val newValue: T?
        get() = null

    override val removedValues: Iterable<T>
        get() = event.removedLinks.asQuery(entityType).asIterable()

    override val addedValues: Iterable<T>
        get() = event.addedLinks.asQuery(entityType).asIterable()

    override val removedPresentation: List<NamedValue<*>>
        get() = removedValues.map { NamedValue(it, getEntityPresentation(it)) }

    override val addedPresentation: List<NamedValue<*>>
        get() = addedValues.map { NamedValue(it, getEntityPresentation(it)) }

    protected abstract fun getEntityPresentation(entity: T): String?

    protected open fun getMinusEntityPresentation(entity: T): String {
        // A null entity presentation shows up as the text "null" after the sign.
        return MINUS + getEntityPresentation(entity)
    }

    protected open fun getPlusEntityPresentation(entity: T): String {
        return PLUS + getEntityPresentation(entity)
    }

    protected open fun getMinusEntitySmartPresentation(entity: T): String {
        return MINUS + getEntityPresentation(entity)
    }

    protected open fun getPlusEntitySmartPresentation(entity: T): String {
        return PLUS + getEntityPresentation(entity)
    }

    companion object {
        private const val MINUS = "-"
        private const val PLUS = "+"
        private const val DELIMITER = ": "
    }
}
