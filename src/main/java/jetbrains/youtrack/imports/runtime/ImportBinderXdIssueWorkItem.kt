/*
 * Binds an imported work item to a time-tracking work item of one given issue. It reuses the item
 * whose external id matches within this issue for the current integration. Otherwise it creates
 * one from the imported data and stamps it with the external id.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.api.WorkItem
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.imports.persistence.findManyByExternalIdForCurrentIntegration
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.toMidnightInUTC
import jetbrains.youtrack.timetracking.persistence.workItems

import kotlinx.dnq.query.firstOrNull

import org.joda.time.DateTimeZone

class ImportBinderXdIssueWorkItem(private val xdIssue: XdIssue): ImportBinder<WorkItem, XdIssueWorkItem> {

    override fun findOrCreateXdEntity(value: WorkItem): XdIssueWorkItem {
        return findByExternalId(value)
                ?: createNewXdWorkItem(value).apply {
                    externalId = value.id
                }
    }

    private fun findByExternalId(value: WorkItem): XdIssueWorkItem? {
        // The search is limited to this issue's work items, so the same external id on another
        // issue does not match.
        return xdIssue.workItems.findManyByExternalIdForCurrentIntegration(value.id).firstOrNull()
    }

    private fun createNewXdWorkItem(value: WorkItem): XdIssueWorkItem {
        // Blank or whitespace-only text is replaced by a fixed placeholder, so the description is
        // never empty.
        val text = value.text.trim().let {
            if (it.isNotEmpty()) {
                it
            } else {
                "<empty text>"
            }
        }
        val author = findUser(value.author)
        // The zone comes from the import context's "timezone" entry. The cast throws if that entry
        // is missing or not a String.
        val zone = DateTimeZone.forID(importContext.getObject("timezone") as String)
        return XdIssueWorkItem.new {
            issue = xdIssue
            date = value.started.toMidnightInUTC(zone)
            this.author = author
            // The imported author is recorded as both author and creator.
            creator = author
            created = value.created
            description = text
            duration = value.duration
        }
    }


}
