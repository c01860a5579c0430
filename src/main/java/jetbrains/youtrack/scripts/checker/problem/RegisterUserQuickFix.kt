/*
 * A quick fix that registers a user under a login. It checks for an existing user first, so
 * applying it again creates nothing new.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.charisma.user.UserUtil
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix
import webr.framework.function.HtmlStringUtil

class RegisterUserQuickFix(private val login: String) : QuickFix {


    override fun getDescription(): String {
        return localizer.localizedMsg(
                "RegisterUserQuickFix.Create_User_with_Login_{0}",
                "<span class=\"bold\">" + HtmlStringUtil.html(login) + "</span>"
        )
    }

    override fun apply() {
        if (XdUser.findUser(login) == null) {
            UserUtil.findOrCreateAndImport(login, "", login)
        }
    }

    /**
     * Only users with the create-user permission may apply this fix.
     */
    override fun isAccessible(user: XdUser): Boolean {
        return user.hasPermission(Permission.CREATE_USER)
    }

}
