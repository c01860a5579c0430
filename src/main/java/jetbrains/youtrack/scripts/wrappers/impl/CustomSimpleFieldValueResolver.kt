/*
 * Exposes a simple custom field of an issue to scripts as a primitive property named by the
 * prototype id. Current values are read through the prototype, old values come from the base
 * resolver, and writes pass type and editability checks. Access depends on the prototype's field
 * in the issue's own project.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.scripts.Localization
import jetbrains.youtrack.scripts.meta.YPrimitiveType
import kotlinx.dnq.toXd

class CustomSimpleFieldValueResolver constructor(
        iterableWrapperFactory: IterableWrapperFactory?,
        private val prototype: XdCustomFieldPrototype
) : SimplePropertyValueResolver(iterableWrapperFactory, prototype.id, YPrimitiveType.getPrimitiveTypeName(prototype.type.name)) {
    /**
     * The value is read through the prototype rather than from a raw entity property, then wrapped
     * for scripts.
     */
    override fun get(entity: Entity): Any? = wrap(prototype.getValue(entity.toXd<XdIssue>()))

    override fun getOldValue(entity: TransientEntity): Any? {
        val value = super.getOldValue(entity)
        // period fields keep their old value as a raw number
        return if (timeTrackingProvider.isPeriodField(prototype.entity) && value != null)
            timeTrackingProvider.getPeriod(value as Int)
        else
            value
    }

    override fun has(entity: Entity): Boolean {
        // A field counts as present only when the prototype returns a non-null value.
        return prototype.getValue(entity.toXd<XdIssue>()) != null
    }

    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean {
        // Without a user the answer is false. If the prototype has no field in the issue's
        // project, the answer is also false.
        if (user == null) {
            return false
        }
        val issue = entity.toXd<XdIssue>()
        val currentProjectCustomField = prototype.getProjectCustomField(issue.project) ?: return false
        val operation = if (write) Operation.UPDATE else Operation.READ
        return currentProjectCustomField.isAccessibleInIssue(operation, issue, user.toXd<XdUser>())
    }

    override fun set(entity: Entity, value: Any?) {
        val unwrappedValue = unwrap(value)
        val issue = entity.toXd<XdIssue>()
        // The type check runs first. Editability is asserted only for values the type accepts.
        // Rejected values raise an error carrying the prototype name.
        if (prototype.type.canSetValue(issue, prototype, unwrappedValue)) {
            assertCanSetValue(issue)
            prototype.setValue(issue, unwrappedValue)
        } else {
            throw LocalizedLogicException(LocalizationObject(Localization.cantSetValue, prototype.name))
        }
    }

    private fun assertCanSetValue(issue: XdIssue) {
        prototype.getProjectCustomField(issue.project)!!.assertCanBeEdited()
    }
}
