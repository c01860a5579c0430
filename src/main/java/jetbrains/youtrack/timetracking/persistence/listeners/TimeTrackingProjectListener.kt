package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

import kotlinx.dnq.listener.XdEntityListener
import kotlinx.dnq.util.getSafe

class TimeTrackingProjectListener : XdEntityListener<XdProject> {
    override fun addedSyncBeforeConstraints(added: XdProject) {
        // Every new project gets time tracking settings with the auto-attached work item types, and existing settings are never replaced.
        added.getSafe(XdProject::timeTrackingSettings) ?: XdTimeTrackingSettings.new(added) { resetWorkTypes() }
    }
}
