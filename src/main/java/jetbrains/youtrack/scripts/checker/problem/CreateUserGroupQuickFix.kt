/*
 * Offers a fix that creates a user group with the given name. It is available to users who hold
 * the permission to create user groups.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix

class CreateUserGroupQuickFix(private val groupName: String) : QuickFix {

    override fun getDescription(): String =
            localizer.localizedMsg("CreateUserGroupQuickFix.Create_new_UserGroup_{0}", groupName)

    override fun apply() {
        // Creation is skipped when a group of that name already exists, so applying the fix twice
        // creates no duplicate.
        if (XdUserGroup.find(groupName) == null) {
            XdUserGroup.new(groupName)
        }
    }

    override fun isAccessible(user: XdUser): Boolean =
            user.hasPermission(Permission.CREATE_USERGROUP)


}
