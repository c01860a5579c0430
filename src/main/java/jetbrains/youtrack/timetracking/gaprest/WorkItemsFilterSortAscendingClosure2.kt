package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset sort order: newest work items first.
 */
internal object WorkItemsFilterSortAscendingClosure2 : () -> Boolean? by { false }
