/*
 * Spring component that merges or deletes user groups. It first rejects a group that targets
 * itself and the All Users group, then notifies every injected UserGroupMergeHandler, and only
 * then deletes the source group. hasUsages reports a usage if any handler does.
 */
package jetbrains.youtrack.api.user

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class UserGroupMergeHandlers {
  companion object : KLogging()

  @Autowired
  lateinit var handlers: List<UserGroupMergeHandler>

  fun merge(from: XdUserGroup, into: XdUserGroup) {
    if (from == into) {
      throw ConstraintsValidationException(UserConstraintValidationException("Can't merge group ${into.name} into itself"))
    }

    if (from.allUsersGroup) {
      throw ConstraintsValidationException(UserConstraintValidationException("All Users group can't be merged into the other group"))
    }

    /**
     * Handlers are called while from still exists, and it is deleted only after all of them
     * return.
     */
    handlers.forEach { it.groupMerged(from, into) }

    from.delete()
  }

  fun deleteWithSuccessor(toDelete: XdUserGroup, successor: XdUserGroup) {
    if (toDelete == successor) {
      throw ConstraintsValidationException(UserConstraintValidationException("A user group can't be it's own successor"))
    }
    if (toDelete.allUsersGroup) {
      throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("All Users group cannot be removed")))
    }

    handlers.forEach { it.groupDeleted(toDelete, successor) }
    toDelete.delete()
  }

  /**
   * Stops at the first handler that reports a usage, and returns false when there are no handlers.
   */
  fun hasUsages(group: XdUserGroup): Boolean {
    return handlers.any { it.hasUsages(group) }
  }
}
