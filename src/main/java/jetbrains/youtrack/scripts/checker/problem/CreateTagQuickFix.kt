/*
 * Offers a fix that finds or creates a tag with the given name for the logged-in user and shares
 * it with all. The fix is offered only to users who hold both the create and share watch folder
 * permissions.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix

class CreateTagQuickFix(private val tagName: String) : QuickFix {

    override fun getDescription(): String =
            localizer.localizedMsg("CreateTagQuickFix.Create_tag_with_name_{0}_visible_to", tagName)

    override fun apply() {
        val tag = XdIssueTag.findOrCreate(xdLoggedInUser, tagName)
        // findOrCreate may return null; in that case nothing is shared.
        tag?.shareWithAll()
    }

    /**
     * Both permissions are checked because apply both creates the tag and shares it.
     */
    override fun isAccessible(user: XdUser): Boolean =
            user.hasPermission(Permission.CREATE_WATCH_FOLDER) &&
                    user.hasPermission(Permission.SHARE_WATCH_FOLDER)

}
