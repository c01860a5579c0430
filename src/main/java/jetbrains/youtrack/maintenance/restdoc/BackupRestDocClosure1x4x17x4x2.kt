/*
 * Documents one REST method by passing three separately defined objects as its permission text,
 * description and sample URI, and a sample response body read through the container given at
 * construction.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class BackupRestDocClosure1x4x17x4x2(val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override operator fun invoke(method: GapMethodDocRef) {
    with(method) {
      permissions(BackupRestDocClosure1x4x17x4x2x1)
      doc(BackupRestDocClosure1x4x17x4x2x2)
      sample {
        uri(BackupRestDocClosure1x4x17x4x2x3x1)
        responseBody { container.readFile("get-backups-settings-backupStatus-response.json") }
      }
    }
  }
}
