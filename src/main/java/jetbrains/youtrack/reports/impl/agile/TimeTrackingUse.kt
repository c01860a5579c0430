package jetbrains.youtrack.reports.impl.agile

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings

/**
 * Spent time can be shown next to this estimation field when it is a period field and time
 * tracking is on in one of the projects.
 */
fun XdCustomFieldPrototype.canUseTimeTracking(projects: Iterable<XdProject>): Boolean =
    type == periodFieldType && projects.any { it.timeTrackingSettings.enabled }
