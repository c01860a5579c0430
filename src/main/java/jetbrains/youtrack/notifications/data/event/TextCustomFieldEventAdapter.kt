/*
 * Adapts a change to a text custom field as a property event, with the TEXT_CUSTOM_FIELD category
 * and a name taken from the field prototype's presentation.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.youtrack.api.events.Event

class TextCustomFieldEventAdapter(event: Event, private val prototype: XdAbstractCustomFieldPrototype)
    : PropertyEventAdapter(event) {

    override val category: String get() = CATEGORY_NAME

    /**
     * The name is read from the prototype on each access.
     */
    override val name: String get() = prototype.presentation

    companion object {
        private const val CATEGORY_NAME = "TEXT_CUSTOM_FIELD"
    }
}
