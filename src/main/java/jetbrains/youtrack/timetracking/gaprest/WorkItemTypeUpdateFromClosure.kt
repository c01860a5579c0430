package jetbrains.youtrack.timetracking.gaprest

/**
 * Field copied as given: the name.
 */
internal val WorkItemTypeUpdateFromClosure = WorkItemType::name
