/*
 * Specializes the property adapter for simple custom fields. The display name is the field
 * prototype's presentation, and both values are formatted through the event's getPresentation for
 * that prototype, so they are never null. The presentation lists also carry the prototype's entity
 * and the raw value.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NamedComparableValue
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.event.category.getPresentation

class SimpleCustomFieldEventAdapter(event: Event, private val prototype: XdAbstractCustomFieldPrototype) : PropertyEventAdapter(event) {

    override val name: String get() = prototype.presentation

    override val oldValue: String get() {
        return getFieldValuePresentation(event.oldPropertyValue)
    }

    override val newValue: String get() {
        return getFieldValuePresentation(event.newPropertyValue)
    }

    private fun getFieldValuePresentation(value: Any?): String {
        return event.getPresentation(prototype, value)
    }

    /**
     * Pairs the prototype entity with both the formatted text and the raw old value;
     * addedPresentation does the same with the new value.
     */
    override val removedPresentation: List<NamedValue<Entity>> get() {
        val value = event.oldPropertyValue
        return listOf<NamedValue<Entity>>(NamedComparableValue<Entity>(prototype.entity, getFieldValuePresentation(value), value))
    }

    override val addedPresentation: List<NamedValue<*>> get() {
        val value = event.newPropertyValue
        return listOf<NamedValue<*>>(NamedComparableValue(prototype.entity, getFieldValuePresentation(value), value))
    }

}
