package jetbrains.youtrack.timetracking.gaprest

/**
 * The project settings side of the link: the work item types a project uses.
 */
internal val WorkItemTypeUsagesClosure2 = ProjectTimeTrackingSettings::workItemTypes
