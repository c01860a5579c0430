/*
 * Supplies the description text for the cron schedule of automatic backups. The builder argument
 * is unused, and only the string is returned.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x7x1 : (GapDocStringBuilder) -> Any {
  override operator fun invoke(doc: GapDocStringBuilder): Any {
    return "The cron expression that defines the schedule of the automatic backups."
  }

}
