package jetbrains.youtrack.timetracking.gaprest

/**
 * Field copied as given: whether the type is attached to new projects.
 */
internal val WorkItemTypeUpdateFromClosure2 = WorkItemType::autoAttached
