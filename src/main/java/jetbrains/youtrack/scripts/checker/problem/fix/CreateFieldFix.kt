/*
 * Quick fix that makes a custom field by name and type, attaches it to a project and fills it with
 * the given value names. Apply and description both read only the constructor arguments, so the
 * text shown matches what apply will do.
 */
package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission

import webr.framework.function.HtmlStringUtil

class CreateFieldFix(private val xdProject: XdProject,
                     private val fieldName: String,
                     private val fieldType: CustomFieldType<*, *>,
                     val valueNames: Iterable<String>?) : QuickFix {

    override fun apply() {
        // The prototype is looked up by name first and created only if missing, then it is
        // attached to the project or its existing attachment is reused.
        val field = fieldType.findOrCreatePrototype(fieldName).findOrCreateProjectCustomField(xdProject)
        // Null value names skip adding values and leave only the created and attached field.
        addValues(field, valueNames ?: emptyList())
    }

    override fun getDescription(): String {
        return localizer.localizedMsg("CreateOrAttachFieldFix.Create_and_attach_custom_field_of_{0}_type_to_project_{1}",
                "<span class=\"bold\">${HtmlStringUtil.html(fieldType.namePresentation)}</span>",
                "<span class=\"bold\">${HtmlStringUtil.html(xdProject.name)}</span>")

    }

    override fun isAccessible(user: XdUser): Boolean {
        // Creating a new prototype is app-wide and attaching it changes the project, so both
        // app administration and update rights on the project are required.
        return xdProject.isAccessible(Operation.UPDATE, user) && user.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
