/*
 * Reads and writes a reference-typed custom field of an issue for scripts. It builds on
 * ReferencePropertyValueResolver and adds three things: parsing of string values through the
 * project field, rendered names on wrapped values, and per-issue access and edit checks. The
 * checks look up the prototype's field in the issue's own project, which can differ from the
 * project given at construction.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.charisma.customfields.complex.user.UserFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.AssociationEndMetaData
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.util.fromXdEntity
import jetbrains.youtrack.scripts.Localization
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.persistent.operationMode
import jetbrains.youtrack.scripts.wrappers.EnumReferenceResolver
import jetbrains.youtrack.scripts.wrappers.PersistentEntityWrapper
import jetbrains.youtrack.scripts.wrappers.ReferencePropertyValueResolver
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

class CustomReferenceFieldValueResolver(
        iterableWrapperFactory: IterableWrapperFactory?,
        associationEndMetaData: AssociationEndMetaData,
        project: XdProject,
        val projectCustomField: XdProjectCustomField,
        val prototype: XdCustomFieldPrototype,
        enumReferenceResolver: EnumReferenceResolver<*>?
) : ReferencePropertyValueResolver(iterableWrapperFactory, project, associationEndMetaData, enumReferenceResolver) {
    override fun resolveEnumReference(enumReference: String): Any? {
        // The base resolver is tried first. A string it cannot resolve is accepted only if the
        // project field can turn it into a value. For any other string the result is null.
        return super.resolveEnumReference(enumReference) ?: if (projectCustomField.canSetValueString(enumReference)) projectCustomField.createValueFromString(enumReference)?.fromXdEntity() else null
    }

    override fun get(entity: Entity): Any? {
        return super.get(entity).fixStringValue(entity)
    }

    override fun getOldValue(entity: TransientEntity): Any? {
        return super.getOldValue(entity).fixStringValue(entity)
    }

    /**
     * Fills the display strings of a wrapped entity value for the issue's current project. Other
     * values, including null, pass through unchanged.
     */
    private fun Any?.fixStringValue(entity: Entity): Any? {
        if (this is PersistentEntityWrapper) {
            // If the prototype is not attached to the issue's project, the wrapper is returned
            // without names.
            val currentProjectCustomField = prototype.getProjectCustomField(entity.toXd<XdIssue>().project)
                    ?: return this
            val fieldValue = this.entity
            // The localized text comes from the project field's renderer. The English text is set
            // only for XdField values, from their stored name.
            entityStringValue_l10n = currentProjectCustomField.valueRenderer.render(fieldValue, DetalizationLevel.PRIMITIVE)
            val xdFieldValue = fieldValue.toXd<XdEntity>()
            if (xdFieldValue is XdField) {
                entityStringValue_en = xdFieldValue.name
            }
        }
        return this
    }

    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean {
        // An absent user never has access, for either read or write.
        if (user == null) {
            return false
        }
        val issue = entity.toXd<XdIssue>()
        // A field missing from the issue's project counts as inaccessible.
        val currentProjectCustomField = prototype.getProjectCustomField(issue.project) ?: return false
        val operation = if (write) Operation.UPDATE else Operation.READ
        return currentProjectCustomField.isAccessibleInIssue(operation, issue, user.toXd<XdUser>())
    }

    override fun set(source: Entity, value: Any?) {
        val unwrappedValue = unwrap(value)
        val type = prototype.type
        val issue = source.toXd<XdIssue>()
        val currentProjectCustomField = prototype.getProjectCustomField(issue.project)
        // Without a project field the field counts as not visible, so the write ends in the
        // exception below.
        val isFieldVisible = currentProjectCustomField?.isVisibleInIssue(issue) ?: false
        val canSetValue =
                if (type is UserFieldType && operationMode.getCurrentControlDomain() === AccessControlDomain.IMPORT) {
                    isFieldVisible
                } else {
                    // The editability assertion runs before the type's value check, so a field
                    // that cannot be edited fails there.
                    assertCanSetValue(issue)
                    type.canSetValue(issue, prototype, unwrappedValue) && isFieldVisible
                }

        if (canSetValue) {
            prototype.setValue(issue, unwrappedValue)
        } else {
            // The error message carries the prototype name.
            throw LocalizedLogicException(LocalizationObject(Localization.cantSetValue, prototype.name))
        }
    }

    private fun assertCanSetValue(issue: XdIssue) {
        prototype.getProjectCustomField(issue.project)!!.assertCanBeEdited()
    }
}
