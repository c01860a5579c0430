package jetbrains.youtrack.reports.impl.time.gap

/**
 * Property checked for presence before the grouping field is replaced.
 */
internal val FieldBasedGroupingUpdateFromClosure = FieldBasedGrouping::field
