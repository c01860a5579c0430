/*
 * Renders a change of a plain property as text. Old and new values come from the event's property
 * values and are turned into strings by getPropertyValue. The presentation joins them with the
 * display name. Subclasses override getPropertyValue or the value getters to format values
 * differently.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import org.apache.commons.lang.StringUtils

open class PropertyEventAdapter(event: Event, private val explicitName: String? = null) : AbstractEventNotificationAdapter<String>(event) {
    private val _isMultiValue = false

    /**
     * An explicit name takes precedence over the event's member name, and either one is
     * capitalized, so "summary" becomes "Summary".
     */
    override val name: String get() = StringUtils.capitalize(explicitName ?: event.memberName)

    /**
     * A null side renders as empty text: name "Summary", old null and new "Fix" give "Summary: "
     * followed by CHANGE and then "Fix".
     */
    override val presentation: String
        get() = name + DELIMITER + (oldValue ?: "") + CHANGE + (newValue ?: "")

    override val isMultiValue: Boolean get() = _isMultiValue

    override val oldValue: String? get() {
        return getPropertyValue(event.oldPropertyValue)
    }

    override val newValue: String? get() {
        return getPropertyValue(event.newPropertyValue)
    }

    override val removedValues: Iterable<String>? get() {
        return null
    }

    override val addedValues: Iterable<String>? get() {
        return null
    }

    override val removedPresentation: List<NamedValue<*>> get() {
        return listOf(NamedValue(event, oldValue))
    }

    override val addedPresentation: List<NamedValue<*>> get() {
        return listOf(NamedValue(event, newValue))
    }

    /**
     * Null stays null and anything else becomes its toString. The old and new value getters both
     * pass through here.
     */
    protected open fun getPropertyValue(value: Any?): String? = value?.toString()

    companion object {
        private val DELIMITER = ": "

        private val CHANGE = "\u2192"
    }
}
