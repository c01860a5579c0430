package jetbrains.youtrack.reports.impl.time.gap

import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.timetracking.gaprest.WorkItemType

/**
 * Each given work type, looked up with access checks.
 */
internal object AbstractTimeReportUpdateFromClosure6 : (AbstractTimeReport<*>) -> Collection<WorkItemType> by { it.workTypes.map { type -> type.findSecured() } }
