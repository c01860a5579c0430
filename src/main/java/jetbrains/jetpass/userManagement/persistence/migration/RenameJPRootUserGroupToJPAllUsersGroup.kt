/*
 * Migration that renames the entity type JPRootUserGroup to JPAllUsersGroup in the Spring-provided
 * entity store.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.jetpass.spring.SpringUtils

class RenameJPRootUserGroupToJPAllUsersGroup : MigrationImpl() {
  val transientEntityStore: TransientEntityStore by SpringUtils.bean()

  override fun apply() {
    // When the old type is absent, the migration does nothing.
    if (transientEntityStore.entityTypeExists("JPRootUserGroup")) {
      transientEntityStore.renameEntityTypeRefactoring("JPRootUserGroup", "JPAllUsersGroup")
    }
  }
}
