/*
 * Board helpers: a default swimlane count, an always-false issue filter, and the current request's
 * query parameter, null when there is no current request.
 */
package jetbrains.youtrack.agile.sprint

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.filters.gapRequest

const val defaultTopSwimlanes = 10

val nop: (XdIssue) -> Boolean = { _ -> false }

fun query(): String? {
    return gapRequest?.getParameter(Board.QUERY_PARAM_NAME)
}
