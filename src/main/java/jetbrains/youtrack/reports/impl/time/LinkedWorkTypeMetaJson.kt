package jetbrains.youtrack.reports.impl.time

/**
 * The work item type that a group of a time report stands for: its id and name.
 */
data class LinkedWorkTypeMetaJson(val id: String, val name: String)
