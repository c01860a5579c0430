package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.youtrack.api.events.Event

/**
 * For a multi-valued entity field, every removed and added link is shown; there is no single old or
 * new value.
 */
class MultiValueCustomFieldEventAdapter(event: Event, prototype: XdAbstractCustomFieldPrototype) : EntityCustomFieldEventAdapter(event, prototype) {
    override val isMultiValue: Boolean = true

    override val oldValue: String? get() = null

    override val newValue: String? get() = null

    override val removedValues: Iterable<String> get() = event.removedLinks.map { getFieldValuePresentation(it) }

    override val addedValues: Iterable<String> get() = event.addedLinks.map { getFieldValuePresentation(it) }
}
