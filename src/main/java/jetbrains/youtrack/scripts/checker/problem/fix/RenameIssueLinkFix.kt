/*
 * Quick fix that renames one side of an issue link type so it matches a field requirement declared
 * by a script. getLinkInfo resolves which link prototype is meant and which side to change, and
 * both apply and getDescription call it again each time, so they reflect the current stored link
 * types. findFieldRequirement walks requirement types through the closure iterator to find a field
 * whose type is the target type.
 */
package jetbrains.youtrack.scripts.checker.problem.fix

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.scripts.model.RequirementsContainer
import jetbrains.youtrack.scripts.requirement.FieldRequirement
import jetbrains.youtrack.scripts.requirement.TypeRequirement

import webr.framework.function.HtmlStringUtil

class RenameIssueLinkFix(val requirementsContainer: RequirementsContainer,
                         val typeRequirement: TypeRequirement,
                         val fieldRequirement: FieldRequirement) : QuickFix {

    /**
     * Holds the link prototype to change, the new name and whether the outward side is changed.
     */
    private class LinkInfo(val linkPrototype: XdIssueLinkPrototype, val newName: String, val outward: Boolean) {
        fun getLinkName(): String {
            // The elvis applies only to the inward branch, so a missing inward name is shown as an
            // empty string.
            return if (outward) linkPrototype.sourceToTarget else linkPrototype.targetToSource ?: ""
        }

        val outwardTranslated: String
            get() {
                return localizer.localizedMsg(if (outward) "RenameIssueLinkFix.Outward" else "RenameIssueLinkFix.Inward")
            }
    }

    override fun apply() {
        val info = getLinkInfo()
        // When the link cannot be resolved any more, apply changes nothing.
        if (info != null) {
            if (info.outward) {
                info.linkPrototype.sourceToTarget = info.newName
            } else {
                // Setting an inward name also marks the link type as directed.
                info.linkPrototype.directed = true
                info.linkPrototype.targetToSource = info.newName
            }
        }
    }

    override fun getDescription(): String {
        val linkInfo = getLinkInfo()
        // An unresolved link falls back to a message saying the fix can no longer be applied.
        return (if (linkInfo == null) null else
            localizer.localizedMsg("RenameIssueLinkFix.Change_{outward_or_inward}_name_of_link_{1}_from_{2}_to_{3}",
                    linkInfo.outwardTranslated,
                    "<span class=\"bold\">${HtmlStringUtil.html(linkInfo.linkPrototype.name)}</span>",
                    "<span class=\"bold\">${HtmlStringUtil.html(linkInfo.getLinkName())}</span>",
                    "<span class=\"bold\">${HtmlStringUtil.html(linkInfo.newName)}</span>"))
                ?: localizer.localizedMsg("RenameIssueLinkFix.Quick_fix_can_t_be_applied_anymore")
    }

    /**
     * Scans every declared type's fields in order and stops at the first one findFieldRequirement
     * resolves. That field's name picks the link prototype. The side changed is outward only when
     * fieldRequirement is the first field of typeRequirement.
     */
    private fun getLinkInfo(): LinkInfo? {
        val typeRequirements = requirementsContainer.requirements
        // The first field of any declared type that resolves to a link field of this type
        var linkField: FieldRequirement? = null
        loop@ for (requirement in typeRequirements) {
            for (field in requirement.fields) {
                linkField = findFieldRequirement(field)
                if (linkField != null) break@loop
            }
        }
        if (linkField == null) {
            // Throws instead of returning null, so callers get an exception here rather than the
            // fallback description.
            throw IllegalArgumentException(localizer.localizedMsg("RenameIssueLinkFix.Link_requirement_not_found_for_type_{0}", typeRequirement.name))
        }
        // No name, or no link type with that name, gives null.
        val linkPrototype: XdIssueLinkPrototype = linkField.name?.let { XdIssueLinkPrototype.find(it) } ?: return null
        val fieldName = fieldRequirement.name ?: return null
        return LinkInfo(linkPrototype, fieldName, fieldRequirement == typeRequirement.fields.first())
    }

    /**
     * A field whose type is typeRequirement is returned as it is; otherwise each field of its type
     * is resolved through this method again, taking the first non-null result.
     */
    internal fun findFieldRequirement(requirement: FieldRequirement): FieldRequirement? {
        if (requirement.type != typeRequirement) {
            return RenameIssueLinkFixFindFieldRequirementInlinedMapLazyClosure(requirement.type.fields, this).firstOrNull { it != null }
        }
        return requirement
    }

    override fun isAccessible(user: XdUser): Boolean {
        return user.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
