/*
 * Renames the persistent entity type JPSpace to JPProject. It does nothing when the old type is
 * absent, so running it again has no effect.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.spring.bean

class RenameJPSpaceToJPProject : MigrationImpl() {

    val transientEntityStore: TransientEntityStore by bean()

    override fun apply() {
        if (transientEntityStore.entityTypeExists("JPSpace")) {
            transientEntityStore.renameEntityTypeRefactoring("JPSpace", "JPProject")
        }
    }
}
