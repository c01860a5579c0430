/*
 * Returns fixed text describing the automatic backup flag, marking code with backticks rather than
 * code tags.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x4x11x2 : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "If `true`, the automatic regular backup is enabled. Otherwise, `false`."
    }
}
