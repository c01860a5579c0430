/*
 * Renames the persistent entity type JPSpaceRole to JPProjectRole. It does nothing when the old
 * type does not exist, so running it again has no effect.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.spring.bean

class RenameJPSpaceRoleToJPProjectRole : MigrationImpl() {

    val transientEntityStore: TransientEntityStore by bean()

    override fun apply() {
        if (transientEntityStore.entityTypeExists("JPSpaceRole")) {
            transientEntityStore.renameEntityTypeRefactoring("JPSpaceRole", "JPProjectRole")
        }
    }
}
