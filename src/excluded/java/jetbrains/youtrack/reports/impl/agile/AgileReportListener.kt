/*
 * Keeps the reports of an agile board in step with edits to that board. An owner change is copied
 * onto each report from getReports, and each of those reports is reset. Changes to the swimlane
 * settings, sprint settings, sprint list or favorite sync pass all those reports to resetAll.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.reports.reportsService
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class AgileReportListener : SelfRegisteredXdListener<XdAgile>() {

    override fun updatedSync(old: XdAgile, current: XdAgile) {
        // In read-only mode no report is touched.
        if (isReadonly()) {
            return
        }
        val ownerChanged = old.hasChanges(XdAgile::owner)
        // A swimlane change counts only when old has non-null swimlaneSettings. Removed sprint
        // links are checked apart from hasChanges on sprints.
        val hasChangesAffectingReports = (old.swimlaneSettings != null && old.hasChanges(XdAgile::swimlaneSettings))
                || old.hasChanges(XdAgile::sprintsSettings)
                || old.hasChanges(XdAgile::sprints)
                || old.getRemovedLinks(XdAgile::sprints.getDBName()).isNotEmpty()
                || old.hasChanges(XdAgile::sprintsSyncWithFavorite)
        // Setting the new owner comes before each reset, so the reset sees the new owner.
        if (ownerChanged) {
            getReports(current.reportSettings).asSequence().forEach {
                it.owner = current.owner
                reportsService.reset(it)
            }
        }
        if (hasChangesAffectingReports) {
            resetAll(getReports(current.reportSettings))
        }
    }
}
