/*
 * Migration that walks all work items in batches and repairs any whose raw type link points to an
 * entity of another kind. A bad link is replaced by the work item type with the same name when the
 * issue's project enables that type. Otherwise it is cleared, including when the linked entity has
 * no name or the lookup throws. Issue event listening is paused for the current thread during the
 * run and resumed in the finally block even if processing fails.
 */
package jetbrains.youtrack.timetracking.refactorings

import jetbrains.charisma.event.eventIssueListener
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.timetracking.persistence.XdBaseWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import mu.KLogging

open class RefactoringFixWorkItemTypes : XdRefactoring() {

    companion object : KLogging()

    override fun apply() {
        try {
            // Registers this thread to be ignored by the issue event listener; the finally block
            // must undo this on every exit path.
            eventIssueListener.addIgnoreThread()
            XdBaseWorkItem.all().processInBatches("%d work items processed") {
                // the raw "type" link may point to an entity that is not a work item type
                it.entity.getLink("type")?.let { type ->
                    if (type.type != XdWorkItemType.entityType) {
                        logger.info { "${it.xdId} found incorrect type $type" }
                        val fieldName = type.getProperty("name") as? String
                        if (fieldName != null) {
                            try {
                                // Only the first type with the matching name is considered if
                                // several share it.
                                val newType = XdWorkItemType.all().filter {
                                    it.name eq fieldName
                                }.firstOrNull()
                                val project = it.issue.project
                                // Example: the old link is named Development and the project
                                // enables a Development type, so the link moves to it; if the
                                // project does not enable that type, the link is cleared.
                                if (newType != null && project.timeTrackingSettings.workItemTypes.contains(newType)) {
                                    it.type = newType
                                } else {
                                    it.type = null
                                }
                            } catch (e: Exception) {
                                logger.info { "Cannot set work item type to correct one because of ${e.message}"}
                                it.type = null
                            }
                        } else {
                            it.type = null
                        }
                    }
                }
            }
            // Only reached when every batch finishes without throwing, so a failed run is not
            // marked applied.
            markApplied()
        }
        finally {
            eventIssueListener.removeIgnoreThread()
        }
    }
}
