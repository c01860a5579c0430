/*
 * Quick fix that attaches an existing custom field prototype to a project and then adds the given
 * value names to the resulting project field. The description names the prototype's type and the
 * project, both HTML-escaped, and the fix requires update rights on the project only.
 */
package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation

import webr.framework.function.HtmlStringUtil

class AttachFieldFix(val xdProject: XdProject,
                     private val prototype: XdCustomFieldPrototype,
                     private val valueNames: Iterable<String>?) : QuickFix {
    override fun apply() {
        // Goes through findOrCreate, so a prototype already attached to the project reuses that
        // project field.
        val field = prototype.findOrCreateProjectCustomField(xdProject)
        // A null list of names means only the attachment is made.
        addValues(field, valueNames ?: emptyList())
    }

    override fun getDescription(): String {
        return localizer.localizedMsg("CreateOrAttachFieldFix.Attach_custom_field_of_{0}_type_to_project_{1}",
                "<span class=\"bold\">${HtmlStringUtil.html(prototype.type.namePresentation)}</span>",
                "<span class=\"bold\">${HtmlStringUtil.html(xdProject.name)}</span>")

    }

    override fun isAccessible(user: XdUser): Boolean {
        return xdProject.isAccessible(Operation.UPDATE, user)
    }

}
