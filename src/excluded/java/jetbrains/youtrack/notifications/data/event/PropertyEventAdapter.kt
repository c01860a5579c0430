package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import org.apache.commons.lang.StringUtils

/**
 * Adapter for a single scalar property change; explicitName overrides the event member name in the
 * title.
 */
open class PropertyEventAdapter(event: Event, private val explicitName: String? = null) : AbstractEventNotificationAdapter<String>(event) {
    private val isMultiValue = false

    /**
     * The first letter is capitalized, so a member name such as "summary" reads as "Summary".
     */
    override fun getName(): String = StringUtils.capitalize(explicitName ?: event.memberName)

    /**
     * A null side renders as empty, so a value set for the first time reads like "Summary: →new".
     */
    val presentation
        get() = name + DELIMITER + (oldValue ?: "") + CHANGE + (newValue ?: "")

    override fun isMultiValue(): Boolean = isMultiValue

    override fun getOldValue(): String? {
        return getPropertyValue(event.oldPropertyValue)
    }

    override fun getNewValue(): String? {
        return getPropertyValue(event.newPropertyValue)
    }

    override fun getRemovedValues(): Iterable<String>? {
        return null
    }

    override fun getAddedValues(): Iterable<String>? {
        return null
    }

    override fun getRemovedPresentation(): List<NamedValue<*>> {
        return listOf(NamedValue(event, oldValue))
    }

    override fun getAddedPresentation(): List<NamedValue<*>> {
        return listOf(NamedValue(event, newValue))
    }

    /**
     * Subclasses override this to format values; null stays null rather than becoming the text
     * "null".
     */
    protected open fun getPropertyValue(value: Any?): String? = value?.toString()

    companion object {
        private val DELIMITER = ": "

        private val CHANGE = "\u2192"
    }
}
