package jetbrains.youtrack.timetracking.gaprest

/**
 * Field copied as given: the position among the types.
 */
internal val WorkItemTypeUpdateFromClosure3 = WorkItemType::ordinal
