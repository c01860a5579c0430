/*
 * Returns a fixed one-sentence description of the backup settings entity, ignoring the builder
 * passed in.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Represents database backup settings of the YouTrack instance."
    }
}
