/*
 * Quick fix that creates an issue link type with given outward and inward names, unless one with
 * that name exists. Directedness is derived from the two names and drives both the created type
 * and the wording of its description.
 */
package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

import webr.framework.function.HtmlStringUtil

class CreateIssueLinkFix(private val linkTypeName: String,
                         private val outwardName: String,
                         private val inwardName: String) : QuickFix {

    /**
     * Equal names give an undirected link, e.g. "relates to" for both sides yields false.
     */
    private val isDirected: Boolean
        get() = outwardName != inwardName

    override fun apply() {
        // An existing type with this name is left untouched, so repeated applies create at most
        // one type.
        XdIssueLinkPrototype.find(linkTypeName) ?: XdIssueLinkPrototype.new {
            name = linkTypeName
            sourceToTarget = outwardName
            targetToSource = inwardName
            directed = isDirected
            // New link types from this fix are never aggregation links.
            aggregation = false
        }
    }

    override fun getDescription(): String {
        val type = localizer.localizedMsg(if (isDirected) "CreateIssueLinkFix.Directed" else "CreateIssueLinkFix.Undirected")
        // Inward name is passed before outward, matching the placeholders {2} and {3} in the
        // message key.
        return localizer.localizedMsg("CreateIssueLinkFix.Create_{directed_or_undirected}_issue_link_type_{type_name}_with_inward_name_{2}_and_outward_name_{3}",
                type,
                "<span class=\"bold\">${HtmlStringUtil.html(linkTypeName)}</span>",
                "<span class=\"bold\">${HtmlStringUtil.html(inwardName)}</span>",
                "<span class=\"bold\">${HtmlStringUtil.html(outwardName)}</span>")
    }

    override fun isAccessible(user: XdUser): Boolean {
        return user.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
