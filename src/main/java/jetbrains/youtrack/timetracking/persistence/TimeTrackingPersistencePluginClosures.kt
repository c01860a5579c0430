package jetbrains.youtrack.timetracking.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdMutableQuery
import kotlin.reflect.KProperty1

// The extensions that time tracking adds to issues and projects: the work items of an issue, the
// time tracking settings of a project and the stored underestimation of an issue.
internal object TimeTrackingPersistencePluginTypeExtensionsClosure : KProperty1<XdIssue, XdMutableQuery<XdBaseWorkItem>> by XdIssue::_workItems
internal object TimeTrackingPersistencePluginTypeExtensionsClosure2 : KProperty1<XdProject, XdTimeTrackingSettings> by XdProject::timeTrackingSettings
internal object TimeTrackingPersistencePluginTypeExtensionsClosure3 : KProperty1<XdIssue, Int> by XdIssue::underestimation
