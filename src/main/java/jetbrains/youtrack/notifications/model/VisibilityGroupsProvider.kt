/*
 * Builds a short visibility label from the alphabetically first group name, else the first user by
 * login, else the all-users group, plus a count of remaining entries.
 */
package jetbrains.youtrack.notifications.model

import jetbrains.charisma.service.RenderStyle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

object VisibilityGroupsProvider {

    fun getVisibilityPresentation(groups: List<XdUserGroup>, users: List<XdUser>): String {
        val firstItem = groups.minByOrNull { it.name }?.name ?: users.minByOrNull { it.login }
            ?.let { user -> RenderStyle.ME_VISIBLE_NAME.render(user)} ?: XdUserGroup.allUsersGroupInLocale
        // Two groups and one user give 2, producing "name +2".
        val extraElements = groups.size + users.size - 1
        return if (extraElements > 0) "$firstItem +$extraElements" else firstItem
    }

}
