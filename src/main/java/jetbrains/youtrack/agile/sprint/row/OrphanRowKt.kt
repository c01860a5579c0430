/*
 * Holds the single value used as both id and name of every OrphanRow.
 */
package jetbrains.youtrack.agile.sprint.row

val ORPHAN_ROW_ID = "orphans"
