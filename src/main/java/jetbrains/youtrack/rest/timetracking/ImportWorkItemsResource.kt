/*
 * Imports work items into one issue through a PUT and answers with an ImportReport that holds
 * per-item and general errors, as JSON or XML. The caller needs UPDATE_PROJECT on the issue's
 * project, and time tracking must be enabled there. The items first pass through
 * normalizeWorkItems, which folds non-positive durations into the trailing positive items. Then
 * processItem validates each item and creates a persistent work item with a matching imported add
 * event. Any failed report turns the response into 400.
 */
package jetbrains.youtrack.rest.timetracking

import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.charisma.event.IEventIssueListener
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.admin.ImportUtil
import jetbrains.youtrack.api.events.EventImporter
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.tryFindById
import jetbrains.youtrack.rest.security.HasPermissionSecurityConstraint
import jetbrains.youtrack.rest.timetracking.pojo.WorkItem
import jetbrains.youtrack.restImport.ImportReport
import jetbrains.youtrack.restImport.ItemReport
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType

import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import org.springframework.stereotype.Component

@Component("old.timetracking.rest.ImportWorkItemsResource")
@Transactional
@Path("/import/issue/{issue}/workitems")
@Produces(value = ["application/json;charset=UTF-8", "application/xml;charset=UTF-8"])
class ImportWorkItemsResource : Resource {

    /**
     * Both services are fetched from the ServiceLocator on every access rather than held in a
     * field.
     */
    private val eventImporter: EventImporter
        get() = ServiceLocator.getBean("eventImporter") as EventImporter

    private val eventIssueListener: IEventIssueListener
        get() = ServiceLocator.getBean("eventIssueListener") as IEventIssueListener

    /**
     * A missing duration counts as zero, both in normalization and in the all-positive check.
     */
    private val WorkItem.durationOrZero get() = duration ?: 0

    @PUT
    fun put(@PathParam("issue") @Transformer("xdIssueById") issue: XdIssue, items: List<WorkItem>): Response {
        HasPermissionSecurityConstraint.check(Permission.UPDATE_PROJECT, issue.project.entity)

        val report = ImportReport()
        // When tracking is disabled, only a general error is recorded and no item is read.
        if (!issue.project.getTimeTrackingSettings().enabled) {
            report.setGeneralError("Time tracking is disabled for this project.")
        } else {
            // issue events are recorded explicitly through the event importer
            eventIssueListener.addIgnoreThread()
            // removeIgnoreThread sits in finally so the thread is never left ignored after an
            // exception.
            try {
                ImportUtil.doImport {
                    normalizeWorkItems(items).forEach { item -> report.add(processItem(issue, item)) }
                }
                flush()
            } catch (ex: IllegalArgumentException) {
                report.setGeneralError(ex.message)
            } finally {
                eventIssueListener.removeIgnoreThread()
            }
        }
        val responseBuilder = if (report.isFailed) Response.status(Response.Status.BAD_REQUEST) else Response.ok()
        return responseBuilder.entity(report).build()
    }

    private fun normalizeWorkItems(items: List<WorkItem>): List<WorkItem> {
        // Fast path: the list is returned untouched when every duration is positive.
        if (items.all { it.durationOrZero > 0 }) {
            return items
        }

        // Example: durations 30, -10 and 5 give a total of 25, so import continues.
        val totalTime = items.fold(0) { acc, item -> acc + item.durationOrZero }
        if (totalTime < 0) {
            throw IllegalArgumentException("Work items total should be non-negative")
        }

        val normalizedItems = mutableListOf<WorkItem>()
        // Only positive items are kept, in their original order, and they are the same objects as
        // in the input.
        items.filterNot { it.durationOrZero <= 0 }.forEach { item -> normalizedItems.add(item) }

        var negativeSum = items.filter { it.durationOrZero < 0 }
            .fold(0) { acc, item -> acc + item.durationOrZero }

        // negative durations are subtracted from the trailing positive items
        while (negativeSum != 0) {
            // Because the total is non-negative, the positives cover the negatives and the list
            // cannot run empty here. Tracing 30, -10, 5: 5 - 10 = -5, so item 5 is dropped and the
            // sum becomes -5. Then 30 - 5 = 25 is written into the first item.
            val last = normalizedItems.last()
            if (last.durationOrZero + negativeSum > 0) {
                // This mutates the caller's WorkItem in place.
                last.duration = last.durationOrZero + negativeSum

                negativeSum = 0
            } else {
                // An item that would fall to zero or below is removed entirely, and its duration
                // offsets the remaining sum.
                normalizedItems.remove(last)
                negativeSum += last.durationOrZero
            }
        }

        return normalizedItems
    }

    /**
     * The checks run in order, and the first failure returns the report without creating anything.
     */
    private fun processItem(issue: XdIssue, item: WorkItem): ItemReport {
        val itemReport = ItemReport()
        item.author ?: run {
            itemReport.requireField("author")
            return itemReport
        }
        val login = item.author?.login ?: run {
            itemReport.requireField("author.login")
            return itemReport
        }
        val author = XdUser.findUser(login) ?: run {
            itemReport.unknownValue("author.login", login)
            return itemReport
        }
        item.date ?: run {
            itemReport.requireField("date")
            return itemReport
        }
        item.duration ?: run {
            itemReport.requireField("duration")
            return itemReport
        }

        var type: XdWorkItemType? = null
        val worktype = item.worktype
        if (worktype != null) {
            // An id takes precedence over a name, and neither set leaves the type null.
            if (worktype.id != null) {
                type = XdWorkItemType.tryFindById(worktype.id!!) ?: run {
                    itemReport.unknownValue("worktype.id", worktype.id)
                    return itemReport
                }
            } else if (worktype.name != null) {
                type = XdWorkItemType.filter { it.name eq worktype.name }.firstOrNull() ?: run {
                    itemReport.unknownValue("worktype.name", worktype.name)
                    return itemReport
                }
            }

            // A type that exists globally is still rejected unless the project's settings list it.
            if (type != null &&
                !issue.project.getTimeTrackingSettings().workItemTypes.contains(type)
            ) {
                itemReport.unknownValue("worktype", type.name)
                return itemReport
            }
        }

        val workItem: XdIssueWorkItem = XdIssueWorkItem.new(issue, author, item.date!!) {
            duration = item.duration!!
            // The creation time defaults to the work date when absent.
            created = item.created ?: item.date!!
            description = item.description
            this.type = type
        }
        // The event takes its author and time from the stored work item, not from the request.
        eventImporter.importAddEvent(issue.entity, workItem.entity, workItem.author.entity, workItem.created)
        flush()
        return itemReport
    }
}
