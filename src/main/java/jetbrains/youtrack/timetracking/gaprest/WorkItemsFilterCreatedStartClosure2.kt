package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset start of the creation range: no lower bound.
 */
internal object WorkItemsFilterCreatedStartClosure2 : () -> Long? by { 0L }
