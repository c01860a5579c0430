/*
 * Supplies the description of the backup files resource as a raw string that carries inline
 * emphasis markup.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object BackupRestDocClosure1x6x1 : (GapDocStringBuilder) -> Any {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return """
            This resource lets you access the database backup files. The user account that performs the operation
            must have <emphasis>Low-level Read Administration</emphasis> permissions.
            """
    }
}
