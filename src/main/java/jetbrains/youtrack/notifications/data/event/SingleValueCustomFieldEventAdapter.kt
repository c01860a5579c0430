/*
 * Custom field adapter for fields that hold one entity. Old and new values are formatted from the
 * first removed and first added link, and the multi-value lists are null.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.youtrack.api.events.Event

class SingleValueCustomFieldEventAdapter(event: Event, prototype: XdAbstractCustomFieldPrototype) : EntityCustomFieldEventAdapter(event, prototype) {
    override val isMultiValue: Boolean = false

    /**
     * firstOrNull hands null to the formatter when nothing was removed.
     */
    public override val oldValue: String
        get() = getFieldValuePresentation(event.removedLinks.firstOrNull())

    public override val newValue: String
        get() = getFieldValuePresentation(event.addedLinks.firstOrNull())

    override val addedValues: Iterable<String>?
        get() {
            return null
        }

    override val removedValues: Iterable<String>?
        get() {
            return null
        }
}
