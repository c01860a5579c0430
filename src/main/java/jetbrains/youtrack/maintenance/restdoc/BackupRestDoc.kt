/*
 * Defines a documentation container whose content comes from the BackupRestDocClosure value.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class BackupRestDoc : GapDocContainer(BackupRestDocClosure)
