package jetbrains.youtrack.reports.timesheets.gap

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.youtrack.gaprest.db.util.findSecured
import jetbrains.youtrack.reports.impl.time.gap.TimeReportsGrouping
import jetbrains.youtrack.reports.impl.time.gap.TimeReportsGroupingDelegate

/**
 * The grouping of a time sheet, read from and written to its grouping links (as a time report's).
 */
internal object TimeSheetViewGroupingClosure2 : () -> Delegate<TimeSheetView, TimeReportsGrouping?> by {
    TimeReportsGroupingDelegate<TimeSheetView>()
}

/**
 * Field copied as given: whether items without a work type count.
 */
internal val TimeSheetViewUpdateFromClosure7 = TimeSheetView::nullWorkType

/**
 * The authors of the time sheet, replaced as a whole.
 */
internal val TimeSheetViewUpdateFromClosure8 = TimeSheetView::authors

/**
 * Each given author, looked up with access checks.
 */
internal object TimeSheetViewUpdateFromClosure9 : (TimeSheetView) -> Collection<User> by { it.authors.map { user -> user.findSecured() } }
