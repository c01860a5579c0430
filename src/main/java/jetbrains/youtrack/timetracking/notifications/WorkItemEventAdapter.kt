/*
 * Turns an event whose target is a work item into notification content. Each read of workItem
 * wraps event.target in a new WorkItemAdapter, and the texts are built from its date, duration,
 * description and entity. The old, new, added and removed values are all null and the adapter
 * reports a single value, so the notification text comes only from presentation and
 * addedPresentation.
 */
package jetbrains.youtrack.timetracking.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.AbstractEventNotificationAdapter
import jetbrains.youtrack.api.notifications.NamedValue
import jetbrains.youtrack.timetracking.event.WorkItemAdapter
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

class WorkItemEventAdapter(event: Event) : AbstractEventNotificationAdapter<XdIssueWorkItem>(event) {

    companion object {
        private const val TITLE = "Work item"
        private const val DELIMITER = ": "
    }

    override val oldValue: XdIssueWorkItem? = null
    override val newValue: XdIssueWorkItem? = null
    override val addedValues: Iterable<XdIssueWorkItem>? = null
    override val removedValues: Iterable<XdIssueWorkItem>? = null
    override val isMultiValue: Boolean = false

    val workItem : WorkItemAdapter
        get() = WorkItemAdapter(event.target)

    override val name: String get() {
        return TITLE
    }

    /**
     * Reads workItem once into item so every part of the text comes from one adapter, giving "Work
     * item(<date>, <duration>): <description>".
     */
    override val presentation: String get() {
        val item = workItem
        val builder = StringBuilder()
        with(builder) {
            append(name)
            append("(")
            append(item.date).append(", ").append(item.duration)
            append(")")
            append(DELIMITER).append(item.description)
        }
        return builder.toString()
    }

    /**
     * Pairs the work item entity with its duration; removedPresentation is always empty, so each
     * event is shown as an addition.
     */
    override val addedPresentation get() = listOf(NamedValue (workItem.entity, workItem.duration))
    override val removedPresentation: List<NamedValue<Any>> get() = emptyList<NamedValue<Any>>()
}
