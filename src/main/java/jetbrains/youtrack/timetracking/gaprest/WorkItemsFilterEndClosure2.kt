package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset end: no upper bound on the work date.
 */
internal object WorkItemsFilterEndClosure2 : () -> Long? by { Long.MAX_VALUE - 1 }
