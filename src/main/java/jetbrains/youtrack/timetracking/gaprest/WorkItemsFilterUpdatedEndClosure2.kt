package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset end of the update range: no upper bound.
 */
internal object WorkItemsFilterUpdatedEndClosure2 : () -> Long? by { Long.MAX_VALUE - 1 }
