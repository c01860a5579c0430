package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset start of the update range: no lower bound.
 */
internal object WorkItemsFilterUpdatedStartClosure2 : () -> Long? by { 0L }
