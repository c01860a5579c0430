package jetbrains.youtrack.timetracking.gaprest

/**
 * Unset end of the creation range: no upper bound.
 */
internal object WorkItemsFilterCreatedEndClosure2 : () -> Long? by { Long.MAX_VALUE - 1 }
