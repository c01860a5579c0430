/*
 * Wraps a work item entity and exposes its fields as display-ready values. The duration is
 * formatted by the work time settings, the date as a localized human-readable date, and the type
 * as its name or the empty value.
 */
package jetbrains.youtrack.timetracking.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.workTimeSettings

import kotlinx.dnq.toXd

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class WorkItemAdapter(item: Entity) {
    private val xdWorkItem = item.toXd<XdIssueWorkItem>()
    val author: Entity
        get() = xdWorkItem.author.entity
    val description: String?
        get() = xdWorkItem.description
    val duration: String
        get() = workTimeSettings.format(xdWorkItem.duration)
    /**
     * The stored millis are read in UTC, so the printed day does not depend on the server's time
     * zone.
     */
    val date: String
        get() = dateFormats.humanDate.withLocale(localizer.locale).print(DateTime(xdWorkItem.date, DateTimeZone.UTC))
    /**
     * Work items without a type show XdWorkItemType.emptyValue instead of null.
     */
    val type: String
        get() = xdWorkItem.type?.name ?: XdWorkItemType.emptyValue

    internal val entity: Entity
        get() = xdWorkItem.entity
}
