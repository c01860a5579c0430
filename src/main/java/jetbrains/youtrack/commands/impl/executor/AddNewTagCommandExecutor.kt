/*
 * Attaches a tag named by the constructor argument to an issue, finding or creating it for the
 * logged-in user. The user must hold the tag-creation permission. The tag is added only when it is
 * new or its name equals the star tag's name; otherwise execution throws a forbidden error.
 */
package jetbrains.youtrack.commands.impl.executor

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.tags

import webr.framework.function.HtmlStringUtil

public class AddNewTagCommandExecutor(private val tagName: String):BaseCommandExecutor() {
    private var newTag : XdIssueTag? = null

    override fun execute(issue: XdIssue) {
        if (!xdLoggedInUser.hasPermission(Permission.CREATE_WATCH_FOLDER)) {
            throw ForbiddenException(localizer.localizedMsg("AddNewTagCommandExecutor.You_have_no_rights_to_create_new_tag"))
        }
        val tag = newTag ?: XdIssueTag.findOrCreate(xdLoggedInUser, tagName)!!;
        if (!(tag.isNew || starService.getStarName() == tag.name)) {
            throw ForbiddenException(localizer.localizedMsg("AddNewTagCommandExecutor.You_don_t_have_a_permission_to_add_tag_to_all_selected_issues"));
        }
        issue.tags.add(tag);
    }

    override val debugDescription: String get() {
        return tagName
    }

    override val presentation: String get() {
        // The tag name is passed through HtmlStringUtil.html before being wrapped in a bold span
        // and placed into the localized message.
        return localizer.localizedMsg("AddNewTagCommandExecutor.Add_new_tag_{0}", "<span class=\"bold\">" + HtmlStringUtil.html(debugDescription) + "</span>")
    }
}
