/*
 * Base for adapters of a to-one association. The old value is the first removed link and the new
 * value is the first added link of the event, each read as an entity of type. Subclasses supply
 * getValuePresentation, and the old and new getters and both presentation lists pass the looked-up
 * entity through it. Nothing is cached, so each getter queries the event's links again.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.firstOrNull

abstract class SingleAssociationEventAdapter<ValueToString>(event: Event, type: XdEntityType<out ValueToString>) : AbstractEventNotificationAdapter<String>(event) where ValueToString : XdEntity {
    val type: XdEntityType<ValueToString>

    private val _isMultiValue = false

    /**
     * Unlike PropertyEventAdapter there is no empty-text fallback, so a side with no link enters
     * the string as whatever getValuePresentation returns for null.
     */
    override val presentation: String
        get() = name + DELIMITER + oldValue + CHANGE + newValue

    override val isMultiValue: Boolean get() = _isMultiValue

    override val oldValue: String? get() {
        return getValuePresentation(doGetOldValue())
    }

    override val newValue: String? get() {
        return getValuePresentation(doGetNewValue())
    }

    override val removedValues: Iterable<String>? get() {
        return null
    }

    override val addedValues: Iterable<String>? get() {
        return null
    }

    override val addedPresentation: List<NamedValue<Entity>> get() {
        return getNamedValues(doGetNewValue())
    }

    override val removedPresentation: List<NamedValue<Entity>> get() {
        return getNamedValues(doGetOldValue())
    }

    /**
     * Called with null when the event has no link of this type on that side.
     */
    protected abstract fun getValuePresentation(value: ValueToString?): String?

    // a missing value still yields a one-element list holding null
    private fun getNamedValues(value: ValueToString?): List<NamedValue<Entity>> {
        val newValuePresentation: NamedValue<Entity>? =
                if (value == null) null
                else NamedValue(value.entity, getValuePresentation(value))
        return listOf(newValuePresentation) as List<NamedValue<Entity>>
    }

    /**
     * If several entities of type were added, only the first one is used.
     */
    private fun doGetNewValue(): ValueToString? {
        return event.addedLinks.asQuery(type).firstOrNull()
    }

    private fun doGetOldValue(): ValueToString? {
        return event.removedLinks.asQuery(type).firstOrNull()
    }

    init {
        // XdEntityType is covariant, so the out-projected type is assigned as is.
        this.type = type
    }

    companion object {

        private val DELIMITER = ": "

        private val CHANGE = "\u2192"
    }


}
