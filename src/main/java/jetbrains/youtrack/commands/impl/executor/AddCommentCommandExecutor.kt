/*
 * Adds a comment to an issue for the logged-in user, optionally limited to given groups and users.
 * Execution first rejects drafts and users who lack comment permission in the issue's project. It
 * then creates the comment only when the text is non-empty; empty text passes without error.
 * Markdown use comes from the explicit flag or, when that flag is null, from the user's general
 * profile.
 */
package jetbrains.youtrack.commands.impl.executor

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueComment

import kotlinx.dnq.query.addAll

public class AddCommentCommandExecutor(public var text: String = "", public var groups: Iterable<XdUserGroup>?=null, public var users: Iterable<XdUser>?=null) : BaseCommandExecutor() {

    public var usesMarkdown: Boolean? = null

    override fun execute(issue: XdIssue) {
        if (issue.isDraft) {
            throw LogicException(localizer.localizedMsg("AddCommentCommandExecutor.It_s_not_possible_to_add_comment_to_the_draft"))
        }
        if (!xdLoggedInUser.hasPermissionInProject(Permission.CREATE_COMMENT, issue.project)) {
            throw SecurityException(localizer.localizedMsg("AddCommentCommandExecutor.You_have_no_rights_to_create_comments_in_project_{0}", issue.project.name))
        }
        if (text.length > 0) {
            // Null groups become an empty list, which does not contain the all-users group, so the
            // permitted groups are still cleared and left empty.
            val groupList = groups ?: emptyList<XdUserGroup>()
            XdIssueComment.new(text, issue, xdLoggedInUser) {
                usesMarkdown = this@AddCommentCommandExecutor.usesMarkdown ?: userProfileService.getGeneralUserProfile(xdLoggedInUser).isUseMarkdown;

                // visibility restrictions apply only when the "all users" group is not among the chosen groups
                val containsAllUsers = groupList.any(){it.allUsersGroup}
                if(!containsAllUsers){
                    permittedGroup.clear()
                    permittedGroup.addAll(groupList)
                    // Permitted users are replaced only when a users list was given; a null list
                    // leaves them untouched.
                    this@AddCommentCommandExecutor.users?.let {
                        permittedUser.clear()
                        permittedUser.addAll(it)
                    }

                }
            }


        }
    }

    override val debugDescription: String? get() {
        return text
    }

    override val presentation: String get() {
        return localizer.localizedMsg("AddCommentCommandExecutor.Add_Comment")
    }
}
