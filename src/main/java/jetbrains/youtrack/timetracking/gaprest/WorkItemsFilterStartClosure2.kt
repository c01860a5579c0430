package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset start: no lower bound on the work date.
 */
internal object WorkItemsFilterStartClosure2 : () -> Long? by { 0L }
