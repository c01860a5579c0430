/*
 * Exposes one issue to scripts as a wrapper whose property lookup is scoped to the issue's
 * project. Ordinary properties go through `valueResolveUtil`, and custom fields are found by name
 * in the project and read or written as strings. Deletion and newness are judged from the issue's
 * state, and new drafts in the current context also count as new.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.charisma.context.ContextProvider
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.workflow.exceptions.UnknownFieldException
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.toXd

/**
 * The entity must be a `TransientEntity`, or the cast in the constructor fails.
 */
open class IssueWrapper(iterableWrapperFactory: IterableWrapperFactory, issue: Entity) : PersistentEntityWrapper(iterableWrapperFactory, issue as TransientEntity) {
    val issue = issue.toXd<XdIssue>()

    override fun getPropertyValueResolverNullable(fieldName: String): PropertyValueResolver? =
        valueResolveUtil.getPropertyValueResolver(iterableWrapperFactory, issue.project, entity.type, fieldName)

    /**
     * The message names the entity type, the field and the project name, in that order.
     */
    override fun getPropertyNotFoundLocalizedMessage(fieldName: String): LocalizationObject =
        LocalizationObject("IssueWrapper.Can_not_resolve_property_{type}_{name}in_project_{2}", entity.type, fieldName, issue.project.name)

    @PluginSandbox
    fun getString(fieldName: String) = findProjectCustomField(fieldName)?.getValueString(issue)

    @PluginSandbox
    fun getNonLocalizedString(fieldName: String) = findProjectCustomField(fieldName)?.let {
        // A value that is an `XdField` gives its raw name. Other values are rendered at PRIMITIVE
        // detail, so the result is not localized.
        when (val value = it.prototype.getValue(issue)) {
            is XdField -> value.name
            else -> it.valueRenderer.render(value, DetalizationLevel.PRIMITIVE)
        }
    }

    /**
     * Fails with `UnknownFieldException`, naming the project short name, when the project has no
     * custom field with that name.
     */
    @PluginSandbox
    fun setString(fieldName: String, value: String) {
        (findProjectCustomField(fieldName)
                ?: throw UnknownFieldException("IssueCustomField", issue.project.shortName, fieldName))
                .setValueString(issue, value)
    }

    private fun findProjectCustomField(fieldName: String): XdProjectCustomField? {
        return valueResolveUtil.findProjectCustomField(issue.project, fieldName)
    }

    @PluginSandbox
    override fun hasProperty(fieldName: String): Boolean {
        // The wrapper has a property if it is an ordinary property or a custom field of the
        // project.
        return super.hasProperty(fieldName) || findProjectCustomField(fieldName) != null
    }

    @PluginSandbox
    override fun isRemoved(): Boolean {
        return issue.deleted
    }

    @PluginSandbox
    override fun isNew(): Boolean {
        return super.isNew() || ContextProvider.context.isNewDraft(issue.entity)
    }
}
