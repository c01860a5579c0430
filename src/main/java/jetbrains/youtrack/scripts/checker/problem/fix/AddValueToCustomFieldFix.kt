/*
 * Quick fix that adds one value to a project custom field by passing a one-element list to
 * addValues. Its description shows the value and the field prototype's presentation, each
 * HTML-escaped inside a bold span. It is offered only to users who may update the field's bundle.
 */
package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible

import webr.framework.function.HtmlStringUtil

class AddValueToCustomFieldFix(private val field: XdProjectCustomField,
                               private val value: String) : QuickFix {

    override fun apply() {
        addValues(field, listOf(value))
    }

    override fun getDescription(): String {
        return localizer.localizedMsg("AddValueToCustomFieldFix.Add_value_{0}_to_the_field_{1}",
                "<span class=\"bold\">${HtmlStringUtil.html(value)}</span>",
                "<span class=\"bold\">${HtmlStringUtil.html(field.prototype.presentation)}</span>")

    }

    override fun isAccessible(user: XdUser): Boolean {
        // A field with no bundle yields false, so the fix is never offered for it.
        return field.bundle?.isAccessible(Operation.UPDATE, user) ?: false
    }
}
